package com.meltatra.idar.ui.common.configuration;

import com.meltatra.idar.objectmodel.BeanEvent;
import com.meltatra.idar.objectmodel.BeanListener;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <code>ConfigurationView</code> is a Swing-based <i>view/controller </i>
 * that faciliates administration and configuration of a single <i>model </i>
 * of a particular <code>Bean</code> instance at any one time through the
 * <code>model </code> field.
 * <p>
 * It extends the <code>BlankPanel</code> class which provides facilities
 * for beginning quick implementations of <code>ConfigurationView</code>s
 * fairly quickly.
 * <p>
 * Instances need only to concern themselves with updating fields such that they
 * reflect the values represented by these respective fields.
 */
public abstract class ConfigurationView extends BlankPanel implements
		PropertyChangeListener, BeanListener {

	protected abstract void initComponents();

	/**
	 * Repaints the contents of all individual widgets so that they reflect the
	 * values represented correctly.
	 * 
	 * @throws ConfigurationViewException
	 *             if an unexpected situation occurs
	 */
	public abstract void resetContent() throws ConfigurationViewException;

	/**
	 * The same as resetContent(), but eventless to prevent unnecessary
	 * notifications from reaching implementers of
	 * <code>IBlankPanelListener</code> interfaces.
	 * 
	 * @throws ConfigurationViewException
	 *             if an unexpected situation occurs
	 */
	public void resetContentEventlessly() throws ConfigurationViewException {
		Debug.println("ConfigurationView.resetContentEventlessly");

		// On the event thread the reset runs inline. Otherwise this call blocks until the event
		// thread has run it.
		if (SwingUtilities.isEventDispatchThread()) {
			// Firing is off during the reset so that programmatic field updates reach no listeners
			// and do not mark the view dirty.
			setEventFiringEnabled(false);
			try {
				resetContent();
			} finally {
				setEventFiringEnabled(true);
			}
		} else {
			final ConfigurationViewException[] failure = new ConfigurationViewException[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						setEventFiringEnabled(false);
						try {
							// Off the event thread, a failed reset is passed back to the caller
							// and firing is still switched back on.
							resetContent();
						} catch (ConfigurationViewException ex) {
							failure[0] = ex;
						} finally {
							setEventFiringEnabled(true);
						}
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (failure[0] != null) {
				throw failure[0];
			}
		}
                // Cleared after a successful reset, so a completed reset leaves the view reported
                // as not dirty.
                this.dirty = false;
	}

	/**
	 * Attempts to apply the field values represented in the valid fields.
	 * 
	 * @throws ConfigurationViewException
	 *             if an unexpected situation occurs
	 */
	public abstract void applyChanges() throws ConfigurationViewException;

	/**
	 * This text will be for the title of the view panel.
	 *  
	 */
	public abstract String getTitleText();

	/**
	 * 
	 * @return the help topic for JavaHelp to find the appropriate page
	 */
	public abstract String getHelpTopic();

        ConsoleInfo consoleInfo = null;
        public ConsoleInfo getConsoleInfo() {
          return consoleInfo;
        }
        public void setConsoleInfo(ConsoleInfo consoleInfo) {
          this.consoleInfo = consoleInfo;
        }
	
	protected IDARModelBean model = null;

	/**
	 * Accessor method to get the <code>IDARModelBean</code> instance managed
	 * by this <code>ConfigurationView</code>.
	 *  
	 */
	public IDARModelBean getDataModel() {

		Debug.println(7, "ConfigurationView.getDataModel: model=" + model);
		return model;
	}

	/**
	 * Sets the <code>IDARModelBean</code> instance managed by this
	 * <code>ConfigurationView</code> and resets its content.
	 */
	public void setDataModel(IDARModelBean model) {
		setDataModel(model, true);
	}

	/**
	 * Sets the <code>IDARModelBean</code> instance managed by this
	 * <code>ConfigurationView</code>.
	 * 
	 * @param model
	 *            the model managed by this view
	 * @param reset
	 *            true if this component's content should be updated, false else
	 */
	public void setDataModel(final IDARModelBean model, boolean reset) {

		Debug.println("ConfigurationView.setDataModel: model=" + model
				+ " reset=" + reset);

		// Listeners move from the old model to the new one, so only the current model's changes
		// reach this view. A null model just detaches.
		if (this.model != null) {
			this.model.removePropertyChangeListener((PropertyChangeListener) this);
			this.model.removeBeanListener((BeanListener) this);
		}
		this.model = model;
		if (this.model != null) {
			this.model.addPropertyChangeListener((PropertyChangeListener) this);
			this.model.addBeanListener((BeanListener) this);
		}

		// Resets with events off, so loading a model never marks the view dirty.
		if (reset) {
			try {
				resetContentEventlessly();
			} catch (ConfigurationViewException e) {
				e.printStackTrace();
			}
		}
	}

	IDARReference beanRef = null;
	IDARReference configuration = null;
	String id = null;
	String descriptor = null;

	/**
	 * Implementation of the descendant of ConfigurationView should provide
	 * specific actions based on what properties has been changed on the
	 * IDARModelBean. The view registers itself with its IDARModelBean in
	 * <code>setDataModel</code>.
	 * 
	 * @param event
	 *            representing a specific property change
	 */
	public void propertyChange(PropertyChangeEvent event) {
	}

	public void beanLoaded(BeanEvent event) {
	} // do nothing

	public void beanDeleted(BeanEvent event) {
	} // do nothing

	/**
	 * After the model is saved, the fields are reloaded and dirty is cleared. Reset failures are
	 * ignored here.
	 */
	public void beanPersisted(BeanEvent e) {
		Debug.println(6, "ConfigurationView.propertyChange: evt=" + e);

		try {
			resetContentEventlessly();
		} catch (ConfigurationViewException ex) {
		}
	}

	public void beanRenamed(BeanEvent e) {
	} // do nothing

	public JPanel getPanel() {
		return this;
	}
	
	/**
	 * Any event that reaches this point marks the view dirty. Only resetContentEventlessly clears
	 * it.
	 */
	public void fireBlankPanelEvent(BlankPanelEvent e) {
		super.fireBlankPanelEvent(e);
		dirty = true;
	}		
	
	public boolean isDirty() {
		return this.dirty;
	}	

	/**
	 * Calls the abstract getTitleText, so a subclass must be able to answer it at any time.
	 */
	public String toString() {
		return "ConfigurationView[" + getTitleText() + "]";
	}
 
        private boolean dirty;
}
