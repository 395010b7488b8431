package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.IResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.security.CertificateDialog;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.RemoteImage;

import javax.swing.Icon;

/**
 * Task that opens the console's certificate dialog for the server named by the console info's
 * "SIE" entry.
 */
public class KeyCert
    extends IDARTaskObject
{
    private static Icon serverTaskIcon = 
        new RemoteImage("com/meltatra/idar/ui/common/images/50/system_configuration_32.gif");


    public KeyCert()
    {      
        super(IDARResourceSet.getString("taskKeyCert", "KeyCert"));
        setDescription(IDARResourceSet.getString("taskKeyCert", "KeyCert-description"));
    }


    /**
     * Return the icon to be represent the Task in the navigator
     */
    public Icon getIcon()
    {
        return serverTaskIcon;
    }


    /**
     * Running on selected resource objects is not supported by this task.
     * @param viewInstance the master view
     * @param rsrcObj the target objects
     * @return always false
     */
    public boolean run(IPage viewInstance, IResourceObject[] rsrcObj)
    {
        Debug.println(7, "KeyCert.run(viewInstance, IResourceObject");
        return false;
    }

    /**
     * Opens the certificate dialog for this server.
     * @param viewInstance the master view
     * @return always true
     */
    public boolean run(IPage viewInstance)
    {
        Debug.println(7, "KeyCert.run(IPage)");
        ConsoleInfo ci = getConsoleInfo();
        // The "SIE" value is passed on as the server id without a null check; a missing entry
        // reaches the dialog as null.
        CertificateDialog certDialog = new CertificateDialog(viewInstance.
                                                             getFramework().
                                                             getJFrame(), ci,
                                                             (String)ci.get("SIE"));
        // Packing before setVisible sizes the dialog to its content before it first appears.
        certDialog.pack();
        certDialog.setVisible(true);

        return true;
    }
}
