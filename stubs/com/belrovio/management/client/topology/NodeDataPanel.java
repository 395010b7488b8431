// Stand-in for the console host (not part of this project): the right-hand panel of a topology
// node. Shows a title with the node's icon and its NodeData as label/value rows; editable rows are
// text fields whose new value (on Enter) is reported through
// INodeInfo.actionNodeDataChanged; the Open button reports a NodeData with the id ID_OPEN.
// ChangeEvents from the node (source = a NodeData) refresh the row with that id.
package com.belrovio.management.client.topology;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.belrovio.management.client.util.Help;

public class NodeDataPanel extends JPanel implements ChangeListener {

    public static final String ID_OPEN = "NodeDataPanel.open";

    private final INodeInfo nodeInfo;
    private final JLabel title;
    private final Map<String, JComponent> values = new HashMap<>();
    private final JButton help = new JButton("Help");
    private String helpProduct;
    private String helpTopic;

    public NodeDataPanel(Icon icon, String title, INodeInfo nodeInfo) {
        this(icon, title, nodeInfo, false);
    }

    /**
     * @param showOpen true to show an Open button (for nodes that open a window)
     */
    public NodeDataPanel(Icon icon, String title, INodeInfo nodeInfo, boolean showOpen) {
        super(new BorderLayout());
        this.nodeInfo = nodeInfo;
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        this.title = new JLabel(title, icon, JLabel.LEFT);
        this.title.setFont(this.title.getFont().deriveFont(Font.BOLD, 16f));
        this.title.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        add(this.title, BorderLayout.NORTH);

        JPanel rows = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 9);
        c.anchor = GridBagConstraints.WEST;
        int count = nodeInfo != null ? nodeInfo.getNodeDataCount() : 0;
        for (int i = 0; i < count; i++) {
            NodeData data = nodeInfo.getNodeData(i);
            if (data == null)
                continue;
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            rows.add(new JLabel(data.getName() + ":"), c);
            c.gridx = 1;
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            JComponent value = data.isEditable() ? createField(data) : new JLabel(text(data));
            values.put(data.getID(), value);
            rows.add(value, c);
        }
        c.gridy = count;
        c.weighty = 1.0;
        rows.add(new JPanel(), c);
        add(rows, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (showOpen) {
            JButton open = new JButton("Open");
            open.addActionListener(e -> nodeInfo.actionNodeDataChanged(new NodeData(ID_OPEN, "Open", null)));
            buttons.add(open);
        }
        help.setVisible(false);
        help.addActionListener(e -> Help.showContextHelp(helpProduct, helpTopic, null));
        buttons.add(help);
        add(buttons, BorderLayout.SOUTH);
        if (nodeInfo != null)
            nodeInfo.addChangeListener(this);
    }

    private JTextField createField(final NodeData data) {
        final JTextField field = new JTextField(text(data), 30);
        final String id = data.getID();
        final String name = data.getName();
        field.addActionListener(e -> {
            if (!field.getText().equals(currentValue(id)))
                nodeInfo.actionNodeDataChanged(new NodeData(id, name, field.getText(), true));
        });
        return field;
    }

    /** The node's current value of the row id. */
    private String currentValue(String id) {
        for (int i = 0; i < nodeInfo.getNodeDataCount(); i++) {
            NodeData d = nodeInfo.getNodeData(i);
            if (d != null && id.equals(d.getID()))
                return text(d);
        }
        return "";
    }

    private static String text(NodeData data) {
        return data.getValue() != null ? data.getValue().toString() : "";
    }

    /** The node changed a value: show it. */
    public void stateChanged(ChangeEvent e) {
        if (!(e.getSource() instanceof NodeData))
            return;
        final NodeData data = (NodeData) e.getSource();
        SwingUtilities.invokeLater(() -> {
            JComponent value = values.get(data.getID());
            if (value instanceof JTextField)
                ((JTextField) value).setText(text(data));
            else if (value instanceof JLabel)
                ((JLabel) value).setText(text(data));
        });
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /** Help product (e.g. "dps") and topic of this panel. */
    public void setHelpTopic(String product, String topic) {
        helpProduct = product;
        helpTopic = topic;
        help.setVisible(topic != null);
    }
}
