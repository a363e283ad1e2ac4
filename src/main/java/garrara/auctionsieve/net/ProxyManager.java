package garrara.auctionsieve.net;

import garrara.ui.ProgressListener;
import java.io.File;
import java.io.IOException;

public class ProxyManager
{
    public static void initialise()
    {
	throw new UnsupportedOperationException("group D");
    }

    public static ProxyManager instance()
    {
	throw new UnsupportedOperationException("group D");
    }

    public String getRawHtml(String url) throws IOException
    {
	throw new UnsupportedOperationException("group D");
    }

    public File getRawFile(String url, String fileName, ProgressListener progressListener) throws IOException
    {
	throw new UnsupportedOperationException("group D");
    }
}
