package com.meltatra.idar.ui.task;

import com.meltatra.idar.task.AbstractTask;

import java.awt.Component;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/*
    This table cell renderer / editor will render a column of buttons.
*/
public class TaskButtonRenderer implements TableCellRenderer, TableCellEditor {

	/**
	   Returns the button for the task, creating it if necessary.
	*/
	public Component getTableCellRendererComponent(JTable table,
	                                               Object value,
						       boolean isSelected,
						       boolean hasFocus,
						       int row,
						       int column) {
		// Null or non-task values all render as the one shared empty panel.
		JComponent c = emptyPanel;
		if (value != null && value instanceof AbstractTask) {
			AbstractTask t = (AbstractTask)value;
			// Buttons are cached per task, so the renderer and the editor return the same
			// instance, and TaskButton's constructor registers its task listener once per task.
			TaskButton b = (TaskButton)buttons.get(t);
			if (b == null) {
				b = new TaskButton(t);
				buttons.put(t, b);
			}
			c = b;
		}
		return c;
	}

	public Component getTableCellEditorComponent(JTable table,
						Object value,
						boolean isSelected,
						int row,
						int column) {
		// The editor returns the same button as the renderer, so a click in the cell reaches the
		// button that tracks the task.
		return getTableCellRendererComponent(table,
						value, isSelected,
						false, row, column);
	}

	public void addCellEditorListener(CellEditorListener l) {
		// Null and duplicate listeners are ignored, so each listener is notified once per event.
		if (l != null && !listeners.contains(l)) {
			listeners.addElement(l);
		}
	}

	public void removeCellEditorListener(CellEditorListener l) {
		if (l != null) {
			listeners.removeElement(l);
		}
	}

	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	public Object getCellEditorValue() {
		return null;
	}

	/**
	 * Any event starts editing, so a single click reaches the button.
	 */
	public boolean isCellEditable(EventObject e) {
		return true;
	}

	public boolean shouldSelectCell(EventObject e) {
		return true;
	}

	/**
	 * Stopping always succeeds; listeners are told before true is returned.
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	protected void fireEditingCanceled() {
		ChangeEvent e = new ChangeEvent(this);
		Enumeration l = listeners.elements();
		while (l.hasMoreElements()) {
			((CellEditorListener)l.nextElement()).editingCanceled(e);
		}
	}


	protected void fireEditingStopped() {
		ChangeEvent e = new ChangeEvent(this);
		Enumeration l = listeners.elements();
		while (l.hasMoreElements()) {
			((CellEditorListener)l.nextElement()).editingStopped(e);
		}
	}

	/**
	   Keeps the mapping of tasks to the buttons that are used
	   for them, so that the same button is always used
	   for each task.
	 */

	protected Hashtable buttons = new Hashtable();


	/**
	   The listeners that will be told when values are edited.
	*/
   	protected transient Vector listeners = new Vector();

	/**
	   If the cell doesn't contain a task, it is rendered as an empty panel.
	*/
	protected JPanel emptyPanel = new JPanel();

}
