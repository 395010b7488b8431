package com.meltatra.idar.ui.common.configuration;

/*****************************************************
**
** Title   : IBlankPanelListener
**
*****************************************************/
public interface IBlankPanelListener
{

	/**
	 * Method panelChanged handles events fired
	 * by the BlankPanel
	 */
	void panelChanged(BlankPanelEvent e);

}
