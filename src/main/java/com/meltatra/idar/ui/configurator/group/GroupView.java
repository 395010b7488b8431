/*
 * Edits one network group: a name field, an enabled checkbox and eleven sub-views, each shown as a
 * card picked from a list on the left. The group model is held by the superclass and handed to
 * every sub-view by setDataModel, and console info is handed on by setConsoleInfo. resetContent
 * copies model values into the widgets and cascades to each sub-view. applyChanges writes them
 * back in a fixed order and stops at the first sub-view that fails, bringing that sub-view's card
 * to the front. getHelpTopic returns the topic of whichever sub-view is selected in the list.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.GroupBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.components.IDARScrollPane;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class GroupView extends ConfigurationView implements SuiConstants {

    /**
     * The sub-views, all created together in initComponents. Until then they are null, which
     * setConsoleInfo and setDataModel check through the events field alone.
     */
    private GeneralView events;
    private NetworkView network;
    private EncryptionView encryption;
    private LDAPServersView ldapServers;
    private CompatibilityView compatibility;
    private ForwardingView forwarding;
    private DataHidingView dataHiding;
    private SearchView search;
    private AttributeView attribute;
    private ReferralView referral;
    private ServerLoadView serverLoad;

    private TitlePanel pnlTitle;
    /**
     * List of sub-view titles; each title is also the CardLayout key of that sub-view's card in
     * pnlViews.
     */
    JList lstViews;
    final JPanel pnlViews = new JPanel();
    final CardLayout cardLayout = new CardLayout();

    private JTextField tfName;
    private JLabel lblName;
    private JCheckBox chkEnabled;
    
    public GroupView() {
            initComponents();
    }

    /**
     * The model goes to the superclass before initComponents runs. That way initComponents sees a
     * non-null model and passes it on to the sub-views it has just created.
     */
    public GroupView(ConsoleInfo consoleInfo, GroupBean model) {
        // The cast in initComponents means the model must be a NetworkGroupBean or null.
        super.setDataModel(model);
        initComponents();
        setConsoleInfo(consoleInfo);
        try {
            resetContent();
        } catch (ConfigurationViewException e) {
            Debug.println("GroupView: resetContent failed: " + e);
        }
    }


    public void setConsoleInfo(ConsoleInfo consoleInfo) {
        super.setConsoleInfo(consoleInfo);
        // Only events is tested because all eleven sub-views are assigned one after another in
        // initComponents, so one non-null field means all are.
        if (events != null){
            events.setConsoleInfo(consoleInfo);
            network.setConsoleInfo(consoleInfo);
            encryption.setConsoleInfo(consoleInfo);
            ldapServers.setConsoleInfo(consoleInfo);
            compatibility.setConsoleInfo(consoleInfo);
            forwarding.setConsoleInfo(consoleInfo);
            dataHiding.setConsoleInfo(consoleInfo);
            search.setConsoleInfo(consoleInfo);
            attribute.setConsoleInfo(consoleInfo);
            referral.setConsoleInfo(consoleInfo);
            serverLoad.setConsoleInfo(consoleInfo);
        }
    }

    public void setDataModel(IDARModelBean model) {
        Debug.println("GroupView.setDataModel model=" + model);
        // Sub-views get the model before the superclass does. Before initComponents has run, only
        // the superclass stores it.
        if (events != null) {
            events.setDataModel(model, false);
            network.setDataModel(model, false);
            encryption.setDataModel(model, false);
            ldapServers.setDataModel(model, false);
            compatibility.setDataModel(model, false);
            forwarding.setDataModel(model, false);
            dataHiding.setDataModel(model, false);
            search.setDataModel(model, false);
            attribute.setDataModel(model, false);
            referral.setDataModel(model, false) ;
            serverLoad.setDataModel(model, false);
            
        }
        super.setDataModel(model);
    }
    protected void initComponents(){
        events = new GeneralView();
        network = new NetworkView();
        encryption = new EncryptionView();
        ldapServers = new LDAPServersView();
        compatibility = new CompatibilityView();
        forwarding = new ForwardingView();
        dataHiding = new DataHidingView();
        search = new SearchView();
        attribute = new AttributeView();
        referral = new ReferralView();
        serverLoad = new ServerLoadView();

        // When the model was set before this runs, the new sub-views receive it here. A null model
        // leaves them without one.
        NetworkGroupBean model = (NetworkGroupBean)getDataModel();
        if (model != null) {
            setDataModel(model);
        }

        pnlTitle = new TitlePanel();
        pnlTitle.setIcon(ImageFactory.getImage("GROUP"));
        pnlTitle.setText(getTitleText());

        tfName = new JTextField();

        lblName = new JLabel();
        lblName.setLabelFor(tfName);
        lblName.setText(IDARResourceSet.getString("groupGeneral", "NAME") + ":");
            

        tfName = new JTextField();
        lblName.setLabelFor(tfName);

        chkEnabled = new JCheckBox();
        chkEnabled.setText(IDARResourceSet.getString("groupGeneral", "ENABLED"));

        // Header grid: the title spans row 0; row 1 holds label, name field and checkbox. Only the
        // name field has a weightx, so it takes all extra width.
        BlankPanel pnlTop = new BlankPanel();
        pnlTop.setLayout( new GridBagLayout() );

        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.gridwidth = GridBagConstraints.REMAINDER;
        grid.weightx = 1.0f;
        grid.fill = GridBagConstraints.HORIZONTAL;
        pnlTop.add(pnlTitle, grid);

        grid = new GridBagConstraints();
        grid.insets.top = 9;
        grid.insets.left = 9;
        grid.insets.bottom = 9;
        grid.insets.right = 0;
        grid.gridx = 0;
        grid.gridy = 1;
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.fill = GridBagConstraints.NONE;
        pnlTop.add(lblName, grid);

        grid = new GridBagConstraints();
        grid.insets.top = 9;
        grid.insets.left = 9;
        grid.insets.bottom = 9;
        grid.insets.right = 0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.gridx = 1;
        grid.gridy = 1;
        grid.weightx = 1.0;
        pnlTop.add(tfName, grid);

        grid = new GridBagConstraints();
        grid.insets.top = 9;
        grid.insets.left = 9;
        grid.insets.bottom = 9;
        grid.insets.right = 9;
        grid.gridx = 2;
        grid.gridy = 1;
        pnlTop.add(chkEnabled, grid);

        pnlViews.setLayout(cardLayout);

        // build the list and cards
        Vector views = new Vector();
        String ldapServersTitle = ldapServers.getTitleText();
        views.add(ldapServersTitle);
        pnlViews.add(ldapServersTitle, createScrollablePane(ldapServers));

        String networkTitle = network.getTitleText();
        views.add(networkTitle);
        pnlViews.add(networkTitle, createScrollablePane(network));

        String eventsTitle = events.getTitleText();
        views.add(eventsTitle);
        pnlViews.add(eventsTitle, createScrollablePane(events));

        String encryptionTitle = encryption.getTitleText();
        views.add(encryptionTitle);
        pnlViews.add(encryptionTitle, createScrollablePane(encryption));

        String compatibilityTitle = compatibility.getTitleText();
        views.add(compatibilityTitle);
        pnlViews.add(compatibilityTitle, createScrollablePane(compatibility));

        String forwardingTitle = forwarding.getTitleText();
        views.add(forwardingTitle);
        pnlViews.add(forwardingTitle, createScrollablePane(forwarding));

        String dataHidingTitle = dataHiding.getTitleText();
        views.add(dataHidingTitle);
        pnlViews.add(dataHidingTitle, createScrollablePane(dataHiding));

        String searchTitle = search.getTitleText();
        views.add(searchTitle);
        pnlViews.add(searchTitle, createScrollablePane(search));

        String attributeTitle = attribute.getTitleText();
        views.add(attributeTitle);
        pnlViews.add(attributeTitle, createScrollablePane(attribute));

        String referralTitle = referral.getTitleText();
        views.add(referralTitle);
        pnlViews.add(referralTitle, createScrollablePane(referral));

        String serverLoadTitle = serverLoad.getTitleText();
        views.add(serverLoadTitle);
        pnlViews.add(serverLoadTitle, createScrollablePane(serverLoad));

        lstViews = new JList(views);
        lstViews.setToolTipText( IDARResourceSet.getString("tooltip","group_views"));
        // Cards switch on a mouse click, using the list's current selection as the card name.
        lstViews.addMouseListener(new MouseAdapter() {
	    public void mouseClicked(MouseEvent e) {
		cardLayout.show(pnlViews, (String)lstViews.getSelectedValue());
	    }
	});
        // Selects the first entry (the LDAP servers view) so the list starts with a selection.
        lstViews.setSelectedIndex(0);

        BorderLayout layout = new BorderLayout();
        layout.setHgap(9);
        layout.setVgap(9);
        setLayout(layout);
        // The header sits on top, the title list on the left in its own scroll pane, and the card
        // panel fills the rest.
        add("North", pnlTop);
        add("West", new JScrollPane(lstViews));
        add("Center", pnlViews);
    }
    
    /**
     * Wraps a sub-view in a borderless scroll pane, registers it under its title in pnlViews, and
     * subscribes this view to its blank-panel events. It also passes on the console info known so
     * far; the model constructor passes it again afterwards through setConsoleInfo.
     */
    private IDARScrollPane createScrollablePane(ConfigurationView view) {
        IDARScrollPane scrollPane = new IDARScrollPane(view);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        pnlViews.add(view.getTitleText(), scrollPane);
        view.addBlankPanelListener(this);
        view.setConsoleInfo(getConsoleInfo());
        return scrollPane;
    }

    public void resetContent() throws ConfigurationViewException {
        // The name field is filled from getId. With a null model, neither the header widgets nor
        // any sub-view is touched.
        NetworkGroupBean model = (NetworkGroupBean)super.getDataModel();
        Debug.println("GroupView.resetContent: model="+model);
        if (model != null) {
            tfName.setText(model.getId() );
            chkEnabled.setSelected(model.isEnabled());

            events.resetContent();
            network.resetContent();
            encryption.resetContent();
            ldapServers.resetContent();
            compatibility.resetContent();
            forwarding.resetContent();
            dataHiding.resetContent();
            search.resetContent();
            attribute.resetContent();
            referral.resetContent();
            serverLoad.resetContent();
        }
    }

    public void applyChanges() throws ConfigurationViewException {
        // A name that is empty or all whitespace is rejected before anything is written to the
        // model.
        if (tfName.getText().trim().equals("")) {
            throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID"));
        }

        NetworkGroupBean model = (NetworkGroupBean)super.getDataModel();
        if (model != null) {
            // The name is set only when it differs from the model's name, so saving an unchanged
            // name cannot raise UniqueNameException. A clash becomes a ConfigurationViewException
            // whose message includes the entered name.
            if (!model.getName().equals(tfName.getText() ) ) {
                try{
                    model.setName(tfName.getText());
                }catch(UniqueNameException ex){
                    throw new ConfigurationViewException(IDARResourceSet.getString("error","UNIQUE_NAME",tfName.getText()));
                }
            }
            // Name and enabled flag are written before any sub-view is applied, so they stay in
            // the model even if a sub-view fails below.
            model.setEnabled(chkEnabled.isSelected());
            // Sub-views are applied in this order, which is not the list order. The first failure
            // shows that sub-view's card, selects and scrolls to its list entry, and rethrows. For
            // example, if encryption fails, events and network have already written their changes
            // and ldapServers onward are not applied.
            try {
                events.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, events.getTitleText());
                    lstViews.setSelectedValue(events.getTitleText(), true);
                throw e;
            }
            
            try {
                network.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, network.getTitleText());
                lstViews.setSelectedValue(network.getTitleText(), true);
                throw e;
            }

            try {
                encryption.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, encryption.getTitleText());
                lstViews.setSelectedValue(encryption.getTitleText(), true);
                throw e;
            }

            try {
                ldapServers.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, ldapServers.getTitleText());
                lstViews.setSelectedValue(ldapServers.getTitleText(), true);
                throw e;
            }


            try {
                compatibility.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, compatibility.getTitleText());
                lstViews.setSelectedValue(compatibility.getTitleText(), true);
                throw e;
            }


            try {
                forwarding.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, forwarding.getTitleText());
                lstViews.setSelectedValue(forwarding.getTitleText(), true);
                throw e;
            }


            try {
                dataHiding.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, dataHiding.getTitleText());
                lstViews.setSelectedValue(dataHiding.getTitleText(), true);
                throw e;
            }


            try {
                search.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, search.getTitleText());
                lstViews.setSelectedValue(search.getTitleText(), true);
                throw e;
            }


            try {
                attribute.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, attribute.getTitleText());
                lstViews.setSelectedValue(attribute.getTitleText(), true);
                throw e;
            }


            try {
                referral.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, referral.getTitleText());
                lstViews.setSelectedValue(referral.getTitleText(), true);
                throw e;
            }


            try {
                serverLoad.applyChanges();
            }catch (ConfigurationViewException e) {
                cardLayout.show(pnlViews, serverLoad.getTitleText());
                lstViews.setSelectedValue(serverLoad.getTitleText(), true);
                throw e;
            }
        }

    }

    /**
     * Reports only the model's own flag; false when there is no model.
     */
    public boolean isDirty() {
        IDARModelBean model = getDataModel();
        return model != null && model.isDirty();
    }

    public String getHelpTopic() {
        String topic = "";
        // A selected index of -1 (nothing selected) gives the empty topic.
        int index = lstViews.getSelectedIndex();
        // The list index doubles as the component index in pnlViews, because the cards were added
        // in list order. For example, index 2 gives the events pane and so events.getHelpTopic().
        IDARScrollPane scrollPane = index < 0 ? null : (IDARScrollPane)pnlViews.getComponent(index);
        if (scrollPane != null ){
            ConfigurationView v = (ConfigurationView)scrollPane.getViewport().getView();
            if ( v != null )
                topic = v.getHelpTopic();
        }
        return topic;
    }

    /**
     * The view is its own panel.
     */
    public JPanel getPanel() {
        return this;
    }

    public String getTitleText() {
        return IDARResourceSet.getString("group", "TITLE");
    }


    /**
     * Shows the view alone in a frame, with no model or console info, so the widgets stay at their
     * defaults. Closing the window exits the JVM.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            Window w = e.getWindow();
            w.setVisible(false);
            w.dispose();
            System.exit(0);
            }
        });

        f.getContentPane().add(new GroupView());
        f.pack();
        f.setVisible(true);
    }
}
