/*
 * Edits a forbidden-entry property through a name field above a tabbed pane that holds an
 * EntryMatchView and an AttributeFilteringView. The data model and console info set on this view
 * are passed on to both tabs. resetContent and applyChanges handle the name first and then each
 * tab in tab order. When applyChanges fails in a tab, that tab is brought to the front before the
 * exception is rethrown. The help topic follows whichever tab is showing.
 */
package com.meltatra.idar.ui.configurator.property;

import com.meltatra.idar.objectmodel.bean.ForbiddenEntryPropertyBean;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.UniqueNameException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Property view for a forbidden entry, with tabs for entry matching and
 * attribute filtering.
 */
public class ForbiddenEntryPropertyView extends ConfigurationView implements SuiConstants
{
    /**
     * Constructor for ForbiddenEntryPropertyView
     *
     *
     */
    public ForbiddenEntryPropertyView()
    {
        super();

        initComponents();
    }
	
    public ForbiddenEntryPropertyView(ConsoleInfo consoleInfo)
    {
        super();

        // Stored before initComponents so that the tab views are created with this console info.
        // The tabs do not exist yet at this point, which is why setConsoleInfo checks them for
        // null.
        this.setConsoleInfo(consoleInfo);

        initComponents();
    }
    
    public void setConsoleInfo(ConsoleInfo consoleInfo)
    {
        // A null argument is ignored, leaving any earlier console info in place on this view and
        // its tabs.
        if (consoleInfo != null)
        {
            super.setConsoleInfo(consoleInfo);
			
            if (viewEntryMatch != null)
            {
                viewEntryMatch.setConsoleInfo(consoleInfo);
            }
			
            if (viewAttributeFiltering != null)
            {
                viewAttributeFiltering.setConsoleInfo(consoleInfo);
            }
        }
    }
    
    /**
     * set the data model of this view
     *
     * @param model a bean model for the view
     */
    public void setDataModel(IDARModelBean model)
    {
        // Requires initComponents to have run, because the tab views are used without a null
        // check. Both tabs receive the same model reference.
        viewEntryMatch.setDataModel(model);
        viewAttributeFiltering.setDataModel(model);
        super.setDataModel(model);
    }
	
    /**
     * return the help topic of this view
     *
     *
     * @return a help topic
     */
    public String getHelpTopic()
    {
        // Casts the selected tab component to ConfigurationView, which holds when each tab's
        // getPanel returns the view itself. The entry-match tab is selected at first because it is
        // added first.
        return ((ConfigurationView)tabViews.getSelectedComponent()).getHelpTopic();
    }
	
    /**
     * apply changes from the GUI to the data model
     *
     * @exception ConfigurationViewException an error occurred
     */
    public void applyChanges() 
        throws ConfigurationViewException
    {
        // A ClassCastException anywhere in this block, including one raised inside the tab views,
        // is swallowed. So a data model that is not a ForbiddenEntryPropertyBean makes this method
        // do nothing.
        try
        {
            ForbiddenEntryPropertyBean model = (ForbiddenEntryPropertyBean)super.getDataModel();
			
            if (model != null)
            {
                // The check trims, so a name of only spaces is rejected, but an accepted name is
                // stored exactly as typed.
                if (tfName.getText().trim().equals(""))
                {
                    throw new ConfigurationViewException(IDARResourceSet.getString("error", "ERR_NO_ID"));
                }
			
                // setName runs only when the text differs from the current name, so keeping the
                // same name never raises UniqueNameException.
                if (!model.getName().equals(tfName.getText()))
                {
                    try
                    {
                        model.setName(tfName.getText());
                    }
                    catch (UniqueNameException unex)
                    {
                        // The typed name is passed into the message so the error shows which name
                        // clashed.
                        throw new ConfigurationViewException(IDARResourceSet.getString("error", 
                                "UNIQUE_NAME", tfName.getText()));
                    }
                }
		
                try
                {
                    // The name is already applied at this point, so a tab error leaves the new
                    // name in the model. Attribute filtering is applied only if entry match
                    // succeeded.
                    viewEntryMatch.applyChanges();
                }
                catch (ConfigurationViewException cvex)
                {
                    // Brings the failing tab to the front so the user can see the input the error
                    // refers to.
                    tabViews.setSelectedComponent(viewEntryMatch.getPanel());
                    throw cvex;
                }
	
                try
                {
                    viewAttributeFiltering.applyChanges();
                }
                catch (ConfigurationViewException cvex)
                {
                    tabViews.setSelectedComponent(viewAttributeFiltering.getPanel());
                    throw cvex;
                }
            }
        }
        catch (ClassCastException ccex) { }  
    }

    /**
     * apply changes from the data model to the GUI
     *
     * @exception ConfigurationViewException an error occurred
     */
    public void resetContent() 
        throws ConfigurationViewException
    {
        try
        {
            ForbiddenEntryPropertyBean model = (ForbiddenEntryPropertyBean)super.getDataModel();
		
            if (model != null)
            {
                // The field is filled from the model's id, while applyChanges compares against and
                // sets the name.
                tfName.setText(model.getId());

                // Passes the model again so each tab resets from this bean, even if its own model
                // was last set somewhere else.
                viewEntryMatch.setDataModel(model);
                viewEntryMatch.resetContent();
                viewAttributeFiltering.setDataModel(model);
                viewAttributeFiltering.resetContent();
            }

        }
        catch (ClassCastException ccex) { }  
    }

    /**
     * return the JPanel implementation of this view
     *
     *
     * @return the view's JPanel
     */
    public JPanel getPanel()
    {
        return(this);
    }

    /**
     * return the title of the view
     *
     *
     * @return the view's title
     */
    public String getTitleText()
    {
        return IDARResourceSet.getString("propertyForbiddenEntry", "TITLE");
    }
        
    /**
     * initialize the graphical elements
     */
    protected void initComponents()
    {
        // title panel
        pnlTitle = new TitlePanel();
        pnlTitle.setIcon(ImageFactory.getImage("PROPERTY"));
        pnlTitle.setText(getTitleText());

        tfName = new JTextField();
	 
        // resource ID
        lblName = new JLabel();
        lblName.setText(IDARResourceSet.getString("propertyGeneral", "PROPERTY") + ":");
        lblName.setLabelFor(tfName);

        // entry match and attribute filtering tabs
        tabViews = new JTabbedPane();
        // The tabs get whatever console info was stored before this call; the consoleInfo
        // constructor sets it first.
        ConsoleInfo consoleInfo = this.getConsoleInfo();
        viewEntryMatch = new EntryMatchView(consoleInfo);
        viewAttributeFiltering = new AttributeFilteringView(consoleInfo);
        
        // This view registers on both tabs as their blank-panel listener.
        viewEntryMatch.addBlankPanelListener(this);
        viewAttributeFiltering.addBlankPanelListener(this);
        
        // Tabs are added in order, so entry match is index 0 and is selected initially.
        tabViews.addTab(viewEntryMatch.getTitleText(), null, viewEntryMatch.getPanel());
        tabViews.addTab(viewAttributeFiltering.getTitleText(), null, viewAttributeFiltering.getPanel());

        // assemble all the components into a panel
        setLayout(new BorderLayout());
	
        BlankPanel pnlMain = new BlankPanel();
        pnlMain.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
		
        // assemble title
        constraints.gridx = 0;
        constraints.gridy = 0;
        // The title spans the full width of the top panel.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        pnlMain.add(pnlTitle, constraints);

        // assemble property name prompt
        constraints = new GridBagConstraints();
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 9;
        constraints.insets.right = 0;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        pnlMain.add(lblName, constraints);
    
        // assemble property name field
        constraints = new GridBagConstraints();
        constraints.insets.top = 9;
        constraints.insets.left = 9;
        constraints.insets.bottom = 9;
        constraints.insets.right = 9;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 1;
        constraints.gridy = 1;
        // weightx 1 gives the name field all the spare width, while the label keeps its natural
        // size.
        constraints.weightx = 1;
        pnlMain.add(tfName, constraints);

        // add the panels
        add(pnlMain, BorderLayout.NORTH);
        // The name area sits on top at its preferred height, and the tabs fill the remaining
        // space.
        add(tabViews, BorderLayout.CENTER);

    }

    // variables declaration
    private TitlePanel pnlTitle;
    private JLabel lblName;
    private JTextField tfName;
    private JTabbedPane tabViews;
    /**
     * Typed as ConfigurationView so applyChanges, resetContent, getPanel and getTitleText are
     * called through the common base type.
     */
    private ConfigurationView viewEntryMatch;
    private ConfigurationView viewAttributeFiltering;
    // End of variables declaration

    public static void main(String[] args)
    {
        JFrame mainWindow = new JFrame();
        mainWindow.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent event)
                {
                    Window mainFrame = event.getWindow();
                    mainFrame.setVisible(false);
                    mainFrame.dispose();
                    System.exit(0);
                }
            });
        // Standalone preview with no console info and no data model.
        ForbiddenEntryPropertyView comp = new ForbiddenEntryPropertyView();
        mainWindow.getContentPane().add(comp);
        mainWindow.pack();
        mainWindow.setVisible(true);
    }
}
