/*
 * Builds the Swing panel that edits a network group's attribute search restriction, which is a
 * mode (allow all, forbid the listed attributes, or allow only the listed attributes) plus a list
 * of attribute names. resetContent copies the mode flags and the attribute list from the
 * NetworkGroupBean into the radio buttons and listModel, and applyChanges writes them back. The
 * Add, Edit and Remove buttons change listModel through AttributeDialog and then fire a
 * BlankPanelEvent. setButtonEnablement recomputes which controls are usable after every radio
 * click, selection change or list change. Components must exist before resetContent runs, so every
 * constructor calls initComponents first.
 */
package com.meltatra.idar.ui.configurator.group;

import com.meltatra.idar.objectmodel.bean.NetworkGroupBean;
import com.meltatra.idar.ui.common.AttributeDialog;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.common.configuration.BlankPanel;
import com.meltatra.idar.ui.common.configuration.BlankPanelEvent;
import com.meltatra.idar.ui.common.configuration.ConfigurationView;
import com.meltatra.idar.ui.common.configuration.ConfigurationViewException;
import com.belrovio.management.client.components.ButtonFactory;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** This is a class for the network group attribute search restriction view
 */
public class AttributeSearchRestrictionView
  extends ConfigurationView
  implements SuiConstants {
  /** Creates a new AttributeSearchRestrictionView */
  public AttributeSearchRestrictionView() {
    // Builds the components without a model and without calling resetContent, so no radio button
    // is selected and the list stays empty until a model is set and content is reset.
    initComponents();
  }

  /**
   * Console info and model are stored before the components are built, and resetContent runs last
   * because it needs both.
   */
  public AttributeSearchRestrictionView(ConsoleInfo consoleInfo, NetworkGroupBean model) {
    setConsoleInfo(consoleInfo);
    setDataModel(model);
    initComponents();
    try {
      // A ConfigurationViewException here (thrown when the model is null) is swallowed, which
      // leaves the view empty.
      resetContent();
    } catch (ConfigurationViewException e) {
    }
  }
  /** This method is called from within the constructor to
   * initialize the form.
   */
  protected void initComponents() {
    pnlAttribute = new BlankPanel();
    pnlAttribute.addBlankPanelListener(this);
    txtSearchCompareNote = new JTextArea();
    txtSearchCompareNote.setText(IDARResourceSet.getString("groupAttributeSearchRestriction", "SEARCH_NOTE"));
    txtSearchCompareNote.setEditable(false);
    // Giving the read-only note the panel's background makes it look like a label rather than an
    // input field.
    txtSearchCompareNote.setBackground(getBackground());
    txtSearchCompareNote.setLineWrap(true);
    txtSearchCompareNote.setWrapStyleWord(true);
    radAllowAll = new JRadioButton();
    radAllowAll.setText(IDARResourceSet.getString("groupAttributeSearchRestriction", "ALLOW_ALL"));
    radAllowAll.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        // Each radio click recomputes enablement, so the list and buttons follow the chosen mode
        // at once.
        setButtonEnablement();
      }
    });
    radForbidThese = new JRadioButton();
    radForbidThese.setText(IDARResourceSet.getString("groupAttributeSearchRestriction", "FORBID_ATTRIBUTES"));
    radForbidThese.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        setButtonEnablement();
      }
    });
    radAllowThese = new JRadioButton();
    radAllowThese.setText(IDARResourceSet.getString("groupAttributeSearchRestriction", "ALLOW_ONLY_ATTRIBUTES"));
    radAllowThese.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        setButtonEnablement();
      }
    });

    //------- create the button group
    ButtonGroup  grpAttributes = new ButtonGroup();
    // The group makes the three modes mutually exclusive, but it selects none of them itself;
    // resetContent picks one from the model.
    grpAttributes.add(radAllowAll);
    grpAttributes.add(radForbidThese);
    grpAttributes.add(radAllowThese);

    // create the button panel
    pnlButtons = initButtonBar();

    listModel = new DefaultListModel();
    lstAttributes = new JList(listModel);
    lstAttributes.setToolTipText(IDARResourceSet.getString("tooltip", "list_of_attributes_to_include_or_exclude"));
    // Edit and Remove depend on having a selected row, so every selection change re-evaluates
    // them.
    lstAttributes.getSelectionModel().addListSelectionListener(
      new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent e) {
          setButtonEnablement();
        }
      });
    // getModel() returns listModel, so adds, edits and removes from the buttons and the clear/fill
    // in resetContent all pass through here; for example, removing the only entry disables Edit
    // and Remove.
    lstAttributes.getModel().addListDataListener(new ListDataListener() {
      public void contentsChanged(ListDataEvent e) {
        setButtonEnablement();
      }

      public void intervalAdded(ListDataEvent e) {
        setButtonEnablement();
      }

      public void intervalRemoved(ListDataEvent e) {
        setButtonEnablement();
      }
    });
    //---- double click edits the selected attribute
    lstAttributes.addMouseListener(new MouseAdapter(){
      public void mouseClicked(MouseEvent e) { 
        if (e.getClickCount() == 2) { 
          // doClick does nothing while butEdit is disabled, so a double click only edits when
          // setButtonEnablement has allowed editing, meaning a row is selected and the mode is not
          // allow-all.
          butEdit.doClick();
        }
      }
    });
    //======== this ========
    setLayout(new GridBagLayout());

    //======== pnlAttribute ========
    {
      pnlAttribute.setLayout(new GridBagLayout());

      int y = 0;
      // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each component ends its row and the
      // six components stack in rows 0 to 5 as y increments.
      pnlAttribute.add(txtSearchCompareNote, new GridBagConstraints(0, y++, 0, 1, 
        1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 9), 0, 0));
      pnlAttribute.add(radAllowAll, new GridBagConstraints(0, y++, 0, 1, 
        1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 9), 0, 0));
      pnlAttribute.add(radForbidThese, new GridBagConstraints(0, y++, 0, 1, 
        1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 9), 0, 0));
      pnlAttribute.add(radAllowThese, new GridBagConstraints(0, y++, 0, 1, 
        1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 9, 0, 9), 0, 0));
      // The larger left inset of 24 indents the buttons and the list beneath the radio buttons.
      pnlAttribute.add(pnlButtons, new GridBagConstraints(0, y++, 0, 1, 
        1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(9, 24, 0, 9), 0, 0));

      // Only this row has weighty 1.0 and BOTH fill, so the attribute list takes all extra
      // vertical space.
      pnlAttribute.add(new JScrollPane(lstAttributes), new GridBagConstraints(0, y++, 0, 1, 
        1.0, 1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 24, 9, 9), 0, 0));
    }
    add(pnlAttribute, new GridBagConstraints(0, 0, 0, 1, 
      1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(9, 9, 9, 9), 0, 0));

  }

  protected JPanel initButtonBar() {
    // create the button panel
    JPanel pnlTmp = new JPanel();
    pnlTmp.setLayout(new FlowLayout(FlowLayout.LEFT));

    //==== Add Attribute ====
    butAdd = ButtonFactory.createButton(IDARResourceSet.getString("button", "ADD"));
    butAdd.setToolTipText(IDARResourceSet.getString("tooltip", "add_attribute"));
    //---- listener for mouse input (button clicks)
    butAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Frame frame = IDARUtilities.getParentFrame(AttributeSearchRestrictionView.this);
        AttributeDialog attributeDialog = new AttributeDialog(frame);
        attributeDialog.showModal();
        // The list changes only when the dialog was not cancelled, and the new attribute is
        // appended to the end of the list.
        if (!attributeDialog.isCancel()) {
          String attribute = attributeDialog.getAttribute();
          listModel.addElement(attribute);
          fireBlankPanelEvent(new BlankPanelEvent(null));
        }
      }
    });
    //---- start disabled
    butAdd.setEnabled(false);

    //==== Edit Attribute ====
    butEdit = ButtonFactory.createButton(IDARResourceSet.getString("button", "EDIT"));
    butEdit.setToolTipText(IDARResourceSet.getString("tooltip", "edit_attribute"));
    //---- listener for mouse input (button clicks)
    butEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The button is only enabled while a row is selected, so the index here points to an
        // existing entry.
        int index = lstAttributes.getSelectedIndex();
        String currVal = listModel.get(index).toString();
        Frame frame = IDARUtilities.getParentFrame(AttributeSearchRestrictionView.this);
        AttributeDialog attributeDialog = new AttributeDialog(frame, currVal);
        attributeDialog.showModal();
        if (!attributeDialog.isCancel()) {
          String attribute = attributeDialog.getAttribute();
          // The entry is replaced in place, which keeps its position in the list.
          listModel.set(index, attribute);
          fireBlankPanelEvent(new BlankPanelEvent(null));
        }
      }
    });
    //---- start disabled
    butEdit.setEnabled(false);

    //==== Remove ====
    butRemove = ButtonFactory.createButton(IDARResourceSet.getString("button", "REMOVE"));
    butRemove.setToolTipText(IDARResourceSet.getString("tooltip", "remove_attribute"));
    //---- listener for mouse input (button clicks)
    butRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int index = lstAttributes.getSelectedIndex();
        if (index != -1) {
          listModel.remove(index);
          // After a removal the same index is selected again, so the next entry becomes selected,
          // or the new last entry if the last one was removed; for example, removing index 2 of 3
          // leaves size 2 and index 1 is selected.
          int totalElements = listModel.size();

          if (index >= totalElements) {
            index = totalElements - 1;
          }
          fireBlankPanelEvent(new BlankPanelEvent(null));
          // When the list becomes empty, index is -1, and DefaultListSelectionModel ignores a -1
          // interval, so nothing is selected.
          lstAttributes.addSelectionInterval(index, index);
        }
      }
    });
    //---- start disabled
    butRemove.setEnabled(false);

    //------- predimension the buttons.
    ButtonFactory.resizeButton(butAdd);
    ButtonFactory.resizeButton(butEdit);
    ButtonFactory.resizeButton(butRemove);

    JPanel pnlButtonStack = new JPanel();
    pnlButtonStack.setLayout(new BoxLayout(pnlButtonStack, BoxLayout.X_AXIS));
    pnlButtonStack.add(butAdd);
    pnlButtonStack.add(Box.createHorizontalStrut(6));
    pnlButtonStack.add(butEdit);
    pnlButtonStack.add(Box.createHorizontalStrut(6));
    pnlButtonStack.add(butRemove);
    pnlTmp.add(pnlButtonStack);
    return pnlTmp;
  }

  /**
   * In allow-all mode the list and all buttons are disabled; in any other state, including when no
   * radio button is selected, Add is enabled and Edit/Remove are enabled only if the list is
   * non-empty and a row is selected.
   */
  private void setButtonEnablement() {
    if (radAllowAll.isSelected()) {
      butAdd.setEnabled(false);
      butRemove.setEnabled(false);
      butEdit.setEnabled(false);
      // A null background makes the list take its parent's background, so it looks inactive next
      // to the white it gets in the other modes.
      lstAttributes.setBackground(null);
      lstAttributes.setEnabled(false);
    } else {
      butAdd.setEnabled(true);
      boolean flag;
      if ((lstAttributes.getModel().getSize() == 0) || (lstAttributes.getSelectedIndex() ==  -1)) {
        flag = false;
      } else {
        flag = true;
      }
      butRemove.setEnabled(flag);
      butEdit.setEnabled(flag);
      lstAttributes.setBackground(Color.white);
      lstAttributes.setEnabled(true);
    }
  }

  /**
   * Copies listModel into a new Vector, checks the mode against the list, sets exactly one of the
   * three compare flags to true, and stores the list; a null model is logged and rejected.
   */
  public void applyChanges() throws ConfigurationViewException {
    NetworkGroupBean groupModel = (NetworkGroupBean) getDataModel();
    if (groupModel != null) { // if this is null somethings fishy happened
      Vector vAttributes = new Vector();
      Enumeration enumTmp = listModel.elements();
      while (enumTmp.hasMoreElements()) {
        vAttributes.addElement(enumTmp.nextElement());
      }
      // This check runs before any setter, so rejecting forbid or allow-only with an empty list
      // leaves the model unchanged; the error is titled with this tab's title.
      if ((radForbidThese.isSelected() || radAllowThese.isSelected()) && vAttributes.isEmpty()) {
        throw new ConfigurationViewException(getTitleText(), IDARResourceSet.getString("error", "ERR_NO_ATTRIBUTE"));
      }
      if (radForbidThese.isSelected()) {
        groupModel.setForbiddenCompare(true);
        groupModel.setPermittedCompare(false);
        groupModel.setAllowAllCompare(false);
      } else if (radAllowThese.isSelected()) {
        groupModel.setPermittedCompare(true);
        groupModel.setForbiddenCompare(false);
        groupModel.setAllowAllCompare(false);
      } else {
        groupModel.setAllowAllCompare(true);
        groupModel.setPermittedCompare(false);
        groupModel.setForbiddenCompare(false);
      }
      // The list is stored in every mode, so entries kept while allow-all is chosen reappear after
      // the next reset.
      groupModel.setForbiddenPermitCompare(vAttributes);
    } else { // if model is null
      Debug.println(6, "Unable to set data model in AttributeSearchRestrictionView: Model = " + groupModel);
      throw new ConfigurationViewException();
    }
  }

  /** Retrieve this objects panel representation.
   */
  public JPanel getPanel() {
    return this;
  }

  /** Return the text to use in the tab showing this panel.
   */
  public String getTitleText() {
    return IDARResourceSet.getString("groupAttributeSearchRestriction", "TITLE");
  }

  /**
   * Fills the list and radio buttons from the model, and throws when no model is set.
   */
  public void resetContent() throws ConfigurationViewException {
    NetworkGroupBean groupModel = (NetworkGroupBean) getDataModel();
    Debug.println("AttributeSearchRestrictionView.resetContent: model=" + groupModel);
    if (groupModel != null) {
      //==== fill the list...
      listModel.clear();
      Vector vTmp = groupModel.getForbiddenPermitCompare();
      Object objTmp;
      // Each element is added as its toString() form in the loop's update clause, right after
      // nextElement assigns it.
      for (Enumeration enumTmp = vTmp.elements(); enumTmp.hasMoreElements(); listModel.addElement(objTmp.toString())) {
        objTmp = enumTmp.nextElement();
      }
      //==== set the radio buttons...
      if (groupModel.getForbiddenCompare()) {
        radForbidThese.setSelected(true);
      } else if (groupModel.getPermittedCompare()) {
        radAllowThese.setSelected(true);
      } else {
        radAllowAll.setSelected(true);
      }
      // setSelected does not fire the radio buttons' ActionListeners, so enablement must be
      // recomputed explicitly here.
      setButtonEnablement();
    } else {
      Debug.println(6, "Unable to set data model in AttributeSearchRestrictionView: Model = " + groupModel);
      throw new ConfigurationViewException();
    }
  }

  public String getHelpTopic() {
    return HELP_TOPIC;
  }
  /** Main method for testing class */
  public static void main(String[] args) {

    // Standalone test window that shows the view with no model and exits the JVM when closed.
    JFrame frame = new JFrame();

    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e){
        Window thisWindow = e.getWindow();
        thisWindow.setVisible(false);
        thisWindow.dispose();
        System.exit(0);
      }
    });

    AttributeSearchRestrictionView instance =  new AttributeSearchRestrictionView();
    frame.getContentPane().add(instance);
    frame.pack();
    frame.setVisible(true);
  }
  private BlankPanel pnlAttribute;
  private JRadioButton radAllowAll;
  private JRadioButton radForbidThese;
  private JRadioButton radAllowThese;
  private JTextArea txtSearchCompareNote;
  private JPanel pnlButtons;
  private JList lstAttributes;
  private JButton butAdd;

  JButton butEdit;

  private JButton butRemove;

  private DefaultListModel listModel;
  private static final String HELP_TOPIC = "NetworkGroup-Attribute-Search";
}
