package garrara.app;

/**
 * A four part version number such as 1.8.8.0. toString gives the dotted form that the
 * constructor taking a String parses back.
 */
public class Version
{
    private int[] parts = new int[4];

    public Version(int major, int minor, int release, int build)
    {
	parts = new int[] {major, minor, release, build};
    }

    /**
     * Missing parts count as 0, so "1.2" is 1.2.0.0.
     */
    public Version(String version)
    {
	String[] tokens = version.trim().split("\\.");

	// Tokens after the fourth are ignored. A token that is not a number throws
	// NumberFormatException.
	for (int i = 0; i < tokens.length && i < parts.length; i++)
	{
	    parts[i] = Integer.parseInt(tokens[i].trim());
	}
    }

    public boolean moreRecentThan(Version other)
    {
	for (int i = 0; i < parts.length; i++)
	{
	    if (parts[i] != other.parts[i])
	    {
		return parts[i] > other.parts[i];
	    }
	}

	return false;
    }

    public String toString()
    {
	return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
    }
}
