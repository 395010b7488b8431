/*
 * Runs one embedded Jetty admin server for the whole class over a server root copied by
 * StandIns.serverRoot, and sends operations through HttpTask to /<server
 * id>/tasks/operation/<name>, checking each reply's status. The daemon's state is shared by the
 * tests, and startReloadViewStopRestart relies on its own order: start, check, reload, view the
 * log, stop, check again, restart. daemonRuns and logShows look at the daemon directly, through
 * its status-dps script and its log file, and not through the servlets. stopAll runs stop-dps
 * whatever state the tests left, then stops Jetty.
 */
package com.meltatra.idar.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/** The admin-server servlets in Jetty, running the control scripts of a copy of the stand-in server root. */
public class OperationServletsTest {

    static Server jetty;
    static String base;
    static File idarRoot;

    @BeforeClass
    public static void startAdminServer() throws Exception {
        // The daemon and the admin server each get their own free port.
        idarRoot = new File(StandIns.serverRoot(StandIns.freePort()), StandIns.SERVER_ID);
        int port = StandIns.freePort();
        jetty = AdminServer.start("localhost", port, idarRoot.getParent(), StandIns.SERVER_ID);
        // base ends with a slash so that send can append the operation name.
        base = "http://localhost:" + port + "/" + StandIns.SERVER_ID + "/tasks/operation/";
    }

    @AfterClass
    public static void stopAll() throws Exception {
        // stop-dps runs even when a test has already stopped the daemon, and its exit status is
        // ignored.
        TaskUtilities.execute(idarRoot + "/stop-dps", null);
        jetty.stop();
    }

    /** Sends an operation with idarroot and the given name/value pairs; returns the reply. */
    static HttpTask send(String operation, String... params) throws Exception {
        HttpTask task = new HttpTask(new URL(base + operation), null);
        // Every request carries idarroot, which tells the servlet where the server root's control
        // scripts are.
        task.setRequestParameter("idarroot", idarRoot.getPath());
        // params are read as name/value pairs, so an odd count would read past the end of the
        // array.
        for (int i = 0; i < params.length; i += 2) {
            task.setRequestParameter(params[i], params[i + 1]);
        }
        // exec returning 0 only shows that the HTTP exchange worked; the operation's own result is
        // read afterwards with getStatus.
        assertEquals(0, task.exec());
        return task;
    }

    static boolean daemonRuns() {
        // An exit status of 0 from status-dps means the daemon is running.
        return TaskUtilities.execute(idarRoot + "/status-dps", null) == 0;
    }

    /** The daemon handles its signals on its own time: waits up to 10 s for the text in the log. */
    static boolean logShows(String log, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            // The whole log is read again on each try, so text written after the first read is
            // also found.
            if (new String(Files.readAllBytes(new File(log).toPath())).contains(text)) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void startReloadViewStopRestart() throws Exception {
        // Status 1 follows a successful start and 2 a stop, and serverstatus, ping and
        // reloadconfiguration report the same codes for the daemon's current state.
        assertEquals(1, send("start").getStatus());
        assertTrue(daemonRuns());
        assertTrue(new File(idarRoot, "tmp/adminport.txt").exists());
        assertEquals(1, send("serverstatus").getStatus());
        assertEquals(1, send("ping").getStatus());

        assertEquals(1, send("reloadconfiguration").getStatus());
        String log = new File(idarRoot, "logs/fwd.log").getPath();
        assertTrue(logShows(log, " RELOAD "));

        // With lines=2 the reply holds the last two log lines as log0 (the reload) and log1 (the
        // startup), and no log2.
        Properties lines = send("viewlogfile", "filename", log, "lines", "2").getResponse();
        assertEquals("0", lines.get("nmc_status"));
        assertTrue(lines.getProperty("log0").contains(" reload "));
        assertTrue(lines.getProperty("log1").contains(" startup "));
        assertNull(lines.get("log2"));
        // A line count that is not a number gives status 1, and a missing log file gives status 3.
        assertEquals(1, send("viewlogfile", "filename", log, "lines", "two").getStatus());
        assertEquals(3, send("viewlogfile", "filename", log + ".missing", "lines", "2").getStatus());

        assertEquals(2, send("stop").getStatus());
        assertFalse(daemonRuns());
        assertTrue(logShows(log, " SHUTDOWN "));
        assertEquals(2, send("serverstatus", "command", "2").getStatus());
        assertEquals(2, send("ping").getStatus());
        assertEquals(2, send("reloadconfiguration").getStatus());

        assertEquals(1, send("restart").getStatus());
        assertTrue(daemonRuns());
        assertEquals(2, send("stop").getStatus());
    }

    @Test(timeout = 30000)
    public void aScriptWithMuchOutputReturnsItsStatus() throws Exception {
        File script = File.createTempFile("loud", ".sh");
        script.deleteOnExit();
        // The script writes 100000 bytes to stdout and 100000 to stderr, more than a pipe buffer
        // usually holds, so execute must drain both streams or the child blocks and the timeout
        // fails the test.
        Files.write(script.toPath(), ("#!/bin/sh\nhead -c 100000 /dev/zero\nhead -c 100000 /dev/zero >&2\nexit 3\n").getBytes());
        script.setExecutable(true);
        assertEquals(3, TaskUtilities.execute(script.getPath(), null));
    }

    @Test
    public void printRequestParameters() throws Exception {
        // printrequestparameters echoes the request parameters back, so the reply maps a to b.
        HttpTask task = send("printrequestparameters", "a", "b");
        assertEquals(0, task.getStatus());
        assertEquals("b", task.getResponse().get("a"));
    }
}
