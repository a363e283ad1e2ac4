package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A sieve's Trash words, one a line in the file. A missing file is an empty list. Changes reach
 * the file only through writeOut.
 */
public class TrashWordDB
{
    /**
     * Others keep a reference to this list, so it is changed in place and never replaced.
     */
    public List trashWords = new ArrayList();

    /**
     * The same path is read by the constructor and written by writeOut.
     */
    private String fileName;

    public TrashWordDB(String fileName)
    {
	this.fileName = fileName;

	if (!new File(fileName).exists())
	{
	    // No file yet means no words; writeOut creates the file on the first save.
	    return;
	}

	try
	{
	    BufferedReader in = new BufferedReader(new InputStreamReader(
		new FileInputStream(fileName), "UTF-8"));

	    String line;
	    while ((line = in.readLine()) != null)
	    {
		// Each line becomes one word as read, blank lines and duplicates included.
		trashWords.add(line);
	    }

	    in.close();
	}
	catch (IOException e)
	{
	    // A read error is reported, and the words read before it are kept.
	    AuctionSieve.showGenericExceptionMessage(
		"reading the Trash words from <" + fileName + ">", e);
	}
    }

    /**
     * Replaces this list with the other's words.
     */
    public void copyWords(TrashWordDB other)
    {
	trashWords.clear();
	trashWords.addAll(other.trashWords);
    }

    public void addWord(String word)
    {
	trashWords.add(word);
    }

    public void removeWord(String word)
    {
	// Removes only the first equal entry, so a duplicate word stays.
	trashWords.remove(word);
    }

    public void writeOut()
    {
	try
	{
	    // Rewrites the whole file from the list, one word per line, in UTF-8 to match the reader.
	    Writer out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");

	    for (Iterator iter = trashWords.iterator(); iter.hasNext();)
	    {
		out.write((String)iter.next() + "\n");
	    }

	    out.close();
	}
	catch (IOException e)
	{
	    AuctionSieve.showGenericExceptionMessage("saving your Trash words", e);
	}
    }
}
