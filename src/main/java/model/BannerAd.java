/*
 * Plain mutable fields: the text fields and URLs as read, and image and icon holding bitmaps,
 * which are null until set. No bitmap field exists for the banner or screenshot URLs.
 */
package model;

import android.graphics.Bitmap;

/**
 * A house ad read from the server, with its images once they are loaded.
 */
public class BannerAd {

    public String title;

    public String description;

    public String actionText;

    public String link;

    public String imageUrl;

    public String iconUrl;

    public String bannerUrl;

    public String screenshotUrl;

    public String packageName;

    public String videoPath;

    public Bitmap image;

    public Bitmap icon;
}
