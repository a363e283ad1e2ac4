/*
 * Checks the notification window: with 5 minutes set, isTimeToNotify is true from exactly five
 * minutes before the end up to one millisecond before it, and false one millisecond earlier or at
 * the end itself.
 */
package garrara.auctionsieve.itemdb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.AuctionSieveOptions;

import org.junit.jupiter.api.Test;

class WatchListNotifierTest {
	
	@Test
	void notifiesFromTheSetMinutesBeforeTheEndUntilTheEnd() {
		new AuctionSieveOptions();
		long end = 1000000000000L;
		long fiveMinutes = 5 * 60 * 1000L;
		
		assertFalse(WatchListNotifier.isTimeToNotify(end, end - fiveMinutes - 1, 5));
		assertTrue(WatchListNotifier.isTimeToNotify(end, end - fiveMinutes, 5));
		assertTrue(WatchListNotifier.isTimeToNotify(end, end - 1, 5));
		assertFalse(WatchListNotifier.isTimeToNotify(end, end, 5));
	}
}
