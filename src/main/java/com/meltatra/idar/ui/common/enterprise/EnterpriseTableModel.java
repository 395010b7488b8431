package com.meltatra.idar.ui.common.enterprise;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.server.ServerStatusAdapter;
import com.meltatra.idar.server.ServerStatusEvent;
import com.meltatra.idar.server.ServerStatusListener;
import com.meltatra.idar.task.AbstractTask;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 *  One row per iDAR server: its id, host, status message, a start or stop task (stop while the
 *  server runs, start otherwise) and its restart task. The two task columns are drawn as buttons
 *  by a TaskButtonRenderer. The rows follow the server collection, and the status columns follow
 *  each server's status events.
 */
public class EnterpriseTableModel extends AbstractTableModel implements PropertyChangeListener {

	private static final String[] COLUMNS = { "Server", "Host", "Status", "", "" };

	/** The IDARBeans shown, one per row */
	private Vector servers = new Vector();

	private IDARBeanCollection collection;

	private ServerStatusListener statusListener = new ServerStatusAdapter() {
		public void statusChanged(ServerStatusEvent ev) {
			refresh();
		}
		public void statusMessageChanged(ServerStatusEvent ev) {
			refresh();
		}
	};

	/**
	 * Shows the servers of the collection, and again whenever the collection changes.
	 */
	public void setServers(IDARBeanCollection collection) {
		if (this.collection != null)
			this.collection.removePropertyChangeListener(this);
		this.collection = collection;
		if (collection != null) {
			collection.addPropertyChangeListener(this);
			setServers(collection.toBeanVector());
		} else {
			setServers(new Vector());
		}
	}

	/**
	 * Shows the given IDARBeans.
	 */
	void setServers(Vector beans) {
		for (Enumeration e = servers.elements(); e.hasMoreElements(); )
			((IDARBean)e.nextElement()).removeServerStatusListener(statusListener);
		servers = beans;
		for (Enumeration e = servers.elements(); e.hasMoreElements(); )
			((IDARBean)e.nextElement()).addServerStatusListener(statusListener);
		refresh();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		setServers(collection.toBeanVector());
	}

	public int getRowCount() {
		return servers.size();
	}

	public int getColumnCount() {
		return COLUMNS.length;
	}

	public String getColumnName(int col) {
		return COLUMNS[col];
	}

	public Class getColumnClass(int col) {
		return (col >= 3) ? AbstractTask.class : String.class;
	}

	/**
	 * Only the task buttons take clicks.
	 */
	public boolean isCellEditable(int row, int col) {
		return col >= 3;
	}

	public Object getValueAt(int row, int col) {
		IDARBean server = (IDARBean)servers.elementAt(row);
		switch (col) {
			case 0: return server.getId();
			case 1: return server.getHostName();
			case 2: return server.getStatusMessage();
			case 3: return (server.getStatusCode() == IDARConstants.STATUS_STARTED) ? (AbstractTask)server.getStopTask() : (AbstractTask)server.getStartTask();
			default: return server.getRestartTask();
		}
	}

	// Status events come from the tasks' and pinger's threads; the table is told on the event thread.
	private void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireTableDataChanged();
			}
		});
	}
}
