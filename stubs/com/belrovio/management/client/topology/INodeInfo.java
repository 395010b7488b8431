// Stand-in for the console host (not part of this project): a topology node that describes itself
// as NodeData rows. NodeDataPanel shows the rows, reports edits and Open through
// actionNodeDataChanged, and listens for ChangeEvents whose source is the changed NodeData.
package com.belrovio.management.client.topology;

import javax.swing.event.ChangeListener;

public interface INodeInfo {

    int getNodeDataCount();

    NodeData getNodeData(int index);

    void actionNodeDataChanged(NodeData data);

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);
}
