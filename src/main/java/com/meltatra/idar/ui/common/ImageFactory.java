/*
 * Hands out the common IDAR icons by key. Each key constant names an entry in the "image" section
 * of the common resource set; getImage reads that entry, wraps it in a RemoteImage and keeps it in
 * a static cache, so later requests for the same key return the same instance.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.util.Debug;
import com.belrovio.management.client.util.RemoteImage;
import com.belrovio.management.client.util.ResourceSet;

import java.util.Hashtable;

/**
  * Used to manage all graphics in the IDAR package. This class does not provide
  * access to all graphics used in IDAR, but will provide the common icons.
  *
  */
public class ImageFactory
{

    protected static final ResourceSet resource = new ResourceSet("com.meltatra.idar.ui.common.common");

    public static final String BANNER = "BANNER";
    public static final String IDAR_SERVER = "IDAR_SERVER";
    public static final String IDAR_SERVER_NT = "IDAR_SERVER_NT";
    public static final String IDAR_SERVER_NODE = "IDAR_SERVER_NODE";
    public static final String IDAR_SERVER_NODE_NT = "IDAR_SERVER_NODE_NT";
    public static final String CONFIGURATION = "CONFIGURATION";
    public static final String CONFIGURATION_TOP = "CONFIGURATION_TOP";
    public static final String GROUPS = "GROUPS";
    public static final String GROUP = "GROUP";
    public static final String RULES = "RULES";
    public static final String RULE = "RULE";
    public static final String ACTIONS = "ACTIONS";
    public static final String ACTION = "ACTION";
    public static final String PROPERTIES = "PROPERTIES";
    public static final String PROPERTY = "PROPERTY";
    public static final String SYSTEMS = "SYSTEMS";
    public static final String SYSTEM = "SYSTEM";
    public static final String LOG_FILE = "LOG_FILE";
    public static final String LOG_FILES = "LOG_FILES";

    /**
     * Shared by all callers, keyed by the constant names, and never cleared.
     */
    private static final Hashtable cache = new Hashtable();

    public static RemoteImage getImage( String key )
    {
        RemoteImage img = (RemoteImage)cache.get(key);
        if(img==null)
        {
            // Only the first request for a key reads the resource set; the image is then cached
            // for later calls.
            String value = resource.getString("image", key);
            img = new RemoteImage(value);
            if(img==null)
                Debug.print("IDAR:  cannot load image "+key);
            else
                cache.put(key, img);
        }
        return img;
    }
}
