package garrara.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class NetUtils
{
    /**
     * A literal plus is encoded as %2B first, so the replace only touches spaces.
     */
    public static String urlEncode(String text)
    {
	// URLEncoder gives "+" for a space, which a mail link shows as a plus; "%20" serves URLs too.
	return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
