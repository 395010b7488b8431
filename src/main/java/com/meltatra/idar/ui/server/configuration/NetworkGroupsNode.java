package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;

/**
 * <code>NetworkGroupsNode</code> shows the network groups view
 */
public class NetworkGroupsNode extends ResourceObject {
    // view manager
    private ManagingConfigurationView mView = null;

    // session bean instances
    private ConsoleInfo   info;
    private IDARBean      idarBean;

    ////////////////////////////////////////////////////////////////////////////

    /**
     * Constructor with Core View Implementor
     *
     *@param  theInfo      Properties from Framework
     *@param  theIdarBean   Session bean instance
     *@param  theMView     Housekeeping of subnode display
     */
    public NetworkGroupsNode(ConsoleInfo theInfo, IDARBean theIdarBean, ManagingConfigurationView theMView) {
        // A leaf node; its only content is the view it opens.
        super(IDARResourceSet.getString("config", "NETWORK_GROUPS"));

        // save the session bean
        idarBean = theIdarBean;

        // save the view manager
        mView = theMView;

        // save ConsoleInfo
        info = theInfo;

        // leaf (atm), cannot have subnodes
        setAllowsChildren(false);
    }

    /**
     * Gets node specific icon
     *
     *@return  icon
     */
    public Icon getIcon() {
        return ImageFactory.getImage("GROUPS");
    }

    /**
     * Requests subnode's Core View, instantiate and give up the focus
     *
     *@return  theMView with subnode specific main part of dialog
     */
    public Component getCustomPanel() {
        // Created once on first request and added to the shared view deck; later calls only switch
        // to it by title.
        if (groupsView == null) {
            // instantiate
            groupsView = new IDARLogicView(info, idarBean);
            groupsView.setBorder(BorderFactory.createRaisedBevelBorder());
            mView.addView(groupsView);
        }

        // show proper view prior to returning it
        mView.showView(groupsView.getTitleText());

        // Returns the shared manager panel, not groupsView itself, so the same panel serves every
        // node that uses mView.
        return mView;
    }

    // instance
    private IDARLogicView groupsView = null;
}
