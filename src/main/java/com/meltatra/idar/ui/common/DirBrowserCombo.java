/*
 * Adds a server picker to the directory-browser dialog. A combo lists the configured LDAP server
 * beans plus a default entry that stands for the console's own connection. Choosing an entry runs
 * setConnection, which reuses a connection cached in the connections table under the entry's
 * string or opens a new anonymous one from the bean's host, port and protocol version.
 * setCurrentConnection then installs that connection and rebuilds the DirModel that the browser
 * shows. The login button rebinds the current connection through LoginDialog, and the combo model
 * writes the default entry back into slot 0 whenever its bean collection is set or changes.
 */
package com.meltatra.idar.ui.common;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.BeanListenable;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetCreateAndEditObjectTask;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.components.DirBrowserDialog;
import com.belrovio.management.client.components.DirModel;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.AbstractDialog;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.KingpinLDAPConnection;
import com.belrovio.management.client.util.LDAPUtil;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import netscape.ldap.LDAPException;

/**
 * Extends DirBrowserDialog with the ability to
 * choose from a configured set of server connections.
 */
public class DirBrowserCombo extends DirBrowserDialog {

    
    private static final String LOGIN_BUTTON = IDARResourceSet.getString("button", "LOGIN_BUTTON");
    private static final String LDAP_ERROR = IDARResourceSet.getString("error", "LDAP_ERROR");
    
    private static final String LOGIN = IDARResourceSet.getString("common", "LOGIN");
    private static final String INPUT_ERROR = IDARResourceSet.getString("error", "ERR_MSG_TITLE");
    private static final String UNABLE_TO_CONNECT_ERROR = IDARResourceSet.getString("error", "UNABLE_TO_CONNECT_ERROR");
    private static final String USER_NAME_AND_PASSWORD_ERROR = IDARResourceSet.getString("error", "USER_NAME_AND_PASSWORD_ERROR");
    private static final String LOGIN_TO_SERVER = IDARResourceSet.getString("common", "LOGIN_TO_SERVER");
    private static final String LOGIN_USER_NAME = IDARResourceSet.getString("common", "LOGIN_USER_NAME");
    private static final String LOGIN_ANONYMOUS = IDARResourceSet.getString("common", "LOGIN_ANONYMOUS");
    private static final String LOGIN_SIMPLE = IDARResourceSet.getString("common", "LOGIN_SIMPLE");
    private static final String LOGIN_PASSWORD = IDARResourceSet.getString("common", "LOGIN_PASSWORD");
        
    public static final String DEFAULT = IDARResourceSet.getString("common", "DEFAULT_SERVER");

    /**
     * Creates the DirBrowser with an edit view and a combo
     * @param parent the parent frame of this dialog
     * @param info ConsoleInfo instance
     * @param ldapParentRef parent configuration of the ldap-server beans
     */
    public DirBrowserCombo(JFrame parent, ConsoleInfo info, IDARReference ldapParentRef) {
        // The base dialog starts out on the console's own connection, which is the one the default
        // entry represents.
        super(parent, info.getLDAPConnection());
        
        // Caching the console connection under DEFAULT lets setConnection find it when the default
        // entry is selected, since that entry has no server bean to build a connection from.
        setLdapConnectionForServer(DEFAULT, (KingpinLDAPConnection)info.getLDAPConnection());
        
        // add ConsoleInfo to each task
        createTask.setConsoleInfo(info);
        
        // set parent of new ldap server bean to ldap
        createTask.setParentConfiguration(ldapParentRef);
        
        // The edit task shares the console info but gets no parent configuration, because it only
        // edits beans that already exist.
        editTask.setConsoleInfo(info);
        
        // set server list to contents of the ldap-server beancollection
        
        try {
        	// Only beans of type "ldap-server" under the given parent become combo entries.
        	IDARBeanCollection col = BeanSpace.getInstance().retrieveBeanCollection(ldapParentRef, "ldap-server");
        
        	// get a dynamic combo box model 
        	DynamicComboBoxModel model = new DirBrowserComboBoxModel(this, col);
        	
        	// From here on, every cast of cboServer's model to DynamicComboBoxModel relies on this
        	// model being in place.
        	cboServer.setModel(model);
        	        	
        	}
        	catch (IDARBeanException e) {
        		
        		// A failed bean lookup is only printed, so the dialog still opens and the default
        		// entry is selected next.
        		e.printStackTrace();
        		
        	}
        // select the server entry
       		cboServer.setSelectedItem(DEFAULT);
    }


    /**
     * Create the panel for the dialog.
     */
    protected JPanel createPanel() {
        // Create standard components
        cboServer = new JComboBox();            
        
        // update the edit task and the connection on selection
        cboServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The edit button is retargeted to the newly selected server's bean before the
            	// browser switches to that server's connection.
            	editTask.setObject(((DynamicComboBoxModel) cboServer.getModel()).getSelectedReference());
                setConnection();            
            }
        });

        // The tasks are created while the panel is built, and the constructor configures them once
        // it has finished.
        editTask = new IplanetEditObjectTask();
        createTask = new IplanetCreateAndEditObjectTask("ldap-server");
                    
        butNewServer = new TaskButton(createTask);
        ButtonFactory.resizeButton(butNewServer);
        newServerListener = new NewItemListener(butNewServer);
        
        butEditServer = new TaskButton(editTask);
        ButtonFactory.resizeButton(butEditServer);

        butLogin = ButtonFactory.createButton(LOGIN);
        butLogin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                authenticateCurrentConnection();
            }
        });

        // Panel for server and login controls
        JPanel topPane = new JPanel();
        // The top pane is a small grid: combo, new and edit buttons on row 0, and the login button
        // on row 1 under the combo.
        topPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0; 
        gbc.gridwidth = 1;
        gbc.insets.right = 9; 
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.bottom = 0;
        topPane.add(cboServer, gbc);
        gbc.gridx = 1; gbc.gridy = 0; 
        topPane.add(butNewServer, gbc);
        gbc.gridx = 2; gbc.gridy = 0; 
        topPane.add(butEditServer, gbc);
        gbc.gridx = 0; gbc.gridy = 1; 
        // The single constraints object is reused, so the right inset of 9 carries over to every
        // cell; the top inset is raised only for the login row, which puts the gap between the two
        // rows.
        gbc.insets.top = 9;
        gbc.fill = GridBagConstraints.NONE;
        topPane.add(butLogin, gbc);

        // Create super's panel
        JPanel pane = super.createPanel();

        // Panel to hold top and superPanel
        JPanel mainPane = new JPanel();
        // The base dialog's panel sits in row 0 with all the vertical weight, so it takes any
        // extra height; the server controls sit below it in row 1, stretched only horizontally.
        mainPane.setLayout(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 9;
        gbc.fill = GridBagConstraints.BOTH;
        mainPane.add(pane, gbc);
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.weighty = 0.0;
        gbc.insets.bottom = 9;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPane.add(topPane, gbc);
        return mainPane;
    }

    /**
     * Does nothing when there is no current connection. Otherwise it opens LoginDialog prefilled
     * with the connection's current bind DN and password, then binds with what the user entered.
     * If that bind fails, the entered name is treated as a user ID and resolved to a DN under the
     * console's base DN, and the bind is retried. Anonymous login sends an empty DN and password,
     * which LDAP treats as an anonymous bind.
     */
    public void authenticateCurrentConnection() {
        KingpinLDAPConnection ldc = getCurrentConnection();
        if (ldc != null) {
            LoginDialog loginProp = new LoginDialog(this, IDARUtilities.getParentJFrame(this));
            loginProp.setUser(ldc.getAuthenticationDN());
            loginProp.setPassword(ldc.getAuthenticationPassword());
            loginProp.showModal();
            if (!loginProp.isCancel()) {
                // try username and password
                try {
                    // Applies the same connect timeout that setConnection sets on new connections.
                    ldc.setConnectTimeout(5);
                    ldc.bind(loginProp.getUser(), loginProp.getPassword());
                } catch (LDAPException ex) {
                    // try to resolve the dn
                    String dn = LDAPUtil.getDNFromUID(ldc.getHost(), ldc.getPort(),
                        editTask.getConsoleInfo().getBaseDN(), loginProp.getUser());
                    Debug.println("DirBrowserDialog.authenticateCurrentConnection: got "+dn+" from "+loginProp.getUser());
                    if (dn != null) {
                        try {
                            ldc.bind(dn, loginProp.getPassword());
                        } catch (LDAPException ex1) {
                            // When the resolved DN also fails, the error shown is from this second
                            // bind.
                            JOptionPane.showMessageDialog(this.getOwner(), LDAP_ERROR+": "+LDAPException.errorCodeToString(ex1.getLDAPResultCode()),
                              LDAP_ERROR,
                              JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        // When no DN could be resolved, the error from the first bind is shown
                        // instead.
                        JOptionPane.showMessageDialog(this.getOwner(), LDAP_ERROR+": "+LDAPException.errorCodeToString(ex.getLDAPResultCode()),
                          LDAP_ERROR,
                          JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Runs whether or not a bind succeeded, so the tree is rebuilt from the connection
                // in whatever state it ended up.
                setCurrentConnection(ldc);
            }
        }
    }

    /**
     * Get the live connection to the selected server.
     * @return the connection
     */
    public KingpinLDAPConnection getCurrentConnection() {
        // Reads back the connection that setCurrentConnection stored through setLDAPConnection.
        return (KingpinLDAPConnection)getLDAPConnection();
    }

    /**
     * Set the live connection for the current server. 
     * @param ldc the connection
     * @see #getCurrentConnection()
     */
    public void setCurrentConnection(KingpinLDAPConnection ldc) {
        // Can receive null from setConnection when no connection could be made, and passes it on
        // unchanged.
        Debug.println("DirBrowserCombo.setCurrentConnection: ldc="+ldc);
        setLDAPConnection(ldc);
        // A fresh DirModel is built on every switch, so the tree never shows entries from the
        // previously selected server.
        DirModel model = new DirModel(ldc);
        model.setShowsPrivateSuffixes(true);
        model.setAllowsLeafNodes(true);
        model.setReferralsEnabled(true);
        model.initialize(null);
        setDirModel(model);
    }
    
    /**
     * Create or reuse a connection from the selected item in the combo.
     * If the item is found in the cache, it is reused. Otherwise, a new
     * one is created and cached.
     */
    public void setConnection() {
       
    	Debug.println("DirBrowserDCombo.setConnection");
        KingpinLDAPConnection ldc = null;
        // The selected item is used directly as the cache key, so a connection is found only under
        // the exact string it was cached with, such as DEFAULT or a bean id.
        String selectedItem = (String)cboServer.getSelectedItem();
        // try to find the connection in the cache
        ldc = getLdapConnectionForServer(selectedItem);

        // if not found, create one
        if (ldc == null) {
			// Get server attributes from bean
            LDAPServerPropertyBean bean = (LDAPServerPropertyBean)((DynamicComboBoxModel)cboServer.getModel()).getSelectedBean();
            // The bean is null when the model holds none for the selection; that case is only
            // logged and leaves ldc null.
            if(bean != null) {
            	String host = bean.getHost();
                int port = bean.getPort();
          
                // LDAP v3 unless the bean asks for v2
                int version = IDARConstants.LDAP_VERSION;
                // Only the exact string "2" lowers the version; null, "3" or any other value keeps
                // IDARConstants.LDAP_VERSION.
                if ("2".equals(bean.getUseVersion())) {
                	version = 2;
                }
            
                // anonymous bind
                ldc = new KingpinLDAPConnection("","");
                ldc.setConnectTimeout(5);
                try {
                    // On success the connection is cached under the selected string, so selecting
                    // the same server again skips connecting.
                    ldc.connect(version, host, port, "","");
                    // cache connection
                    setLdapConnectionForServer(selectedItem, ldc);
                } catch (LDAPException ex) {
                    // Nothing is cached on failure, so the next selection of this server tries to
                    // connect again.
                    ldc = null;
                    JOptionPane.showMessageDialog(this.getOwner(), UNABLE_TO_CONNECT_ERROR, INPUT_ERROR,
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
            else {
        		Debug.println("DirBrowserCombo.setConnection: ERROR - could not access bean " + selectedItem);
        	}
            
        }

        // Called on every path, so a failed or missing connection still replaces the current one
        // with null.
        setCurrentConnection(ldc);
    }

    // Controls
    JComboBox cboServer;
    JButton butNewServer;
    JButton butEditServer;
    JButton butLogin;
    NewItemListener newServerListener;
    
    /**
     * Retargeted by the combo listener on every selection change.
     */
    IplanetEditObjectTask editTask;
    IplanetCreateAndEditObjectTask createTask;
	
    
    /**
     * A null name returns null rather than being looked up, because Hashtable rejects null keys.
     */
    protected KingpinLDAPConnection getLdapConnectionForServer(String server) {
    	KingpinLDAPConnection ldc=null;
    	
    	if (server != null)
    	ldc = (KingpinLDAPConnection) connections.get(server);
    		
    	return ldc;
    }
    
    /**
     * Null names or connections are skipped because Hashtable rejects them; a second put for the
     * same name replaces the earlier connection.
     */
    protected void setLdapConnectionForServer(String server, KingpinLDAPConnection ldap) {
    	if ((server!= null) && (ldap!=null))
    		connections.put(server, ldap);
    }
    
    // Connection cache
    protected Hashtable connections = new Hashtable();
    
    /**
     * Modal prompt for choosing anonymous or simple login, used by authenticateCurrentConnection
     * before it rebinds the connection.
     */
    static class LoginDialog extends AbstractDialog {

        protected LoginView view;
        protected final static int BUTTONS = 3;

        public LoginDialog (DirBrowserCombo browser,
            Frame parentFrame) {
            // The LOGIN text is passed to the base dialog together with its button setting.
            super(parentFrame, LOGIN, BUTTONS);

            this.browser = browser;
            view = new LoginView(this);
            setComponent(view.getPanel());
            pack();
            center();
        }

        private final DirBrowserCombo browser;

        public String getUser() {
            // When the anonymous option is selected, the view returns an empty string here.
            return new String(view.getUser());
        }

        public void setUser(String user) {
            view.setUser(user);
        }

        public String getPassword() {
            return new String(view.getPassword());
        }

        public void setPassword(String password) {
            view.setPassword(password);
        }

        /**
         * With simple login selected, a user name or password that is blank after trimming shows
         * an error and leaves the dialog open; for example, a user of "  " trims to "" and is
         * refused. Anonymous login always reaches super.okInvoked.
         */
        public void okInvoked() {
            if ( view.radSimple.isSelected() && 
                 ( getUser().trim().equals("") ||
                 getPassword().trim().equals("") )) {
				JOptionPane.showMessageDialog(this,
									USER_NAME_AND_PASSWORD_ERROR,
									INPUT_ERROR,
									JOptionPane.ERROR_MESSAGE);					
            } else {
                super.okInvoked();
            }
        }

        static class LoginView extends JPanel {
            /**
             * The dn field is never read or written within this class.
             */
            public String dn;

            // Components
            public JLabel lbUser;
            public JLabel lbPassword;
            public JTextField tfUser;
            public JPasswordField tfPassword;
            public JRadioButton radSimple;
            public JRadioButton radAnonymous;

            private final LoginDialog dialog;
            
            LoginView(LoginDialog dialog) {
                this.dialog = dialog;
                initComponents();
            }
            
            public String getUser() {
                // Returns the typed name only when simple login is selected, so choosing anonymous
                // yields "" even if the field still holds text.
                if ( radSimple.isSelected() ) {
                    return tfUser.getText();
                } else {
                    return "";
                }
            }

            public void setUser(String user) {
                // A non-blank name switches the dialog to simple login; the field text is set in
                // either case.
                if ( (user != null) && !(user.trim().equals("")) ) {
                    radSimple.setSelected(true);
                }
                tfUser.setText(user);
            }

            public String getPassword() {
                // Gives "" for anonymous login and the typed characters otherwise, mirroring
                // getUser.
                if ( radSimple.isSelected() ) {
                    return new String(tfPassword.getPassword());
                } else {
                    return "";
                }
            }

            public void setPassword(String password) {
                // A non-blank password switches the dialog to simple login, just as setUser does
                // for names.
                if ( (password != null) && !(password.trim().equals("")) ) {
                    radSimple.setSelected(true);
                }
                tfPassword.setText(password);
            }


            void initComponents() {
                JPanel group = new JPanel();
        
                radAnonymous = new JRadioButton(LOGIN_ANONYMOUS);
                // Clicking anonymous greys out the name and password fields; clicking simple
                // enables them again.
                radAnonymous.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    setSimpleLoginEnabled(false);
                } });
                radSimple = new JRadioButton(LOGIN_SIMPLE);
                radSimple.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    setSimpleLoginEnabled(true);
                } });
        
                // position in button group
                ButtonGroup bg = new ButtonGroup();
                // The button group makes the two options mutually exclusive.
                bg.add(radAnonymous);
                bg.add(radSimple);
                // Anonymous is the starting choice; setUser and setPassword switch to simple login
                // when the caller supplies non-blank values.
                radAnonymous.setSelected(true);
        
                setLayout(new GridBagLayout());
                GridBagConstraints gbc = new GridBagConstraints();
        
                gbc.insets = new Insets(9, 17, 0, 0);
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.weightx = 1.0;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.NORTHWEST;
                add(radAnonymous, gbc);
        
                // simple toggle border
                JPanel title = new JPanel();
                title.setAlignmentX(5.0F);
                title.setLayout(new BoxLayout(title, BoxLayout.X_AXIS));
                title.add(radSimple);
                // radSimple is placed in the title panel that is given to ToggleBorder, and the
                // empty border adds padding inside the group.
                group.setBorder(new CompoundBorder(
                    new ToggleBorder(title, 1),
                    new EmptyBorder(0, 6, 6, 0)));
                group.setLayout(new GridBagLayout());
        
                lbUser = new JLabel(LOGIN_USER_NAME);
                tfUser = new JTextField(25);
                lbPassword = new JLabel(LOGIN_PASSWORD);
                tfPassword = new JPasswordField(25);
        
                // control label
                GridBagConstraints gbc1 = new GridBagConstraints();
                // Inside the group, the title is on row 0, then name and password each take a row
                // with the label in column 0 and a stretching field in column 1.
                gbc1.gridx = 0; gbc1.gridy = 0;
                gbc1.anchor = GridBagConstraints.NORTHWEST;
                group.add(title, gbc1);
        
                gbc1 = new GridBagConstraints();
                gbc1.insets = new Insets(9, 0, 0, 9);
                gbc1.gridx = 0; gbc1.gridy = 1;
                gbc1.weightx = 0.0;
                gbc1.anchor = GridBagConstraints.NORTHWEST;
                gbc1.fill = GridBagConstraints.NONE;
                group.add(lbUser, gbc1);
                gbc1 = new GridBagConstraints();
                gbc1.insets = new Insets(9, 0, 0, 9);
                gbc1.gridx = 1; gbc1.gridy = 1;
                gbc1.weightx = 1.0;
                gbc1.fill = GridBagConstraints.HORIZONTAL;
                gbc1.anchor = GridBagConstraints.NORTHWEST;
                group.add(tfUser, gbc1);
                gbc1 = new GridBagConstraints();
                gbc1.insets = new Insets(9, 0, 9, 9);
                gbc1.gridx = 0; gbc1.gridy = 2;
                gbc1.weightx = 0.0;
                gbc1.fill = GridBagConstraints.NONE;
                gbc1.anchor = GridBagConstraints.NORTHWEST;
                group.add(lbPassword, gbc1);
        
                gbc1 = new GridBagConstraints();
                gbc1.insets = new Insets(9, 0, 9, 9);
                gbc1.gridx = 1; gbc1.gridy = 2;
                gbc1.weightx = 1.0;
                gbc1.fill = GridBagConstraints.HORIZONTAL;
                gbc1.anchor = GridBagConstraints.NORTHWEST;
                group.add(tfPassword, gbc1);
                
                // add the upper group
                gbc = new GridBagConstraints();
                gbc.insets = new Insets(6, 9, 9, 9);
                gbc.gridx = 0;
                // Row 4 follows the anonymous button on row 0; the rows in between hold no
                // components, so the group sits directly beneath it.
                gbc.gridy = 4;
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.gridheight = GridBagConstraints.REMAINDER;
                gbc.fill = GridBagConstraints.HORIZONTAL;
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.weightx = 1.0;
                gbc.weighty = 1.0;
                add(group, gbc);
        
            }
            
            /**
             * Enabled fields get a white background; disabled ones get a null background, which
             * makes them take the background of their container.
             */
            void setSimpleLoginEnabled(boolean enabled) {
                if (enabled) {
                    lbUser.setEnabled(true);
                    tfUser.setEnabled(true);
                    tfUser.setBackground(Color.white) ;
                    lbPassword.setEnabled(true);
                    tfPassword.setEnabled(true);
                    tfPassword.setBackground(Color.white);
                } else {
                    lbUser.setEnabled(false);
                    tfUser.setEnabled(false);
                    tfUser.setBackground(null);
                    lbPassword.setEnabled(false);
                    tfPassword.setEnabled(false);
                    tfPassword.setBackground(null);
                }
            }

            /**
             * The view is its own panel, so the dialog can install it directly with setComponent.
             */
            public JPanel getPanel() {
                return this;
            }
    
        }

    }

    /**
     * Combo model over the server beans that also accepts plain strings (bean ids and the DEFAULT
     * entry) as selections, and keeps a bean listener on the selected bean.
     */
    static class DirBrowserComboBoxModel extends DynamicComboBoxModel {
    	
    	/**
    	 * Builds the model without a bean collection.
    	 */
    	public DirBrowserComboBoxModel (DirBrowserCombo browser) {
    		this.browser = browser;
    	}
    	
        public DirBrowserComboBoxModel (DirBrowserCombo browser, IDARBeanCollection beans)
        {
        	super(beans);
        	this.browser = browser;
        }

        public void setSelectedItem(Object anObject) {
            // Acts only when the selection really changes: from null to an item, or from one item
            // to a different one.
            if ((selectedItem != null && !selectedItem.equals(anObject)) ||
                selectedItem == null && anObject != null) {
                
                // only accept items contained in this model
                if (contains(anObject)) {
                    // The listener moves from the old bean to the new one, so only the selected
                    // bean's changes reach the model.
                    if (selectedBean != null)
                        selectedBean.removeBeanListener(beanListener);
                    // DEFAULT has no bean, a String is looked up with getReference, and a
                    // BeanListenable item is its own bean.
                    selectedItem = anObject;
                    
                    // get the real Bean selected
                    if(selectedItem.equals(browser.DEFAULT))
                    	selectedBean = null;
                    else if (selectedItem instanceof String) 
                        selectedBean = getReference((String)selectedItem);
                    else if (selectedItem instanceof BeanListenable) 
                        selectedBean = (BeanListenable)selectedItem;
                    
                    // listen to selected set of beans for changes
                    if (selectedBean != null)
                            selectedBean.addBeanListener(beanListener);

                } else {
                    // An item not in the model clears the selection instead of being stored.
                    selectedItem = null;
                }
                // The index range -1, -1 is the Swing combo model signal that the selection, not
                // the list contents, has changed.
                super.fireContentsChanged(this, -1, -1);
            }
        }

		/**
		 * Allow passing in a string as a selectedItem
		 */
		public boolean contains(Object obj) {
            // Strings other than DEFAULT are matched by bean id: "srv1" is found when a
            // BeanListenable element's getId() equals "srv1". DEFAULT and non-string objects are
            // compared by equals against the stored elements.
            boolean result= false;
            
            if(obj instanceof String && !(obj.equals(browser.DEFAULT))){          
                
                for (Enumeration e = v.elements(); e.hasMoreElements() ;) {
                    Object t = e.nextElement();
                    if ( t instanceof BeanListenable) {
                    	if (obj.equals(((BeanListenable)t).getId())) {
                            return true;
                        }
                    }
                }
                            
                // Reached only when no bean id matched, so the result is still false here.
                return result;
            
            }
            else {
            	result = v.contains(obj);
            	return result;
            }
            	
        }
        
        public void setBeanCollection(IDARBeanCollection beans)
        {
        	// The parent repopulates the element list, and slot 0 is then overwritten with
        	// DEFAULT; setElementAt needs the list to hold at least one element.
        	super.setBeanCollection(beans);
        	
        	// add the place-holder back in
            v.setElementAt(browser.DEFAULT,0);
            
        }
        
        public void propertyChange(PropertyChangeEvent e) {
        	// After the parent handles a bean change, DEFAULT is written into slot 0 again, just
        	// as in setBeanCollection.
        	super.propertyChange(e);
        
    		
        	v.setElementAt(browser.DEFAULT,0);
        
        }

        /**
         * Used only to read the DEFAULT entry.
         */
        private final DirBrowserCombo browser;
        
            }

}
