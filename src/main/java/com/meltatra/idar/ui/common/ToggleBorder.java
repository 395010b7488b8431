package com.meltatra.idar.ui.common;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.BorderUIResource;

/**
  * The toggle border should be used as a border for panels which can be collapsed using
  * some toggle button.
  *
  */
public class ToggleBorder extends EtchedBorder
{
    /** panel with toggle button */
    private JComponent _switchPanel = null;

    /** position of the toggle button - determines the drawing of the border */
    private int _switchAlign = 0;
    
    /**
     * toggleButton must be non-null before the first paint, because paintBorder reads its height.
     */
    public ToggleBorder( JComponent toggleButton, int align )
    {
        super();
        _switchPanel = toggleButton;
        _switchAlign = align;
    }
    
    /**
      * Paint border that is centerd on the toggle button.
      */
    public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
    {
        int top = y;
        int h = 0;
        
        // Any align other than BOTTOM is drawn as a toggle at the top.
        if( _switchAlign == SwingConstants.BOTTOM )
        {
            top = y;
            // Example: height 100 and toggle height 20 give h = 90, so the bottom edge runs
            // through the middle of the toggle.
            h = height - ( _switchPanel.getHeight() >> 1 );
        }
        else
        {
            // Example: y 0 and toggle height 20 give top = 10 and h = 90, so the top edge runs
            // through the middle of the toggle.
            top = y + (_switchPanel.getHeight() >> 1);
            h = height - ( _switchPanel.getHeight() >> 1 );
        }
        
        BorderUIResource.getEtchedBorderUIResource().paintBorder( c, g, x, top, width, h );
    }

}
