/*
 * Shows a bean collection as a table, using a CardLayout to switch between a loading card, an
 * error card and a content card. setModelInfo stores the configuration reference and descriptors,
 * then calls load(). load() fetches the collection on a background thread and passes the result
 * back to the GUI thread, where setModel builds the table model and the content card. Row
 * selection passes the selected bean reference to the edit and delete tasks. New either opens a
 * popup of descriptors or creates an object directly, and stays disabled while any of the create,
 * edit and delete tasks runs.
 */
package com.meltatra.idar.ui.configurator;

import com.meltatra.idar.common.DescriptorMap;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.ConfigurationBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanCollection;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.objectmodel.bean.NoSuchBeanException;
import com.meltatra.idar.objectmodel.bean.RetrievalException;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.TaskGroup;
import com.meltatra.idar.task.configuration.DeleteObjectTask;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.meltatra.idar.ui.common.configuration.LoadErrorPanel;
import com.meltatra.idar.ui.common.enterprise.RestartIdarsPanel;
import com.meltatra.idar.ui.task.TaskButton;
import com.meltatra.idar.ui.task.configuration.IplanetCreateAndEditObjectTask;
import com.meltatra.idar.ui.task.configuration.IplanetEditObjectTask;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.ug.TitlePanel;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.Help;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 *  ObjectView is a table based view upon a Collection
 *  of beans.
 */
public class ObjectView extends JPanel implements SuiConstants {

    private String note;

    public ConsoleInfo getConsoleInfo() {
        return info;
    }

    /**
     * The value is passed to the create and edit tasks so they can use it, but not to the delete
     * task.
     */
    public void setConsoleInfo(ConsoleInfo v) {
        info = v;
        createTask.setConsoleInfo(info);
        editTask.setConsoleInfo(info);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String v) {
        note = v;
    }

    public TitlePanel getTitle() {
        return title;
    }

    public void setTitle(TitlePanel v) {
        title = v;
    }

    public IDARReference getConfiguration() {
        return configuration;
    }

    /**
     * The create task gets this reference as the parent of any object it creates, so set it before
     * New is used.
     */
    public void setConfiguration(IDARReference v) {
        configuration = v;
        createTask.setParentConfiguration(configuration);
    }

    public String[] getDescriptors() {
        return descriptors;
    }

    /**
     * Rebuilds the popup on every call and clears it first, so the popup only exists when there
     * are two or more descriptors. With three descriptors there are three menu items, and each one
     * captures its own index for createObject.
     */
    public void setDescriptors(String[] v) {
        descriptors = v;
        popup = null;

        // several descriptors: build a popup menu offering one entry per descriptor
        if (descriptors != null && descriptors.length > 1) {
            popup = new JPopupMenu();
            for (int i = 0; i < descriptors.length; i++) {
                JMenuItem mi = new JMenuItem();
                mi.setText(DescriptorMap.lookupDisplayString(descriptors[i]));

                // The anonymous listener cannot read the loop variable i, so each item copies its
                // index into this final local.
                final int index = i;
                mi.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        createObject(descriptors[index]);
                    }
                });

                popup.add(mi);
            }
        }
    }

    TitlePanel title;
    IDARReference configuration;
    String[] descriptors;

    // internal members
    boolean isLoading = false;
    /**
     * Starts as true and is cleared only after a retrieval succeeds. The GUI-thread step of load()
     * checks it to choose between the content card and the error card.
     */
    boolean needsReloading = true;
    protected JButton butNew;
    protected JButton butEdit;
    protected JButton butDelete;
    protected JButton butHelp;
    protected JTable tblTable;
    protected JPanel pnlContent;
    protected JPopupMenu popup;

    // statics
    protected static final String CONTENT = "content";
    /**
     * These are the names of the CardLayout cards passed to cardLayout.show.
     */
    protected static final String ERROR = "error";
    protected static final String LOAD = "load";

    public boolean isNeedsReloading() {
        return needsReloading;
    }

    public void setNeedsReloading(boolean v) {
        needsReloading = v;
    }

    /**
     * Only the loading and error cards exist at this point. The content card is added later by
     * initContentPanel, once a model has arrived.
     */
    public ObjectView() {
        info = null;
        initComponents();
    }

    /**
     *  Sets the view id settings and then calls load.
     */
    public void setModelInfo(IDARReference reference, String[] descriptors) {
        setConfiguration(reference);
        setDescriptors(descriptors);

        load();
    }

    /**
     * startProgress finds the framework through this panel and does nothing if none is found. So
     * if loading started before the panel joined a component hierarchy, the progress status is set
     * again here.
     */
    @Override
    public void addNotify() {
        super.addNotify();

        if (isLoading)
            startProgress();
    }

    protected void startProgress() {
        final IFramework framework = IDARUtilities.getFramework(this);
        if (framework != null) {
            // The status item is updated from a new short-lived thread rather than from the
            // caller's thread.
            new Thread(new Runnable() {
                public void run() {
                    framework.changeStatusItemState("StatusItemProgress", new Integer(-1));
                }
            }).start();
        }
    }

    protected void stopProgress() {
        final IFramework framework = IDARUtilities.getFramework(this);
        if (framework != null)
            framework.changeStatusItemState("StatusItemProgress", new Integer(0));
    }

    /**
     *  Loads the table data model in a seperate thread,
     *  and updates the GUI accordingly. To be called
     *  only after setModelInfo(..) has been called.
     */
    protected void load() {
        // change view
        loadingStart();

        // thread initial load
        new Thread(new Runnable() {
            // Runs off the GUI thread. Only the two exceptions caught below are handled, and
            // either one marks the view for reloading and shows the error card.
            public void run() {
                startProgress();

                // root
                IDARBeanCollection model = null;

                // handle errors
                String errorMessage = null;
                try {
                    model = BeanSpace.getInstance().retrieveBeanCollection(configuration, descriptors);
                    setNeedsReloading(false);
                }
                // catch retrieval exception with details
                catch (RetrievalException e) {
                    errorMessage = IDARResourceSet.getString("error", "MODEL_RETRIEVAL_MESSAGE");

                    e.printStackTrace();

                    // set loading state
                    setNeedsReloading(true);
                    loadingError();
                }
                // catch missing bean
                catch (NoSuchBeanException e) {
                    // For a missing bean, the exception's own message is shown instead of the
                    // generic retrieval text.
                    errorMessage = e.getMessage();

                    // set loading state
                    setNeedsReloading(true);
                    loadingError();
                }

                // jump back to gui thread
                final IDARBeanCollection resultModel = model;
                final String resultError = errorMessage;
                // Swing components must be touched on the event thread. After a failure, setModel
                // still receives null and the content card is rebuilt, but loadingFinished is
                // skipped because needsReloading is true, so the error card stays in front.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setModel(resultModel);
                        stopProgress();
                        if (resultError != null) {
                            JOptionPane.showMessageDialog(IDARUtilities.getParentFrame(ObjectView.this),
                                    resultError, IDARResourceSet.getString("error",
                                            "MODEL_RETRIEVAL_TITLE"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                        if (!isNeedsReloading())
                            loadingFinished();
                    }
                });
            }
        }).start();
    }

    public IDARBeanCollection getModel() {
        return collection;
    }

    /**
     *  Call in gui thread
     */
    public void setModel(IDARBeanCollection collection) {
        // The table model gets the extra flag only when there is more than one descriptor, which
        // is the same condition that creates the New popup.
        this.collection = collection;

        // create model
        boolean hasDescriptors = false;
        if (descriptors != null && descriptors.length > 1)
            hasDescriptors = true;

        // get new table model
        AbstractObjectViewTableModel tableModel
                = new AbstractObjectViewTableModel(this.collection, hasDescriptors);

        // set new table model
        setTableModel(tableModel);

        // create content panel of gui
        initContentPanel();
    }

    public void setObjectModel(IDARBeanCollection collection) {
        this.collection = collection;
    }

    public ObjectViewTableModel getTableModel() {
        return tableModel;
    }

    /**
     * A listener is added to every new model so that changes to the table data refresh the
     * selected reference held by the edit and delete tasks. The first call to getTable happens
     * here, after the field has been assigned, so a newly made table starts with this model.
     */
    public void setTableModel(ObjectViewTableModel v) {
        tableModel = v;
        if (tableModel != null) {
            tableModel.addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    setNewDeleteEnablement();
                }
            });
        }

        // overwrite
        getTable().setModel(tableModel);
    }

    /**
     * The load card is shown first. The error card's reload button runs load() again, which goes
     * back through the loading card.
     */
    private void initComponents() {
        cardLayout = new CardLayout();
        setLayout(cardLayout);

        // Create a panel that shows the retrieving progress
        JPanel loadPanel = new JPanel();
        loadPanel.setLayout(new BorderLayout());
        loadPanel.add(new JLabel(IDARResourceSet.getString("general", "LOADING"), JLabel.CENTER),
                BorderLayout.CENTER);

        // create the error panel
        LoadErrorPanel errorPanel = new LoadErrorPanel();
        errorPanel.addReloadButtonActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                load();
            }
        });

        // add this panel to the card layout
        add(ERROR, errorPanel);

        // add panels to view
        add(LOAD, loadPanel); // Progress panel

        cardLayout.show(this, LOAD);
    }

    /**
     * When there is no popup, only the first descriptor is used.
     */
    protected void newInvoked() {
        Debug.println("ObjectView.newInvoked");

        // get descriptors
        String[] descriptors = getDescriptors();

        // if popup
        if (popup != null) {
            // show [new]
            popup.show(this, butNew.getX() + butNew.getWidth(), butNew.getY());
        }

        // no popup: create an object of the single descriptor directly
        else {
            createObject(descriptors[0]);
        }
    }

    protected void initContentPanel() {
        // Each load builds the panel again; the lasting delete task and table get their listeners
        // on the first load only.
        boolean firstLoad = (pnlContent == null);
        // A new panel and new buttons are made on every load. The delete task and the table last
        // across loads, so the firstLoad checks keep their listeners from being added more than
        // once.
        pnlContent = new JPanel();

        // New
        butNew = IDARJButtonFactory.create(IDARResourceSet.getString("button", "NEW"));
        butNew.setToolTipText(IDARResourceSet.getString("taskCreateObject", "DESCRIPTION"));
        butNew.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                newInvoked();
            }
        });

        // Delete

        // need special handling to determine if nmclf dialog
        // needs to be invoked for application restart
        butDelete = new TaskButton(deleteTask);
        // After a delete that was not canceled, the parent configuration is read from the
        // collection current at that moment. If it has subscribers, a notice listing them is shown
        // with a single DONE option.
        if (firstLoad) deleteTask.addTaskListener(new TaskAdapter() {
            @Override
            public void taskStopped(com.meltatra.idar.task.TaskEvent event) {
                try {
                    // get parent
                    IDARReference parent = collection.getParentConfiguration();
                    if (deleteTask.getExecutionStatus() != AbstractTask.CANCELED && parent != null) {
                        ConfigurationBean parentBean = (ConfigurationBean) parent.getBean();

                        // get subscribers and display restart message if present
                        IDARReference[] subscribers = parentBean.getSubscribers();
                        if (subscribers != null && subscribers.length > 0) {
                            JPanel approvePanel = new RestartIdarsPanel(parentBean.getSubscribers());
                            JOptionPane pane = new JOptionPane(
                                    approvePanel, JOptionPane.INFORMATION_MESSAGE,
                                    JOptionPane.YES_NO_OPTION,
                                    null, new Object[]
                                            { RestartIdarsPanel.DONE });
                            JDialog approve = pane.createDialog(ObjectView.this,
                                    IDARResourceSet.getString("notice", "NOTICE_TITLE"));
                            approve.pack();
                            approve.show();
                        }
                    }
                } catch (IDARBeanException e) {
                    // failed
                    e.printStackTrace();
                }
            }
        });

        // Edit
        butEdit = new TaskButton(editTask);
        ButtonFactory.resizeButton(butEdit);

        // new button enablement group
        TaskGroup group = new TaskGroup();
        group.addTask(createTask);
        group.addTask(editTask);
        group.addTask(deleteTask);
        group.addTaskGroupListener(new TaskAdapter() {
            @Override
            public void taskStarted(TaskEvent event) {
                butNew.setEnabled(false);
                butNew.repaint();
            }

            @Override
            public void taskStopped(TaskEvent event) {
                butNew.setEnabled(true);
                butNew.repaint();
            }
        });

        // Help
        butHelp = IDARJButtonFactory.create(IDARResourceSet.getString("button", "HELP"));
        butHelp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Uses the first non-null admin config entry. If there is none, or it has no
                // server URL, the failure is logged and no help is shown.
                AdminConfigData[] adminConfigData = BeanSpace.getInstance().getUrls();
                AdminConfigData data = null;
                for (int i = 0; i < adminConfigData.length; i++) {
                    data = adminConfigData[i];
                    if (data != null)
                        break;
                }
                URL host = null;
                if (data != null)
                    host = data.getAdminServerURL();
                else
                    Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");

                if (host != null)
                    Help.showContextHelp("dps", "Configuration-ObjectView", host);
                else
                    Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");
            }
        });

        // Init content panel
        pnlContent.setLayout(new GridBagLayout());
        GridBagConstraints gc;
        // Tracks the grid row. The title takes row 0 when present, and the buttons take the next
        // row.
        int posY = 0;

        // Insert title
        TitlePanel title = getTitle();
        if (title != null) {
            gc = new GridBagConstraints();
            gc.insets = new Insets(9, 9, 0, 9);
            gc.gridx = 0;
            gc.gridy = posY++;
            gc.gridwidth = GridBagConstraints.REMAINDER;
            gc.anchor = GridBagConstraints.NORTHEAST;
            gc.fill = GridBagConstraints.HORIZONTAL;
            pnlContent.add(title, gc);
        }

        // Buttons
        gc = new GridBagConstraints();
        gc.insets = new Insets(9, 9, 0, 0);
        gc.gridx = 0;
        gc.gridy = posY;
        gc.anchor = GridBagConstraints.NORTHWEST;
        pnlContent.add(butNew, gc);

        gc = new GridBagConstraints();
        gc.insets = new Insets(9, 6, 0, 0);
        gc.gridx = 1;
        gc.gridy = posY;
        gc.anchor = GridBagConstraints.NORTHWEST;
        pnlContent.add(butEdit, gc);

        gc = new GridBagConstraints();
        gc.insets = new Insets(9, 6, 0, 9);
        gc.gridx = 2;
        gc.gridy = posY;
        gc.anchor = GridBagConstraints.NORTHWEST;
        pnlContent.add(butDelete, gc);

        gc = new GridBagConstraints();
        gc.insets = new Insets(9, 9, 0, 9);
        gc.gridx = 3;
        gc.gridy = posY;
        gc.anchor = GridBagConstraints.NORTHEAST;
        // Only the help column takes extra horizontal space, which pushes Help to the right edge
        // while New, Edit and Delete stay packed on the left.
        gc.weightx = 1.0;
        pnlContent.add(butHelp, gc);

        // Table
        getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // This listener is added on every load, unlike the mouse listener below.
        getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                setNewDeleteEnablement();
            }
        });
        // The double-click handler reads butEdit when the click happens, so it presses the newest
        // Edit button even though it was added on the first load only.
        if (firstLoad) getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // double click on selected row
                    butEdit.doClick();
                }
            }
        });

        gc = new GridBagConstraints();
        gc.insets = new Insets(9, 9, 9, 9);
        gc.gridx = 0;
        // Row 2 sits below the buttons whether or not a title fills row 0. GridBagLayout gives an
        // empty row 1 no height.
        gc.gridy = 2;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        // The table's scroll pane spans every column and takes all remaining space in both
        // directions.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.BOTH;
        pnlContent.add(new JScrollPane(getTableComponent()), gc);

        // display
        add(CONTENT, pnlContent);
    }

    protected int getSelectedRow() {
        return getTable().getSelectedRow();
    }

    protected int getSelectedRowCount() {
        return getTable().getSelectedRowCount();
    }

    /**
     *  Passes the bean reference of the currently selected row (or null
     *  when nothing is selected) to the delete and edit tasks.
     */
    protected void setNewDeleteEnablement() {
        // set delete enablement
        int row = getSelectedRow();

        // Determine if there is a currently selected object
        IDARReference reference = null;
        if (row != -1)
            reference = getTableModel().getBeanReferenceAt(row);
        deleteTask.setObject(reference);
        editTask.setObject(reference);
    }

    protected void loadingStart() {
        // The flag is read by addNotify, which restarts the progress status if the panel is shown
        // during a load.
        isLoading = true; // enable progress animation on addNotify()

        // show progress panel
        cardLayout.show(this, LOAD);
    }

    /**
     * Called only from the GUI-thread step of load(), and only after a successful retrieval.
     */
    protected void loadingFinished() {
        isLoading = false;
        cardLayout.show(this, CONTENT);
    }

    protected void loadingError() {
        isLoading = false;
        cardLayout.show(this, ERROR);
    }

    /**
     *  Handler for the [New] button
     */
    protected void createObject(String descriptor) {
        // The descriptor has to be set before checking isExecutable, since it is part of the
        // task's state. If the check fails, the task's reason is only logged.
        createTask.setDescriptor(descriptor);
        if (createTask.isExecutable())
            createTask.execute();
        else
            Debug.println("ObjectView.createObject: CANT EXECUTE CREATE - "
                    + createTask.getUnexecutableMessage());
    }

    protected Component getTableComponent() {
        return getTable();
    }

    /**
     * The table is created lazily on first use and then reused by every later load, which only
     * swaps its model.
     */
    protected JTable getTable() {
        if (tblTable == null) {
            tblTable = new JTable();
            tblTable.setModel(getTableModel());
        }
        return tblTable;
    }

    /**
     * These tasks are created once per view and shared by every button set that the repeated
     * initContentPanel calls build.
     */
    protected final IplanetCreateAndEditObjectTask createTask = new IplanetCreateAndEditObjectTask();
    protected final DeleteObjectTask deleteTask = new DeleteObjectTask();
    protected final IplanetEditObjectTask editTask = new IplanetEditObjectTask();
    private ConsoleInfo info;
    private CardLayout cardLayout;
    /**
     * Holds the last result passed to setModel or setObjectModel, which may be null after a failed
     * load. The delete listener reads it when a delete ends.
     */
    private IDARBeanCollection collection = null;
    private ObjectViewTableModel tableModel;
}
