/*
 * Wraps a new ConfigurationPageResourceModel in a resource page, then gives that model the page's
 * inherited tree.
 */
package com.meltatra.idar.ui.server.configuration;

import com.belrovio.management.client.ResourcePage;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.INodeInfo;

public class ConfigurationPage extends ResourcePage
{
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	/////////////////////////////////////////////////////////////////////////

	public ConfigurationPage( ConsoleInfo consoleInfo, INodeInfo nodeInfo) 
    {
        super(new ConfigurationPageResourceModel(consoleInfo, nodeInfo));
        // Any exception from the cast or setTree is discarded, so the page is still constructed
        // and the model's tree stays null.
        try
		{
			( (ConfigurationPageResourceModel) _model ).setTree( _tree );
		}
		catch ( Exception e )
		{
		}
    }
}
