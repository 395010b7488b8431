// Stand-in for the console host (not part of this project): the interface of a framework window.
package com.belrovio.management.client;

import javax.swing.JFrame;

public interface IFramework
{
    /** "StatusItemProgress" (Integer -1 = busy, 0 = idle), "StatusItemText" (String) or an added item's id. */
    public void changeStatusItemState(String id, Object state);

    public JFrame getJFrame();
}
