// Stand-in for the console host (not part of this project): what a Framework is built from.
package com.belrovio.management.client;

import java.awt.Image;

import javax.swing.JFrame;

public interface IFrameworkInitializer
{
    public String getFrameTitle();

    public String getBannerText();

    public Image getBannerImage();

    public Image getMinimizedImage();

    public int getPageCount();

    public IPage getPage(int index);

    /** Help > About. */
    public void aboutInvoked(JFrame parent);
}
