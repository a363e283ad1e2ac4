package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.ebay.EbaySite;
import java.awt.Component;

public class EbayCategoryChooserDialog
{
    public static String displayAndGetCategoryForSearch(Component parent, EbaySite ebaySite)
    {
	throw new UnsupportedOperationException("group E");
    }
}
