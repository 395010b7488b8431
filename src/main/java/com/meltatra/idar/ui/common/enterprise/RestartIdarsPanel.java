package com.meltatra.idar.ui.common.enterprise;

import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.task.TaskButtonRenderer;
import com.meltatra.idar.task.AbstractTask;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 *  Restart notice shown after a change that the listed iDAR servers use: it says they must be
 *  restarted for the change to take effect, and lists them with their status and Start/Stop and
 *  Restart buttons, so the user can restart them from here.
 */
public class RestartIdarsPanel extends JPanel {

	/** Label of the notice's single option */
	public static final String DONE = UIManager.getString("OptionPane.okButtonText");

	/**
	 * @param servers references to the idar-server beans to restart
	 */
	public RestartIdarsPanel(IDARReference[] servers) {
		this(Arrays.asList(servers));
	}

	/**
	 * @param servers IDARReferences to the idar-server beans to restart
	 */
	public RestartIdarsPanel(Collection servers) {
		super(new BorderLayout(0, 9));

		Vector beans = new Vector();
		for (Iterator i = servers.iterator(); i.hasNext(); ) {
			IDARReference ref = (IDARReference)i.next();
			try {
				beans.add(ref.getBean());
			} catch (IDARBeanException e) {
				// a server that cannot be loaded cannot be shown
				e.printStackTrace();
			}
		}
		EnterpriseTableModel model = new EnterpriseTableModel();
		model.setServers(beans);

		JTable table = new JTable(model);
		TaskButtonRenderer renderer = new TaskButtonRenderer();
		table.setDefaultRenderer(AbstractTask.class, renderer);
		table.setDefaultEditor(AbstractTask.class, renderer);
		// rows tall enough for the buttons; up to six rows shown without scrolling
		if (model.getRowCount() > 0)
			table.setRowHeight(renderer.getTableCellRendererComponent(table, model.getValueAt(0, 4), false, false, 0, 4).getPreferredSize().height);
		table.setPreferredScrollableViewportSize(new Dimension(450, table.getRowHeight() * Math.max(1, Math.min(model.getRowCount(), 6))));

		add(new JLabel(IDARResourceSet.getString("notice", "RESTART_IDARS")), BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
