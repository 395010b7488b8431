package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.bean.CipherSetup;
import com.meltatra.idar.objectmodel.bean.EncryptionConfigData;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.common.configuration.LoadErrorPanel;
import com.belrovio.management.client.Framework;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.security.EncryptionOptions;
import com.belrovio.management.client.security.EncryptionPanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import netscape.ldap.LDAPException;

/*
  IDAREncryptionPanel displays SSL settings.

  Private Instance Variables:
  ---------------------------
  pnlEncryption : EncryptionPanel  
	    Encryption info and controls
  pnlContent : JPanel
            Contains encryption panel and refresh button
  pnlLoading : JPanel
            Contains loading message

  Note: Panel has 2 cards, pnlContent and pnlLoading, accessed via a cardlayout

  Static Instance Variables:
  --------------------------
  TITLE : string
  HELP_TOPIC : string

*/
public class IDAREncryptionPanel  extends ConfigurationView
                                  implements EncryptionOptions,  SuiConstants
{
	//Instance Variables
    //-------------------
    private EncryptionPanel pnlEncryption;

	//Static Instance Variables
    //--------------------------
    private static final String TITLE = IDARResourceSet.getString("encryptionConfiguration", "TITLE");
	// ERROR STRINGS
	private static final String UNKNOWN_CONFIG_MESSAGE = IDARResourceSet.getString("error", "UNKNOWN_CONFIG_MESSAGE");
	private static final String UNKNOWN_CONFIG_TITLE = IDARResourceSet.getString("error", "UNKNOWN_CONFIG_TITLE");
	private static final String NO_CONFIGURATION= IDARResourceSet.getString("error", "ERR_NO_CONFIGURATION");
	private static final String NO_SYSTEM = IDARResourceSet.getString("error", "ERR_NO_SYSTEM");

	private static final String HELP_TOPIC = "System-Encryption";


    private Framework        configFramework;

	private String currentConfig = null;

	private IDARServerNode node;
    private EncryptionConfigData encryptConfig;
    private JButton butRefresh;
    private CardLayout cardLayout;
    private JPanel pnlLoading;
    JPanel pnlContent;
    protected static final String CONTENT = "content";
    protected static final String LOAD = "load";

	//METHODS
    //-------

    /* Constructor
     */
    public IDAREncryptionPanel(){
        Debug.println(6,"IDAREncryptionPanel");
    }

    public void setDataModel(IDARModelBean model, boolean enabled){

        Debug.println(7,"IDAREncryptionPanel.setDataModel");
        if (model != null) {
            //Get the encryption configuration data
            encryptConfig = ( (IDARBean) model).getEncryptionData();
            // On a read error the view shows a reload panel instead of the encryption controls.
            // super.setDataModel still runs in both cases, and a null model leaves the view
            // unchanged.
            if (encryptConfig.initializationError()) {
                //There was an error reading the config data
                initError();
            } else {
                initEncryptionPanel();
            }
        }
        super.setDataModel(model, enabled);

    }
    //to return the server instance name taken from the current DN
    protected String getSIE(ConsoleInfo consoleInfo){
        String dn = consoleInfo.getCurrentDN();
        Debug.println(6,"IDAREncryptionPanel.getSIE: currentDN= " + dn);
        // Takes the text after the first "cn=" up to the first comma, e.g. "cn=proxy1,ou=x" gives
        // "proxy1". The DN must hold a comma after its "cn=" part or substring throws.
        return dn.substring(dn.indexOf("cn=") + 3,dn.indexOf(","));
    }

    /**
     * Retrieves the topic for help for this panel.
     * @return The topic
     */
    public String getHelpTopic(){
        return HELP_TOPIC;
    }


    /**
     * Reload the current data.
     *
     */
    public void resetContent() throws ConfigurationViewException{
        Debug.println(5,"IDAREncryptionPanel.resetContent");
        Debug.println(9,"IDAREncryptionPanel.resetContent before isSecurityEnabled()="+isSecurityEnabled());
        if (pnlEncryption != null) {
            pnlEncryption.reset();
        }
        Debug.println(9,"IDAREncryptionPanel.resetContent after isSecurityEnabled()="+isSecurityEnabled());
    }


    /**Apply the current data.
    */
    public void applyChanges() throws ConfigurationViewException{
        Debug.println(5,"IDAREncryptionPanel.applyChanges");
        IDARBean bean = (IDARBean)getDataModel();
        if (bean != null) {
            // With SSL on, the checks run in this order: every cipher family must be complete,
            // then at least one must be complete and enabled, then the system must have an LDAPS
            // port. The first failure throws and nothing is stored.
            if (encryptConfig.isSslServerOn()){
                if ((!encryptConfig.areCipherFamiliesComplete())){
                    Debug.println(5,"IDAREncryptionPanel.applyChanges: ERROR-"+IDARResourceSet.getString("error", "ERR_CIPHER_INCOMPLETE"));
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_CIPHER_INCOMPLETE"));
                }
                if ((!encryptConfig.areCipherFamiliesCompleteAndEnabled())){
                    Debug.println(5,"IDAREncryptionPanel.applyChanges: ERROR-"+IDARResourceSet.getString("error", "ERR_SSL_NO_CIPHERS"));
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_SSL_NO_CIPHERS"));
                }
                if (bean.getSystemBean().getLdapsPort() == null){
                    Debug.println(5,"IDAREncryptionPanel.applyChanges: ERROR-"+IDARResourceSet.getString("error", "ERR_NO_SPORT"));
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_SPORT"));
                }
                Debug.println(5,"IDAREncryptionPanel.applyChanges: OK to save.");
                //Warn if there is no PIN file
                if (!IDARUtilities.isPINFilePresent(bean)) {
                    JOptionPane.showMessageDialog(IDARUtilities.getParentFrame(this),
                                                  IDARResourceSet.getString("encryptionConfiguration", "SSL_ENABLED_WARNING_MSG"),
                                                  IDARResourceSet.getString("encryptionConfiguration", "SSL_ENABLED_WARNING_TITLE"),
                                                  JOptionPane.WARNING_MESSAGE);
                }
            } else {
                //Security turned off
                if (bean.getSystemBean().getLdapsPort() != null){
                    Debug.println(5,"IDAREncryptionPanel.applyChanges: ERROR-"+IDARResourceSet.getString("error", "ERR_SSL_NOT_ENABLED"));
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_SSL_NOT_ENABLED"));
                } else {
                    Debug.println(0,"IDAREncryptionPanel.applyChanges: ERROR-Unable to determine settings!");
                }
            }
            //Store the new settings in the data model
            bean.setEncryptionData(encryptConfig);
            //Set  saved state
            pnlEncryption.setSaved();
        }
    }


	/**
	 * Retrieves the view component.
	 * @return The component
	 */

	public JPanel getPanel() {
		return this;
	}

	/**
	 * Retrieves the display name of this panel.
	 * @return The name
	 */
	public String getTitleText() {
		return TITLE;
	}


    protected void initComponents(){
        Debug.println(6,"IDAREncryptionPanel.initComponents");
        initEncryptionPanel();
    }


    protected void initError(){
        removeAll();
        setLayout(new BorderLayout());
        LoadErrorPanel pnlError = new LoadErrorPanel();
        // The reload re-reads the settings and only rebuilds the encryption panel when the read
        // succeeds. On an LDAP failure the error panel stays in place and a dialog is shown.
        pnlError.addReloadButtonActionListener(new ActionListener(){
                /**
                 * Invoked when the reload button is clicked.
                 * @param e The action event.
                 */
                public void actionPerformed(final ActionEvent e){
                  ConsoleInfo consoleInfo = getConsoleInfo();
                  IDARBean bean = (IDARBean)getDataModel();
                  // Reloading is not possible until both a data model and console info exist, so
                  // the click does nothing without them.
                  if (bean == null || consoleInfo == null) {
                      return;
                  }
                  try {
                      encryptConfig.readFromDirectory(consoleInfo.getLDAPConnection(), bean.getSelfReference().getHandle());
                      initEncryptionPanel();
                  } catch (LDAPException lde) {
                      if (Debug.isEnabled()) {
                            lde.printStackTrace();
                      }
                      JOptionPane.showMessageDialog(IDARUtilities.getParentFrame(IDAREncryptionPanel.this),           // parent component
                                    IDARResourceSet.getString("error", "ENCRYPTION_CONFIG_LOAD_ERROR"),
                                    IDARResourceSet.getString("error", "TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
                  }
                }
            }
        );

        add(pnlError, BorderLayout.CENTER);
    }

    /* Create the encryption panel
     */
    protected void initEncryptionPanel(){
        Debug.println(6,"IDAREncryptionPanel.initEncryptionPanel");
        // Old children are removed before the new CardLayout is set, so a previous error panel or
        // pair of cards does not remain. Both cards are added and the content card is shown
        // explicitly.
        removeAll();
        cardLayout = new CardLayout();
        setLayout(cardLayout);

        pnlLoading = createLoadPanel();
        pnlContent = createContentPanel();

        add(LOAD, pnlLoading);
        add(CONTENT, pnlContent);
        cardLayout.show(this, CONTENT);

    }

    private JPanel createLoadPanel(){
        JPanel pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        pnl.add(new JLabel(IDARResourceSet.getString("general", "LOADING"), SwingConstants.CENTER), BorderLayout.CENTER);
        return pnl;
    }

    private EncryptionPanel createEncryptionPanel(){
        Debug.println(5,"IDAREncryptionPanel.createEncryptionPanel()");

        //Find out who we are and what we can do
        ConsoleInfo consoleInfo = getConsoleInfo();
        String sie = null;
        EncryptionPanel pane = null;
        // Without console info or a server instance name this returns null, and the content panel
        // then gets a null encryption panel.
        if(consoleInfo != null){
            sie = getSIE(consoleInfo);
        } else {
            Debug.println(0, "IDAREncryptionPanel.initEncryptionPanel: ERROR - ConsoleInfo = "+consoleInfo);
        }
        if (sie != null){
            //create panel

            Debug.println(9, "IDAREncryptionPanel.createEncryptionPanel(): creating new encryption panel now...");
            // The panel is passed this as its EncryptionOptions, so it calls back into the methods
            // below. Those read encryptConfig, which setDataModel must have set first.
            pane = new EncryptionPanel(consoleInfo,sie,this);
            Debug.println(9, "IDAREncryptionPanel.createEncryptionPanel(): creating new encryption panel now...done");
        } else {
            Debug.println(0,"IDAREncryptionPanel.initEncryptionPanel: sie="+sie);
        }
        return pane;

    }

    private JPanel createContentPanel(){
        Debug.println(9, "IDAREncryptionPanel.createContentPanel()");
        pnlEncryption = createEncryptionPanel();
        JPanel pnlContent = new JPanel();
        //Refresh buttont
        butRefresh = IDARJButtonFactory.create(IDARResourceSet.getString("serverLogView", "REFRESH"));
        ButtonFactory.resizeButton(butRefresh);
        butRefresh.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt){
                //Display loading panel
                cardLayout.show(IDAREncryptionPanel.this, "load");
                // The loading card is painted at once, before the loader thread starts, so the
                // message shows while the directory is read.
                if (!SwingUtilities.isEventDispatchThread()) {
                  try {
                    //Force a repaint on the event dispatch thread
                    SwingUtilities.invokeAndWait(new Runnable() {
                        // Here, we can safely update the GUI
                        // because we'll be called from the
                        // event dispatch thread
                        public void run() {
                            paintImmediately(getVisibleRect());
                        }
                    });
                  } catch (InterruptedException ie) {
                      ie.printStackTrace();
                  } catch (InvocationTargetException ite) {
                      ite.printStackTrace();
                  }
                } else {
                    //Force a repaint
                    paintImmediately(getVisibleRect());
                }
                //Do load in new thread
                EncryptionDataLoader loader = new EncryptionDataLoader(IDAREncryptionPanel.this);
                // NORM_PRIORITY - 2 is 5 - 2 = 3, so the reload yields to normal-priority threads
                // such as the event dispatch thread.
                loader.setPriority(Thread.NORM_PRIORITY - 2);

                loader.start();
            }
        });
        pnlContent.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        int cnt = 0;
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx    = 0;
        // Row 0 holds the refresh button at its natural size. Row 1 holds the encryption panel,
        // which takes all extra space (weights 1.0) and stretches only horizontally.
        gbc.gridy    = cnt++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        pnlContent.add(butRefresh, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9,9,0,9);
        gbc.gridx    = 0;
        gbc.gridy    = cnt++;
        gbc.weightx  = 1.0;
        gbc.weighty  = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill     = GridBagConstraints.HORIZONTAL;
        pnlContent.add(pnlEncryption, gbc);
        return pnlContent;
    }


    /*
     * Commence Progress
	 */
	public void commenceProgressBar(){
	    Debug.println(6,"IDAREncryptionView.commenceProgressBar");
        final IFramework framework = IDARUtilities.getFramework(this);
        if (framework != null) {
           // Queued with invokeLater because the loader thread calls this. The status item is set
           // to -1 here and back to 0 in stopProgressBar.
           SwingUtilities.invokeLater(new Runnable() {
              //Here , we can safely update GUI because we will
              //  be called from event dispatching thread
              public void run() {
                 framework.changeStatusItemState("StatusItemProgress", new Integer(-1));
              }
           });
        }
	}


    //Call this after commenceProgressBar
	public void stopProgressBar(){
	    Debug.println(6,"IDAREncryptionView.stopProgressBar");
        final IFramework framework = IDARUtilities.getFramework(this);
	    if (framework != null) {
            // Called directly, with no invokeLater, because the loader only calls this from a
            // runnable already on the event dispatch thread.
            framework.changeStatusItemState("StatusItemProgress", new Integer(0));
        }
	}

     //Callback for encryption options
	public void showCipherPreferenceDialog(String currentCipherName)
	{
        Frame parent = IDARUtilities.getParentFrame(this);

        Debug.println(6,"IDAREncryptionPanel.showCipherPreferenceDialog: cipher = "
            +currentCipherName);
        encryptConfig.getCipher(currentCipherName);
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: setting dialog to the following cipher settings: \n");
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: ****SSLV2****\n"+encryptConfig.getCipherPrefsSslV2()+"\n");
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: ****SSLV3****\n"+encryptConfig.getCipherPrefs()+"\n");
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: ****TLS****\n"+encryptConfig.getCipherPrefsTLS()+"\n");
        // The dialog is seeded with the current SSLv2, SSLv3 and TLS preference strings.
        IDARCipherPreferenceDialog dlg = new IDARCipherDialog(
            IDAREncryptionPanel.this,
            parent,
            encryptConfig.getCipherPrefsSslV2(),
            encryptConfig.getCipherPrefs(),
            encryptConfig.getCipherPrefsTLS());

        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: retieving the following cipher settings from dialog: \n");
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: ****SSLV2****\n"+encryptConfig.getCipherPrefsSslV2()+"\n");
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: ****SSLV3****\n"+encryptConfig.getCipherPrefs()+"\n");
        Debug.println(9,"IDAREncryptionPanel.showCipherPreferenceDialog: ****TLS****\n"+encryptConfig.getCipherPrefsTLS()+"\n");

        dlg.showModal();
        // All three preferences are written back only when the dialog is not cancelled. A cancel
        // leaves encryptConfig unchanged, even though the dialog may have fired change events.
        if (!dlg.isCancel()){
            // The keys "V3", "V2" and "TLS" map onto the SSLv3, SSLv2 and TLS setters
            // respectively.
            encryptConfig.setCipherPrefs(dlg.getCipherPreference("V3"));
            encryptConfig.setCipherPrefsSslV2(dlg.getCipherPreference("V2"));
            encryptConfig.setCipherPrefsTLS(dlg.getCipherPreference("TLS"));
        }
	}

    public void showContent(){
        // Must run on the event dispatch thread, since it switches cards and paints at once. The
        // loader calls it through invokeLater.
        cardLayout.show(this, CONTENT);
        paintImmediately(getVisibleRect());
    }


    /* Inner class to retrieve the encryption data in a new thread.
    */
    static class EncryptionDataLoader extends Thread {

       final IDAREncryptionPanel outer;

       EncryptionDataLoader(IDAREncryptionPanel outer) {
           this.outer = outer;

           this.setName("EncryptionDataLoader");
       }

       /**
        * Runs off the event dispatch thread, so the progress bar start and the final card switch
        * are both queued onto it with invokeLater.
        */
       public void run() {
           Debug.println(9, "IDAREncryptionPanel.EncryptionDataLoader.run");
           outer.commenceProgressBar();
           //Now do long-running stuff
            ConsoleInfo consoleInfo = outer.getConsoleInfo();
            IDARBean bean = (IDARBean)outer.getDataModel();
            if (bean != null && consoleInfo != null) {
                try {
                    // An LDAP failure is only logged, and the content panel is rebuilt anyway from
                    // whatever encryptConfig then holds.
                    outer.encryptConfig.readFromDirectory(consoleInfo.getLDAPConnection(), bean.getSelfReference().getHandle());
                }
                catch (LDAPException lde) {
                    Debug.println(0, "IDAREncryptionPanel.EncryptionDataLoader.run: LDAP ERROR RELOADING DATA\n");
                    Debug.println(0, "IDAREncryptionPanel.EncryptionDataLoader.run: SERVER RETURN THIS MESSAGE:\n");
                    Debug.println(0, "IDAREncryptionPanel.EncryptionDataLoader.run: "+lde.getMessage()+"\n");
                }

            }
            SwingUtilities.invokeLater(new Runnable() {
                //Here, we can safely update GUI
                //  because we'll be called from the
                //  event dispatching thread
                public void run() {
                    //remove PRIME-size panel
                    outer.remove(outer.pnlContent);
                    // Reassigning pnlContent also replaces pnlEncryption and butRefresh, because
                    // createContentPanel sets both.
                    outer.pnlContent = outer.createContentPanel();
                    outer.add(CONTENT, outer.pnlContent);
                    outer.showContent();
                    outer.stopProgressBar();
                }
            });

       }

    }


//****************************
//EncryptionOptions Interface
//****************************

    //Callbacks for EncryptionPanel
    //=============================
    /**
     * Returns true if security enabled.
     */
	public boolean isSecurityEnabled() {
	 //TODO -- check if in list of actve producers
	 Debug.println(5,"IDAREncryptionPanel.isSecurityEnabled = "+encryptConfig.isSslServerOn());
	 return encryptConfig.isSslServerOn();
	}
	/**
     * Sets the security enabled state.
     * @param state  The state.  true means enabled.
     */
	public void securityEnabledChanged(boolean state) {
	//TODO - add/remove from agentstate producer list
	 Debug.println(5,"IDAREncryptionPanel.securityEnabledChanged: enable = "+state);
	 // Every change callback below fires a BlankPanelEvent after updating encryptConfig.
	 // setSecurityIsDomestic is the one exception and fires none.
	 encryptConfig.setSslServerOn(state);
	 fireBlankPanelEvent(new BlankPanelEvent("IDAREncryptionPanel.securityEnabledChanged"));
    }

    /**
     * Returns true if the supplied cipher family enabled.
     * @param currentFamily The current family.
     */
	public boolean isCipherFamilyEnabled(String currentFamily) {
	 Debug.println(5,"IDAREncryptionPanel.isCipherFamilyEnabled: cipher = "+currentFamily);
	 // Getters use getCipher and return false or null for an unknown family, so reading never
	 // creates a cipher setup.
	 CipherSetup cipher = encryptConfig.getCipher(currentFamily);
	 if (cipher != null) {
         return cipher.isEnabled();
	 } else {
         return false;
	 }
	}

    /**
     * Sets the supplied cipher family enabled state.
     * @param currentFamily The current family.
     * @param state The state.  True means enabled.
     */
	public void cipherFamilyEnabledChanged(String currentFamily, boolean state) {
	 Debug.println(5,"IDAREncryptionPanel.cipherFamilyEnabledChanged: cipher = "+currentFamily+", enabled = "+state);
	 // Setters use findOrCreateCipherSetup, so changing a family that was not yet set up creates
	 // it.
	 CipherSetup cipherSetup = encryptConfig.findOrCreateCipherSetup(currentFamily);
	 cipherSetup.setEnabled(state);
	 fireBlankPanelEvent(new BlankPanelEvent("IDAREncryptionPanel.cipherFamilyEnabledChanged"));
	}

    /**
     * Returns the selected certificate for the supplied cipher family.
     * @param currentFamily The current family.
     */
	public String getSelectedCertificate(String currentFamily) {
	 Debug.println(5,"IDAREncryptionPanel.getSelectedCertificate: cipher = "+currentFamily);
	 CipherSetup cipher = encryptConfig.getCipher(currentFamily);
	 return (cipher == null) ? null : cipher.getSelectedCertificate();
	}
    /**
     * Sets the selected certificate for the supplied cipher family.
     * @param currentFamily The current family.
     * @param defaultToken The cert.
     */
	public void selectedCertificateChanged(String currentFamily, String defaultToken) {
	 Debug.println(5,"IDAREncryptionPanel.selectedCertificateChanged: cipher = "+currentFamily+", cert = "+defaultToken);
	 CipherSetup cipherSetup = encryptConfig.findOrCreateCipherSetup(currentFamily);
	 cipherSetup.setSelectedCertificate(defaultToken);
	 fireBlankPanelEvent(new BlankPanelEvent("IDAREncryptionPanel.selectedCertificateChanged"));
	}

    /** Returns the selected device for the supplied cipher family.
     * @param currentFamily The current family.
     */
	public String getSelectedDevice(String currentFamily) {
	 Debug.println(5,"IDAREncryptionPanel.getSelectedDevice: cipher = "+currentFamily);
	 CipherSetup cipher = encryptConfig.getCipher(currentFamily);
	 return (cipher == null) ? null : cipher.getSelectedDevice();

	}

	/**
	  * Sets the selected device for the supplied cipher family.
	  * @param currentFamily The current family.
      * @param defaultToken The device.
	  */
	public void selectedDeviceChanged(String currentFamily, String defaultToken) {
	 Debug.println(5,"IDAREncryptionPanel.selectedDeviceChanged: cipher = "+currentFamily+", dev = "+defaultToken);
	 CipherSetup cipherSetup = encryptConfig.findOrCreateCipherSetup(currentFamily);
	 cipherSetup.setSelectedDevice(defaultToken);
	 fireBlankPanelEvent(new BlankPanelEvent("IDAREncryptionPanel.selectedDeviceChanged"));
	}

	/**
	  * Sets the domestic or export option for the server.
	  * @param yesno true for domestic, false for export
	  */

	 public void setSecurityIsDomestic(boolean yesno){
	 Debug.println(5,"IDAREncryptionPanel.setSecurityIsDomestic: yes = "+yesno);
        encryptConfig.setSecurityIsDomestic(yesno);
	 }

    /**
     * IDARCipherDialog
     *  Inner class that fires a blank panel event
     *  when one of the encryption checkboxes
     *  has been checked.
     */
     static class IDARCipherDialog extends IDARCipherPreferenceDialog {
        private final IDAREncryptionPanel outer;

        public IDARCipherDialog(IDAREncryptionPanel outer,
            Frame parent,
            String sslV2,
            String v3EnabledTokens,
            String tlsEnabledTokens) {
                super(parent,
                      sslV2,
                      v3EnabledTokens,
                      tlsEnabledTokens);
                      this.outer = outer;
            }

	/**
	 *Called when user clicks on a cipher
	 * @param type   	The type of cipher family
	 * @param tokenName	The token name
	 * @param enable	 state: true means enabled.
	 */
	public void cipherStateChanged(String type, String tokenName, boolean enable){
		Debug.println(7,"IDARCipherDialog.cipherStateChanged: cipher="+tokenName+":"+enable);
		// Each cipher toggle only fires the event. The preference strings reach encryptConfig when
		// the dialog closes without cancel.
		outer.fireBlankPanelEvent(new BlankPanelEvent("IDARCipherDialog.cipherStateChanged"));
	}
	      }//End dialog

}//End class
//EOF
