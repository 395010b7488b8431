/*
 * Sets up a console framework window for editing one configuration. It copies the ConsoleInfo,
 * points the copy at the referenced node's handle, and adds a ConfigurationPage built from that
 * copy. It then sets the icon, banner image, frame title and banner text. It listens for change
 * events from the ConfigurationResource, rebuilds both titles from the reference's id, and passes
 * each event on to its own registered listeners. It also shows an about dialog that is built once
 * and then reused.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARFrameworkInitializer;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.AboutDialog;
import com.belrovio.management.client.FrameworkInitializer;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.INodeInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.client.util.ResourceSet;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public
class ConfiguratorFrameworkInitializer
extends FrameworkInitializer
implements IDARFrameworkInitializer
{
    private static final ResourceSet licenseResource = new ResourceSet("com.meltatra.idar.defaultIdarLicense");

    ConsoleInfo consoleInfo = null;
    INodeInfo nodeInfo = null;
	IDARReference reference = null;
    Vector changeListeners = new Vector();

    /**
     * Constructor
     */
    public ConfiguratorFrameworkInitializer(ConsoleInfo info,
											ConfigurationResource r)
    {
		// Clone Console Info
		consoleInfo = (ConsoleInfo)info.clone();
		
		// Get DPS Reference
		reference = r.getReference();

		// Select the referenced node
		consoleInfo.setCurrentDN(reference.getHandle());
        // The DN is set on the copied info before ConfigurationPage is built, so the page receives
        // info already pointed at the referenced node.
        Debug.println("ConfiguratorFrameworkInitializer: setCurrentDN = "+reference.getHandle());			

		// Create UI
        addPage(new ConfigurationPage(consoleInfo, r));
        // A missing image only logs a debug line; this constructor then sets no image of that
        // kind.
        RemoteImage defaultIcon = getMinimizedIcon();
        if (defaultIcon != null)
        {
            setMinimizedImage(defaultIcon.getImage());
        }
        else
        {
            Debug.println("IDAR:  cannot load minimized icon");
        }
        defaultIcon = ImageFactory.getImage("BANNER");
        if (defaultIcon != null)
        {
            setBannerImage(defaultIcon.getImage());
        }
        else
        {
            Debug.println("IDAR:  cannot load banner image");
        }

		// Set Frame and Banner titles
        String titleString = IDARResourceSet.getString("config","IDAR_CONFIGURATION_EDITOR")+" - "+getServerId();
        // Title is the editor label, " - " and the reference id, so an id x gives a title ending
        // in " - x".
        setFrameTitle(titleString);
        titleString = IDARResourceSet.getString("config","CONFIGURATION_EDITOR");
        setBannerText(titleString);

		// Listen for state-changes
        r.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent event)
            {
                // Both titles are rebuilt from the reference's current id on every change event
                // before the event is passed on.
                String titleString = IDARResourceSet.getString("config","IDAR_CONFIGURATION_EDITOR")+" - "+getServerId();
                setFrameTitle(titleString);
                titleString = IDARResourceSet.getString("config","CONFIGURATION_EDITOR");
                setBannerText(titleString);
				fireStateChanged(event);
            }
        });
    }

	// Return the server id of the referenced DPS
	public String getServerId()
	{
        // reference is assigned at the start of the constructor, so this is usable during
        // construction, where the title is built.
        return reference.getId();
	}

	// Return Console Info
	public ConsoleInfo getConsoleInfo() { return consoleInfo; }

	// Retrieve Minimized Frame window Icon
    private RemoteImage getMinimizedIcon()
    {
        return ImageFactory.getImage("CONFIGURATION");
    }

	// Register change Listeners
    public void addChangeListener(ChangeListener listener)
    {
        // Vector keeps duplicates, so a listener added twice is notified twice, and
        // removeChangeListener removes only its first occurrence.
        changeListeners.add(listener);
    }

	// Deregister change Listeners
    public void removeChangeListener(ChangeListener listener)
    {
        changeListeners.remove(listener);
    }

	// Update Listeners
    public void fireStateChanged(ChangeEvent event)
    {
        for (Enumeration e=changeListeners.elements();e.hasMoreElements();)
        {
            ChangeListener listener = (ChangeListener)e.nextElement();
            // Each listener receives a new ChangeEvent whose source is this initializer, not the
            // incoming event from the resource.
            listener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * aboutInvoked - shows the about dialog
     *
     * @param parent - the parent frame for the about modal dialog
     *
     **/
    public void aboutInvoked(JFrame parent)
    {
        // The dialog is built on the first call only, so the parent passed on later calls is
        // ignored.
        if (null == aboutDialog)
        {
            aboutDialog = new AboutDialog(parent, licenseResource.getString("defaultAbout","dialogTitle"));
            aboutDialog.setProduct(null, licenseResource.getString("defaultAbout","productCopyright"), licenseResource.getString("defaultAbout","productLicense"));
        }
        aboutDialog.show();
    }
}
