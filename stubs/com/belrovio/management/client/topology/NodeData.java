// Stand-in for the console host (not part of this project): one label/value row of a topology
// node's information (see INodeInfo, NodeDataPanel).
package com.belrovio.management.client.topology;

public class NodeData {

    private final String id;
    private final String name;
    private final Object value;
    private final boolean editable;

    public NodeData(String id, String name, Object value) {
        this(id, name, value, false);
    }

    public NodeData(String id, String name, Object value, boolean editable) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.editable = editable;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }
}
