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
 * A sieve's Catch Words in their order, one a line in the file as the weight value, a tab, then
 * the word. A missing file is an empty list. Changes reach the file only through writeOut.
 */
public class CatchWordDB
{
    /**
     * Others keep a reference to this list, so it is changed in place and never replaced.
     */
    public List catchWords = new ArrayList();

    private String fileName;

    public CatchWordDB(String fileName)
    {
	this.fileName = fileName;

	if (!new File(fileName).exists())
	{
	    return;
	}

	try
	{
	    BufferedReader in = new BufferedReader(new InputStreamReader(
		new FileInputStream(fileName), "UTF-8"));

	    String line;
	    while ((line = in.readLine()) != null)
	    {
		// Only the first tab splits the line, so "2\tred" gives the word "red". A line without a
		// tab throws; the message shows and the words read so far stay.
		int tab = line.indexOf('\t');
		catchWords.add(new CatchWord(line.substring(tab + 1),
					     Weight.get(Integer.parseInt(line.substring(0, tab)))));
	    }

	    in.close();
	}
	catch (Exception e)
	{
	    AuctionSieve.showGenericExceptionMessage(
		"reading the Catch Words from <" + fileName + ">", e);
	}
    }

    /**
     * Case is ignored, as titles are matched without regard to case; null when there is none.
     */
    public CatchWord getKeywordFromValue(String word)
    {
	for (Iterator iter = catchWords.iterator(); iter.hasNext();)
	{
	    CatchWord catchWord = (CatchWord)iter.next();

	    if (catchWord.word.equalsIgnoreCase(word))
	    {
		return catchWord;
	    }
	}

	return null;
    }

    /**
     * Replaces this list with copies of the other's words, so later weight changes stay apart.
     */
    public void copyWords(CatchWordDB other)
    {
	// The list is cleared rather than assigned, keeping the shared reference.
	catchWords.clear();

	for (Iterator iter = other.catchWords.iterator(); iter.hasNext();)
	{
	    CatchWord catchWord = (CatchWord)iter.next();
	    catchWords.add(new CatchWord(catchWord.word, catchWord.weight));
	}
    }

    /**
     * Appends the word with the normal weight.
     */
    public CatchWord addWord(String word)
    {
	CatchWord catchWord = new CatchWord(word, Weight.NORMAL);
	catchWords.add(catchWord);
	return catchWord;
    }

    public void removeWord(CatchWord catchWord)
    {
	catchWords.remove(catchWord);
    }

    /**
     * The word ends up at toIndex.
     */
    public void moveWord(int fromIndex, int toIndex)
    {
	// Later words shift once removal is done, so toIndex counts positions after it. [a, b, c]
	// moved from 0 to 2 gives [b, c, a].
	catchWords.add(toIndex, catchWords.remove(fromIndex));
    }

    public void writeOut()
    {
	try
	{
	    // The file is rewritten in full, in list order.
	    Writer out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");

	    for (Iterator iter = catchWords.iterator(); iter.hasNext();)
	    {
		CatchWord catchWord = (CatchWord)iter.next();
		out.write(catchWord.weight.value + "\t" + catchWord.word + "\n");
	    }

	    out.close();
	}
	catch (IOException e)
	{
	    AuctionSieve.showGenericExceptionMessage("saving your Catch Words", e);
	}
    }
}
