package com.meltatra.idar.dialog;

import com.meltatra.idar.common.ContextNotSupportedException;
import com.meltatra.idar.objectmodel.IDARReference;
import com.meltatra.idar.objectmodel.bean.IDARModelBean;
import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.IDARUtilities;
import com.meltatra.idar.ui.dialog.SwingIdarDialogImplementation;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
  * Dialog for delete refused for object which is still used.
  */
public
class ObjectNotDeletableDialog
implements IdarDialog
{

	/**
	 * Sole constructor, needs the object not able to be deleted.
	 */
	public
	ObjectNotDeletableDialog(IDARModelBean object)
	{
		setObject(object);
	}

	/**
	  * The object is any descendant of <code>IDARModelBean</code>,
	  * which not to be able to delete.
	  */
	public
	void
	setObject(IDARModelBean object)
	{
		this.object = object;
	}

	/**
	  * Based on supported context(s),
	  * the appropriate dialog implementation is returned.
	  * Supported contexts and their corresponding dialog implementations are
	  * <ul>
	  * <li>2 -> SwingObjectNotDeletableDialog
	  * <li>3 -> SwingObjectNotDeletableDialog
	  * </ul>
	  *
	  * @param context the context needed by the caller
	  * of <code>getDialogImplementation</code> method.
	  */
	public
	IdarDialogImplementation
	getDialogImplementation(int context)
	throws ContextNotSupportedException
	{
		IdarDialogImplementation impl = null;
		// Contexts 2 and 3 both give a new Swing implementation on each call. Any other context
		// throws, with the context in the message.
		switch (context) {
			case 2:
				impl = new SwingObjectNotDeletableDialog(this);
				break;
			case 3:
				impl = new SwingObjectNotDeletableDialog(this);
				break;
			default:
				throw new ContextNotSupportedException("unsupported context "+context);
		}
		return impl;
	}

	/**
	 * This is a static nested class, so it holds the outer dialog through an explicit field.
	 */
	private
	static
	class
	SwingObjectNotDeletableDialog
	extends JOptionPane
	implements SwingIdarDialogImplementation, SuiConstants
	{

		private
		SwingObjectNotDeletableDialog(ObjectNotDeletableDialog outer)
		{
			this.outer = outer;
			owner = null;
			title = null;
		}

		public
		void
		setOwner(Component owner)
		{
			this.owner = owner;
		}

		public
		Object
		showDialog()
		{
			// showMessageDialog is modal, which gives the blocking behaviour showDialog promises.
			// A null owner makes JOptionPane use its default frame.
			JOptionPane.showMessageDialog(owner,
										  getDialogPanel(),
										  IDARResourceSet.getString("delete", "title"),
										  JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// Create dialog panel that will be used as the option pane message
		protected
		JPanel
		getDialogPanel()
		{
			// create dialog panel
			JPanel dialogPanel = new JPanel();
			dialogPanel.setLayout(new GridBagLayout());

			int row = 0;
			// text label
			JLabel[] crossReferenceLabel = IDARUtilities.createJLabels(
										IDARResourceSet.getString("delete", "in_use",
										new String[]{outer.object.getId()}));
			// construct field descriptor for the text labels
			GridBagConstraints dialogPanelLabelGbc = new GridBagConstraints();
			dialogPanelLabelGbc.insets = new Insets(9, 9, 0, 9);
			dialogPanelLabelGbc.gridx = 0;
			dialogPanelLabelGbc.weightx = 1.0;
			// With three label lines, the labels take rows 0–2 and the list row 4. GridBagLayout
			// gives the unused row 3 no height.
			dialogPanelLabelGbc.gridy = row++;
			dialogPanelLabelGbc.anchor = GridBagConstraints.NORTHEAST;
			dialogPanelLabelGbc.fill = GridBagConstraints.HORIZONTAL;
			dialogPanel.add(crossReferenceLabel[0], dialogPanelLabelGbc);
			dialogPanelLabelGbc.gridy = row++;
			// Mutating the shared constraints after add is fine, because GridBagLayout stores a
			// copy. Later lines get no top gap.
			dialogPanelLabelGbc.insets.top = 0;
			for (int k = 1; k < crossReferenceLabel.length; k++) {
				dialogPanel.add(crossReferenceLabel[k], dialogPanelLabelGbc);
				dialogPanelLabelGbc.gridy = row++;
			}
			// list of objects referencing this object
			if (outer.object != null) {
				IDARReference[] ref = outer.object.getSubscribers();
				// convert referencers into array of ids
				String[] refId = new String[ref.length];
				for (int i = 0; i < refId.length; i++) {
					refId[i] = ref[i].getId();
				}
				JList xref = new JList(refId);
				// Selection colours match the panel, so clicking an entry shows no highlight.
				xref.setBackground(dialogPanel.getBackground());
				xref.setSelectionForeground(dialogPanel.getForeground());
				xref.setSelectionBackground(dialogPanel.getBackground());
				// construct field descriptor for list box
				GridBagConstraints xrefGbc = new GridBagConstraints();
				xrefGbc.insets = new Insets(9, 9, 0, 0);
				xrefGbc.gridx = 0;
				xrefGbc.gridy = row++;
				xrefGbc.weightx = 1.0;
				// Only the list has vertical weight, so it takes any extra height when the dialog
				// grows.
				xrefGbc.weighty = 1.0;
				xrefGbc.fill = GridBagConstraints.BOTH;
				xrefGbc.anchor = GridBagConstraints.NORTHWEST;
				dialogPanel.add(new JScrollPane(xref), xrefGbc);
			}
			return dialogPanel;
		}

		private Component owner;
		private String title;

		private final ObjectNotDeletableDialog outer;
	}

	/**
	 * Package-private so the nested Swing class can read it through outer.
	 */
	IDARModelBean object = null;

}
