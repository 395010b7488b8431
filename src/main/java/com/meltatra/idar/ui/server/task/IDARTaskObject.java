/*
 * Base for the server tasks in this package. It finds the server's IDARBean from the console info
 * and connects the console framework to a task's event manager. Restart, Start, Stop and
 * ReloadConfiguration call getIdarBean to reach a task and pass it to setEventManagerFramework
 * before executing it.
 */
package com.meltatra.idar.ui.server.task;

import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.objectmodel.bean.IDARBeanException;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskEventManager;
import com.meltatra.idar.ui.task.IplanetTaskEventManager;
import com.belrovio.management.client.IFramework;
import com.belrovio.management.client.IPage;
import com.belrovio.management.client.TaskObject;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

public abstract class IDARTaskObject extends TaskObject
{
    private IDARBean idar = null;

    public IDARTaskObject(String name) {
        super(name);
    }

    /**
     * Does nothing unless both arguments are non-null, the task's manager is an
     * IplanetTaskEventManager and the page has a framework; the debug line prints even when the
     * framework is null.
     */
    protected  void setEventManagerFramework(IPage viewInstance,
                                             AbstractTask task) {
        if (viewInstance != null && task != null) {
            IFramework frame = viewInstance.getFramework();
            TaskEventManager taskManager = task.getEventManager();
            if (taskManager instanceof IplanetTaskEventManager) {
                Debug.println
                    ("IDARTaskObject.setEventManagerFramework: set " +
                     task.getName() + " framework to " + frame);

                if (frame != null) {
                    IplanetTaskEventManager manager =
                        (IplanetTaskEventManager)taskManager;
                    manager.setFramework(frame);
                }
            }
        }
    }

    /**
     * Returns null when the console info has no "SIE" server id, or when resolving the idar-server
     * reference throws IDARBeanException, which is printed; callers must check for null.
     */
    protected IDARBean getIdarBean() {
        Debug.println(6, "IDARTaskObject.getIdarBean");

        IDARBean idar = null;
        ConsoleInfo ci = getConsoleInfo();
	    String serverId = (String) ci.get("SIE");
        if (serverId != null) {
            try {
                BeanSpace bs = BeanSpace.getInstance();
                IDARReference serverRef =
                    bs.getBeanReference(serverId,
                                        "idar-server",
                                        IDARReference.NULL_REFERENCE);
                idar = (IDARBean)serverRef.getBean();
            }
            catch(IDARBeanException ex) {
                ex.printStackTrace();
            }
        }

        return idar;
    }
}
