/*
 * Keeps one console framework per server id in a static cache, and static methods create, reuse,
 * show and dispose them. The first initializer seen supplies the console info shared by all of
 * them, and each new framework is registered with the utilities under that info's current DN. The
 * cache key follows the initializer's server id when it changes, and closing or destroying a
 * framework removes its entry.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.Framework;
import com.belrovio.management.client.console.ConsoleInfo;
import com.belrovio.management.client.util.Debug;

import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IDARFramework extends Framework
{
	/* a hashtable of frameworks for each server where the key is the serverId
    and the value is the framework for that server */
	private static Hashtable frameworks = new Hashtable();
	private static ConsoleInfo info = null;
	private String serverId;

    public static IDARFramework getInstance(IDARFrameworkInitializer initializer)
    {
		// Console info is taken only once, from whichever initializer comes first.
		if ( info == null )
		{
			info = initializer.getConsoleInfo();
		}
        String id = initializer.getServerId();
        IDARFramework framework = ( IDARFramework ) frameworks.get( id );

		if ( framework == null )
		{
			Debug.println( "IDARFramework:  new framework for " + id );
            framework = new IDARFramework( initializer );
			frameworks.put( id, framework );
			IDARUtilities.registerFramework( info.getCurrentDN(), framework );
		}
		else
		{
			Debug.println( "IDARFramework:  access existing framework " + id );
		}
		// New and cached frameworks alike are shown before being returned.
		framework.show();

        return framework;
    }


    /**
     * An unknown id gives null without creating anything.
     */
    public static IDARFramework getInstance(String id)
    {
        IDARFramework framework = ( IDARFramework ) frameworks.get( id );
        if ( framework != null )
        {
            framework.show();
        }
        return framework;
    }

    public static void destroyInstance(String id)
    {
        IDARFramework framework = ( IDARFramework ) frameworks.remove( id );

        if ( framework != null )
        {
            IDARUtilities.deregisterFramework( framework );
			JFrame frame = framework.getJFrame();
			if ( frame != null )
			{
				frame.dispose();
			}
        }
    }


    private IDARFramework( final IDARFrameworkInitializer initializer )
    {
		super( initializer );
		serverId = initializer.getServerId();

		// The title and the cache key follow the initializer's change events (a renamed
		// configuration). The frame is repainted after each change.
		initializer.addChangeListener( new ChangeListener()
			{
				public void stateChanged( ChangeEvent evt )
				{
					setTitle( initializer.getFrameTitle() );
					// The entry moves to the new id only if this framework was still cached under
					// the old one, so a closed framework is not put back.
					if ( frameworks.remove( serverId ) != null )
						frameworks.put( initializer.getServerId(), IDARFramework.this );
					serverId = initializer.getServerId();

					getJFrame().repaint();
				}
			}
		);
    }

    public String getServerId()
    {
        return serverId;
    }

	protected void closeFramework()
	{
		Debug.println(5, "removing framework from cache..." + getServerId());
		frameworks.remove(getServerId());
		Debug.println(5, "number of frameworks in cache:" + frameworks.size());

		super.closeFramework();
	}
	
	public String getHelpDirectory()
	{
		return "dps";
	}
}
