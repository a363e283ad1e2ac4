/*
 * Stand-in for the auction sites and the update server: an HTTP proxy on 127.0.0.1 that answers
 * every request the program sends through it (absolute URLs, any host) from stubs/items.txt.
 * The pages and their format are those the program reads: EbayItem (result and item pages),
 * EbayCategoryChooserDialog (the category list) and UpdateHandler (the update information).
 *
 *   java -cp target/classes standin.SiteStandIn PORT VERSION
 *
 * From a test:
 *   SiteStandIn standIn = SiteStandIn.start(0, "1.8.8.0");  // port 0: any free one
 *   standIn.getPort();  standIn.requestCount("/search/");  standIn.stop();
 * requestCount counts the requests served since start whose path begins with the prefix.
 * VERSION is what the update information announces. The data file is found from this class's
 * location (target/classes, two levels below the project), so any working directory does.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import javax.imageio.ImageIO;

public class SiteStandIn implements HttpHandler
{
    static class Item
    {
	String id, site, category, currency, bin, seller, bidder, location, shipsTo, picture, title;
	double price;
	int bids;
	long start, end;
    }

    static final String[][] HOSTS = {{"US", "www.ebay.com"}, {"UK", "www.ebay.co.uk"},
	{"AU", "www.ebay.com.au"}, {"CA", "www.ebay.ca"}, {"DE", "www.ebay.de"},
	{"FR", "www.ebay.fr"}, {"IE", "www.ebay.ie"}};

    HttpServer server;
    String version;
    long startTime = System.currentTimeMillis();
    List<Item> items = new ArrayList<>();
    List<String[]> categories = new ArrayList<>();
    Map<String, String> parents = new HashMap<>();
    List<String> requestPaths = new ArrayList<>();
    byte[] jar;

    public static void main(String[] args) throws IOException
    {
	SiteStandIn standIn = start(Integer.parseInt(args[0]), args[1]);
	System.out.println("Site stand-in on 127.0.0.1:" + standIn.getPort() + ", announcing version " + args[1]);
    }

    public static SiteStandIn start(int port, String version) throws IOException
    {
	SiteStandIn standIn = new SiteStandIn();
	standIn.version = version;
	standIn.load();
	standIn.jar = makeJar(version);
	standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
	standIn.server.createContext("/", standIn);
	standIn.server.start();
	return standIn;
    }

    public int getPort()
    {
	return server.getAddress().getPort();
    }

    public void stop()
    {
	server.stop(0);
    }

    public int requestCount(String pathPrefix)
    {
	synchronized (requestPaths)
	{
	    return (int)requestPaths.stream().filter(p -> p.startsWith(pathPrefix)).count();
	}
    }

    void load() throws IOException
    {
	File classes;
	try
	{
	    classes = new File(SiteStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}
	catch (Exception e)
	{
	    throw new IOException("Cannot locate the stand-in's classes", e);
	}
	File data = new File(classes.getParentFile().getParentFile(), "stubs/items.txt");

	for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8))
	{
	    String[] f = line.split("\\|", -1);
	    if (f[0].equals("C"))
	    {
		categories.add(f);
		parents.put(f[1], f[2]);
	    }
	    else if (f[0].equals("I"))
	    {
		items.add(item(f, 1, 0, 0));
	    }
	    else if (f[0].equals("S"))
	    {
		for (int n = 0; n < Integer.parseInt(f[1]); n++)
		{
		    items.add(item(f, 3, n, Integer.parseInt(f[2])));
		}
	    }
	}
    }

    Item item(String[] f, int i, int n, int step)
    {
	Item item = new Item();
	item.id = String.valueOf(Long.parseLong(f[i]) + n);
	item.site = f[i + 1];
	item.category = f[i + 2];
	item.currency = f[i + 3];
	item.price = Double.parseDouble(f[i + 4]) + n;
	item.bin = f[i + 5];
	item.bids = Integer.parseInt(f[i + 6]);
	item.seller = f[i + 7];
	item.bidder = f[i + 8];
	item.location = f[i + 9];
	item.shipsTo = " " + f[i + 10] + " ";
	item.start = startTime + (Long.parseLong(f[i + 11]) - n * step) * 60000L;
	item.end = startTime + (Long.parseLong(f[i + 12]) + n * step) * 60000L;
	item.picture = f[i + 13];
	item.title = f[i + 14] + (step == 0 ? "" : " #" + (n + 1));
	return item;
    }

    static byte[] makeJar(String version) throws IOException
    {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	Manifest manifest = new Manifest();
	manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
	manifest.getMainAttributes().putValue("Implementation-Version", version);
	try (JarOutputStream out = new JarOutputStream(bytes, manifest))
	{
	    out.putNextEntry(new JarEntry("standin-update.txt"));
	    out.write(("AuctionSieve " + version + ", as served by the sites' stand-in\n").getBytes(StandardCharsets.UTF_8));
	    // About the size of a real release, so the size and the download's progress show.
	    byte[] padding = new byte[400 * 1024];
	    new java.util.Random(version.hashCode()).nextBytes(padding);
	    out.putNextEntry(new JarEntry("standin-padding.bin"));
	    out.write(padding);
	}
	return bytes.toByteArray();
    }

    public void handle(HttpExchange exchange) throws IOException
    {
	String path = exchange.getRequestURI().getPath();
	synchronized (requestPaths)
	{
	    requestPaths.add(path);
	}
	Map<String, List<String>> q = query(exchange.getRequestURI().getRawQuery());
	String jarName = "auctionsieve-" + version + ".jar";

	try
	{
	    if (path.equals("/search/search.dll"))
	    {
		send(exchange, 200, "text/html", results(q, q.getOrDefault("sacategory", List.of())));
	    }
	    else if (path.equals("/sch/allcategories/all-categories"))
	    {
		StringBuilder page = new StringBuilder("<html><body><ul>\n");
		for (String[] c : categories)
		{
		    page.append("<li class=\"category\" data-id=\"" + c[1] + "\" data-parent=\"" + c[2] + "\">"
				+ escape(c[3]) + "</li>\n");
		}
		send(exchange, 200, "text/html", page + "</ul></body></html>\n");
	    }
	    else if (path.matches("/sch/\\d+/i\\.html"))
	    {
		send(exchange, 200, "text/html", results(q, List.of(path.split("/")[2])));
	    }
	    else if (path.startsWith("/itm/") && find(path.substring(5)) != null)
	    {
		send(exchange, 200, "text/html", "<html><body><ul>\n" + line(find(path.substring(5))) + "</ul></body></html>\n");
	    }
	    else if (path.matches(".*\\.(jpg|png|gif)"))
	    {
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		send(exchange, 200, picture(path));
	    }
	    else if (path.equals("/download/updateinfo.jsp") || path.equals("/download/updateinfobeta.jsp"))
	    {
		String kind = path.contains("beta") ? "beta " : "";
		send(exchange, 200, "text/plain", version + "\n" + jarName + "\n" + jar.length + "\n"
		     + "AuctionSieve " + kind + version + " (served by the sites' stand-in).\n"
		     + "- Whatever is new in " + version + ".\n");
	    }
	    else if (path.equals("/download/" + jarName))
	    {
		exchange.getResponseHeaders().set("Content-Type", "application/java-archive");
		send(exchange, 200, jar);
	    }
	    else if (path.equals("/feedback.jsp"))
	    {
		try (FileWriter out = new FileWriter("standin-feedback.txt", StandardCharsets.UTF_8, true))
		{
		    out.write("--- " + new Date() + "\nname: " + first(q, "name") + "\nemail: " + first(q, "email")
			      + "\n" + first(q, "comments") + "\n");
		}
		send(exchange, 200, "text/plain", "OK");
	    }
	    else
	    {
		send(exchange, 404, "text/plain", "Not found: " + path);
	    }
	}
	catch (RuntimeException e)
	{
	    send(exchange, 400, "text/plain", "Bad request: " + e);
	}
    }

    Item find(String id)
    {
	return items.stream().filter(i -> i.id.equals(id)).findFirst().orElse(null);
    }

    /**
     * The running items that match the request, sorted and cut to the page sorecordstoskip asks.
     */
    String results(Map<String, List<String>> q, List<String> categoryIds)
    {
	long now = System.currentTimeMillis();
	List<Item> found = new ArrayList<>();
	for (Item item : items)
	{
	    if (item.end > now && matches(item, q) && inCategories(item.category, categoryIds))
	    {
		found.add(item);
	    }
	}
	if (first(q, "sosortproperty").equals("2"))
	{
	    found.sort((a, b) -> Long.compare(b.start, a.start));
	}
	else
	{
	    found.sort((a, b) -> Long.compare(a.end, b.end));
	}

	int skip = first(q, "sorecordstoskip").isEmpty() ? 0 : Integer.parseInt(first(q, "sorecordstoskip"));
	StringBuilder page = new StringBuilder("<html><body>\n<div class=\"count\">" + found.size() + "</div>\n<ul>\n");
	for (int i = skip; i < Math.min(skip + 50, found.size()); i++)
	{
	    page.append(line(found.get(i)));
	}
	return page + "</ul></body></html>\n";
    }

    boolean matches(Item item, Map<String, List<String>> q)
    {
	List<String> titleWords = words(item.title);
	List<String> terms = new ArrayList<>();
	for (String token : first(q, "satitle").split(" "))
	{
	    // Excluded words come as " -word".
	    if (token.startsWith("-") && token.length() > 1)
	    {
		if (titleWords.contains(token.substring(1).toLowerCase()))
		{
		    return false;
		}
	    }
	    else
	    {
		terms.add(token);
	    }
	}
	List<String> searchWords = words(String.join(" ", terms));
	String option = first(q, "search_option");

	boolean wordsMatch;
	if (option.equals("2"))
	{
	    wordsMatch = searchWords.isEmpty() || searchWords.stream().anyMatch(titleWords::contains);
	}
	else if (option.equals("3"))
	{
	    wordsMatch = (" " + String.join(" ", titleWords) + " ").contains(" " + String.join(" ", searchWords) + " ");
	}
	else
	{
	    wordsMatch = titleWords.containsAll(searchWords);
	}

	return wordsMatch
	    && (first(q, "minPrice").isEmpty() || item.price >= Double.parseDouble(first(q, "minPrice")))
	    && (first(q, "maxPrice").isEmpty() || item.price <= Double.parseDouble(first(q, "maxPrice")))
	    && (!first(q, "itf").equals("2") || !item.bin.isEmpty())
	    && (first(q, "salocatedincountry").isEmpty() || item.location.equals(first(q, "salocatedincountry")))
	    && (first(q, "saatc").isEmpty() || item.shipsTo.contains(" " + first(q, "saatc") + " ")
		|| item.shipsTo.contains(" WW "));
    }

    static List<String> words(String text)
    {
	List<String> words = new ArrayList<>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
	words.remove("");
	return words;
    }

    /**
     * An item is in a category when its own category or one above it is asked for (none: all).
     */
    boolean inCategories(String category, List<String> categoryIds)
    {
	if (categoryIds.isEmpty())
	{
	    return true;
	}
	for (String c = category; c != null && !c.isEmpty(); c = parents.get(c))
	{
	    if (categoryIds.contains(c))
	    {
		return true;
	    }
	}
	return false;
    }

    String line(Item item)
    {
	String host = HOSTS[0][1];
	for (String[] h : HOSTS)
	{
	    if (h[0].equals(item.site))
	    {
		host = h[1];
	    }
	}
	String image = item.picture.equals("y") ? "http://" + host + "/img/" + item.id + ".jpg" : item.picture;
	return "<li class=\"item\" data-id=\"" + item.id + "\" data-site=\"" + item.site
	    + "\" data-category=\"" + item.category + "\" data-currency=\"" + item.currency
	    + "\" data-price=\"" + String.format(Locale.US, "%.2f", item.price) + "\" data-bin=\"" + item.bin
	    + "\" data-bids=\"" + item.bids + "\" data-seller=\"" + escape(item.seller)
	    + "\" data-bidder=\"" + escape(item.bidder) + "\" data-start=\"" + item.start
	    + "\" data-end=\"" + item.end + "\" data-image=\"" + image + "\"><a href=\"http://" + host
	    + "/itm/" + item.id + "\">" + escape(item.title) + "</a></li>\n";
    }

    static String escape(String text)
    {
	return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A small picture coloured after its path, so each item's differs.
     */
    static byte[] picture(String path) throws IOException
    {
	BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = image.createGraphics();
	g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
	g.fillRect(0, 0, 64, 48);
	g.setColor(Color.DARK_GRAY);
	g.drawRect(0, 0, 63, 47);
	g.drawString(path.replaceAll(".*/|\\..*", ""), 6, 28);
	g.dispose();
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ImageIO.write(image, "png", bytes);
	return bytes.toByteArray();
    }

    static Map<String, List<String>> query(String rawQuery)
    {
	Map<String, List<String>> q = new HashMap<>();
	if (rawQuery != null)
	{
	    for (String pair : rawQuery.split("&"))
	    {
		String[] nv = pair.split("=", 2);
		q.computeIfAbsent(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
		    .add(nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
	    }
	}
	return q;
    }

    static String first(Map<String, List<String>> q, String name)
    {
	return q.containsKey(name) ? q.get(name).get(0) : "";
    }

    static void send(HttpExchange exchange, int status, String type, String text) throws IOException
    {
	exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
	send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException
    {
	exchange.sendResponseHeaders(status, body.length);
	try (OutputStream out = exchange.getResponseBody())
	{
	    out.write(body);
	}
    }
}
