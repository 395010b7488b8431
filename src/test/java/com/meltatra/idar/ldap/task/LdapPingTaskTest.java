/*
 * Starts an in-memory directory and pings its listen port through an LDAPServerPropertyBean's ping
 * task, shuts the directory down, then pings a second free port and expects failure there.
 */
package com.meltatra.idar.ldap.task;

import static org.junit.Assert.assertEquals;

import com.meltatra.idar.objectmodel.bean.LDAPServerPropertyBean;
import com.meltatra.idar.task.AbstractTask;
import com.meltatra.idar.task.TaskManagerFactory;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import org.junit.Test;

import standin.StandIns;

/** The LDAP server property's ping task: SUCCESS against a directory that answers, FAILURE on a closed port. */
public class LdapPingTaskTest {

    static int ping(int port) {
        // Set on every call, before the bean and its task are built, so each ping runs in the same
        // context whatever ran before.
        TaskManagerFactory.setContextIndicator(1);
        LDAPServerPropertyBean server = new LDAPServerPropertyBean();
        server.setHost("localhost");
        server.setPort(port);
        // executeAndWait blocks until the task ends and returns its result code, which the test
        // compares with AbstractTask.SUCCESS or FAILURE.
        return server.getLdapPingTask().executeAndWait();
    }

    @Test
    public void pingSucceedsWhenTheServerAnswersAndFailsOnAClosedPort() throws Exception {
        InMemoryDirectoryServer directory = StandIns.directory("/nonexistent", StandIns.freePort(), StandIns.freePort());
        try {
            assertEquals(AbstractTask.SUCCESS, ping(directory.getListenPort()));
        } finally {
            directory.shutDown(true);
        }
        // This port is obtained after the shutdown, and the test expects no listener there.
        assertEquals(AbstractTask.FAILURE, ping(StandIns.freePort()));
    }
}
