package garrara.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class NetUtils
{
    public static String urlEncode(String text)
    {
	return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
