/*
 * Scroll pane that records the wrapped view's preferred size once, then on every resize of the
 * pane sets the view's preferred size to the viewport's inner size, clamped so neither dimension
 * falls below the recorded one. Only the constructors that take a component store the view and
 * install the listener; the others leave view null.
 */
package com.meltatra.idar.ui.common.components;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class IDARScrollPane extends JScrollPane{
    Double viewMinHeight;
    Double viewMinWidth;
    JComponent view;
    
    public IDARScrollPane(){
        
    }
    
    public IDARScrollPane(JComponent component){
        super(component);
        view = component;
        initComponent();
    }
    
    public IDARScrollPane(JComponent component, int vsbPolicy, int hsbPolicy){
        super(component, vsbPolicy, hsbPolicy);
        view = component;
        initComponent();
    }
    
    public IDARScrollPane(int vsbPolicy, int hsbPolicy){
        super(vsbPolicy, hsbPolicy);
    }
    
    /**
     * Requires view to be non-null; the size is captured at call time, so later changes to the
     * view's preferred size are not seen.
     */
    protected void initMinSize(){
        viewMinHeight = new Double(view.getPreferredSize().getHeight());
        viewMinWidth = new Double(view.getPreferredSize().getWidth());
    }
    
    protected void initComponent(){
        initMinSize();
        // Keeps the view at least as large as its initial preferred size
        this.addComponentListener(new ComponentAdapter(){
            public void componentResized(ComponentEvent e){
                Dimension d = getViewportBorderBounds().getSize();
                Double height = new Double(d.getHeight());
                Double width = new Double(d.getWidth());
                if(view != null){
                    // With a recorded min height of 300 and a viewport of 200, compareTo is
                    // positive and 300 is used; a viewport of 400 keeps 400.
                    if(viewMinHeight.compareTo(height) > 0)
                        height = new Double(viewMinHeight.toString());
                    else
                        height = new Double(height.toString());
                    if(viewMinWidth.compareTo(width) > 0)
                        width = new Double(viewMinWidth.toString());
                    else
                        width = new Double(width.toString());
                    d = new Dimension(width.intValue(), height.intValue());
                    // Fractional parts are dropped by intValue before the new preferred size is
                    // set.
                    view.setPreferredSize(d);
                    view.repaint();
                    view.revalidate();
                }
            }
        });
    }
}
