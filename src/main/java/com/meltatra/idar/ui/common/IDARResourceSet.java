/*
 * Gives static access to one shared resource set loaded from this package's common bundle,
 * forwarding string lookups by section and key; two overloads pass an extra string or string array
 * straight through.
 */
package com.meltatra.idar.ui.common;

import com.belrovio.management.client.util.ResourceSet;

public class IDARResourceSet
{
	protected final static ResourceSet resource =
		new ResourceSet("com.meltatra.idar.ui.common.common");

    public static ResourceSet getResourceSet()
    {
        return resource;
    }

    public static String getString(String sectionkey, String name)
    {
        return(resource.getString(sectionkey, name));
    }

    public static String getString(String sectionkey, String id, String s)
    {
        return resource.getString(sectionkey, id, s);
    }


    public static String getString(String sectionkey, String id, String[] sur)
    {
        return(resource.getString(sectionkey, id, sur));
    }
	
}
