package garrara.auctionsieve.ebay;

import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * Pictures already downloaded, by item. Shared by the table loaders' threads, so every access is
 * synchronized.
 */
public class ImageCache
{
    public static ImageCache instance = new ImageCache();

    /**
     * The size of the site's own "no picture" image.
     */
    private static final int DEFAULT_WIDTH = 64;
    private static final int DEFAULT_HEIGHT = 15;

    /**
     * Keyed by EbayItem, whose equality is by id, so an item fetched again finds the picture
     * already stored. Nothing here removes entries.
     */
    private HashMap images = new HashMap();
    private ImageIcon defaultImage;

    /**
     * Null when the item's picture is not cached.
     */
    public synchronized ImageIcon getImage(EbayItem item)
    {
	return (ImageIcon)images.get(item);
    }

    public synchronized void putImage(EbayItem item, ImageIcon image)
    {
	images.put(item, image);
    }

    /**
     * A blank placeholder, shown for items that use the site's default picture.
     */
    public synchronized ImageIcon getDefaultImage()
    {
	// Made once, on first use. Being synchronized, two threads never make two.
	if (defaultImage == null)
	{
	    // ARGB pixels start fully transparent, so the placeholder shows nothing.
	    defaultImage = new ImageIcon(new BufferedImage(
		DEFAULT_WIDTH, DEFAULT_HEIGHT, BufferedImage.TYPE_INT_ARGB));
	}

	return defaultImage;
    }
}
