// Stand-in for the console host (not part of this project): callbacks through which
// EncryptionPanel reads and changes a server's encryption settings.
package com.belrovio.management.client.security;

public interface EncryptionOptions {

    boolean isSecurityEnabled();

    void securityEnabledChanged(boolean enabled);

    boolean isCipherFamilyEnabled(String family);

    void cipherFamilyEnabledChanged(String family, boolean enabled);

    String getSelectedCertificate(String family);

    void selectedCertificateChanged(String family, String certificate);

    String getSelectedDevice(String family);

    void selectedDeviceChanged(String family, String device);

    void setSecurityIsDomestic(boolean domestic);

    void showCipherPreferenceDialog(String family);
}
