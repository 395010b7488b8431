/*
 * Builds the Swing panel for the configuration container node, with a titled banner, a separator
 * rule, an optional load-error panel and a help button, each placed on the next GridBagLayout row.
 * The shared ConfigurationTopResource decides whether the error panel appears. Its reload button
 * asks that resource to create its children. On success it clears loadError, refreshes the
 * resource and rebuilds the whole panel through reset. isShowingError reports whether the last
 * build included the error panel.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.ImageFactory;
import com.meltatra.idar.ui.common.configuration.LoadErrorPanel;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.Help;
import com.belrovio.management.client.util.JButtonFactory;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.border.Border;

public
class ConfigurationTopView 
extends JPanel
implements SuiConstants
{
    protected static final String TITLE = IDARResourceSet.getString("configTopology","CONFIGURATIONS");
    protected static final String HELP  = IDARResourceSet.getString("button","HELP");
    protected static final Icon ICON = ImageFactory.getImage("CONFIGURATION_TOP");

    private static final String ERR_TITLE   = IDARResourceSet.getString("error","TITLE");
	private static final String NO_LISTENING_ADMINS = IDARResourceSet.getString("error","NO_LISTENING_ADMINS_TOP");

    protected Hashtable frameworks = new Hashtable();
	protected Vector configResources = new Vector();
    protected ConfigurationTopResource top;
    protected ConsoleInfo info;
    /**
     * Constructor
     *
     * @param info Console Information data structure
     * @param t The ResourceObject that represents the Configuration container
     */
    public ConfigurationTopView(ConsoleInfo info, ConfigurationTopResource t)
    {
        super();
		// Both fields must be assigned before initComponents runs, because it reads top
		// (top.isLoadError()) and the reload listener later uses info and top.
		this.info = info; this.top = t;
		initComponents();
    }

    // Create and layout components
    private void initComponents()
    {
        Border border = BorderFactory.createEmptyBorder(9,9,9,9);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), border));

        JLabel title = new JLabel();
        title.setIcon(ICON);
		title.setFont(UIManager.getFont("Title.font"));
        title.setText(TITLE);
        JPanel toolbar = new JPanel();
        toolbar.setLayout(new BorderLayout());
        toolbar.add("West", title);
        JSeparator rule = new JSeparator();
        rule.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
        JButton button = JButtonFactory.createHelpButton(new ActionListener(){
			public void actionPerformed(ActionEvent event)
			{
				// Uses the first non-null entry in the BeanSpace array, so {null, a, b} picks a;
				// an empty or all-null array leaves taskUrl null and only logs.
				AdminConfigData[] urls = BeanSpace.getInstance().getUrls();
				AdminConfigData taskUrl = null;
				for (int i = 0; i < urls.length; i++) {
					taskUrl = urls[i];
					if (taskUrl != null) break;
				}
				URL url = null;
				if (taskUrl != null) url = taskUrl.getAdminServerURL();
				else Debug.println(0,"ERROR: UNABLE TO FIND ADMIN-SERVER URL");
				// Help opens only when an admin-server URL was found; both failure paths log the
				// same text, so debug output cannot tell them apart.
				if (url != null) Help.showContextHelp("dps","Configuration-Topology",url);
				else Debug.println(0,"ERROR: UNABLE TO FIND ADMIN-SERVER URL");
			}
		});
		JButtonFactory.resize(button);

		// LAYOUT COMPONENTS
        int row = 0;
        this.setLayout(new GridBagLayout());

		// AD BANNER
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // row++ gives each component the next row: banner 0, rule 1, then the error panel at 2 if
        // shown, so the help button lands on row 2 or 3.
        c.gridy = row++;
        c.weightx = 1.0;
        c.anchor = c.EAST;
        c.fill = c.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(toolbar, c);

		// AD RULE
        c = new GridBagConstraints();
        c.insets = new Insets(6,0,9,0);
        c.gridx = 0;
        c.gridy = row++;
        c.weightx = 1.0;
        // With no error panel this rule row takes all spare height and pushes the help button
        // down; when the error panel (weighty 10.0) is present it takes most of that space
        // instead.
        c.weighty = 1.0;
        c.anchor = c.NORTHWEST;
        c.fill = c.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(rule, c);

		// ERROR PANEL (ONLY SHOWN WHEN THERE IS A LOAD ERROR)
		if (top.isLoadError())
		{
			// Set on every build that shows the error panel, so isShowingError reflects the most
			// recent initComponents call.
			loadError = true;
			LoadErrorPanel errorPanel = new LoadErrorPanel();
			errorPanel.addReloadButtonActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent event) {
					// A false result leaves the panel as it is and shows the error dialog over the
					// console frame; on success reset rebuilds the panel, which checks
					// top.isLoadError() again and shows the error panel anew if the resource still
					// reports one.
					if (!top.createChildren()) {
						JOptionPane.showMessageDialog(info.getFrame(),NO_LISTENING_ADMINS,ERR_TITLE,JOptionPane.ERROR_MESSAGE);
					} else {
						loadError = false;
						top.refresh();
						reset();
					}
				}
			});
			c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = row++;
			c.weightx = 1.0;
			c.weighty = 10.0;
			c.anchor = c.EAST;
			c.fill = c.BOTH;
			c.gridwidth = GridBagConstraints.REMAINDER;
			this.add(errorPanel, c);
		}

		// HELP BUTTON
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row++;
        c.anchor = c.SOUTHEAST;
        this.add(button, c);
    }

	/**
	 * The field initializer runs before the constructor body, so this false is in place before
	 * initComponents and cannot overwrite the true set there.
	 */
	boolean loadError = false;
	public boolean isShowingError() { return loadError; }

    //
    // Revalidates this view
    //
    public void reset()
    {
        // Removing the old children first keeps the rebuild from adding a second banner, rule and
        // button; revalidate then lays out the new components.
        removeAll();
        initComponents();
        revalidate();
    }
}
