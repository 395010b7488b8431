/*
 * Builds a change-group action bean in a live bean space backed by an in-memory LDAP directory and
 * a Jetty admin server. It then edits the bean through its view the way the editor does, and after
 * persisting it reads the stored attribute back from the directory. The directory and the server
 * both exist before BeanSpace.initialize runs. Both are stopped in the finally block, so ports and
 * threads are released even when an assertion fails.
 */
package com.meltatra.idar.ui.configurator.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.ActionToGroupData;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.ChangeGroupActionBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.components.PrecedenceTable;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Component;


import org.eclipse.jetty.server.Server;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/**
 * The change-group view's ordered table: a match-all row is refused unless it comes first; moved up, it is saved
 * first (precedence 0) in the directory.
 */
public class ChangeGroupViewTest {

    @Test
    public void matchAllRowIsAcceptedOnlyFirstAndRowOrderIsSaved() throws Exception {
        // One admin port goes to the directory seeding, the Jetty server and the admin config
        // data, so all three refer to the same server.
        int adminPort = StandIns.freePort();
        InMemoryDirectoryServer directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        Server jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        try {
            ConsoleInfo info = StandIns.consoleInfo(directory);
            BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});
            BeanSpace space = BeanSpace.getInstance();
            // The "default" configuration bean's self reference is the parent under which the new
            // action bean is created.
            IDARReference config = space.retrieveBean("default", "configuration", IDARReference.NULL_REFERENCE).getSelfReference();
            ChangeGroupActionBean bean = (ChangeGroupActionBean) space.createBean(config, "change-group");

            ChangeGroupView view = new ChangeGroupView(); // as ViewMap makes it for the Editor
            view.setConsoleInfo(info);
            view.setDataModel(bean);
            // two "no change" rows as the Add menu adds them; the first gets a DN expression
            view.sorter.addRow(new Object[] {new ActionToGroupData((IDARReference) null, "NONE")});
            // The second row keeps the expression the row starts with; the stored result below
            // shows it as the match-all ".*".
            view.sorter.addRow(new Object[] {new ActionToGroupData((IDARReference) null, "NONE")});
            // Column 1 holds the expression; giving row 0 a narrower one leaves the match-all row
            // in second place, which applyChanges must refuse.
            view.sorter.setValueAt("uid=a.*", 0, 1);
            try {
                view.applyChanges();
                fail(".* accepted in second place");
            } catch (ConfigurationViewException e) {
                assertEquals(IDARResourceSet.getString("error", "SUSPECT_TO_GROUP_DATA"), e.getMessage());
            }

            // Only the view's direct children are searched and the last match wins; without a
            // PrecedenceTable the next call fails with a NullPointerException.
            PrecedenceTable table = null;
            for (Component c : view.getComponents()) {
                if (c instanceof PrecedenceTable) {
                    table = (PrecedenceTable) c;
                }
            }
            // Row 1 is the match-all row; moving it up swaps it with row 0, so the next
            // applyChanges succeeds.
            table.getTable().setRowSelectionInterval(1, 1);
            table.getHigherPrecedenceButton().doClick();
            view.applyChanges();
            bean.persist();
            String[] stored = directory.getEntry("ids-proxy-con-name=" + bean.getId()
                + ",ou=actions,cn=default,ou=dar-config,o=netscaperoot").getAttributeValues("ids-proxy-con-to-group");
            // LDAP gives the values of a multi-valued attribute in no fixed order, so they are
            // sorted before comparison. Each value joins action, expression and precedence with
            // '#', and the expression comes back upper-cased.
            java.util.Arrays.sort(stored);
            assertArrayEquals(new String[] {"NONE#.*#0", "NONE#UID=A.*#1"}, stored);
        } finally {
            jetty.stop();
            directory.shutDown(true);
        }
    }
}
