/*
 * Brings up an in-memory directory and the AdminServer Jetty instance on one admin port and points
 * BeanSpace at them. It then reads the default-system bean, saves a new port and checks the raw
 * directory entry. Finally it edits that entry directly and checks that synchronize pulls the
 * change into the bean. Both servers are stopped in the finally block, even when an assertion
 * fails.
 */
package com.meltatra.idar.objectmodel;

import static org.junit.Assert.assertEquals;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.SystemBean;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;


import org.eclipse.jetty.server.Server;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/** A system bean read, changed, saved and read back through BeanSpace and the stand-in /tasks/xtl. */
public class BeanSpaceSystemTest {

    @Test
    public void systemBeanIsSavedToTheDirectory() throws Exception {
        int adminPort = StandIns.freePort();
        // The third argument is 13389 so that the first assertion below can expect it as the
        // system bean's port.
        InMemoryDirectoryServer directory = StandIns.directory("/nonexistent", adminPort, 13389);
        Server jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        try {
            ConsoleInfo info = StandIns.consoleInfo(directory);
            BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});
            BeanSpace space = BeanSpace.getInstance();

            SystemBean system = (SystemBean) space.retrieveBean("default-system", "system", IDARReference.NULL_REFERENCE);
            assertEquals(Integer.valueOf(13389), system.getPort());
            assertEquals("default-log", system.getLogPropertyId());
            system.setPort(1390);
            system.persist();
            // The DN of the system entry, used both to read the saved value and to change it
            // outside BeanSpace.
            String handle = "ids-proxy-con-config-name=default-system,ou=system,ou=dar-config,o=netscaperoot";
            assertEquals("1390", directory.getEntry(handle).getAttributeValue("ids-proxy-con-listen-port"));

            // The value is replaced directly in the directory, bypassing BeanSpace, so the 1391
            // read afterwards can only come from synchronize.
            directory.modify(handle, new com.unboundid.ldap.sdk.Modification(
                com.unboundid.ldap.sdk.ModificationType.REPLACE, "ids-proxy-con-listen-port", "1391"));
            system.synchronize();
            assertEquals(Integer.valueOf(1391), system.getPort());
        } finally {
            jetty.stop();
            directory.shutDown(true);
        }
    }
}
