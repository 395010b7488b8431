/*
 * Turns a click count of exactly two on the component it is attached to into a programmatic press
 * of the view's edit-server button. Single and triple clicks do nothing.
 */
package com.meltatra.idar.ui.configurator.property;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ServerTableDoubleClickListener extends MouseAdapter {
  private final LoadBalancePropertyView view;

  ServerTableDoubleClickListener(final LoadBalancePropertyView view) {
    this.view = view;
  }
  
  public void mouseClicked(MouseEvent me) {
    if (me.getClickCount() == 2) {
     view.butEditServer.doClick();
    }
  }
}
