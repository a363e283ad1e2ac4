package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import javax.swing.JTextField;

public class ViewJTextField extends JTextField
{
    public void addEbayItemToBeViewed(EbayItem item)
    {
	throw new UnsupportedOperationException("group G");
    }
}
