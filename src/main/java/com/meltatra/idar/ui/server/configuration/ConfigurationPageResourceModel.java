/*
 * Supplies the model behind a server configuration page: the constructor keeps the console and
 * node info and makes an IDARServerNode, built with this model, the root. Through IMenuInfo it
 * adds one FILE menu holding a security category of three items, followed by a separator. Each
 * item carries a SecurityAction that, when fired, opens the dialog or wizard matching its id,
 * passing the console info and its "SIE" string. The tree is not known at construction;
 * ConfigurationPage supplies it afterwards through setTree.
 */
package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.IMenuInfo;
import com.belrovio.management.client.IMenuItem;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.MenuItemCategory;
import com.belrovio.management.client.MenuItemSeparator;
import com.belrovio.management.client.MenuItemText;
import com.belrovio.management.client.ResourceModel;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.security.CertMigrateWizard;
import com.belrovio.management.client.security.CertificateDialog;
import com.belrovio.management.client.security.PKCSConfigDialog;
import com.belrovio.management.client.topology.INodeInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.ResourceSet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTree;

public class ConfigurationPageResourceModel extends ResourceModel implements IMenuInfo
{
    ///////////////////////////////////////////////////////////////////////////
    // Variables
    /////////////////////////////////////////////////////////////////////////
	public static String MENU_CERT_DIALOG 	= "CERTIFICATE SETUP WIZARD";
	/**
	 * These strings are both the menu item ids and the keys SecurityAction compares with equals,
	 * so each must stay distinct from the other two.
	 */
	public static String MENU_PKCS11_CONFIG = "CERTIFICATE MANAGEMENT";
	public static String MENU_IMPORT_CERT 	= "IMPORT CERTIFICATE";
	private ConsoleInfo info = null;
	private INodeInfo nodeInfo = null;
	private IDARServerNode idarNode = null;
	private JTree _theTree = null;

	///////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////
    public ConfigurationPageResourceModel(ConsoleInfo info, INodeInfo nodeInfo) 
    {
		this.info = info;
		this.nodeInfo = nodeInfo;
		
		String dn = info.getCurrentDN();
		IDARUtilities.getServerId(dn);
		idarNode = new IDARServerNode(info, this);
		setRoot(idarNode);
    }

	///////////////////////////////////////////////////////////////////////////
	// get methods
	/////////////////////////////////////////////////////////////////////////
	public INodeInfo getNodeInfo()
	{
		return nodeInfo;
	}


///////////////////////////////////////////////////////////////////////////
// IMenuInfo Interface Methods
/////////////////////////////////////////////////////////////////////////
	public String[] getMenuCategoryIDs()
	{
	    return new String [] { "FILE" };
	}

	/**
	 * Only the "FILE" category yields items, the security category followed by a separator; any
	 * other id returns null, and a null category throws NullPointerException at the equals call.
	 */
	public IMenuItem[] getMenuItems(String category)
	{
	    // Labels are looked up under the "menu" section of this bundle on every call, so each call
	    // builds fresh items and fresh listeners.
	    ResourceSet resource = new ResourceSet("com.belrovio.management.client.default");

	    if (category.equals("FILE"))
	    {
		MenuItemCategory securityCategory = new MenuItemCategory("security", resource.getString("menu", "FileSecurity"));

		securityCategory.add(new MenuItemText(MENU_CERT_DIALOG,
			resource.getString("menu", "FileManageCert"),
			"TODO:description",
			new SecurityAction(MENU_CERT_DIALOG)));

		securityCategory.add(new MenuItemText(MENU_PKCS11_CONFIG, 
				resource.getString("menu", "FilePKCS11Config"), "TODO:description",
			new SecurityAction(MENU_PKCS11_CONFIG)));

		securityCategory.add(new MenuItemText(MENU_IMPORT_CERT, 
				resource.getString("menu", "FileImportCert"), "TODO:description", 
			new SecurityAction(MENU_IMPORT_CERT)));

	    	return new IMenuItem [] { securityCategory , new MenuItemSeparator() } ; 
	    } 
	    return null;
	} 

	/**
	 * Nothing happens here; each item built in getMenuItems carries its own SecurityAction
	 * listener.
	 */
	public void actionMenuSelected(IPage currentPage, IMenuItem selectedItem) 
	{
	}

    /**
     * Inner and not static, so each action reads the enclosing model's current console info when
     * it fires; an id matching none of the three constants does nothing.
     */
    class SecurityAction implements ActionListener
    {                           
		String _id;

		public SecurityAction(String id)
		{ 
	    	_id = id; 
		}                           

		public void actionPerformed(ActionEvent evt)
		{                           
	    	// The "SIE" entry is cast to String here and in each branch, so a non-string value
	    	// throws ClassCastException before any dialog opens.
	    	Debug.println("ConfigurationPageResourceModel.SecurityAction.actionPerformed info="+info+" SIE="+((String)info.get("SIE")));

	    	if (_id.equals(MENU_CERT_DIALOG))
			{
				CertificateDialog dialog = new CertificateDialog(null, info, (String)info.get( "SIE" ));
				dialog.setVisible(true);
			}
			else if (_id.equals(MENU_PKCS11_CONFIG))
			{
				PKCSConfigDialog dialog = new PKCSConfigDialog(
					null,
					info,
					(String)info.get( "SIE" ));
				dialog.setVisible(true);
			}
			else if (_id.equals(MENU_IMPORT_CERT))
			{
				CertMigrateWizard wizard = new CertMigrateWizard(
			    	null,
		    		info,
			    	(String)info.get( "SIE" ) );
				wizard.setVisible(true);
	    	}
	    }
	}


	public JTree getTree()
	{
		return _theTree;
	}

	/**
	 * Called by ConfigurationPage right after construction; until then getTree returns null.
	 */
	public void setTree( JTree t )
	{
		_theTree = t;
	}

}
