/*
 * Holds one cipher family's settings (enabled flag, selected device and selected certificate) and
 * marks itself dirty whenever a setter actually changes a value. Each setter compares against the
 * current value null-safely and leaves the flag alone when nothing differs, so repeated identical
 * calls never count as edits. Callers load values through the setters and then call
 * endInitialization, which clears the flag so that isDirty reports only later edits.
 */
package com.meltatra.idar.objectmodel.bean;

import com.belrovio.management.client.util.Debug;

/**
 * Setup of a single cipher family: enabled state, selected device and
 * selected certificate, with a dirty flag tracking changes.
 */
public class CipherSetup {
	private String family = null;

	private boolean enabled = false;

	/**
	 * Both start as empty strings rather than null, so hasSelectedDevice and
	 * hasSelectedCertificate start out false and the getters return non-null values until a caller
	 * stores null.
	 */
	private String selectedDevice = "";
	private String selectedCertificate = "";

	/**
	 * Set whenever a setter stores a different value; only endInitialization resets it.
	 */
	private boolean dirty = false;

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Cipher Family: " + family + "\n");
		sb.append("Enabled: " + enabled + "\n");
		sb.append("Selected Device: " + selectedDevice + "\n");
		sb
				.append("Selected Certificate: " + selectedCertificate + "\n");
		return sb.toString();
	}

	public String getFamily() {
		return family;
	}

	public void setFamily(String family) {
		Debug.println(9,
				"CipherSetup.setFamily(" + family + ")");

		// The value changes only if it differs: a non-null old value with an unequal new one, or a
		// null old value with a non-null new one. Null to null stays unchanged.
		if (((this.family != null) && (!this.family.equals(family)))
				|| ((this.family == null) && (family != null))) {
			this.family = family;
			dirty = true;
		} else {
			Debug.println(9, "CipherSetup.setFamily(" + family
					+ "): FAILED to set cipher");
		}
	}

	public boolean isEnabled() {
		Debug.println(9,
				"CipherSetup.isEnabled(): cipher family, " + family + ", enabled=" + enabled);
		return (enabled);
	}

	public void setEnabled(boolean enabled) {
		Debug.println(9,
				"CipherSetup.setEnabled(" + enabled + "): enabling cipher family, " + family);

		// A new object starts disabled, so setEnabled(false) leaves dirty false while
		// setEnabled(true) sets it.
		if (this.enabled != enabled) {
			this.enabled = enabled;
			dirty = true;
		} else {
			
			Debug.println(9, "CipherSetup.setEnabled("
					+ enabled + "): FAILED to set for cipher family, " + family);
		}
	}

	public String getSelectedDevice() {
		Debug.println(9,
				"CipherSetup.getSelectedDevice(): cipher family, " + family + "; device, " + selectedDevice);
		return selectedDevice;
	}

	public void setSelectedDevice(String selectedDevice) {
		Debug.println(9, "CipherSetup.getSelectedDevice("
				+ selectedDevice + ") for cipher family, " + family);

		// The field starts empty, so passing null counts as a change and marks the setup dirty.
		if (((this.selectedDevice != null) && (!this.selectedDevice
				.equals(selectedDevice)))
				|| ((this.selectedDevice == null) && (selectedDevice != null))) {
			this.selectedDevice = selectedDevice;
			dirty = true;
		} else {
			Debug.println(9, "CipherSetup.getSelectedDevice("
					+ selectedDevice + "): FAILED to set device for cipher family, "
					+ family);
		}
	}

	public boolean hasSelectedDevice() {
		Debug.println(9, "CipherSetup.hasSelectedDevice()");
		boolean hasSelectedDevice = false;
		// Null and empty both mean no selection.
		if ((selectedDevice == null) || selectedDevice.equals("")) {
			hasSelectedDevice = false;
		} else {
			hasSelectedDevice = true;
		}

		Debug.println(9,
				"CipherSetup.hasSelectedDevice(): cipher family," + family + ", hasSelectedDevice="
						+ !hasSelectedDevice);

		return hasSelectedDevice;
	}

	public String getSelectedCertificate() {
		Debug.println(9,
				"CipherSetup.getSelectedCertificate() = " + selectedCertificate);
		return selectedCertificate;
	}

	public void setSelectedCertificate(String selectedCertificate) {
		Debug.println(5, "CipherSetup.getSelectedCertificate("
				+ selectedCertificate + ")");

		if (((this.selectedCertificate != null) && (!this.selectedCertificate
				.equals(selectedCertificate)))
				|| ((this.selectedCertificate == null) && (selectedCertificate != null))) {
			this.selectedCertificate = selectedCertificate;
			dirty = true;
		} else {
			Debug.println(9,	"CipherSetup.getSelectedcertificate(" + selectedCertificate
							+ "): FAILED to set certificate for cipher family, " + family);
		}
	}

	public boolean hasSelectedCertificate() {
		Debug.println(5, "CipherSetup.hasSelectedCertificate()");

		boolean hasCertificate = false;
		if ((selectedCertificate == null) || selectedCertificate.equals("")) {
			hasCertificate = false;
		} else {
			hasCertificate = true;
		}

		Debug.println(9, "CipherSetup.hasSelectedCertificate(): cipher family,"
				+ family + ", hasSelectedCerticate=" + !hasCertificate);

		return hasCertificate;
	}

	public boolean isDirty() {
		return (dirty);
	}

	/**
	 * Call this after loading stored values through the setters, so that those loads do not leave
	 * the setup marked dirty.
	 */
	public void endInitialization() {
		dirty = false;
	}
}
