package garrara.util;

public class StringUtils
{
    public static boolean isEmpty(String text)
    {
	return text == null || text.length() == 0;
    }

    /**
     * Every run of spaces and tabs becomes one space.
     */
    public static String ensureNoDoubleSpacesOrTabs(String text)
    {
	// Newlines are left as they are. The text must not be null.
	return text.replaceAll("[ \\t]+", " ");
    }
}
