/*
 * Round-trips every public instance field of AuctionSieveOptions through the options file. The
 * file is deleted first, so the options built by a new AuctionSieve report a first run; each field
 * then gets a distinct value, is saved, and is compared with a freshly read instance, which must
 * no longer report a first run. The default eBay site is checked both on the read options and in
 * the static EbaySite.defaultEbaySite.
 */
package garrara.auctionsieve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import garrara.auctionsieve.ebay.EbaySite;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class AuctionSieveOptionsTest
{
    @Test
    void everyFieldIsSavedAndReadBackAndFirstRunOnlyWithoutFile() throws Exception
    {
	File file = new File(AuctionSieveOptions.OPTIONS_FILE);
	file.delete();

	// Constructing AuctionSieve is expected to create the options and publish that same object
	// through instance and getInstance.
	new AuctionSieve();
	AuctionSieveOptions options = AuctionSieve.instance.auctionSieveOptions;
	assertSame(options, AuctionSieveOptions.instance);
	assertSame(options, AuctionSieveOptions.getInstance());
	assertTrue(options.firstRun);

	Field[] fields = AuctionSieveOptions.class.getFields();
	for (int i = 0; i < fields.length; i++)
	{
	    Field f = fields[i];
	    if (Modifier.isStatic(f.getModifiers()) || f.getName().equals("firstRun"))
	    {
		continue;
	    }
	    if (f.getType() == int.class)
	    {
		// 100 plus the field's index keeps each int distinct, so two fields swapped on reading
		// would fail the comparison.
		f.setInt(options, 100 + i);
	    }
	    else if (f.getType() == boolean.class)
	    {
		f.setBoolean(options, !f.getBoolean(options));
	    }
	    else if (f.getType() == String.class)
	    {
		f.set(options, "v " + f.getName());
	    }
	    else
	    {
		// Any other field type gets a list; the entry containing = checks that a character
		// Properties files use as a key separator survives inside a value.
		f.set(options, Arrays.asList("Brass lamps", "Old = chairs"));
	    }
	}
	options.setDefaultEbaySite(EbaySite.DE);
	options.save();
	// Reset before reading, so the later check proves that reading sets the site again from the
	// file.
	EbaySite.defaultEbaySite = EbaySite.US;

	AuctionSieveOptions read = new AuctionSieveOptions();
	try
	{
	    assertFalse(read.firstRun);
	    for (int i = 0; i < fields.length; i++)
	    {
		if (!Modifier.isStatic(fields[i].getModifiers()) && !fields[i].getName().equals("firstRun"))
		{
		    assertEquals(fields[i].get(options), fields[i].get(read), fields[i].getName());
		}
	    }
	    assertEquals(EbaySite.DE, read.getDefaultEbaySite());
	    assertEquals(EbaySite.DE, EbaySite.defaultEbaySite);
	}
	finally
	{
	    EbaySite.defaultEbaySite = EbaySite.US;
	    file.delete();
	    // Recreates the options once the file is gone, so later tests see defaults.
	    new AuctionSieveOptions();
	}
    }
}
