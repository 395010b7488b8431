/*
 * Starts an in-memory directory and a Jetty admin server on free ports with a root path that does
 * not exist, initializes BeanSpace against them, and builds a DynamicComboBoxModel over a
 * configuration's attribute-renaming collection. The test selects the list element of a new bean,
 * renames and persists the bean, and checks that the selection shows the new name and that
 * contentsChanged reached the model's listeners. It then selects a plain id and deletes the
 * earlier bean to check that the selection is left alone. Both servers are stopped in finally,
 * whatever the assertions do.
 */
package com.meltatra.idar.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovio.management.client.console.ConsoleInfo;
import com.meltatra.idar.objectmodel.BeanSpace;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.AdminConfigData;
import com.meltatra.idar.objectmodel.bean.AttributeRenamingPropertyBean;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;


import org.eclipse.jetty.server.Server;
import org.junit.Test;

import standin.StandIns;
import standin.adminserver.AdminServer;

/** A combo box whose selection is renamed and saved (as after New in the event and group editors) shows the new name. */
public class DynamicComboBoxModelTest {

    @Test
    public void renamingTheSelectedBeanUpdatesTheSelection() throws Exception {
        int adminPort = StandIns.freePort();
        // The root path does not exist because this test needs the directory and the admin server
        // but not the daemon's scripts.
        InMemoryDirectoryServer directory = StandIns.directory("/nonexistent", adminPort, StandIns.freePort());
        Server jetty = AdminServer.start("localhost", adminPort, "/nonexistent", StandIns.SERVER_ID);
        try {
            ConsoleInfo info = StandIns.consoleInfo(directory);
            BeanSpace.initialize(info, new AdminConfigData[] {StandIns.xtl(adminPort)});
            BeanSpace space = BeanSpace.getInstance();
            IDARReference config = space.retrieveBean("default", "configuration", IDARReference.NULL_REFERENCE).getSelfReference();
            AttributeRenamingPropertyBean bean = (AttributeRenamingPropertyBean) space.createBean(config, "attribute-renaming");
            String firstId = bean.getId();

            DynamicComboBoxModel model = new DynamicComboBoxModel(space.retrieveBeanCollection(config, "attribute-renaming"));
            // NewItemListener selects the list element itself, the bean's reference
            int index = 0;
            // The loop looks for the new bean's element by id; if that id were missing,
            // getElementAt would eventually fail past the end.
            while (!firstId.equals(model.getElementAt(index).toString())) {
                index++;
            }
            // The element object itself is selected, not its string, so a rename of the bean can
            // show through the selection.
            model.setSelectedItem(model.getElementAt(index));
            final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
            model.addListDataListener(new ListDataListener() {
                public void intervalAdded(ListDataEvent e) {}
                public void intervalRemoved(ListDataEvent e) {}
                public void contentsChanged(ListDataEvent e) { events.add(e); }
            });

            bean.setName("mail-as-email");
            bean.setServerAttributeName("mail");
            bean.setClientAttributeName("email");
            bean.persist();
            // After persist, the selected element's toString gives the new name instead of the
            // original id.
            assertEquals("mail-as-email", model.getSelectedItem().toString());
            assertTrue("the combo box is told that its selection changed", !events.isEmpty());

            // deleting a bean selected earlier leaves the current selection alone
            String otherId = space.createBean(config, "attribute-renaming").getId();
            // The selection is now a plain id string, not a list element, so deleting the other
            // bean must not replace it.
            model.setSelectedItem(otherId);
            space.deleteBean(bean);
            assertEquals(otherId, model.getSelectedItem());
        } finally {
            jetty.stop();
            directory.shutDown(true);
        }
    }
}
