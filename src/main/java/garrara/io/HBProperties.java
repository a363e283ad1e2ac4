package garrara.io;

import java.util.Properties;

/**
 * Properties with typed access. A value that is missing or does not parse gives the default.
 */
public class HBProperties extends Properties
{
    public String getProperty(String key, String defaultValue)
    {
	return super.getProperty(key, defaultValue);
    }

    /**
     * Surrounding spaces are trimmed, so " 42 " gives 42; an empty or non-integer value such as
     * "4.2" gives the default.
     */
    public int getProperty(String key, int defaultValue)
    {
	String value = getProperty(key);

	if (value == null)
	{
	    return defaultValue;
	}

	try
	{
	    return Integer.parseInt(value.trim());
	}
	catch (NumberFormatException e)
	{
	    return defaultValue;
	}
    }

    /**
     * Only "true" in any case gives true; any other value that is present gives false, not the
     * default.
     */
    public boolean getProperty(String key, boolean defaultValue)
    {
	String value = getProperty(key);

	if (value == null)
	{
	    return defaultValue;
	}

	return Boolean.valueOf(value.trim()).booleanValue();
    }

    public void setProperty(String key, int value)
    {
	setProperty(key, Integer.toString(value));
    }

    public void setProperty(String key, boolean value)
    {
	setProperty(key, Boolean.toString(value));
    }

    /**
     * A null value is skipped, since Properties cannot hold one.
     */
    public void setPropertyWithNullCheck(String key, String value)
    {
	if (value != null)
	{
	    setProperty(key, value);
	}
    }
}
