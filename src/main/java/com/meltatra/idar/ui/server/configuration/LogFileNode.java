package com.meltatra.idar.ui.server.configuration;

import com.meltatra.idar.task.idar.RetrieveLogRecordsTask;
import com.meltatra.idar.ui.common.ImageFactory;
import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Log File node under Log node.
 *
 */

public class LogFileNode extends ResourceObject {
    /**
     * One view per node, built with the task that supplies its records.
     */
    private LogFileView view;

    /**
     * Constructor for the LogFileNode.
     *
     * @param info
     *            consoleInfo.
     * @param title
     *            title of log file.
     */
    public LogFileNode(ConsoleInfo info, String title, RetrieveLogRecordsTask task) {
        super(title);
        view = new LogFileView(info, task);
        setAllowsChildren(true);
    }

    /**
     * Returns the main icon of this node.
     *
     * @return main icon of this node
     */
    public Icon getIcon() {
        return ImageFactory.getImage("LOG_FILE"); //$NON-NLS-1$
    }

    /**
     * Returns a panel that represent the content of this node and is to be displayed in the right part of the console.
     *
     * @return a panel representing the content of this tree node
     */
    public Component getCustomPanel() {
        // Always the same view instance, so its state persists between selections of this node.
        return view;
    }
} // end of the LogFileNode
