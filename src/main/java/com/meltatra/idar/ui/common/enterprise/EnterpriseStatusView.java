package com.meltatra.idar.ui.common.enterprise;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.task.TaskButtonRenderer;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 *  Shows the iDAR servers of the enterprise in a table.
 *
 *  This view utilizes GridBag layout.
 */

public class EnterpriseStatusView extends ConfigurationView implements SuiConstants {
	/**
	 *  The help topic for this view
	 */
	private final static String HELP_TOPIC = "XXX";

	/**
	 * The Title which will be displayed.
	 */
	private final static String TITLE  = "iDAR Enterprise";

	/** The table model */
	protected EnterpriseTableModel	tableModel;

	/**
	 *  Constructor
	 */
	EnterpriseStatusView()
	{
		super();

		// initComponents must run first because it creates tableModel; if it ran later, the null
		// check below would skip binding the servers.
		initComponents();

		// If the bean space is initialized, bind the server collection to the table model
		if (BeanSpace.isInitialized())
		{
			try {
	    		BeanSpace beanSpace = BeanSpace.getInstance();
	    		// If retrieval throws IDARBeanException, the table keeps its freshly created model
	    		// with no servers bound.
	    		IDARBeanCollection servers = beanSpace.retrieveBeanCollection(IDARReference.NULL_REFERENCE, "idar-server");
				if (tableModel != null)
				    tableModel.setServers(servers);
			} catch (IDARBeanException e) {
				System.err.println("EnterpriseStatusView: unable to retrieve the iDAR server collection");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets the help topic for this view
	 */
	public String getHelpTopic()
	{
		return HELP_TOPIC;
	}

	/**
	 * Gets the Title for this view
	 */
	public String getTitleText()
	{
		return TITLE;
	}

	/**
	 * Called to apply changes from the view objects to the data objects
	 */
	public void applyChanges()
	{
		// No changes are made here.
	}

	/**
	 * Resets the content of all views objects
	 */
	public void resetContent()
	{
		// No changes are made here.
	}

	/**
	 *  Initialize the contents of this panel.
	 */
	public void initComponents()
	{
	    tableModel = new EnterpriseTableModel();
		JTable table = new JTable(tableModel);
		TaskButtonRenderer drb = new TaskButtonRenderer();
		// Cells whose column class is AbstractTask use the same TaskButtonRenderer both to draw
		// and to edit. The class is looked up once and cached in abstractTaskClass.
		table.setDefaultRenderer( abstractTaskClass == null ? (abstractTaskClass = classForName("com.meltatra.idar.task.AbstractTask")) : abstractTaskClass, drb);
		table.setDefaultEditor( abstractTaskClass == null ? (abstractTaskClass = classForName("com.meltatra.idar.task.AbstractTask")) : abstractTaskClass, drb);
		// The model must have at least five columns, or getColumn throws. Columns 3 and 4 keep
		// their width.
		table.getColumnModel().getColumn(3).setResizable(false);
		table.getColumnModel().getColumn(4).setResizable(false);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Top label
		c.insets = new Insets(9, 9, 9, 9);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		add(new JLabel("IDAR Servers"), c);

		// Table, takes whole view hence weight is 1
		c = new GridBagConstraints();
		c.insets = new Insets(9, 9, 9, 9);
		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.weighty = 1;
		add(new JScrollPane(table), c);
	}

	/**
	 * Standalone harness: it shows the view in a frame, and closing that frame ends the JVM.
	 */
	public static void main(String[] args)
	{
		JFrame window = new JFrame();
		window.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{
					Window w = e.getWindow();
					w.setVisible(false);
					w.dispose();
					System.exit(0);
				}
			});
		EnterpriseStatusView panel = new EnterpriseStatusView();
		window.getContentPane().add(panel);
		window.pack();
		window.setVisible(true);
	}
	 static Class abstractTaskClass;
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the inline lookups
     * need no try block.
     */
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
