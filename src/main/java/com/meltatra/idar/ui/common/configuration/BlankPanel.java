/*
 * Turns edits in child widgets into BlankPanelEvents sent to registered listeners. Components
 * added through the overridden add methods are hooked up by type: text fields through their
 * Document, check boxes, radio buttons and combo boxes through action listeners, and sliders and
 * IPAddressField through change listeners. Scroll panes are unwrapped to their view. A nested
 * BlankPanel has this panel as its listener, so its events pass upward through panelChanged. It is
 * also recorded so that setEventFiringEnabled reaches it. Every callback does nothing while firing
 * is disabled.
 */
package com.meltatra.idar.ui.common.configuration;

import com.belrovio.management.client.components.IPAddressField;
import com.belrovio.management.client.util.Debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class BlankPanel extends JPanel implements IBlankPanelListener,
		ActionListener, ChangeListener, DocumentListener {

	public BlankPanel() {
		// The panel is named "<no name>", which only shows up in toString and the debug output.
		this("<no name>");
	}

	public BlankPanel(String nm) {
		super();

		name = nm;
	}

	/**
	 * Registers each component added via this method so that they cause
	 * <code>BlankPanelEvent</code>s to be fired.
	 */
	public void add(Component component, Object constraints) {

		// Registration happens before the component is added. Only these three add overloads
		// register, so components added through other Container.add forms raise no events.
		register(component);
		super.add(component, constraints);

	}

	/**
	 * Registers each component added via this method so that they cause
	 * <code>BlankPanelEvent</code>s to be fired.
	 */
	public Component add(String name, Component comp) {
		register(comp);
		return super.add(name, comp);
	}

	/**
	 * Registers each component added via this method so that they cause
	 * <code>BlankPanelEvent</code>s to be fired.
	 */
	public Component add(Component comp) {
		register(comp);
		return super.add(comp);
	}

	private void register(Component comp) {
		// The first matching type in the chain decides which listener is attached. Unlisted types,
		// such as a plain JPanel, are added but never report anything. A null component is
		// ignored, which also covers a scroll pane with no view.
		Debug.println(8, "BlankPanel.register: this=" + this + " comp=" + comp);

		if (comp != null) {
			if (comp instanceof JTextField) {
				JTextField field = (JTextField) comp;
				Document d = field.getDocument();
				d.addDocumentListener(this);
			} else if (comp instanceof JCheckBox) {
				JCheckBox box = (JCheckBox) comp;
				box.addActionListener(this);
			} else if (comp instanceof JRadioButton) {
				JRadioButton button = (JRadioButton) comp;
				button.addActionListener(this);
			} else if (comp instanceof IPAddressField) {
				IPAddressField ip = (IPAddressField) comp;
				ip.addChangeListener(this);
			} else if (comp instanceof JComboBox) {
				JComboBox box = (JComboBox) comp;
				box.addActionListener(this);
			} else if (comp instanceof JSlider) {
				JSlider slider = (JSlider) comp;
				slider.addChangeListener(this);
			} else if (comp instanceof JScrollPane) {				
				JScrollPane sp = (JScrollPane)comp;
				// Registers the viewed component rather than the pane itself, so a text field
				// inside a scroll pane still reports edits.
				register(sp.getViewport().getView());
			} else if (comp instanceof BlankPanel) {
				BlankPanel bp = (BlankPanel)comp;
				// The child fires into this panel's panelChanged, which passes the event on. The
				// child is recorded only once so that setEventFiringEnabled can reach it.
				bp.addBlankPanelListener(this);
				if (childrenBlankPanels == null) 
					childrenBlankPanels = new Vector();
				if (!childrenBlankPanels.contains(comp)) 
					childrenBlankPanels.add(comp);			
			}
		}

	}

	/**
	 * Unregisters the given component so that it no longer causes
	 * <code>BlankPanelEvent</code>s to be fired.
	 */
	public void unregister(Component comp) {
		// Mirrors register branch by branch. A component of an unlisted type is left untouched.
		Debug.println(8, "BlankPanel.unregister: this=" + this + " comp="
				+ comp);

		if (comp != null) {
			if (comp instanceof JTextField) {
				JTextField field = (JTextField) comp;
				Document d = field.getDocument();
				d.removeDocumentListener(this);
			} else if (comp instanceof JCheckBox) {
				JCheckBox box = (JCheckBox) comp;
				box.removeActionListener(this);
			} else if (comp instanceof JRadioButton) {
				JRadioButton button = (JRadioButton) comp;
				button.removeActionListener(this);
			} else if (comp instanceof IPAddressField) {
				IPAddressField ip = (IPAddressField) comp;
				ip.removeChangeListener(this);
			} else if (comp instanceof JComboBox) {
				JComboBox box = (JComboBox) comp;
				box.removeActionListener(this);
			} else if (comp instanceof JSlider) {
				JSlider slider = (JSlider) comp;
				slider.removeChangeListener(this);
			} else if (comp instanceof JScrollPane) {				
				JScrollPane sp = (JScrollPane)comp;
				unregister(sp.getViewport().getView());
			} else if (comp instanceof BlankPanel) {
				BlankPanel bp = (BlankPanel)comp;
				bp.removeBlankPanelListener(this);
				if (childrenBlankPanels == null) 
					childrenBlankPanels = new Vector();
				// Dropping the child also stops setEventFiringEnabled from cascading into it.
				if (childrenBlankPanels.contains(comp)) 
					childrenBlankPanels.remove(comp);			
			}

		}

	}

	/**
	 * Listeners are kept in the order added; addBlankPanelListener keeps duplicates out by equals.
	 */
	private Vector idarEventListeners = new Vector();
	/**
	 * While false, no callback builds an event and fireBlankPanelEvent notifies nobody.
	 */
	private boolean eventFiringEnabled = true;
	/**
	 * Created when the first nested BlankPanel is registered, and stays null for panels without
	 * one.
	 */
	private Vector childrenBlankPanels;

	public void addBlankPanelListener(IBlankPanelListener l) {
		Debug.println(8, "BlankPanel.addBlankPanelListener: this=" + this
				+ " listener=" + l);
		if (!idarEventListeners.contains(l)) {
			idarEventListeners.add(l);
		}
	}

	public void removeBlankPanelListener(IBlankPanelListener l) {
		Debug.println(8, "BlankPanel.removeBlankPanelListener: this=" + this
				+ " listener=" + l);
		if (idarEventListeners.contains(l)) {
			idarEventListeners.remove(l);
		}
	}

	/**
	 * Calls each listener in turn on the calling thread, so an exception from one listener stops
	 * the rest. ConfigurationView overrides this to also mark itself dirty.
	 */
	public void fireBlankPanelEvent(BlankPanelEvent e) {
		Debug.println(8, "BlankPanel.fireBlankPanelEvent: e=" + e);

		if (eventFiringEnabled) {
			Enumeration enum1 = idarEventListeners.elements();

			while (enum1.hasMoreElements()) {
				IBlankPanelListener listener = (IBlankPanelListener) enum1
						.nextElement();

				Debug.println(8, this + " notifies " + listener + " of " + e);
				listener.panelChanged(e);
			}
		}
	}

	/**
	 * Sets the flag here and then recursively on each recorded child panel. Turning it off
	 * silences the whole nested tree, as resetContentEventlessly does around a reset.
	 */
	public void setEventFiringEnabled(boolean enabled) {
		Debug.println(8, "BlankPanel.setEventFiringEnabled: enabled=" + enabled + " pnl=" + this);
		this.eventFiringEnabled = enabled;
		
		if (childrenBlankPanels != null) {
			Enumeration en = childrenBlankPanels.elements();
			while (en.hasMoreElements()) {
				BlankPanel p = (BlankPanel)en.nextElement();
				p.setEventFiringEnabled(enabled);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Debug.println(8, "BlankPanel.actionPerformed: e=" + e + " pnl=" + this
				+ " efe=" + eventFiringEnabled);

		if (eventFiringEnabled) {
			// Wraps the raw Swing event with this panel as its origin before passing it on.
			fireBlankPanelEvent(new BlankPanelEvent(this, e));
		}
	}

	public void insertUpdate(DocumentEvent e) {
		Debug.println(8, "BlankPanel.insertUpdate: e=" + e + " pnl=" + this
				+ " efe=" + eventFiringEnabled);

		if (eventFiringEnabled) {
			fireBlankPanelEvent(new BlankPanelEvent(this, e));
		}
	}

	public void removeUpdate(DocumentEvent e) {
		Debug.println(8, "BlankPanel.removeUpdate: e=" + e + " pnl=" + this
				+ " efe=" + eventFiringEnabled);

		if (eventFiringEnabled) {
			fireBlankPanelEvent(new BlankPanelEvent(this, e));
		}
	}

	public void changedUpdate(DocumentEvent e) {
		Debug.println(8, "BlankPanel.changedUpdate: e=" + e + " pnl=" + this
				+ " efe=" + eventFiringEnabled);

		if (eventFiringEnabled) {
			fireBlankPanelEvent(new BlankPanelEvent(this, e));
		}
	}

	public void panelChanged(BlankPanelEvent e) {
		Debug.println(8, "BlankPanel.panelChanged: e=" + e + " pnl=" + this
				+ " efe=" + eventFiringEnabled);

		if (eventFiringEnabled) {
			// The child's event is forwarded unchanged, so listeners higher up still see the
			// innermost panel that wrapped it.
			fireBlankPanelEvent(e);
		}
	}

  public void stateChanged(ChangeEvent e) {
		Debug.println(8, "BlankPanel.stateChanged: e=" + e + " pnl=" + this
				+ " efe=" + eventFiringEnabled);
		
		if (eventFiringEnabled) {
			// Change events come from the sliders and IPAddressField components hooked up in
			// register.
			fireBlankPanelEvent(new BlankPanelEvent(this, e));
		}  	
  }
  
	public String toString() {
		return "BlankPanel[" + name + "]";
	}
	
  private String name;
}
