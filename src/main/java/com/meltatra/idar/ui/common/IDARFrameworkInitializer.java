/*
 * Adds to the base initializer the server id that IDARFramework uses as its cache key, the console
 * info, and change listener methods IDARFramework uses to retitle and re-key itself.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.IFrameworkInitializer;
import com.belrovio.management.client.console.ConsoleInfo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public interface IDARFrameworkInitializer extends IFrameworkInitializer
{
	public String getServerId();
	public ConsoleInfo getConsoleInfo();

    public void addChangeListener( ChangeListener listener );
	public void removeChangeListener( ChangeListener listener );
	public void fireStateChanged( ChangeEvent e );
}
