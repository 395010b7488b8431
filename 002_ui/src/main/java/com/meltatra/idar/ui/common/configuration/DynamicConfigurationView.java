/*
 * Loads a configuration bean on a background thread while showing a loading card, then switches a
 * CardLayout to the subclass's content panel or to an error card. Callers start a load through
 * either setModelInfo overload, which shows the loading card, paints it at once and starts a
 * BeanLoader thread. The newest loader is kept in the loader field, and only that loader delivers
 * a result. The loader hands the bean to setDataModel, which adds the content card, then on the
 * event thread shows the error card if no model arrived and stops the framework's progress
 * indicator. The last reference is kept so the error card's reload button can run the same load
 * again.
 */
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
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 *
 * A DynamicConfigurationView performs a background load of its data
 * model, showing a loading card while the data model is being
 * retrieved. Once the data arrives, this view swaps in a panel of
 * all of its interface components, or an error card if the load failed.
 *
 *
 * @see ConfigurationView
 **/

public abstract class DynamicConfigurationView extends ConfigurationView
{
    /**
     * Card names for the CardLayout. currentCard holds one of these so isShowingError and
     * isShowingContent can tell which card is up, because CardLayout does not report the visible
     * card.
     */
    protected static final String CONTENT = "content";
    protected static final String ERROR = "error";
    protected static final String LOAD = "load";

    /**
     *
     * Subclasses of this class should implement this method to return
     * a Swing JPanel containing all of the interface components which
     * should be displayed once the model data object has been loaded.
     *
     **/

    abstract protected JPanel getContentPanel ();

    /**
     * Creates a new <code>DynamicConfigurationView</code> and calls
     * its <code>initComponents ()</code> method to place the initial
     * loading card on the screen.
     *
     **/

    public DynamicConfigurationView () {
        // Builds the loading and error cards at construction, so the loading card is shown before
        // any load starts; the content card only exists after setDataModel.
        initComponents ();
    }

    /**
     * Sets up the card layout with an error card (a
     * <code>LoadErrorPanel</code> with a reload button) and a loading
     * card, and shows the loading card.
     *
     **/

    public void initComponents () {
        cardLayout = new CardLayout ();
        setLayout (cardLayout);

        JPanel pnlLoading = new JPanel ();
        pnlLoading.setLayout (new BorderLayout ());
        pnlLoading.add (new JLabel (IDARResourceSet.getString (    // NOTRANS
            "general", "LOADING"), JLabel.CENTER), "Center"); // NOTRANS

        LoadErrorPanel pnlError = new LoadErrorPanel ();
        // Reload retries with lastRef, the reference kept by the most recent setModelInfo call;
        // until a load has recorded one, the button does nothing.
        pnlError.addReloadButtonActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent evt)
            {
                Debug.println ("DynamicConfigurationView." +    // NOTRANS
                    "pnlError.reloadButton.action: lastRef=" +    // NOTRANS
                    lastRef);
                if (lastRef != null) {
                    setModelInfo (lastRef);
                }
            }
        });

        // Only the error and loading cards are added here; CONTENT is added later by setDataModel.
        add (ERROR, pnlError);
        add (LOAD, pnlLoading);
        currentCard = LOAD;
        cardLayout.show (this, LOAD);
    }

    /**
     * Overrides the method of <code>ConfigurationView</code>.
     *
     **/

    public void setDataModel (
        IDARModelBean dataModel, boolean isDataEditable
    ) {
        super.setDataModel (dataModel, isDataEditable);
        // The content panel comes from the subclass through getPanel and is added under CONTENT
        // here, so showContent only has a card to show once a model has been set.
        add (CONTENT, getPanel ());
        currentCard = CONTENT;
        // This method is reached from the BeanLoader thread, so the card switch is handed to the
        // event thread when called off it.
        if (SwingUtilities.isEventDispatchThread ()) {
            cardLayout.show (this, CONTENT);
        } else {
            SwingUtilities.invokeLater (new Runnable () {
                public void run ()
                {
                    cardLayout.show (DynamicConfigurationView.this, CONTENT);
                }
            });
        }
    }

    IDARReference beanRef = null;
    IDARReference configuration = null;
    String id = null;
    String descriptor = null;

    public void setModelInfo (IDARReference configuration, String id,
        String descriptor)
    {
        Debug.println ("DynamicConfigurationView." +    // NOTRANS
            "setModelInfo: config=" + configuration +   // NOTRANS
            " id=" + id + " desc=" + descriptor);       // NOTRANS
        // Shows the loading card and paints it synchronously so it is visible before the loader
        // thread starts. Off the event thread, invokeAndWait blocks until that paint is done; an
        // interruption or a failure inside the paint is only printed.
        currentCard = LOAD;
        cardLayout.show (this, LOAD);
        if (! SwingUtilities.isEventDispatchThread ()) {
            try {
                SwingUtilities.invokeAndWait (new Runnable () {
                    public void run ()
                    {
                        paintImmediately (getVisibleRect ());
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace ();
            } catch (InvocationTargetException e) {
                e.printStackTrace ();
            }
        } else {
            paintImmediately (getVisibleRect ());
        }
        // Each call makes a new loader and stores it in loader, which makes any earlier loader
        // still running drop its result. Priority 3 lies below Thread.NORM_PRIORITY (5) and above
        // MIN_PRIORITY (1).
        loader = new BeanLoader (this);
        loader.setInfo (id, descriptor, configuration);
        loader.setPriority (3);
        loader.start ();

        // The reference used for reload is looked up separately from the load itself. If the
        // lookup throws, the exception is ignored and lastRef keeps the value from the previous
        // load.
        try {
            lastRef = BeanSpace.getInstance ().getBeanReference (
                id, descriptor, configuration);
        } catch (Exception e) { }
    }

    /**
     *
     * Shows the loading card and starts a background thread that
     * retrieves the bean referenced by <code>ref</code>. The reference
     * is remembered so the error card's reload button can retry.
     *
     **/

    public void setModelInfo (IDARReference ref)
    {
        Debug.println ("DynamicConfigurationView." +    // NOTRANS
            "setModelInfo: ref=" + ref);                // NOTRANS
        currentCard = LOAD;
        cardLayout.show (this, LOAD);
        // Same synchronous paint of the loading card as in the other overload, done before the
        // loader starts.
        if (! SwingUtilities.isEventDispatchThread ()) {
            try {
                SwingUtilities.invokeAndWait (new Runnable () {
                    public void run ()
                    {
                        paintImmediately (getVisibleRect ());
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace ();
            } catch (InvocationTargetException e) {
                e.printStackTrace ();
            }
        } else {
            paintImmediately (getVisibleRect ());
        }
        loader = new BeanLoader (this);
        loader.setReference (ref);
        loader.setPriority (3);
        loader.start ();

        // Here the given reference is kept as it is, so a reload retries with the same reference.
        lastRef = ref;
    }

    /**
     * Fetches one bean from BeanSpace off the event thread. Either setInfo or setReference is
     * called before start; a null ref selects the lookup by id, descriptor and configuration.
     */
    static class BeanLoader extends Thread
    {
        IDARReference ref;
        IDARReference config;
        String id;
        String descriptor;
        final DynamicConfigurationView view;

        BeanLoader (DynamicConfigurationView view) {
            this.view = view;
        }

        public void setInfo (String id, String descriptor,
            IDARReference config
        ) {
            this.id = id;
            this.descriptor = descriptor;
            this.config = config;
            setName ("iDAR Bean Loader");              // NOTRANS
        }

        public void setReference (IDARReference ref) {
            this.ref = ref;
        }

        public IDARReference getReference () {
            return ref;
        }

        public void run () {
            Debug.println ("DynamicConfigurationView." +    // NOTRANS
                "BeanLoader.run");                      // NOTRANS
            // isLoading lets addNotify start the progress indicator again if the view is added to
            // a hierarchy while this load runs.
            view.isLoading = true;
            view.commenceProgressBar ();

            IDARModelBean dataModel = null;
            String errMessage = null;
            // Only the three bean exceptions are caught. Their message is kept for the debug log,
            // and dataModel stays null, which later selects the error card.
            try {
                if (ref == null) {
                    dataModel = BeanSpace.getInstance ().retrieveBean (
                        id, descriptor, config);
                } else {
                    dataModel = BeanSpace.getInstance ().retrieveBean (ref);
                }
            } catch (UnknownBeanTypeException e) {
                errMessage = e.getMessage ();
            } catch (RetrievalException e) {
                errMessage = e.getMessage ();
            } catch (NoSuchBeanException e) {
                errMessage = e.getMessage ();
            }
            Debug.println ("DynamicConfigurationView." +    // NOTRANS
                "BeanLoader.run: got bean");                // NOTRANS

            // After a lookup by id, the loaded bean's own reference is stored so that getReference
            // returns it.
            if (ref == null && dataModel != null) {
                ref = dataModel.getSelfReference ();
            }

            // A newer load has started since: that one sets the model.
            if (view.loader != this) {
                return;
            }
            // A null model is passed on as well; the error check below reads the model back
            // through getDataModel on the event thread.
            view.setDataModel (dataModel);
            final String fErrMessage = errMessage;
            SwingUtilities.invokeLater (new Runnable () {
                public void run () {
                    Debug.println ("DynamicConfigurationView." +    // NOTRANS
                        "BeanLoader.run.invokeLater");          // NOTRANS
                    // This runs after setDataModel has been called, so a null model here means the
                    // retrieval failed, and the error card replaces whatever card was showing.
                    if (view.getDataModel () == null) {
                        // Report the error in the error panel
                        Debug.println ("DynamicConfigurationView." +   // NOTRANS
                            "BeanLoader.run: null model; errMsg=" +  // NOTRANS
                            fErrMessage);                           // NOTRANS
                        view.showError ();
                    }
                    // The progress indicator is stopped and isLoading cleared on the event thread,
                    // whether the load succeeded or failed.
                    view.stopProgressBar ();
                    view.isLoading = false;
                }
            });
        }
    }

    public void showError () {
        currentCard = ERROR;
        cardLayout.show (this, ERROR);
    }

    public boolean isShowingError () {
        return currentCard.equals (ERROR);
    }

    public void showContent () {
        currentCard = CONTENT;
        cardLayout.show (this, CONTENT);
    }

    public boolean isShowingContent () {
        return currentCard.equals (CONTENT);
    }

    /**
     * needsReloading starts true and is only read and written through its accessors here.
     */
    boolean needsReloading = true;
    boolean isLoading = false;
    /** The newest loader. */
    BeanLoader loader;

    public boolean isNeedsReloading () {
        return needsReloading;
    }

    public void setNeedsReloading (boolean needsReloading) {
        this.needsReloading = needsReloading;
    }

    private String currentCard;
    private CardLayout cardLayout;
    private IDARReference lastRef;

    /**
     * When the view joins a component hierarchy while a load is running, the progress indicator is
     * started again, because commenceProgressBar does nothing when IDARUtilities.getFramework
     * finds no framework for this component.
     */
    public void addNotify() {
        Debug.println (6, "DynamicConfigurationView." +   // NOTRANS
                       "addNotify");                      // NOTRANS
        super.addNotify();
        if (isLoading) {
            commenceProgressBar();
        }
    }
    public void commenceProgressBar() {
        Debug.println (6, "DynamicConfigurationView." +   // NOTRANS
                       "commenceProgressBar");            // NOTRANS
        // The framework is looked up once here and the status change is queued to the event
        // thread, so this can be called from the BeanLoader thread. Without a framework, nothing
        // is shown.
        final IFramework framework = IDARUtilities.getFramework(this);
        if (framework != null) {
            SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            framework.changeStatusItemState(
                                                "StatusItemProgress",    // NOTRANS
                                                new Integer(-1));
                                        }
                                    });
        }
    }

    /**
     * Unlike commenceProgressBar, this changes the status item directly, so it runs on the calling
     * thread; the loader calls it from inside its invokeLater block.
     */
    public void stopProgressBar() {
        Debug.println (6, "DynamicConfigurationView." +   // NOTRANS
                       "stopProgressBar");                // NOTRANS
        IFramework f = null;
        f = IDARUtilities.getFramework(this);
        if (f != null) {
            f.changeStatusItemState("StatusItemProgress",  // NOTRANS
                                    new Integer(0));
        }
    }

    /**
     * setDataModel uses this to get the content card, and each call asks the subclass for its
     * panel again.
     */
    public JPanel getPanel() {
        return getContentPanel();
    }
}
