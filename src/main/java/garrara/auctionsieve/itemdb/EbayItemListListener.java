package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import java.util.Collection;

public interface EbayItemListListener
{
    public void ebayItemListChanged(Collection items);

    public void itemRefreshed(EbayItem item);
}
