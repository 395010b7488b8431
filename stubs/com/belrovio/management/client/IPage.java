// Stand-in for the console host (not part of this project): a page (tab) of a framework; implementations are Swing components.
package com.belrovio.management.client;

public interface IPage
{
    /** The framework window that contains the page, or null while it is in none. */
    public IFramework getFramework();

    public String getPageTitle();
}
