// Stand-in for the console host (not part of this project): an icon loaded from the class path
// ("/a/b.gif" or "a/b.gif"); a blank 16x16 image when the path is null or the image is missing.
package com.belrovio.management.client.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class RemoteImage extends ImageIcon {

    public RemoteImage(String path) {
        super(load(path));
    }

    private static Image load(String path) {
        try {
            if (path != null) {
                String p = path.startsWith("/") ? path.substring(1) : path;
                URL url = RemoteImage.class.getClassLoader().getResource(p);
                if (url != null) {
                    ImageIcon icon = new ImageIcon(url);
                    if (icon.getImageLoadStatus() == MediaTracker.COMPLETE)
                        return icon.getImage();
                }
            }
        } catch (RuntimeException e) {
            Debug.println(5, "RemoteImage: " + path + ": " + e);
        }
        Debug.println(7, "RemoteImage: no image at " + path);
        return new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    }
}
