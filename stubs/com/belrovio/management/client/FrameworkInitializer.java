// Stand-in for the console host (not part of this project): collects what a Framework window is built from.
package com.belrovio.management.client;

import java.awt.Image;
import java.util.Vector;

import javax.swing.JFrame;

public class FrameworkInitializer implements IFrameworkInitializer
{
    /** Created by subclasses in aboutInvoked. */
    protected AboutDialog aboutDialog = null;

    private Vector _pages = new Vector();
    private String _frameTitle = "";
    private String _bannerText = "";
    private Image _bannerImage;
    private Image _minimizedImage;

    public FrameworkInitializer()
    {
    }

    /** Each page (a Component) becomes a tab, in this order. */
    public void addPage(IPage page)
    {
        _pages.add(page);
    }

    public int getPageCount()
    {
        return _pages.size();
    }

    public IPage getPage(int index)
    {
        return (IPage) _pages.get(index);
    }

    public String getFrameTitle()
    {
        return _frameTitle;
    }

    public void setFrameTitle(String title)
    {
        _frameTitle = title;
    }

    public String getBannerText()
    {
        return _bannerText;
    }

    public void setBannerText(String text)
    {
        _bannerText = text;
    }

    public Image getBannerImage()
    {
        return _bannerImage;
    }

    public void setBannerImage(Image image)
    {
        _bannerImage = image;
    }

    public Image getMinimizedImage()
    {
        return _minimizedImage;
    }

    public void setMinimizedImage(Image image)
    {
        _minimizedImage = image;
    }

    public void aboutInvoked(JFrame parent)
    {
    }
}
