// Stand-in for the console host (not part of this project): localized strings.
// getString(section, key) reads the property "section-key" of the bundle; "{0}", "{1}", ... in a
// value are replaced by the arguments of the 3-argument forms. A missing bundle or key never
// throws: the key itself is returned.
package com.belrovio.management.client.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceSet {

    private final String name;
    private ResourceBundle bundle;

    public ResourceSet(String bundleName) {
        name = bundleName;
        try {
            bundle = ResourceBundle.getBundle(bundleName);
        } catch (MissingResourceException e) {
            Debug.println(0, "ResourceSet: no bundle " + bundleName);
        }
    }

    public String getString(String section, String key) {
        String property = section + "-" + key;
        try {
            if (bundle != null)
                return bundle.getString(property);
        } catch (MissingResourceException e) {
        }
        Debug.println(5, "ResourceSet: no " + property + " in " + name);
        return key;
    }

    public String getString(String section, String key, String arg) {
        return getString(section, key, new String[] { arg });
    }

    public String getString(String section, String key, String[] args) {
        String s = getString(section, key);
        for (int i = 0; args != null && i < args.length; i++)
            s = s.replace("{" + i + "}", String.valueOf(args[i]));
        return s;
    }
}
