/*
 * Pairs the raw event with the BlankPanel that wrapped it. The one-argument constructor leaves the
 * panel null.
 */
package com.meltatra.idar.ui.common.configuration;

public class BlankPanelEvent {

	Object event;
	BlankPanel panel;

	public BlankPanelEvent(Object source) {
		event = source;
	}
	
	public BlankPanelEvent(BlankPanel pnl, Object source) {
		panel = pnl;
		event = source;
	}

	public Object getEvent() {
		return event;
	}

	public String toString() {
		return "BlankPanelEvent[pnl=" + panel + " evt=" + event;
	}
}
