package com.meltatra.idar.task.idar;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;


import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.IDARBean;
import com.meltatra.idar.task.TaskManagerFactory;
import com.meltatra.idar.task.TaskUtilities;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * The server bean's operation tasks against the admin server and the daemon of a copied server root: the pinger's
 * result for each daemon state (StatusServlet: 1 running, 2 stopped, 3 alert, 0 unknown) and the tasks' status codes.
 */
public class ServerOperationTasksTest {

    static InMemoryDirectoryServer directory;
    static Server jetty;
    static File idarRoot;
    static IDARBean idar;

    @BeforeClass
    public static void startServers() throws Exception {
        int dpsPort = StandIns.freePort();
        int adminPort = StandIns.freePort();
        File root = StandIns.serverRoot(dpsPort);
        idarRoot = new File(root, StandIns.SERVER_ID);
        directory = StandIns.directory(root.getPath(), adminPort, dpsPort);
        jetty = AdminServer.start("localhost", adminPort, root.getPath(), StandIns.SERVER_ID);
        ConsoleInfo info = StandIns.consoleInfo(directory);
        TaskManagerFactory.setContextIndicator(1);
        BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});
        idar = (IDARBean) BeanSpace.getInstance().retrieveBean(StandIns.SERVER_ID, "idar-server",
            IDARReference.NULL_REFERENCE);
        // the bean's own pinger (a first ping at once, then one every 15 s) would run the same ping task as the test
        Thread.sleep(500);
        idar.stopStatusThread();
        idar.getPingTask().waitForFinish();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        TaskUtilities.execute(idarRoot + "/stop-dps", null);
        jetty.stop();
        directory.shutDown(true);
    }

    static int ping() {
        PingTask ping = idar.getPingTask();
        ping.executeAndWait();
        return ping.getPingResult();
    }

    @Test(timeout = 120000)
    public void pingResultsAndTaskStatusCodes() throws Exception {
        idar.getStopTask().executeAndWait();
        assertEquals(2, ping());
        HupTask hup = idar.getHupTask();
        assertEquals(-1, hup.executeAndWait());
        assertEquals(IDARResourceSet.getString("taskReloadConfiguration", "UNKNOWN"), hup.getExecutionFailureMessage());

        assertEquals(0, idar.getStartTask().executeAndWait());
        assertEquals(1, ping());
        assertEquals(1, idar.getStatusCode());
        assertEquals(0, hup.executeAndWait());

        // the process runs but its port file names a port where nothing answers: alert
        File portFile = new File(idarRoot, "tmp/adminport.txt");
        String port = new String(Files.readAllBytes(portFile.toPath()));
        Files.write(portFile.toPath(), (StandIns.freePort() + "\n").getBytes());
        assertEquals(3, ping());
        // no port file: unknown, a failed ping
        portFile.delete();
        assertEquals(0, ping());
        assertEquals(-1, idar.getPingTask().getExecutionStatus());
        Files.write(portFile.toPath(), port.getBytes());
        assertEquals(1, ping());

        assertEquals(0, idar.getStopTask().executeAndWait());
        assertEquals(2, idar.getStatusCode());

        // the log viewer's task: a missing log file is reply status 3 (LogFileView: LOG_FILE_NOT_FOUND)
        RetrieveLogRecordsTask log = idar.getRetrieveLogRecordsTask();
        log.setNumberOfLinesToRetrieve(5);
        assertEquals(0, log.executeAndWait());
        assertEquals(0, log.getStatus());
        new File(log.getLogFileName()).delete();
        assertEquals(-1, log.executeAndWait());
        assertEquals(3, log.getStatus());
    }
}
