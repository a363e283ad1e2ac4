/*
 * Stand-in for the BrowserLauncher library: the browser is a host program, so this only starts
 * it. It runs the command in the BROWSER environment variable, else xdg-open, with the URL.
 */
package edu.stanford.ejalbert;

import java.io.IOException;

public class BrowserLauncher
{
    /**
     * Throws IOException when the browser command cannot be started.
     */
    public static void openURL(String url) throws IOException
    {
	String browser = System.getenv("BROWSER");

	if (browser == null || browser.trim().length() == 0)
	{
	    browser = "xdg-open";
	}

	new ProcessBuilder(browser.trim(), url).inheritIO().start();
    }
}
