/*
 * Wraps a configuration resource as a tree node that accepts children. The node's name is the
 * string value of the resource's first node data entry. A change listener on the resource copies
 * that value back into the node name. The listener also passes it to the title of the most
 * recently built data panel.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.topology.NodeDataPanel;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>ConfigurationNode</code> handles a node that provides a frontend view to
 * a <code>ConfigurationResource</code>.
 */
public class ConfigurationNode extends ResourceObject
{
    protected static final Icon 	ICON		= ImageFactory.getImage("CONFIGURATION");
    protected static final String      	NAME            = IDARResourceSet.getString("config","IDAR_CONFIGURATION");
    private static final String 	HELP_TOPIC	= "Configuration";

    private final ConsoleInfo		consoleInfo;
    private final ConfigurationResource resource;
    private NodeDataPanel pnlData = null;
      
    /**
     * Constructs a new instance with the specified console info and configuration resource.
     */
    public ConfigurationNode(ConsoleInfo consoleInfo, ConfigurationResource resource)
    {
		// Node data entry 0 must hold a String, otherwise the cast throws a ClassCastException
		// during construction.
		super( (String)resource.getNodeData(0).getValue());
		super.setIcon(ICON);
		super.setName( (String)resource.getNodeData(0).getValue());
		this.consoleInfo = consoleInfo;
		this.resource = resource;

		setAllowsChildren(true);
		
		// Keeps the tree label and any open panel title in step with later edits of node data
		// entry 0.
		resource.addChangeListener(new ChangeListener()
        {
             public void stateChanged(ChangeEvent ce)
             {            
                 String sValue = (String) ConfigurationNode.this.resource.getNodeData(0).getValue();                
                 ConfigurationNode.super.setName(sValue);            
                 // pnlData stays null until getCustomPanel has run, so early changes only rename
                 // the node.
                 if (pnlData != null) {
                     pnlData.setTitle(sValue);       
                 }          
             }           
        });
    }
	
    public Component getCustomPanel()
    {
        // A new panel is built on every call, and only the last one built receives title updates
        // from the listener.
        pnlData = new NodeDataPanel( super.getIcon(), super.getName(), resource); 
        
        pnlData.setHelpTopic("dps", HELP_TOPIC);
        
        return pnlData;
    }

}
