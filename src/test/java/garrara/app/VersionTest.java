/*
 * Checks that Version prints back the text it was parsed from, and that moreRecentThan compares
 * the four parts as numbers, one by one, and is false for equal versions.
 */
package garrara.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VersionTest
{
    @Test
    void comparesPartByPartAndRoundTripsItsText()
    {
	Version v = new Version("1.8.8.0");
	assertEquals("1.8.8.0", v.toString());
	assertTrue(v.moreRecentThan(new Version(1, 1, 4, 0)));
	// 10 beats 9 in the second part, so parts are not compared by their characters.
	assertTrue(new Version(1, 10, 0, 0).moreRecentThan(new Version(1, 9, 9, 9)));
	assertFalse(new Version(1, 1, 4, 0).moreRecentThan(new Version(1, 1, 4, 0)));
	assertFalse(new Version("1.1.3.9").moreRecentThan(new Version(1, 1, 4, 0)));
    }
}
