package garrara.auctionsieve.net;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.ui.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Every request the program makes goes through the proxy of the options, read again at each
 * request, so a change made in the Options dialog applies to the next one. initialise() makes the
 * options' proxy the JVM-wide one, so pictures loaded straight from a URL use it too.
 */
public class ProxyManager
{
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * This stays null until initialise runs, and instance() returns it as it is.
     */
    private static ProxyManager instance;

    public static void initialise()
    {
	instance = new ProxyManager();

	// URL connections the program does not open itself (pictures) take their time-outs from
	// these.
	System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(CONNECT_TIMEOUT));
	// The values are in milliseconds as strings, 20000 and 60000, the same time-outs open() sets.
	System.setProperty("sun.net.client.defaultReadTimeout", String.valueOf(READ_TIMEOUT));

	ProxySelector.setDefault(new ProxySelector()
	{
	    public List select(URI uri)
	    {
		// The proxy is chosen again for every URI, so a changed option takes effect on the next
		// connection.
		return Collections.singletonList(getProxy());
	    }

	    // Nothing is recorded on failure, so the same proxy is offered again next time.
	    public void connectFailed(URI uri, SocketAddress address, IOException e)
	    {
	    }
	});

	Authenticator.setDefault(new Authenticator()
	{
	    protected PasswordAuthentication getPasswordAuthentication()
	    {
		AuctionSieveOptions options = AuctionSieveOptions.instance;

		// Only the proxy gets the user name and password: a SOCKS proxy asks for them as a
		// server would.
		boolean proxyAsking = getRequestorType() == RequestorType.PROXY ||
		    getRequestingProtocol().startsWith("SOCKS");

		// Returning null gives no credentials, and the request goes on without them.
		if (!proxyAsking || options.username.length() == 0)
		{
		    return null;
		}

		// The user name and password are read from the options at each request, so edits apply to
		// the next one.
		return new PasswordAuthentication(options.username, options.password.toCharArray());
	    }
	});
    }

    public static ProxyManager instance()
    {
	return instance;
    }

    /**
     * No proxy when the options say so; a port that is not a number throws
     * NumberFormatException.
     */
    private static Proxy getProxy()
    {
	AuctionSieveOptions options = AuctionSieveOptions.instance;

	if (!options.useProxy)
	{
	    return Proxy.NO_PROXY;
	}

	Proxy.Type type = options.useSocksProxy ? Proxy.Type.SOCKS : Proxy.Type.HTTP;
	// Host and port are trimmed, so spaces typed around them are ignored.
	int port = Integer.parseInt(options.proxyPort.trim());

	return new Proxy(type, new InetSocketAddress(options.proxyHost.trim(), port));
    }

    private InputStream open(String url) throws IOException
    {
	URLConnection connection = new URL(url).openConnection();
	// The time-outs are set on the connection too; the system properties only give the defaults.
	connection.setConnectTimeout(CONNECT_TIMEOUT);
	connection.setReadTimeout(READ_TIMEOUT);

	// An answer other than 2xx throws here.
	return connection.getInputStream();
    }

    /**
     * The page as text, read as UTF-8.
     */
    public String getRawHtml(String url) throws IOException
    {
	InputStream in = open(url);
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	try
	{
	    copy(in, out, null, null);
	}
	finally
	{
	    in.close();
	}

	// The bytes are collected whole and then decoded, so a multi-byte character split across two
	// reads still decodes right.
	return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Saves the download as tmp/fileName, reporting the bytes read so far to the listener.
     */
    public File getRawFile(String url, String fileName, ProgressListener progressListener)
	throws IOException
    {
	File tmpDir = new File("tmp");
	// The folder is relative to the working directory. mkdirs does nothing when it already exists.
	tmpDir.mkdirs();
	File file = new File(tmpDir, fileName);

	InputStream in = open(url);

	try
	{
	    // The file is opened inside the outer try, so the stream is still closed when the file
	    // cannot be created.
	    OutputStream out = new FileOutputStream(file);

	    try
	    {
		copy(in, out, progressListener, fileName);
	    }
	    finally
	    {
		// A copy that fails or is interrupted leaves a partial file behind.
		out.close();
	    }
	}
	finally
	{
	    in.close();
	}

	return file;
    }

    /**
     * Stops with InterruptedIOException once the thread is interrupted (a cancelled download).
     */
    private void copy(InputStream in, OutputStream out, ProgressListener progressListener,
		      String text) throws IOException
    {
	byte[] buffer = new byte[8192];
	int total = 0;
	int read;

	while ((read = in.read(buffer)) != -1)
	{
	    // The check runs only after a read returns, so a read blocked on the network ends only at
	    // its time-out. The bytes of that read are dropped.
	    if (Thread.currentThread().isInterrupted())
	    {
		throw new InterruptedIOException("Interrupted after " + total + " bytes");
	    }

	    out.write(buffer, 0, read);
	    total += read;

	    if (progressListener != null)
	    {
		// The listener gets the running total; after reads of 8192 and 4000 bytes it gets 12192.
		progressListener.update(total, text);
	    }
	}
    }
}
