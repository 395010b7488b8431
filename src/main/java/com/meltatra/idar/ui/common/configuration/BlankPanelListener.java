/*
 * An IBlankPanelListener that ignores every panel change.
 */
package com.meltatra.idar.ui.common.configuration;

public class BlankPanelListener implements com.meltatra.idar.ui.common.configuration.IBlankPanelListener {

	public void panelChanged(BlankPanelEvent e) {
		// do nothing
	}
}
