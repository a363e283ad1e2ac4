package garrara.auctionsieve.itemdb;

public class ClipboardWatcher
{
    public static ClipboardWatcher getInstance()
    {
	throw new UnsupportedOperationException("group G");
    }

    public void checkState()
    {
	throw new UnsupportedOperationException("group G");
    }
}
