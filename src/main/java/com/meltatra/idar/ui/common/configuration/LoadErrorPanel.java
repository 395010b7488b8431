/*
 * Shows a load-failure panel: an error label with the look-and-feel error icon stacked above a
 * retry button, both texts taken from resource strings. The constructor builds the components, so
 * butReload exists before callers attach listeners through addReloadButtonActionListener. The
 * panel itself does nothing on a click; callers decide what a retry does. A main method displays
 * the panel alone in a frame.
 */
package com.meltatra.idar.ui.common.configuration;

import com.meltatra.idar.ui.common.IDARResourceSet;
import com.meltatra.idar.ui.common.components.IDARJButtonFactory;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class LoadErrorPanel extends JPanel implements SuiConstants
{
	private static final String ERROR =
		IDARResourceSet.getString("error", "LOAD_ERROR");
	private static final String RETRY =
		IDARResourceSet.getString("button", "RETRY");

	protected JButton butReload = null;

	public LoadErrorPanel()
	{
		initComponents();
	}

	/**
	 * Callers supply the retry behaviour here, since the button has no listener of its own;
	 * butReload is created by initComponents during construction.
	 */
	public void addReloadButtonActionListener(ActionListener l)
	{
		butReload.addActionListener(l);
	}


	protected void initComponents()
	{
		JLabel labError = new JLabel(ERROR);
		labError.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
		butReload = IDARJButtonFactory.create(RETRY);

		// Layout the embedded panel
		this.setLayout(new GridBagLayout() );
		int n = 0;

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(9, 9, 9, 0);
		constraints.gridx = 0;
		// Post-increment puts the label in row 0 and leaves n at 1 for the button row below.
		constraints.gridy = n++;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		this.add(labError, constraints);


		constraints = new GridBagConstraints();
		constraints.insets = new Insets(9, 9, 9, 0);
		constraints.gridx = 0;
		constraints.gridy = n;
		this.add(butReload, constraints);


	}

    public static void main(String args[])
    {

        	JFrame frame = new JFrame();
			frame.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent e)
				{
					Window w = e.getWindow();
					w.setVisible(false);
			  		w.dispose();
					// Closing the frame ends the whole JVM, since this panel runs standalone here.
					System.exit(0);
   				}
			});

			LoadErrorPanel p = new LoadErrorPanel();
			frame.getContentPane().add(p);
	        frame.pack();
	        frame.setVisible(true);
    }
}
