package com.meltatra.idar.ui.common.configuration;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.objectmodel.bean.UnknownBeanTypeException;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.util.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/*
 * The iPlanet iDAR application requires an abstract implementation of a class that
 * can facilitate the iconification of administration tasks on {@link com.meltatra.idar.objectmodel.Bean}
 * instances by defining a panel whose actions are firmly bound to the state of an 
 * iDAR Bean.
 */
public abstract class DynamicConfigurationView extends ConfigurationView {

  /**
   * This method is implemented by descendants so that the content of an instance
   * of DynamicConfigurationView is defined as belonging to the JPanel graph that
   * has the JPanel instance returned by this method as its root.
   *  
   */
  protected abstract JPanel getContentPanel();

  /**
   * Class constructor.  Initialises the 3 card layout configuration of this panel,
   * such that space for an error, load and content cards are reserved.
   */
  public DynamicConfigurationView() {
    // Builds the card layout at construction, so the LOAD card shows until a model is set.
    super();
    initComponents();
  }

  /**
   * Initialise GUI components.  Builds a BorderLayout within the layout of this 
   * instace, which itself is initialised to be a CardLayout instance.
   */  
  public void initComponents() {
    // set layout to card and create preconfigured panel card

    cardLayout = new CardLayout();
    // The cards are named ERROR, LOAD and CONTENT. The content card is only added in setDataModel.
    setLayout(cardLayout);

    JPanel pnlLoad = new JPanel();
    pnlLoad.setLayout(new BorderLayout());
    
    pnlLoad.add(new JLabel(IDARResourceSet.getString("general", "LOADING"), 
                           JLabel.CENTER), 
                BorderLayout.CENTER);

    LoadErrorPanel pnlError = new LoadErrorPanel();
    pnlError.addReloadButtonActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Debug.println("DynamicConfigurationView.pnlError.reloadButton.action: lastRef=" + lastRef);

        // Reload retries the last reference. If no load was ever started, the button does nothing.
        if (lastRef != null)
          setModelInfo(lastRef);
      }
    });

    add(ERROR, pnlError);
    add(LOAD, pnlLoad);

    currentCard = LOAD;
    cardLayout.show(this, LOAD);
  }

  /**
   * This is the modified form of setDataModel that ensures that it added to the content
   * card of this composite panel.  The panel to be added must be specified by descendants
   * of DynamicConfigurationView through the <code>getContentPanel()</code> method.
   * It ensures that the panel is added using the CONTENT <code>Object</code>
   * as a constraint.
   */
  public void setDataModel(IDARModelBean model, boolean reset) {
    super.setDataModel(model, reset);

    // The content card is added again on every model change. currentCard is set at once, so
    // isShowingContent is already true before the card switch runs. The card is built on the
    // event thread: built on the loader thread it holds the tree lock while the event thread
    // resets the same fields, and both wait for ever.
    if (SwingUtilities.isEventDispatchThread())
      add(CONTENT, getPanel());
    else
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            add(CONTENT, getPanel());
          }
        });
      } catch (InterruptedException ex) {
        ex.printStackTrace();
      } catch (InvocationTargetException ex) {
        ex.printStackTrace();
      }
    currentCard = CONTENT;

    // CardLayout changes are made on the event thread, so calls from the loader thread hop over
    // with invokeLater.
    if (SwingUtilities.isEventDispatchThread())
      cardLayout.show(this, CONTENT);
    else
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {

          cardLayout.show(DynamicConfigurationView.this, CONTENT);
        }
      });
  }

  IDARReference beanRef = null;
  IDARReference configuration = null;
  String id = null;
  String descriptor = null;

  /**
   * This interface is provided so that implementers have a way of indirectly changing the
   * current iDAR bean.  The bean is loaded asynchronously unless a load is already running.
   */
  public void setModelInfo(IDARReference configuration, String id, String descriptor) {
    Debug.println("DynamicConfigurationView.setModelInfo: config=" + configuration + " id=" + id + " desc=" + descriptor);

    // Only one load of this kind runs at a time. A call made while _loader is set is dropped, not
    // queued.
    if (_loader == null) {
      _loader = new BeanLoader(this);

      this.currentCard = LOAD;
      if (SwingUtilities.isEventDispatchThread()) 
        cardLayout.show(this, LOAD);
      else
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {

            cardLayout.show(DynamicConfigurationView.this, LOAD);
          }
        });

      // No reference is set, so the loader looks the bean up by id, descriptor and configuration.
      _loader.setInfo(id, descriptor, configuration);

      _loader.setPriority(3);
      _loader.start();

      try {
                // Resolved so that the reload button can retry. If the lookup fails, lastRef is
                // cleared.
                lastRef = BeanSpace.getInstance().getBeanReference(id, descriptor, configuration);
      } catch (Exception e) {
        lastRef = null;
      }
    }
  }
  
  /**
   * This method should be called by descendants if they wish to change the underlying 
   * iDAR bean of this instance.
   * 
   * @param defaultRef the reference of the bean to load
   */
  public void setModelInfo(IDARReference defaultRef) {
    Debug.println("DynamicConfigurationView.setModelInfo: ref=" + defaultRef);

    // This overload starts a new loader every time, whether or not another load is running. Only
    // the newest loader sets the model.
    currentCard = LOAD;
    cardLayout.show(DynamicConfigurationView.this, LOAD);

    // Paints the load card on the event thread now, so the loading label is visible before the
    // loader thread starts.
    if (!SwingUtilities.isEventDispatchThread())
      try
      {
        SwingUtilities.invokeAndWait(new Runnable(){

          public void run()
          {
            paintImmediately(getVisibleRect());
          }
        });
      } catch(InterruptedException ex) {
        ex.printStackTrace();
      } catch(InvocationTargetException ex) {
        ex.printStackTrace();
      }
    else
      paintImmediately(getVisibleRect());
    
    _loader = new BeanLoader(this);
    _loader.setReference(defaultRef);
    _loader.setPriority(3);
    _loader.start();

    // Remembered for the reload button on the error card.
    lastRef = defaultRef;
  }

	public void commenceProgressBar() {
			Debug.println(6, "DynamicConfigurationView.commenceProgressBar");
			
			// With no framework found, no progress bar is shown. addNotify starts it later if the
			// load is still running.
			final IFramework framework = IDARUtilities.getFramework(this);
			
			if (framework != null) {
 			 SwingUtilities.invokeLater(new Runnable() {
			   public void run() {
		       framework.changeStatusItemState(
		         "StatusItemProgress", new Integer(-1));
			   }
			 });
			}

	}

	public void stopProgressBar() {
			Debug.println(6, "DynamicConfigurationView.stopProgressBar");
			
      IFramework framework = null;

			if ((framework = IDARUtilities.getFramework(this)) != null) {
		    framework.changeStatusItemState(
		     "StatusItemProgress", new Integer(0));
			}

	}

  public void addNotify() {
			Debug.println(6, "DynamicConfigurationView.addNotify");
			super.addNotify();
			
  		// Starts the bar if the view joins a window in the middle of a load, since
  		// commenceProgressBar needs a framework to show it.
  		if (isLoading) commenceProgressBar();
  	}

  /**
   * <code>BeanLoader</code> extends <code>Thread</code> to provide the
   * retrieval mechanism used the <code>DynamicConfigurationView</code>.  BeanLoader
   * instances load iDAR beans asynchronously and set the data model upon completion.
   */  
  static class BeanLoader extends Thread {
    /**
     * Constructor
     */
    BeanLoader(DynamicConfigurationView view) {
      this.view = view;
    }
    
    /**
     * Sets the id, descriptor and configuration used by this loader for retrieval purposes.
     */
    public void setInfo(String id, String descriptor, IDARReference configuration) {
      this.id = id;
      this.descriptor = descriptor;
      this.config = configuration;
			setName("iDAR Bean Loader");
    }
    
    /**
     * Set the reference to be used by this instance for retrieving the bean
     * that will contain the data model for the enclosing view.
     */
    public void setReference(IDARReference ref) {
        this.ref = ref;
    }
    
    /**
     * Retrieves  the reference used by this instance for retrieving the bean that
     * will contain the data model for the enclosing view.
     */
    public IDARReference getReference() {
      return ref;
    }
    
    /**
     * Implements the retrieval of the bean that will contain the data model for 
     * the enclosing view.
     */
    public void run() {
      Debug.println("DynamicConfigurationView.BeanLoader.run");

      view.isLoading = true;
			view.commenceProgressBar();

      String errorMessage = null;

      IDARModelBean bean = null;
      
      try {
        // A set reference wins. Otherwise the id, descriptor and configuration are used.
        if (ref == null) {

          bean = BeanSpace.getInstance().retrieveBean(id, descriptor, config);
        } else
          bean = BeanSpace.getInstance().retrieveBean(ref);
      } catch (UnknownBeanTypeException ex) {
          // On any of these failures bean stays null. The setDataModel call below still runs and
          // detaches the old model.
          errorMessage = ex.getMessage();
      } catch (RetrievalException ex) {
          errorMessage = ex.getMessage();
      } catch (NoSuchBeanException ex) {
          errorMessage = ex.getMessage();
      }

      Debug.println("DynamicConfigurationView.BeanLoader.run: got bean");
      
      // After a lookup by id, the bean's own reference is kept for later retrieval.
      if (ref == null && bean != null)
          this.ref = bean.getSelfReference();

      // A newer load has started since: that one sets the model.
      if (view._loader != this)
        return;

      // Runs on the loader thread. Its card switch is queued through invokeLater before the one
      // below, so the error card shown after a failure is not overwritten.
      view.setDataModel(bean);

      final String finalErrorMessage = errorMessage;
      
      // Final UI state is set on the event thread. Failure shows the error card and a fixed
      // resource message, not errorMessage, and flags the view for reloading.
      SwingUtilities.invokeLater(new Runnable() {


        public void run() {
	      	view.stopProgressBar();
      		view.isLoading = false;

          if (finalErrorMessage != null) {
            view.showError();
            
            JOptionPane.showMessageDialog(IDARUtilities.getParentFrame(view), 
                                          IDARResourceSet.getString("error", "MODEL_RETRIEVAL_MESSAGE"),
                                          IDARResourceSet.getString("error", "MODEL_RETRIEVAL_TITLE"),
                                          JOptionPane.ERROR_MESSAGE);

            view.setNeedsReloading(true);
          } else {
            view.showContent();
            view.setNeedsReloading(false);
          }
        }
      });
      
      // Cleared so that the next three-argument setModelInfo can start a load.
      if (view._loader == this)
        view._loader = null;
    }
    
    // FIELDS
    final DynamicConfigurationView view;
    
    IDARReference ref, config;
    String id, descriptor;
  }
  
  private BeanLoader _loader;

  public void showError() {
    currentCard = ERROR;
    cardLayout.show(this, ERROR);
  }
  
  /**
   * currentCard is set in initComponents, so it is not null after construction.
   */
  public boolean isShowingError() {
    return currentCard.equals(ERROR);
  }

  public void showContent() {
    currentCard = CONTENT;
    cardLayout.show(this, CONTENT);
  }
  
  public boolean isShowingContent() {
    return currentCard.equals(CONTENT);
  }

  public boolean isNeedsReloading() {
    return needsReloading;
  }

  public void setNeedsReloading(boolean value) {
    needsReloading = value;
  }

  /**
   * Stays true until a load succeeds.
   */
  boolean needsReloading = true;
	boolean isLoading = false;

  // MEMBERS
  protected static final String CONTENT = "content";
  /**
   * Card names are used both as CardLayout constraints and as currentCard values compared by
   * isShowingError and isShowingContent.
   */
  protected static final String ERROR = "error";
  protected static final String LOAD = "load";

  // FIELDS
  private String currentCard;
  private CardLayout cardLayout;

  private IDARReference lastRef;

  public JPanel getPanel() {
    return getContentPanel();
  }
}
