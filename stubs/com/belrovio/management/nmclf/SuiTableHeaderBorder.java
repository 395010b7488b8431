// Stand-in for the console host (not part of this project): the border of a table header cell.
package com.belrovio.management.nmclf;

import javax.swing.border.BevelBorder;

public class SuiTableHeaderBorder extends BevelBorder
{
    /** style: BevelBorder.RAISED (0) or LOWERED (1). */
    public SuiTableHeaderBorder(int style)
    {
        super(style);
    }
}
