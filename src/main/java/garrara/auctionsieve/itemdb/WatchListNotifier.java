package garrara.auctionsieve.itemdb;

public class WatchListNotifier
{
    public static WatchListNotifier instance = new WatchListNotifier();

    public void startWatching()
    {
	throw new UnsupportedOperationException("group G");
    }

    public void stopWatching()
    {
	throw new UnsupportedOperationException("group G");
    }
}
