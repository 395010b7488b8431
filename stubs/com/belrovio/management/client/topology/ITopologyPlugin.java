// Stand-in for the console host (not part of this project): a plug-in that adds nodes to the
// console's topology tree. initialize is called first; getTopNodes may return null.
package com.belrovio.management.client.topology;

import java.util.Vector;

import com.belrovio.management.client.ResourceObject;
import com.belrovio.management.client.console.ConsoleInfo;

public interface ITopologyPlugin {

    void initialize(ConsoleInfo info);

    /** Nodes to add under the topology root, or null. */
    Vector getTopNodes();

    /** Nodes to add under parent, or null. */
    Vector getAdditionalChildren(ResourceObject parent);

    String getIDByResourceObject(ResourceObject node);

    ResourceObject getResourceObjectByID(String id);
}
