/*
 * Checks which clipboard texts getItemPageUrl reads as an item page: a full item URL with
 * surrounding whitespace comes back trimmed, and a bare number becomes an item URL on the default
 * site's host. Other words, text around a URL, and a page that is not an item give null.
 */
package garrara.auctionsieve.itemdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbaySite;

import org.junit.jupiter.api.Test;

class ClipboardWatcherTest {
	
	@Test
	void anItemUrlIsReadAsCopied() {
		new AuctionSieveOptions();
		assertEquals("http://www.ebay.de/itm/123456789012",
				ClipboardWatcher.getItemPageUrl(" http://www.ebay.de/itm/123456789012\n"));
	}
	
	@Test
	void aBareItemNumberIsReadFromTheDefaultSite() {
		new AuctionSieveOptions();
		assertEquals("http://" + EbaySite.defaultEbaySite.getHost() + "/itm/1001",
				ClipboardWatcher.getItemPageUrl("1001"));
	}
	
	@Test
	void otherTextIsNotAnItem() {
		new AuctionSieveOptions();
		assertNull(ClipboardWatcher.getItemPageUrl("lot 1234"));
		// A URL inside other text is rejected, so the whole trimmed text must be the URL.
		assertNull(ClipboardWatcher.getItemPageUrl("see http://www.ebay.de/itm/123456789012"));
		assertNull(ClipboardWatcher.getItemPageUrl("http://www.ebay.de/sch/i.html"));
	}
}
