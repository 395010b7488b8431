/*
 * Initializes BeanSpace with an admin server port chosen but with Jetty not yet started, so the
 * Configurations node fails its first load and shows the error panel. Jetty is then started on
 * that port, and createChildren loads the configurations and replaces the error panel. jetty stays
 * null until it starts, so finally stops only a server that is running.
 */
package com.meltatra.idar.ui.configurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;


import org.eclipse.jetty.server.Server;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/** The Configurations node while no admin server answers: error panel, then Reload once the admin server is back. */
public class ConfigurationTopResourceTest {

    @Test
    public void errorPanelUntilTheAdminServerAnswers() throws Exception {
        int adminPort = StandIns.freePort();
        InMemoryDirectoryServer directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        Server jetty = null;
        try {
            ConsoleInfo info = StandIns.consoleInfo(directory);
            BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});

            // The constructor loads the children at once, and that load fails because nothing is
            // listening on adminPort yet.
            ConfigurationTopResource top = new ConfigurationTopResource(info);
            assertTrue(top.isLoadError());
            assertTrue(((ConfigurationTopView) top.getCustomPanel()).isShowingError());
            assertEquals(0, top.getChildCount());

            jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
            // createChildren returns true once the load succeeds, and the loaded directory's
            // default configuration becomes the first child.
            assertTrue(top.createChildren());
            assertFalse(top.isLoadError());
            assertEquals("default", ((ConfigurationResource) top.getChildAt(0)).getName());
            assertFalse(((ConfigurationTopView) top.getCustomPanel()).isShowingError());
        } finally {
            if (jetty != null)
                jetty.stop();
            directory.shutDown(true);
        }
    }
}
