/*
 * Shows the tail of a server log file in a table, fetched through a RetrieveLogRecordsTask, with a
 * refresh button, a continuous-refresh checkbox, the line count to fetch and a help button. The
 * inner Refresher owns a background thread that calls loadLogRecords and then waits until the
 * task's taskStopped callback calls logLoadingFinished. It then sleeps for refreshRate before
 * checking the continuous and once flags again. addNotify starts a load and hooks the parent
 * frame's window events to stop or resume the thread, and removeNotify stops it. The records
 * Vector is shared: the task callback replaces its contents and the anonymous table model reads
 * it.
 */
package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.common.IDARConstants;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskAdapter;
import com.meltatra.idar.task.TaskEvent;
import com.meltatra.idar.task.idar.RetrieveLogRecordsTask;
import com.meltatra.idar.ui.common.FilteredInputDocument;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.components.DetailTable;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.Help;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The log file view.
 *
 */
public class LogFileView extends JPanel implements SuiConstants {
    /**
     * Help topic id passed with the "dps" context to Help.showContextHelp by the help button.
     */
    private static final String HELP_TOPIC = "Server-Configuration-LogFile";
    /**
     * Line count used at start and whenever the lines field does not parse as an integer.
     */
    protected static final int DEFAULT_NUMBER_LINES_TO_RETRIEVE = 25;
    /**
     * Milliseconds the refresher thread waits between cycles, so a continuous view reloads about
     * every 5 s plus the load time.
     */
    protected static final int DEFAULT_REFRESH_RATE = 5000; // 5 sec.

    /**
     * May be null; the file name field then stays empty and loadLogRecords does no work.
     */
    private RetrieveLogRecordsTask task;
    /**
     * Only fills the lines field at build time; loadLogRecords reads its own local of the same
     * name.
     */
    private int lines = DEFAULT_NUMBER_LINES_TO_RETRIEVE;

    /**
     * Rows shown in the table; null until the first successful load, which the table model reports
     * as zero rows.
     */
    Vector records;

    private JButton butRefresh;

    private JButton butHelp;
    private JCheckBox chkContinuous;

    private JTextField tfLogFileName, tfLines;
    private DetailTable tblLogFile;
    private AbstractTableModel tableModel;
    /**
     * Lives as long as the panel; each stop discards its thread and the next request starts a new
     * one.
     */
    Refresher refresher = new Refresher();
    /**
     * Its admin URL is the base for context help; when null, the help button only logs an error.
     */
    private ConsoleInfo info = null;

    /**
     * Only builds the components; nothing is loaded until the panel is displayed and addNotify
     * runs.
     */
    public LogFileView(ConsoleInfo info, RetrieveLogRecordsTask task) {
        super();
        this.task = task;
        this.info = info;
        initComponents();
    }

    /**
     * Stops the worker thread so a panel removed from its window no longer reloads the log.
     */
    public void removeNotify() {
        Debug.println(6, "LogFileView.removeNotify");
        super.removeNotify();
        refresher.stopRefreshing();
    }

    /**
     * On display, either starts continuous refreshing or requests one load, matching the checkbox.
     * A new window listener is added to the parent frame on each call.
     */
    public void addNotify() {
        Debug.println(6, "LogFileView.addNotify");
        super.addNotify();
        if (chkContinuous.isSelected())
            refresher.refreshContinuously();
        else
            refresher.refreshOnce();

        // Closing or iconifying the frame stops the thread; opening or deiconifying resumes it
        // only in continuous mode.
        IDARUtilities.getParentFrame(this).addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                Debug.println(6, "LogFileView:  stop refresher");
                refresher.stopRefreshing();
            }

            public void windowIconified(WindowEvent e) {
                Debug.println(6, "LogFileView:  stop refresher");
                refresher.stopRefreshing();
            }

            public void windowOpened(WindowEvent e) {
                checkRefresher();
            }

            public void windowDeiconified(WindowEvent e) {
                checkRefresher();
            }
        });
    }

    /**
     * Restarts refreshing only when the checkbox is selected; a one-shot load is not repeated.
     */
    final void checkRefresher() {
        Debug.println(6, "LogFileView.checkRefresher:  activate=" + chkContinuous.isSelected());
        if (chkContinuous.isSelected()) {
            refresher.refreshContinuously();
        }
    }

    /**
     * Builds the controls and lays them out on a GridBag: refresh and checkbox, file name, line
     * count, the table, then help at the bottom right.
     */
    private void initComponents() {
        // buttons
        this.butRefresh = IDARJButtonFactory.create(IDARResourceSet.getString("serverLogView", "REFRESH"));
        ButtonFactory.resizeButton(butRefresh);
        // refreshOnce drops the request if a load is already running.
        butRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                refresher.refreshOnce();
            }
        });

        this.butHelp = IDARJButtonFactory.create(IDARResourceSet.getString("button", "HELP"));
        ButtonFactory.resizeButton(butHelp);
        butHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                URL adminUrl = null;
                try {
                    if(info != null) {
                       // A malformed admin URL is caught below and logged instead of opening help.
                       adminUrl = new URL(info.getAdminURL());
                    } else {
                       Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");
                    }
                    if(adminUrl != null) {
                      Help.showContextHelp("dps", HELP_TOPIC, adminUrl);
                    } else {
                      Debug.println(0, "ERROR: UNABLE TO FIND ADMIN-SERVER URL");
                    }
                }
                catch(MalformedURLException excp) {
                    Debug.println(0, "ERROR: INVALID ADMIN-SERVER URL.");
                    Debug.println(0, "ERROR MSG: "+excp.getLocalizedMessage());
                }
            }
        });

        // checkboxes
        this.chkContinuous = new JCheckBox(IDARResourceSet.getString("serverLogView", "CONTINUOUS"));
        // Selecting starts the continuous loop at once; clearing stops the thread, not just the
        // flag.
        chkContinuous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (chkContinuous.isSelected())
                    refresher.refreshContinuously();
                else
                    refresher.stopRefreshing();
            }
        });

        //text fields
        this.tfLogFileName = new JTextField();
        if (task != null)
            tfLogFileName.setText(task.getLogFileName());
        // Read-only: the file comes from the task, only the line count can be changed.
        tfLogFileName.setEditable(false);
        JLabel labLogFile = new JLabel(IDARResourceSet.getString("serverLogView", "LOG_FILE") + ":");
        labLogFile.setLabelFor(tfLogFileName);

        tfLines = new JTextField(6);
        tfLines.setMinimumSize(tfLines.getPreferredSize());
        tfLines.setText(Integer.toString(DEFAULT_NUMBER_LINES_TO_RETRIEVE));
        // setDocument replaces the document and drops the text set just above, so the count is set
        // again into the new digits-only document.
        tfLines.setDocument(FilteredInputDocument.allowDigitsOnly());
        tfLines.setText(Integer.toString(lines));
        JLabel labLines = new JLabel(IDARResourceSet.getString("serverLogView", "LINES") + ":");
        labLines.setLabelFor(tfLines);

        // table
        tableModel = new AbstractTableModel() {
            public int getRowCount() {
                return records == null ? 0 : records.size();
            }

            public int getColumnCount() {
                return LogRecord.FIELD_NAMES.length;
            }

            public String getColumnName(int col) {
                return LogRecord.FIELD_NAMES[col];
            }

            public Object getValueAt(int row, int col) {
                String data = null;
                if (records != null) {
                    // Cells past the known fields stay null instead of being read from the record.
                    if (col < LogRecord.FIELD_NAMES.length) {
                        LogRecord record = (LogRecord)records.elementAt(row);
                        if (record != null) {
                            data = record.getFieldValue(col);
                        }
                    }
                }
                return data;
            }
        };
        this.tblLogFile = new DetailTable2(tableModel);
        tblLogFile.setMinimumSize(new Dimension(600, 600));

        // layout
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());
        // Grid row counter: 0 refresh and checkbox, 1 file name, 2 line count, 3 table, 4 help.
        int y = 0;

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(butRefresh, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(chkContinuous, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(labLogFile, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add(tfLogFileName, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(labLines, gbc);

        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 0, 9);
        gbc.gridx = 1;
        gbc.gridy = y++;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1.0;
        add(tfLines, gbc);

        // Only the table has weighty, so it takes all extra height and width.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 9, 9);
        gbc.gridx = 0;
        gbc.gridy = y++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.BOTH;
        add(tblLogFile, gbc);

        // Help sits in column 1 of the last row, pushed to the right edge by NORTHEAST.
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(9, 9, 6, 6);
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHEAST;
        add(butHelp, gbc);
    }

    /**
     * Sets the line count on the task and runs it; the listener's taskStopped shows an error
     * dialog or replaces the rows, then wakes the refresher thread waiting on the load.
     */
    public void loadLogRecords() {
        if (task != null) {
            int lines = DEFAULT_NUMBER_LINES_TO_RETRIEVE;
            try {
                // An empty field throws here, so 25 is used and written back to the field.
                lines = Integer.parseInt(tfLines.getText());
            } catch (NumberFormatException ex) {
                tfLines.setText(Integer.toString(DEFAULT_NUMBER_LINES_TO_RETRIEVE));
            }
            task.setNumberOfLinesToRetrieve(lines);
            task.execute(new TaskAdapter() {
                public void taskStopped(TaskEvent e) {
                    RetrieveLogRecordsTask task = (RetrieveLogRecordsTask)e.getTask();
                    // Maps the task's status code to a message; any code not listed gets the
                    // generic log file error text.
                    if (task.getExecutionStatus() != AbstractTask.SUCCESS) {
                        String msg = null;
                        switch (task.getStatus()) {
                            case IDARConstants.STATUS_FILE_IO_ERROR:
                                msg = IDARResourceSet.getString("error", "LOG_FILE_IO_ERROR");
                                break;
                            case IDARConstants.STATUS_FILE_NOT_FOUND:
                                msg = IDARResourceSet.getString("error", "LOG_FILE_NOT_FOUND");
                                break;
                            case IDARConstants.STATUS_FILE_ACCESS_DENIED:
                                msg = IDARResourceSet.getString("error", "LOG_FILE_ACCESS_DENIED");
                                break;
                            default:
                                msg = IDARResourceSet.getString("error", "LOG_FILE_ERROR");
                                break;
                        }
                        if (msg != null) {
                            JOptionPane.showMessageDialog(IDARUtilities.getParentFrame(LogFileView.this), msg, IDARResourceSet
                                                          .getString("error", "TASK_ERROR_TITLE"),
                                                          JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        // Created lazily, then cleared and refilled in place so the model keeps
                        // reading the same Vector.
                        if (records == null)
                            records = new Vector();
                        records.removeAllElements();
                        records.addAll(task.getRecords());
                        tableModel.fireTableDataChanged();
                    }
                    // Runs after failure as well as success, since the refresher thread waits
                    // without a timeout until notified.
                    refresher.logLoadingFinished();
                }
            });
        }
    }

    /**
     * a manager for reloading log records.
     */
    class Refresher {
        /**
         * Read by the thread on each timed wait, so a new value applies from the next cycle.
         */
        int refreshRate = DEFAULT_REFRESH_RATE;
        /**
         * Set by refreshContinuously, cleared by stopRefreshing.
         */
        boolean continuous = false;
        /**
         * Set by refreshOnce and cleared by the thread after one load, making a single refresh
         * one-shot.
         */
        boolean once = false;
        /**
         * True while the thread waits for a load to finish; the request methods then skip notify
         * so that wait is not cut short, and logLoadingFinished only notifies while it is set.
         */
        boolean isLoading = false;

        private Refresher() {
        }

        /**
         * Current worker; stopRefreshing sets it to null, which makes the old thread's loop test
         * fail.
         */
        private Thread refresher;
        boolean refresh;

        /**
         * Creates and starts the worker on first use or after a stop, and sets refresh back to
         * true for it.
         */
        public Thread getRefresher() {
            if (refresher == null) {
                refresh = true;
                refresher = new Thread() {
                    // The run method holds the thread object's own monitor, which is the lock the
                    // notify callers take, so wait and notify on it are legal.
                    public synchronized void run() {
                        while (refresh && refresher == this) {
                            if (continuous || once) {
                                isLoading = true;
                                loadLogRecords();
                                try {
                                    Debug.println(7, "Refresher: waiting for log load");
                                    this.wait();
                                } catch (InterruptedException ex) {
                                }
                                once = false;
                                isLoading = false;
                            }
                            try {
                                Debug.println(7, "Refresher: sleeping...");
                                // Timed wait; a notify from a request wakes it early, so a click
                                // starts a load without waiting the full rate.
                                this.wait(refreshRate);
                                Debug.println(7, "Refresher: awake!");
                            } catch (InterruptedException ex) {
                            }
                        }
                    }
                };
                refresher.start();
            }
            return refresher;
        }

        public void setRefreshRate(int milliseconds) {
            this.refreshRate = milliseconds;
        }

        public int getRefreshRate() {
            return refreshRate;
        }

        public void refreshContinuously() {
            Debug.println("LogFileView.refresher.refreshContinuously");
            continuous = true;
            Thread refresher = getRefresher();
            // During a load only the flag is set; the thread picks it up on its next cycle.
            if (!isLoading) {
                synchronized (refresher) {
                    refresher.notify();
                }
            }
        }

        /**
         * Unlike continuous mode, the once flag is set only when idle, so a click during a load is
         * dropped.
         */
        public void refreshOnce() {
            Debug.println("LogFileView.refresher.refreshOnce");
            Thread refresher = getRefresher();
            if (!isLoading) {
                once = true;
                synchronized (refresher) {
                    refresher.notify();
                }
            }
        }

        /**
         * The thread is notified so that it ends its current wait, and it leaves its loop because
         * it is no longer the current thread. The next request creates a new thread.
         */
        public void stopRefreshing() {
            Debug.println("LogFileView.refresher.stopRefreshing");
            continuous = false;
            // A thread created later sets refresh back to true, so the old thread also leaves its
            // loop because it is no longer the stored thread.
            refresh = false;
            Thread old = refresher;
            refresher = null;
            if (old != null) {
                synchronized (old) {
                    old.notify();
                }
            }
        }

        public void logLoadingFinished() {
            Debug.println(7, "LogFileView.refresher.logLoadingFinished");
            // After a stop the field is null and the old thread was already notified by
            // stopRefreshing.
            if (refresher != null) {
                if (isLoading) {
                    synchronized (refresher) {
                        refresher.notify();
                    }
                }
            }
        }
    }
}
