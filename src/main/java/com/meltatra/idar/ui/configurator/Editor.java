/*
 * Hosts a ConfigurationView in a modal dialog and runs the save, reset, close and help buttons
 * against the view's IDARModelBean. Edits reported through panelChanged mark the model dirty and
 * enable Save, and enable Reset too unless the model is ethereal. Saving first copies the view
 * into the model and then runs a SaveObjectTask, whose completion callback disables the buttons,
 * may show a restart notice for the subscribers of the parent configuration, and may close the
 * dialog. Closing reads the dirty, ethereal and legal flags to choose between saving,
 * resynchronizing in the background, deleting through a DeleteObjectTask, or staying open. Reset
 * reloads the model on a worker thread and resets the view on the event thread.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.configuration.DeleteObjectTask;
import com.meltatra.idar.task.configuration.SaveObjectTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARAbstractDialog;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationManager;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.meltatra.idar.ui.common.configuration.IBlankPanelListener;
import com.meltatra.idar.ui.common.enterprise.RestartIdarsPanel;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.Help;

import java.awt.Component;
import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Editor extends IDARAbstractDialog implements IBlankPanelListener, ConfigurationManager {

    
    /**
     * The view being edited; when it is null, the constructor skips the title, content and
     * listener setup.
     */
    ConfigurationView    view = null;
    protected static final String    TITLE = IDARResourceSet.getString("commonEditor", "TITLE");
    protected static final String    MSG_CONFIRM = IDARResourceSet.getString("commonEditor", "MSG_CONFIRM");
    protected static final String    MSG_TITLE = IDARResourceSet.getString("commonEditor", "MSG_TITLE");

    private static final String    ERROR_TITLE = IDARResourceSet.getString("error",
                                                         "TITLE");
    private static final String    BEAN_ERROR_MESSAGE = IDARResourceSet.getString("error",
                                                       "MODEL_RETRIEVAL_MESSAGE");
    private static final String    ILLEGAL_DATA_TITLE = IDARResourceSet.getString("commonEditor",
                                                         "ILLEGAL_DATA_TITLE");
    private static final String    ILLEGAL_DATA = IDARResourceSet.getString("commonEditor",
                                                           "ILLEGAL_DATA");
    private static final String    ASK_DELETE = IDARResourceSet.getString("commonEditor",
                                                         "ASK_DELETE");
    private static final String    NOTICE_TITLE = IDARResourceSet.getString("notice", "NOTICE_TITLE");


    protected static final int BUTTONS = 60;
  
    public Editor(ConfigurationView view)
    {
        this(null, view);
    }

    public Editor(Component parent, 
             ConfigurationView view)
    {
        // With a null parent, getFrameForComponent returns the shared root frame, so the
        // one-argument constructor still gets an owner frame.
        super( JOptionPane.getFrameForComponent(parent), TITLE, true,
            BUTTONS);
        this.view = view;
        // These assignments replace the task instances made by the field initializers, which run
        // before this body. The delete task is told not to confirm because closeInvoked asks the
        // user before it calls deleteModel.
        saveTask = new SaveObjectTask();
        deleteTask = new DeleteObjectTask();
        deleteTask.confirmWithUserBeforeDelete(false);

        if (this.view != null) {
            IDARModelBean dataModel = this.view.getDataModel();
			
            this.setTitle(this.view.getTitleText());
            this.setComponent(view);

            // Without a data model, dirty stays false and ethereal stays true, so both buttons
            // start disabled. With a dirty, ethereal model, Save is enabled and Reset stays
            // disabled.
            boolean dirty = false;
						boolean ethereal = true;
            if ( dataModel != null ) {
							dirty = dataModel.isDirty();
							ethereal = dataModel.isEthereal();
						}

            this.setSaveButtonEnabled(dirty);
						this.setResetButtonEnabled(dirty && !ethereal);
            // Registering here makes every panel edit reach panelChanged.
            this.view.addBlankPanelListener(this);
        }

        this.pack();
        // Centering runs after pack so that the final dialog size is known.
        this.center();
    
    }
		
    /**
     * Save is enabled on any change, even when the view has no data model. Reset follows the
     * model's ethereal flag.
     */
    public void panelChanged(BlankPanelEvent e) {
    	// this is called when a panel has changed
	if (view != null) {
  	  IDARModelBean dataModel = view.getDataModel();

  	  if (dataModel != null) {
  	    dataModel.setDirty(true);
	    this.setResetButtonEnabled( !dataModel.isEthereal() );
		  }

	  this.setSaveButtonEnabled(true);
	}
    }

	public void helpInvoked() {
		// Only the first non-null entry is used. An empty array or an array of nulls leaves no
		// URL, and help is only logged as an error.
		AdminConfigData[] data = BeanSpace.getInstance().getUrls();
		AdminConfigData urlHolder = null;

		for(int i=0; i < data.length; i++) {
			urlHolder = data[i];
			if (urlHolder != null)
				break;
		}

		URL url = null;
		if (urlHolder != null)
			url = urlHolder.getAdminServerURL();
		else 
			Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");

		if (url != null) {
			Help.showContextHelp("dps", view.getHelpTopic(), url);
		} else {
			Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");
		}
	}

    public void okInvoked() {
      // no okay
    }

        /**
	 *	This is called when the save button is pressed.
	 */
        public void saveInvoked() {
	  saveModel();
	}

  public void saveModel() {
    saveModel( false );
  }

	/**
	 * If applyChanges throws, nothing is submitted and the user sees the illegal-data error
	 * instead. The dialog closes only when closeOnSuccess is set and the task ends with status 0.
	 */
	public void saveModel( final boolean closeOnSuccess) {
                try {
	          // The view's edits must be copied into the model before the model is given to the
	          // save task.
	          view.applyChanges();                    
		  final IDARModelBean model = view.getDataModel();
		  saveTask.setObject(model);
		  saveTask.execute(
			new TaskAdapter() {
				public void taskStopped(TaskEvent e) {
					int status = saveTask.getExecutionStatus();

					// Status 0 counts as success. Any other status leaves the buttons and the
					// dialog as they were.
					if (status == 0) {
						setSaveButtonEnabled(false);
						setResetButtonEnabled(false);
						try {
							// A failure to read the parent configuration is only printed, and the
							// close-on-success step below still runs.
							final ConfigurationBean bean = (ConfigurationBean)model.getParentConfiguration().getBean();
							final IDARReference[] subscribers = bean.getSubscribers();
							if ( (subscribers != null) && (subscribers.length > 0) ) {
								final RestartIdarsPanel panel = new RestartIdarsPanel( bean.getSubscribers() );
								// The option pane offers a single DONE choice, so the notice can
								// only be acknowledged.
								final JOptionPane option = new JOptionPane(panel, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, new Object[] {RestartIdarsPanel.DONE});
								final JDialog dlg = option.createDialog(Editor.this, NOTICE_TITLE);
								dlg.pack();
								// JOptionPane.createDialog builds a modal dialog, so this call
								// blocks and the editor closes only after the notice is dismissed.
								dlg.show();
							}
						}
						catch(IDARBeanException be) {
							be.printStackTrace();
						}

						// This re-enters closeInvoked, so its dirty, ethereal and legal checks
						// apply again after the save.
						if ( closeOnSuccess )
							closeInvoked();
					}
				}
				});
                } catch (ConfigurationViewException cve) {
		  JOptionPane.showMessageDialog(
			IDARUtilities.getParentFrame(this),
			cve.getMessage(),
			Editor.ILLEGAL_DATA_TITLE,
			JOptionPane.ERROR_MESSAGE
		  );
		}
	}
	
        /**
	 *	This is called when the reset button is pressed.
	 */
	public void resetInvoked() {	
	  resetConfiguration();
	}

    /**
	 *	This is called when the cancel button is pressed.
	 */
    public void cancelInvoked() {
      this.closeInvoked();
    }

        /**
	 *	This is called when the close button is pressed.
	 */
	public void closeInvoked() {        
          // When dirty, Yes saves and closes only after a successful save. No closes after a
          // background resync if the model is not ethereal or is legal. Otherwise the user is
          // offered deletion, and declining keeps the dialog open. When not dirty, an ethereal
          // illegal model must be deleted before closing. Declining only shows the error and the
          // dialog stays open.
          IDARModelBean model = view.getDataModel();

	  if (model.isDirty() ) {
	    //ask user if they want to quit and lose uncommited changes
	    int answer = JOptionPane.showConfirmDialog(
              IDARUtilities.getParentFrame(this),
              this.MSG_CONFIRM,
              this.MSG_TITLE,
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE);

            if (answer ==  JOptionPane.YES_OPTION) {

              this.saveModel(true);                            
            } else {
            
                if ( !model.isEthereal() || model.isLegal() ) {
			// The resync runs on its own thread, so the dialog closes without waiting for it.
			resetModelInBackground( model );
			// Calling the superclass directly closes the dialog without running these checks
			// again.
			super.closeInvoked();
		} else {
			int rslt = JOptionPane.showConfirmDialog(
				IDARUtilities.getParentFrame(this),
				model.getIllegalityExplanationMessage() + "\n" + ASK_DELETE,
				ILLEGAL_DATA_TITLE, 
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE
			);

			if (rslt == JOptionPane.YES_OPTION) { 
				deleteModel( model );
				super.closeInvoked();
			}
		}


          }
        } else { // not dirty ...

          if ( model.isEthereal() && !model.isLegal() ) {
             int result = JOptionPane.showConfirmDialog(
              IDARUtilities.getParentFrame(this),
              model.getIllegalityExplanationMessage() + "\n" + this.ASK_DELETE,
              this.ILLEGAL_DATA_TITLE,
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);

            if ( result == JOptionPane.YES_OPTION) {
              deleteModel(model);
              super.closeInvoked();
            } else {
              JOptionPane.showMessageDialog(
                IDARUtilities.getParentFrame(this),
                model.getIllegalityExplanationMessage() + "\n" + this.ILLEGAL_DATA,
                this.ILLEGAL_DATA_TITLE,
                JOptionPane.ERROR_MESSAGE);
              }
          } else {
            // Closing a clean model that is legal or not ethereal clears its ethereal flag first.
            model.setEthereal(false);
            super.closeInvoked();   
          }

        }
	}

        /**
         * The task is started with no completion callback, so callers close the dialog without
         * waiting for the delete outcome.
         */
        private void deleteModel( IDARModelBean model ) {
          deleteTask.setObject( model.getSelfReference() );
          deleteTask.execute();
        }

        /**
         * A failed resync is only logged; the caller has already moved on.
         */
        private void resetModelInBackground(final IDARModelBean model) {
          new Thread(new Runnable() {
            public void run() {
              try {
                model.synchronize();
              } catch(IDARBeanException be) {
                Debug.println("Editor.resetInBackground: could not resync bean");
              }
            }
          }).start();
       }

	/**
	 * Reset the configuration
	 */
        private void resetConfiguration() {
           // The progress status item is set to -1 before the work and back to 0 when it finishes.
           // It is set back even when an error occurs.
           final IPage page = IDARUtilities.getPage(this);

           if ( page != null ) {
              IFramework framework = page.getFramework();
              if ( framework != null ) {
                 framework.changeStatusItemState("StatusItemProgress", 
                                                 new Integer(-1));                       
              }
           }

            // The reload and dirty flag clearing run off the event thread; the view reset and
            // button updates run on the event thread.
            new Thread(new Runnable() {
               // Each catch block sets this message. It stays null on success, and the
               // event-thread step below shows it only when it is not null.
               String errorMessage = null; 

               public void run() {
                  try {
          	          Editor.this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );

                      IDARModelBean model = view.getDataModel();

        	              // A null model skips the reload, but the view reset below still runs.
        	              if( model != null ) {
                          model.synchronize();
        	              }

                      // The event-thread Runnable cannot throw the checked
                      // ConfigurationViewException. This one-element array carries it back to the
                      // worker thread.
                      final ConfigurationViewException[] resetFailure = new ConfigurationViewException[1];
                      // invokeAndWait blocks the worker until the view is reset, so the dirty flag
                      // is cleared only after the view shows the reloaded data.
                      SwingUtilities.invokeAndWait(new Runnable() {
                         public void run() {
                            try {
                               view.resetContent();
                               setSaveButtonEnabled(false);
                               setResetButtonEnabled(false);
                            } catch (ConfigurationViewException cve) {
                               resetFailure[0] = cve;
                            }
                         }
                      });
                      if ( resetFailure[0] != null ) {
                         // The exception is rethrown into the outer catch. This skips clearing the
                         // dirty flag and reports the error message.
                         throw resetFailure[0];
                      }

        	              // This is the last step, so any earlier failure leaves the model's dirty
        	              // flag unchanged.
        	              view.getDataModel().setDirty(false);

                  } catch (ConfigurationViewException cve) {
                        errorMessage = BEAN_ERROR_MESSAGE;
                        cve.printStackTrace();
                  } catch (RetrievalException re) {
                        errorMessage = BEAN_ERROR_MESSAGE;
                        re.printStackTrace();
                  } 
                  catch (NoSuchBeanException nsbe) {
                        errorMessage = BEAN_ERROR_MESSAGE;
                        nsbe.printStackTrace();
                  }
                  catch (InterruptedException ie) {
                        errorMessage = BEAN_ERROR_MESSAGE;
                        // The thread's interrupt status is restored instead of being swallowed.
                        Thread.currentThread().interrupt();
                  }
                  catch (InvocationTargetException ite) {
                        errorMessage = BEAN_ERROR_MESSAGE;
                        ite.printStackTrace();
                  }
                  
                  // A final copy is needed so the anonymous Runnable below can read the outcome.
                  final String finalErrorMessage = errorMessage;

                  // The status item and the error dialog are touched only on the event thread. The
                  // dialog's parent is the framework frame, or null when there is no page or
                  // framework.
                  SwingUtilities.invokeLater(new Runnable() {
                     public void run() {
                        JFrame parentFrame = null;

                        if ( page != null ) {
                          IFramework framework = page.getFramework();
                          if ( framework != null ) {
                                   framework.changeStatusItemState("StatusItemProgress", new Integer(0));
                                   parentFrame = framework.getJFrame();
                          }
                        }           

                        if ( finalErrorMessage != null ) {
                            JOptionPane.showMessageDialog(parentFrame, finalErrorMessage, ERROR_TITLE, JOptionPane.ERROR_MESSAGE);          
                        }
                     }
                  });

        	          // This runs right after invokeLater queues its Runnable, so the cursor can
        	          // change back before the error dialog appears.
        	          Editor.this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
               }
            }).start();
        }

        private SaveObjectTask    saveTask = new SaveObjectTask();
        private DeleteObjectTask  deleteTask = new DeleteObjectTask();
	
}
