package com.meltatra.idar.ui.common.components;

import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.GridBagUtil;
import com.belrovio.management.client.util.ModalDialogUtil;
import com.belrovio.management.nmclf.SuiConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * IDARAbstractDialog is an implementation of
 * a JDialog that provides common buttons for OK, Save, Reset, Cancel, Close and Help.
 *
 * <P>The constructor of the dialog defines the buttons that will be
 * displayed.
 */
public abstract class IDARAbstractDialog extends JDialog implements SuiConstants {
    // These are the constants that the actionListener assigns
    // to commands based on what button was pushed.
    final static int DO_NOTHING = 0;
    /**
     * These values go into _actionPerformed and are separate from the button bit flags. OK and
     * DO_ACTION are both 1, so the two sets must not be mixed.
     */
    final static int DO_ACTION = 1;
    final static int DO_CANCEL = 2;
    final static int DO_SAVE = 3;
    final static int DO_RESET = 4;
    
    // Button orientation
    /**
     * Specifies that the buttons should be horizontally oriented (default)
     */
    public final static int HORIZONTAL_BUTTONS = 0;
    
    /**
     * Specifies that the buttons should be vertically oriented
     */
    public final static int VERTICAL_BUTTONS = 1;
    
    // Button choices
    /**
     * Specifies that no buttons should be displayed
     */
    public final static int NO_BUTTONS = 0x00;
    
    /**
     * Specifies that the OK button should be displayed
     */
    public final static int OK = 0x01;
    
    /**
     * Specifies that the Cancel button should be displayed
     */
    public final static int CANCEL = 0x02;
    
    /**
     * Specifies that the Close button should be displayed
     */
    public final static int CLOSE = 0x04;
    
    /**
     * Specifies that the Help button should be displayed
     */
    public final static int HELP = 0x08;
    
    /**
     * Specifies that the Save button should be displayed
     */
    public final static int SAVE = 0x10;
    
    /**
     * Specifies that the Reset button should be displayed
     */
    public final static int RESET = 0x20;
    
	  /**
	   * Focus listener attached to all buttons
	   */
    protected FocusListener _focusListener = new ButtonFocusListener();

	  /**
	   * The current default button of the dialog
	   */
	  public JButton _defaultButton;
        
    /**
     * Checks if the current platform is Solaris
     */
    private final static boolean _isSolaris = System.getProperty("os.name").equalsIgnoreCase("solaris");
	
    /**
     * Checks if the current platform is SGI
     */
    private final static boolean _isIrix = System.getProperty("os.name").equalsIgnoreCase("irix");
		
    /**
     * Listener for all text fields on the dialog
     */
    private KeyListener _textFieldKeyListener = new TextFieldKeyListener(this);

    /**
     * Buttons of the dialog
     */
    private Component _buttonComponent;
    /**
     * Each button field stays null unless its flag was passed to the constructor. The set*Button*
     * methods dereference these fields, so they need the matching flag.
     */
    private JPanel _customPanel;
    private JButton _closeButton = null;
    private JButton _okButton = null;
    private JButton _cancelButton = null;
    private JButton _helpButton = null;
    private JButton _saveButton = null;
    private JButton _resetButton = null;
    
    /**
     * Buttons on the dialog.
     */
    private int _buttons = NO_BUTTONS;

    /**
     * Stores the button orientation
     */
    private int _buttonOrientation = HORIZONTAL_BUTTONS;
	
    /**
     * The component that gets the focus
     */
    private JComponent _focusComponent = null;

    /**
     * The frame that is the parent of this dialog.
     * The dialog is positioned relative to it when shown.
     * If set to null then a disposal of the dialog does nothing.
     */
    private Frame _parentFrame = null;

	  /**
	   * Minimum dimensions for resizing
	   */
	  private int minWidth = 0;
	  /**
	   * With both at 0, ResizeComponentListener never changes the size.
	   */
	  private int minHeight = 0;
    
    /**
     * The constants which identifies the specific action
     * performed by the listener.  The listener sets this
     * variable to DO_ACTION, DO_CANCEL, DO_SAVE, DO_RESET, or DO_NOTHING.
     * DO_NOTHING means that the Close button was pressed or
     * no button has been pressed yet.
     */
    protected int _actionPerformed;

    //========================================================================
    // Constructors
    //========================================================================

    /**
     * Creates an unmodal <CODE>IDARAbstractDialog</CODE> with
     * no title and no parent.
     */
    public IDARAbstractDialog() {
        this(null, null, false);
    }

    /**
     * Creates an unmodal <CODE>IDARAbstractDialog</CODE> with
     * the specified <CODE>Frame</CODE> as parent and
     * no title.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     */
    public IDARAbstractDialog(Frame frame) {
        this(frame, null, false);
    }

    /**
     * Creates a <CODE>IDARAbstractDialog</CODE> with no title.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     * @param modal   If true, shows as a modal <CODE>IDARAbstractDialog</CODE>
     */
    public IDARAbstractDialog(Frame frame, boolean modal) {
        this(frame, null, modal);
    }

    /**
     * Creates an unmodal <CODE>IDARAbstractDialog</CODE> with
     * the specified title and parent.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     * @param title   The title of this <CODE>IDARAbstractDialog</CODE>
     */
    public IDARAbstractDialog(Frame frame, String title) {
        this(frame, title, false);
    }

    /**
     * Creates a <CODE>IDARAbstractDialog</CODE>.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     * @param title   The title of this <CODE>IDARAbstractDialog</CODE>
     * @param modal   If true, shows as a modal <CODE>IDARAbstractDialog</CODE>
     */
    public IDARAbstractDialog(Frame frame, String title, boolean modal) {
        this(frame, title, modal, NO_BUTTONS,0);
    }
    
    /**
     * Creates an unmodal <CODE>IDARAbstractDialog</CODE> with
     * the specified title, parent and buttons.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     * @param title   The title of this <CODE>IDARAbstractDialog</CODE>
     * @param buttons  The buttons should be displayed
     */
    public IDARAbstractDialog(Frame frame, String title, int buttons) {
        this(frame, title, false, buttons);
    }
    
    /**
     * Creates a <CODE>IDARAbstractDialog</CODE> with
     * the specified title, parent and buttons.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     * @param title   The title of this <CODE>IDARAbstractDialog</CODE>
     * @param modal   If true, shows as a modal <CODE>IDARAbstractDialog</CODE>
     * @param buttons  The buttons should be displayed
     */
    public IDARAbstractDialog(Frame frame, String title, boolean modal, int buttons) {
        this(frame, title, modal, buttons,0);
    }
    
    /**
     * Creates a <CODE>IDARAbstractDialog</CODE> with
     * the specified title, parent, and buttons.
     *
     * @param frame   The parent of this <CODE>IDARAbstractDialog</CODE>
     * @param title   The title of this <CODE>IDARAbstractDialog</CODE>
     * @param modal   If true, shows as a modal <CODE>IDARAbstractDialog</CODE>
     * @param buttons  The buttons should be displayed
     * @param buttonOrientation The button orientation, one of
     *                         HORIZONTAL_BUTTONS or VERTICAL_BUTTONS
     */
    public IDARAbstractDialog(Frame frame,
                          String title,
                          boolean modal,
                          int buttons,
                          int buttonOrientation)
    {
        super(frame, title, modal);
		this._parentFrame = frame;

		// Clicking X never closes the dialog directly. DialogWindowListener.windowClosing routes
		// it to cancelInvoked, which records DO_CANCEL and hides the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // dont want to close the window on click of X.
        addComponentListener(new ResizeComponentListener());
        addWindowListener( new DialogWindowListener( this ) );

        // This must be super.getContentPane(): the override returns _customPanel, which is still
        // null at this point.
        Container contentPane = super.getContentPane();
        contentPane.setLayout(new GridBagLayout());

        _buttons = buttons;
        _buttonOrientation = buttonOrientation;
        _actionPerformed = DO_NOTHING;

        // Add the main contents
        _customPanel = new JPanel(new BorderLayout());
        // The 12-pixel inset sits on the side that faces the button bar: the bottom for horizontal
        // buttons, the right for vertical buttons.
        GridBagUtil.constrain(contentPane, _customPanel,
                                0, // gridx
                                0, // gridy
                                1, // gridwidth
                                1, // gridheight
                                1.0, // weightx
                                1.0, // weighty
                                GridBagConstraints.NORTHWEST, // anchor
                                GridBagConstraints.BOTH, // fill
                                9, // insetTop
                                9, // insetLeft
                                (_buttonOrientation == HORIZONTAL_BUTTONS) ? 12 : 9, // insetBottom
                                (_buttonOrientation == HORIZONTAL_BUTTONS) ? 9 : 12); // insetRight);

		
        // Add the button bar
		if (_buttons != NO_BUTTONS) {
		  // Any orientation value other than HORIZONTAL_BUTTONS produces the vertical panel.
		  if (_buttonOrientation == HORIZONTAL_BUTTONS) {
			  _buttonComponent = new HorizontalButtonPanel(this, new DialogActionListener());
			  GridBagUtil.constrain(contentPane, _buttonComponent,
									0, // gridx
									1, // gridy
									1, // gridwidth
									1, // gridheight
									1.0, // weightx
									0.0, // weighty
									GridBagConstraints.WEST, // anchor
									GridBagConstraints.HORIZONTAL, // fill
									0, // insetTop
									9, // insetLeft
									9, // insetBottom
									9); // insetRight);
		  } else {
			  _buttonComponent = new VerticalButtonPanel(this, new DialogActionListener());
			  GridBagUtil.constrain(contentPane, _buttonComponent,
									1, // gridx
									0, // gridy
									1, // gridwidth
									1, // gridheight
									0.0, // weightx
									0.0, // weighty
									GridBagConstraints.NORTH, // anchor
									0, // fill
									9, // insetTop
									0, // insetLeft
									9, // insetBottom
									9); // insetRight);
		  }
		}

		// Set the colors
		contentPane.setBackground(UIManager.getColor("control"));
		contentPane.setForeground(UIManager.getColor("text"));
    }

	  /**
	   * Gets the button component panel for this dialog.
	   */
	  protected Component getButtonComponent() {
		  // Null when the dialog was built with NO_BUTTONS.
		  return (_buttonComponent);
	  }

	  /** listener class for component resizing and maintaining minimum size. */
	  class ResizeComponentListener implements ComponentListener
	  {
		  public void componentResized(ComponentEvent e)
		  {
			  //if resize is requested, then put on minimum sized if too small.
			  if (isResizable())
			  {
				  //first check to see if width or hieght should be set back to minimum
				  boolean setminWidth=getSize().width<minWidth;
				  boolean setminHeight=getSize().height<minHeight;

				  //if either should be set back, set both back to minimum values or current values.
				  if (setminWidth || setminHeight)
					  setSize(setminWidth?minWidth:getSize().width,setminHeight?minHeight:getSize().height);
			  }
		  }

		  public void componentMoved(ComponentEvent e){}
		  public void componentShown(ComponentEvent e){}
		  public void componentHidden(ComponentEvent e){}
	  }

	  /** Set the minimum size for this dialog */
	  public void setMinimumSize(Dimension d)
	  {
		  setMinimumSize(d.width,d.height);
	  }
	  /** Set the minimum size for this dialog */
	  public void setMinimumSize(int width,int height)
	  {
		  // The minimum is kept only in these fields, not passed to the superclass. It is enforced
		  // by ResizeComponentListener, and only while the dialog is resizable.
		  this.minWidth=width;
		  this.minHeight=height;
		  //call super.setSize() so we dont have to set minimum size first.
		  super.setSize(width,height);
	  }

    /**
     * Does nothing.
     */
    public void center() {
    }
	
    /* 
     * Validates the component.  Make sure all text field components have fired KeyListeners added.
     */
    public void validate()
    {
        // Text fields added since the last pass get the Enter listener before layout runs.
        addTextFieldKeyListener(_customPanel);
        super.validate();
    }

    /*
     * Add KeyListener for all text field components on the dialog if one hasn't already been added.
     * This will trigger the default button event.
     */
    private void addTextFieldKeyListener(Container container)
    {
        Component[] com = container.getComponents();
        for(int i=0; i<com.length; i++)
        {
            // JTextField is itself a Container, so it must be tested first; otherwise the
            // recursion would walk into it and no listener would be added.
            if(com[i] instanceof JTextField )
            {
                // validate and show both call this repeatedly. Removing first keeps each field at
                // exactly one copy of the shared listener.
                com[i].removeKeyListener(_textFieldKeyListener);
                com[i].addKeyListener(_textFieldKeyListener);
            }
            else if (com[i] instanceof Container)
            {
                addTextFieldKeyListener((Container)com[i]);
            }
        }
    }
    
    
    /**
     * Shows the dialog.  Centers dialog based on parent frame.
     */
    public void show()
    {
        // This catches text fields added after the last validate.
        addTextFieldKeyListener(_customPanel);

        // The dialog is placed relative to the parent only when one is set; with a null parent the
        // caller positions it.
        if(this._parentFrame != null)
            setDialogLocation(this._parentFrame);
        super.show();
    }

	  /**
	   * Set the parent frame on which this dialog is centered.
	   * You may center this dialog yourself and then set the parentframe of this dialog to null
	   *  or pass a non null frame to the constructor.
	   */
	  protected void setParentFrame( JFrame theParent )
	  {
		  // Passing null lets the caller position the dialog itself, but it also turns dispose
		  // into a no-op on non-modal or non-Solaris/IRIX paths.
		  this._parentFrame = theParent;
	  }


    protected void setDialogLocation(Frame parentFrame)
    {
        ModalDialogUtil.setDialogLocation(this, parentFrame);
    }

    /**
     * Shows the dialog modally.  Centers dialog based
     * on parent frame if a frame is set.
     */
    public void showModal()
    {
        // Modality must be set before show, so that show blocks the caller.
        this.setModal(true);
        this.show();
    }

    /**
     * Dispose the dialog.  If Solaris based or SGI and modal, make it invisible
	 * instead of disposing it.
     */
    public void dispose()
    {
		// On Solaris or IRIX a modal dialog is only hidden, so it can be shown again. Everywhere
		// else the window is disposed only when a parent frame is set; with a null parent this
		// call leaves the dialog as it is.
		if( !( ( _isIrix || _isSolaris ) && isModal() ) )
		{
			// This if statement checks the parent frame to be null, because if the parent frame is null, then
			// the dialog will not be shown after getting disposed.
			if(this._parentFrame != null)
				super.dispose();
		}
		else   // _isIrix || _isSolaris
			super.setVisible( false );
    }

    /**
     * Hides the dialog.  If a parent frame
     * is specified then this routine will raise it to
     * the top.
     */
    public void disposeAndRaise()
    {
        // Close the dialog window
        this.setVisible(false);

        // Raise the parent frame so that it doesn't get lost behind
	    // other windows
        if(this._parentFrame != null)
            ModalDialogUtil.raise(_parentFrame);
    }

    /**
     * Pack the dialog with resizing temporarily enabled.
     */
    public void pack()
    {
	    // Save the old resize flag, turn it on, pack, and
	    // restore the old resizable flag
        boolean resize = isResizable();
        setResizable(true);
        super.pack();
        setResizable(resize);
    }

    //========================================================================
    // Inner classes
    //========================================================================

    /**
     * The window listener that, when a window close
     * occurs, calls cancelInvoked.
     */
    static class DialogWindowListener extends WindowAdapter
    {
		private final IDARAbstractDialog dialog;
		
		DialogWindowListener(IDARAbstractDialog d) {
			this.dialog = d;
		}
		
		public void windowOpened(WindowEvent e) {
			// Initial focus goes to the component set by setFocusComponent, or else to Cancel or
			// Close when the button bar chose one.
			if ( dialog._focusComponent != null ) {
				dialog._focusComponent.requestFocus();
			}
		}

		public void windowClosing( WindowEvent e ) {
			dialog.cancelInvoked();
		}

	}

    /**
     * The action listener that checks what button was
     * pressed and invokes the appropriate method.
     */
	class DialogActionListener implements ActionListener
	{	
		public void actionPerformed ( ActionEvent ev )
		{
			String command = ev.getActionCommand();
			if ( command != null )
			{
				// Commands are compared exactly. Null or unknown commands, including the "SAVEK"
				// and "RESETK" keyboard commands, are ignored.
				if ( command.equals("OK") )
				{ 
					okInvoked();
				}
				else if (command.equals("CLOSE") )
				{
					closeInvoked();
				}
				else if ( command.equals("CANCEL") )
				{ 
					cancelInvoked();
				}
				else if ( command.equals("HELP") )
				{
					helpInvoked(); 
				}
				else if ( command.equals("SAVE") )
				{
					saveInvoked(); 
				}
				else if ( command.equals("RESET") )
				{
					resetInvoked(); 
				}
			}
		}
    }

    /**
     * Box that puts a set of buttons in the order
     * OK, Save, Reset, Cancel, Close, Help.
     */
    static class HorizontalButtonPanel extends Box {
		private final IDARAbstractDialog dialog;
		
		HorizontalButtonPanel(IDARAbstractDialog d, ActionListener listener) {
			super(BoxLayout.X_AXIS);
			this.dialog = d;
		
			Vector buttons = new Vector();

			// The leading glue pushes the buttons to the right edge. There is a 6-pixel strut
			// before each button and 12 before Help.
			add(Box.createHorizontalGlue());

			// Flags combine with OR. For example, OK|CANCEL|HELP is 0x0B and yields those three
			// buttons in the fixed order.
			if ( (dialog._buttons & OK) == OK )
			{
	            dialog._okButton = IDARJButtonFactory.createOKButton(listener); 
                dialog._okButton.addFocusListener(dialog._focusListener);
			    add(Box.createHorizontalStrut(6));
                add(dialog._okButton);
                buttons.addElement(dialog._okButton);	
                // Each default-capable button present replaces the previous default. The result is
                // the last of OK, Save, Reset and Close that was requested; for example OK|SAVE
                // makes Save the default. Cancel and Help never become the default here.
                dialog.setDefaultButton(OK);
			}

			if ( (dialog._buttons & SAVE) == SAVE )
			{
	            dialog._saveButton = IDARJButtonFactory.createSaveButton(listener); 
                dialog._saveButton.addFocusListener(dialog._focusListener);
			    add(Box.createHorizontalStrut(6));
			    add(dialog._saveButton);
	            buttons.addElement(dialog._saveButton);	
                dialog.setDefaultButton(SAVE);
			}
			if ( (dialog._buttons & RESET) == RESET )
			{
	            dialog._resetButton = IDARJButtonFactory.createResetButton(listener); 
                dialog._resetButton.addFocusListener(dialog._focusListener);
			    add(Box.createHorizontalStrut(6));
			    add(dialog._resetButton);
	            buttons.addElement(dialog._resetButton);	
                dialog.setDefaultButton(RESET);
			}

		if ( (dialog._buttons & CANCEL) == CANCEL )
		{
			dialog._cancelButton = IDARJButtonFactory.createCancelButton(listener);
			dialog._cancelButton.addFocusListener(dialog._focusListener);
			// When both are requested, Close is set later and wins as the initial focus component
			// over Cancel.
			dialog._focusComponent = dialog._cancelButton;
			add(Box.createHorizontalStrut(6));
			add(dialog._cancelButton);
			buttons.addElement(dialog._cancelButton);
		}		
			
		if ( (dialog._buttons & CLOSE) == CLOSE )
		{
			dialog._closeButton = IDARJButtonFactory.createCloseButton(listener);
			dialog._closeButton.addFocusListener(dialog._focusListener);
			dialog._focusComponent = dialog._closeButton;
			add(Box.createHorizontalStrut(6));
			add(dialog._closeButton);
			dialog.setDefaultButton(CLOSE);
			buttons.addElement(dialog._closeButton);
		}

		if ( (dialog._buttons & HELP) == HELP )
		{
			dialog._helpButton = IDARJButtonFactory.createHelpButton(listener);
			dialog._helpButton.addFocusListener(dialog._focusListener);
			add(Box.createHorizontalStrut(12));
			add(dialog._helpButton);
			buttons.addElement(dialog._helpButton);
		}

		// All buttons in the bar are resized together through IDARJButtonFactory.resize.
		JButton[] buttonArray = new JButton[buttons.size()];
		buttons.copyInto(buttonArray);

		// Resize the buttons
		if (buttonArray != null)
			IDARJButtonFactory.resize(buttonArray);
		}
    }

    /**
     * GridBagLayout panel that puts a set of buttons in the order
     * OK, Save, Reset, Cancel, Close, Help.
     */
    static class VerticalButtonPanel extends JPanel {
		private final IDARAbstractDialog dialog;
		
		VerticalButtonPanel(IDARAbstractDialog d, ActionListener listener) {
			this.dialog = d;
			// Each button takes the next row. Cancel gets a 6-pixel top inset and Help 12 to
			// separate them from the buttons above.
			int y = 0;
			setLayout(new GridBagLayout());

			Vector buttons = new Vector();

			if ( (dialog._buttons & OK) == OK )
			{
	            dialog._okButton = IDARJButtonFactory.createOKButton(listener);
            	dialog._okButton.addFocusListener(dialog._focusListener);
            	GridBagUtil.constrain(this, dialog._okButton,
                        	    0, y++,
                            	1, 1,
                            	1.0, 0.0,
                            	GridBagConstraints.NORTH,
                            	GridBagConstraints.NONE,
                            	0, 0, 0, 0);
	            buttons.addElement(dialog._okButton);	
                dialog.setDefaultButton(OK);
			}

			if ( (dialog._buttons & SAVE) == SAVE )
			{
	            dialog._saveButton = IDARJButtonFactory.createSaveButton(listener);
            	dialog._saveButton.addFocusListener(dialog._focusListener);
            	GridBagUtil.constrain(this, dialog._saveButton,
                        	    0, y++,
                            	1, 1,
                            	1.0, 0.0,
                            	GridBagConstraints.NORTH,
                            	GridBagConstraints.NONE,
                            	0, 0, 0, 0);
	            buttons.addElement(dialog._saveButton);	
				dialog.setDefaultButton(SAVE);
			}

			if ( (dialog._buttons & RESET) == RESET )
			{
	            dialog._resetButton = IDARJButtonFactory.createResetButton(listener);
            	dialog._resetButton.addFocusListener(dialog._focusListener);
            	GridBagUtil.constrain(this, dialog._resetButton,
                        	    0, y++,
                            	1, 1,
                            	1.0, 0.0,
                            	GridBagConstraints.NORTH,
                            	GridBagConstraints.NONE,
                            	0, 0, 0, 0);
	            buttons.addElement(dialog._resetButton);	
                dialog.setDefaultButton(RESET);
			}

			if ( (dialog._buttons & CANCEL) == CANCEL )
			{
	            dialog._cancelButton = IDARJButtonFactory.createCancelButton(listener);
				dialog._cancelButton.addFocusListener(dialog._focusListener);
				dialog._focusComponent = dialog._cancelButton;
				GridBagUtil.constrain(this, dialog._cancelButton,
                        	    0, y++,
                            	1, 1,
                            	1.0, 0.0,
                            	GridBagConstraints.NORTH,
                            	GridBagConstraints.NONE,
                            	6, 0, 0, 0);
                buttons.addElement(dialog._cancelButton);
			}		
			
			if ( (dialog._buttons & CLOSE) == CLOSE )
			{
	            dialog._closeButton = IDARJButtonFactory.createCloseButton(listener);
				dialog._closeButton.addFocusListener(dialog._focusListener);
				dialog._focusComponent = dialog._closeButton;
	            GridBagUtil.constrain(this, dialog._closeButton,
                        		0, y++,
                            	1, 1,
                            	1.0, 0.0,
                            	GridBagConstraints.NORTH,
                            	GridBagConstraints.NONE,
                            	0, 0, 0, 0);
                dialog.setDefaultButton(CLOSE);
	            buttons.addElement(dialog._closeButton);	
			}

			if ( (dialog._buttons & HELP) == HELP )
			{
	            dialog._helpButton = IDARJButtonFactory.createHelpButton(listener);     
				dialog._helpButton.addFocusListener(dialog._focusListener);
	            GridBagUtil.constrain(this, dialog._helpButton,
                        	    0, y++,
                        	    1, 1,
                        	    1.0, 0.0,
                            	GridBagConstraints.NORTH,
                            	GridBagConstraints.NONE,
                            	12, 0, 0, 0);
	            buttons.addElement(dialog._helpButton);	
			}

			JButton[] buttonArray = new JButton[buttons.size()];
			buttons.copyInto(buttonArray);

			// Resize the buttons
			if (buttonArray != null)
				IDARJButtonFactory.resize(buttonArray);
		}
    }

	/**
	 * Sets the default button by its button constant.
	 * @param theButton The button constant (OK, CANCEL, CLOSE, HELP, SAVE or RESET).
	 */
	public void setDefaultButton(int theButton)
	{
		// A value that is not one of these constants leaves the default unchanged.
		if (theButton == OK)
			setDefaultButton(_okButton);
		else if (theButton == CANCEL)
			setDefaultButton(_cancelButton);
		else if (theButton == CLOSE)
			setDefaultButton(_closeButton);
		else if (theButton == HELP)
			setDefaultButton(_helpButton);
		else if (theButton == SAVE)
			setDefaultButton(_saveButton);
		else if (theButton == RESET)
			setDefaultButton(_resetButton);
	}

	/**
	 * Please use this toplevel method to set the default button for this window.
	 * This is the method where we will keep track of the new default button, and 
	 * restore it when focus leaves a button.
	 * @param newDefault JButton to be set as the default.
	 */
	public void setDefaultButton(JButton newDefault)
	{
		_defaultButton = newDefault;
		// Passing null clears the root pane's default, so Enter in a text field then does nothing.
		getRootPane().setDefaultButton(newDefault);
	}

	/**
	 * @return Returns true if the dialog was cancelled.
	 */
	public boolean isCancel() {
		return this._actionPerformed == DO_CANCEL;
	}
	
	/** @return Returns true if the dialog's close action was from the close button. */
	public boolean isClose() {
		// DO_NOTHING is also the starting value, so this is true before any button is pressed.
		// Closing with the window's X goes through cancelInvoked, so it reports isCancel instead.
		return this._actionPerformed == DO_NOTHING;
	}


	/**
     * Overrides CLOSE button press.
     */
    protected void closeInvoked() {
        this._actionPerformed = DO_NOTHING;
        setVisible(false);
    }

    /**
     * Overrides OK button press.
     */
    protected void okInvoked() {
        // Every ending button records its outcome before hiding, so isCancel and isClose are valid
        // once a modal show returns.
        this._actionPerformed = DO_ACTION;
        setVisible(false);
    }

    /**
     * Overrides Cancel button press.
     */
    protected void cancelInvoked() {
        this._actionPerformed = DO_CANCEL;
        setVisible(false);
    }

    /**
     * Overrides Save button press.
     */
    protected void saveInvoked() {
        this._actionPerformed = DO_SAVE;
        setVisible(false);
    }

    /**
     * Overrides Reset button press.
     */
    protected void resetInvoked() {
        this._actionPerformed = DO_RESET;
        setVisible(false);
    }

    /**
     * Overrides Help button press.
     */
    protected void helpInvoked() {
		// It only logs; subclasses override it to give Help any effect. The dialog stays open.
		Debug.println("IDARAbstractDialog.helpInvoked:  help not implemented");
    }

	/**
	 * Returns the custom panel.
	 */
	public Container getContentPane() {
		// Everything a caller or subclass adds through getContentPane goes into _customPanel. The
		// real content pane, which also holds the button bar, is reached only through
		// super.getContentPane().
		return _customPanel;
	}

    /**
     * Sets the main contents of the dialog to
     * the specified panel.
     */
    public void setPanel(JPanel panel) {
        setComponent(panel);
    }

    /**
     * Sets the main contents of the dialog to
     * the specified component.
     */
    public void setComponent(Component component) {
        // BorderLayout center of _customPanel. The dialog is then packed to the new content and
        // the real content pane is laid out again.
        _customPanel.add("Center", component);
        pack();
        super.getContentPane().validate();
    }

    /**
     * Sets the component that should have the focus when
     * this dialog is presented.
     *
     * @param focus  The component to have initial focus
     */
    public void setFocusComponent(JComponent focus) {
		_focusComponent = focus;
    }

    /**
     * Changes the text on the OK button.
     */
	public void setOKButtonText(String name) {
		// Requires the OK flag; otherwise _okButton is null. After the text changes, the group is
		// resized and the real content pane is laid out again.
		_okButton.setText(name);
		IDARJButtonFactory.resizeGroup( _okButton, _closeButton, _cancelButton, _helpButton );
		super.getContentPane().validate();
	}

    /**
     * Change the OK button enabled state.
     */
	public void setOKButtonEnabled(boolean value) {
		_okButton.setEnabled(value);
	}

    /**
     * Change the OK button visible state.
     */
	public void setOKButtonVisible(boolean value) {
		_okButton.setVisible(value);
	}


    /**
     * Changes the text on the Cancel button.
     */
	public void setCancelButtonText(String name) {
		_cancelButton.setText(name);
		IDARJButtonFactory.resizeGroup( _okButton, _closeButton, _cancelButton, _helpButton );
		super.getContentPane().validate();
	}

    /**
     * Change the Cancel button enabled state.
     */
	public void setCancelButtonEnabled(boolean value) {
		_cancelButton.setEnabled(value);
	}

    /**
     * Change the Cancel button visible state.
     */
	public void setCancelButtonVisible(boolean value) {
		_cancelButton.setVisible(value);
	}

    /**
     * Changes the text on the Close button.
     */
	public void setCloseButtonText(String name) {
		_closeButton.setText(name);
		IDARJButtonFactory.resizeGroup( _okButton, _closeButton, _cancelButton, _helpButton );
		super.getContentPane().validate();
	}

    /**
     * Change the Close button enabled state.
     */
	public void setCloseButtonEnabled(boolean value) {
		_closeButton.setEnabled(value);
	}

    /**
     * Change the Close button visible state.
     */
	public void setCloseButtonVisible(boolean value) {
		_closeButton.setVisible(value);
	}


    /**
     * Changes the text on the Help button.
     */
	public void setHelpButtonText(String name) {
		_helpButton.setText(name);
		IDARJButtonFactory.resizeGroup( _okButton, _closeButton, _cancelButton, _helpButton );
		super.getContentPane().validate();
	}

    /**
     * Change the Help button enabled state.
     */
	public void setHelpButtonEnabled(boolean value) {
		_helpButton.setEnabled(value);
	}

    /**
     * Change the Help button visible state.
     */
	public void setHelpButtonVisible(boolean value) {
		_helpButton.setVisible(value);
	}

    /**
     * Changes the text on the Save button.
     */
	public void setSaveButtonText(String name) {
		_saveButton.setText(name);
		// The Save button text change resizes the group that includes Save.
		IDARJButtonFactory.resizeGroup( _okButton, _closeButton, _saveButton, _helpButton );
		super.getContentPane().validate();
	}

    /**
     * Change the Save button enabled state.
     */
	public void setSaveButtonEnabled(boolean value) {
		_saveButton.setEnabled(value);
	}

    /**
     * Change the Save button visible state.
     */
	public void setSaveButtonVisible(boolean value) {
		_saveButton.setVisible(value);
	}


    /**
     * Changes the text on the Reset button.
     */
	public void setResetButtonText(String name) {
		_resetButton.setText(name);
		IDARJButtonFactory.resizeGroup( _okButton, _closeButton, _resetButton, _helpButton );
		super.getContentPane().validate();
	}

    /**
     * Change the Reset button enabled state.
     */
	public void setResetButtonEnabled(boolean value) {
		_resetButton.setEnabled(value);
	}

    /**
     * Change the Reset button visible state.
     */
	public void setResetButtonVisible(boolean value) {
		_resetButton.setVisible(value);
	}


	/**
	 * Focus listener class for resetting default button when focus is lost from any button.
	 */
	class ButtonFocusListener implements FocusListener {
		public void focusGained(FocusEvent fe) {
		}
		/**
		 * This method restores the default button when the focus is lost.
		 * @param fe The event that contains the actual focus information.
		 */
		public void focusLost(FocusEvent fe) {
			// Puts the tracked default back on the root pane whenever any button loses focus, so a
			// change of default while a button had focus does not last.
			setDefaultButton(_defaultButton);
		}
	}

	/**
	 * Capture enters key when pressed in a text field.  This will make enter
	 * press the default button, as it would if it werent consumed by the text
	 * field.
	 */
	static class TextFieldKeyListener extends KeyAdapter
	{
		private final IDARAbstractDialog dialog;
		
		TextFieldKeyListener(IDARAbstractDialog d) {
			this.dialog = d;
		}
		
		public void keyPressed(KeyEvent keyEvent)
		{
			if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
			{
				// Enter does nothing in a text field when no default button is set.
				if (dialog._defaultButton != null)
					dialog._defaultButton.doClick();
			}
		}
	}

}
