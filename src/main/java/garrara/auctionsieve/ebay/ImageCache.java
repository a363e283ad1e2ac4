package garrara.auctionsieve.ebay;

import javax.swing.ImageIcon;

public class ImageCache
{
    public static ImageCache instance = new ImageCache();

    public ImageIcon getImage(EbayItem item)
    {
	throw new UnsupportedOperationException("group C");
    }

    public void putImage(EbayItem item, ImageIcon image)
    {
	throw new UnsupportedOperationException("group C");
    }

    public ImageIcon getDefaultImage()
    {
	throw new UnsupportedOperationException("group C");
    }
}
