package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;

import java.awt.Component;

import javax.swing.Icon;

/**
 * This class is a node in the tree-based Configuration Editor tool.  It inherits from the
 * ResourceObject class, so this node can be associated with a resource panel.
 */
public class CollectionNode extends ResourceObject 
{

	private static final String	NAME			= IDARResourceSet.getString("config","ACTIONS");
	private static final String	BEAN_ERROR_TITLE                = IDARResourceSet.getString("error","MODEL_RETRIEVAL_TITLE");
	private static final String	BEAN_ERROR_MESSAGE              = IDARResourceSet.getString("error","MODEL_RETRIEVAL_MESSAGE");
	private ConsoleInfo info;
	private String frameworkKey;
	private ObjectView view;
	private String	loadDescriptor;
	private String[] descriptors;
	private IDARReference configuration;
	private TitlePanel	title;
	/**
	 * By default the view is ObjectView. The class is resolved once and cached in objectViewClass.
	 */
	private Class classView = (objectViewClass == null ? (objectViewClass = classForName("com.meltatra.idar.ui.configurator.ObjectView")) : objectViewClass);

	/**
	 * Creates a collection node with the corresponding arguments.
	 */
	public CollectionNode ( String name, Icon icon, TitlePanel panel, ConsoleInfo consoleInfo, IDARReference config, String load, String[] desc)
	{	
		super(name);
		super.setIcon(icon);
		info = consoleInfo; // this is here for use by objectView
		title = panel;
		configuration = config;
		loadDescriptor = load;
		descriptors = desc;
		// consoleInfo must not be null, since it is dereferenced here.
		frameworkKey = info.getCurrentDN();
		setAllowsChildren( true);
	}

	/**
     * Used by subclasses which need to have a different view than the parent class.
	 */
	public CollectionNode ( String name, Icon icon, TitlePanel panel, ConsoleInfo consoleInfo, IDARReference config, String load, String[] desc, Class viewClass)
	{
		this(name, icon, panel, consoleInfo, config, load, desc);
        classView = viewClass;
	}

    /**
     * Overrides method in ResourceObject; returns a panel associated with this node.
    */
	public Component getCustomPanel()
	{
		// The view is built on the first request and then reused. Later calls only reload it when
		// it reports needing it.
		if( view == null)
		{
			try
			{
				// The view class needs an accessible no-argument constructor. On failure the trace
				// is printed, null is returned, and the next call tries again.
				view = (ObjectView)classView.newInstance();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (ClassCastException e)
			{
				e.printStackTrace();
			}

			if( view != null)
			{
				view.setConsoleInfo( info);
				view.setTitle( title);
				String[] load = null;
				// A single load descriptor takes precedence over the descriptor list for loading.
				// The full list is still passed through setDescriptors.
				if( loadDescriptor != null)
				{
					load = new String[1];
					load[0] = loadDescriptor;
				}
				else
				{
					load = descriptors;
				}
				view.setModelInfo( configuration, load);
				view.setDescriptors( descriptors);
			}
		}
		else
		{
			if( view.isNeedsReloading())
			{
				view.load();
			}
		}

		return view;
	}
	static Class objectViewClass;
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

}
