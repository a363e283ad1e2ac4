package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.ui.ProgressListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The ids of every item a sieve has retrieved before, one a line in the file. A missing file means
 * nothing has been seen yet.
 */
public class ItemsAlreadySeen
{
    private String fileName;
    /**
     * The ids are Strings, one for each line of the file.
     */
    private HashSet seenIds = new HashSet();

    public ItemsAlreadySeen(String fileName)
    {
	this.fileName = fileName;

	if (!new File(fileName).exists())
	{
	    return;
	}

	try
	{
	    BufferedReader in = new BufferedReader(new FileReader(fileName));

	    String line;
	    while ((line = in.readLine()) != null)
	    {
		// An empty line adds the empty string as an id.
		seenIds.add(line);
	    }

	    in.close();
	}
	catch (IOException e)
	{
	    AuctionSieve.showGenericExceptionMessage(
		"reading the items already seen from <" + fileName + ">", e);
	}
    }

    /**
     * Removes from items those seen by an earlier call, then records the rest as seen and saves,
     * telling the listener as each of the three stages starts.
     */
    public void removeAlreadySeen(ArrayList items, ProgressListener progressListener)
    {
	// The stage number, 1 to 3, is passed as the progress value.
	progressListener.update(1, "Removing items already seen");

	ArrayList unseen = new ArrayList();

	for (Iterator iter = items.iterator(); iter.hasNext();)
	{
	    EbayItem item = (EbayItem)iter.next();

	    if (seenIds.contains(item.id))
	    {
		// The caller's list is changed in place.
		iter.remove();
	    }
	    else
	    {
		unseen.add(item);
	    }
	}

	progressListener.update(2, "Recording items seen");

	// The ids are recorded only after the filtering pass, so an id that appears twice in this
	// batch keeps both items.
	for (Iterator iter = unseen.iterator(); iter.hasNext();)
	{
	    seenIds.add(((EbayItem)iter.next()).id);
	}

	progressListener.update(3, "Saving items seen");

	try
	{
	    // The whole set is rewritten each time, in the HashSet's order, not the order read.
	    Writer out = new FileWriter(fileName);

	    for (Iterator iter = seenIds.iterator(); iter.hasNext();)
	    {
		out.write((String)iter.next() + "\n");
	    }

	    out.close();
	}
	catch (IOException e)
	{
	    AuctionSieve.showGenericExceptionMessage("saving the items already seen", e);
	}
    }
}
