package garrara.auctionsieve.sieve;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Every sieve saved in the sieve folder of the working directory, loaded once on first use. A sieve
 * made afterwards joins through addSieve, and a deleted one leaves through removeSieve, so the list
 * holds the same Sieve objects the open tabs use.
 */
public class SieveList
{
    /**
     * Relative, so it is resolved against the working directory; the constructor creates it when
     * missing.
     */
    public static final String SIEVE_FOLDER = "sieves";
    /**
     * A file ending in this marks one saved sieve; the text before it is the prefix passed to
     * Sieve.
     */
    private static final String INFO_SUFFIX = ".info.sieve";

    // Package-private so tests can drop it and load the folder again.
    static SieveList instance;

    private ArrayList sieves = new ArrayList();

    /**
     * Loading uses only Sieve(prefix), which never calls back here, so there is no recursion. The
     * other constructor asks for the instance before it writes its info file, so a sieve being
     * created is never loaded twice.
     */
    public static SieveList getInstance()
    {
	if (instance == null)
	{
	    instance = new SieveList();
	}

	return instance;
    }

    private SieveList()
    {
	File folder = new File(SIEVE_FOLDER);
	folder.mkdirs();

	String[] fileNames = folder.list();

	for (int i = 0; i < fileNames.length; i++)
	{
	    // Only info files start a load; a sieve's other files share its prefix and are skipped
	    // here.
	    if (fileNames[i].endsWith(INFO_SUFFIX))
	    {
		// For example, "sieve3.info.sieve" gives the prefix "sieve3", loaded as "sieves/sieve3".
		String prefix = fileNames[i].substring(0, fileNames[i].length() - INFO_SUFFIX.length());
		sieves.add(new Sieve(SIEVE_FOLDER + '/' + prefix));
	    }
	}
    }

    /**
     * The first sieve with that name, or null.
     */
    public Sieve getSieve(String name)
    {
	for (Iterator iter = sieves.iterator(); iter.hasNext();)
	{
	    Sieve sieve = (Sieve)iter.next();

	    // Names are compared exactly, case included, though getNames sorts them without regard to
	    // case.
	    if (sieve.name.equals(name))
	    {
		return sieve;
	    }
	}

	return null;
    }

    /**
     * Sorted without regard to case, as sieves sort.
     */
    public ArrayList getNames()
    {
	ArrayList names = new ArrayList();

	for (Iterator iter = sieves.iterator(); iter.hasNext();)
	{
	    names.add(((Sieve)iter.next()).name);
	}

	Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
	return names;
    }

    public Collection getSieves()
    {
	// The live list itself, so later addSieve and removeSieve calls show through it.
	return sieves;
    }

    /**
     * Called by whoever makes a sieve with new Sieve(name, categories).
     */
    public void addSieve(Sieve sieve)
    {
	sieves.add(sieve);
    }

    /**
     * Called once the sieve is deleted, before the names are read again.
     */
    public void removeSieve(Sieve sieve)
    {
	// Removes the first element equal to it; a sieve not in the list changes nothing.
	sieves.remove(sieve);
    }

    /**
     * A prefix no file in the sieve folder starts with, so none of a new sieve's four files
     * overwrites another's.
     */
    public String getNextFilenamePrefix()
    {
	File folder = new File(SIEVE_FOLDER);
	String[] fileNames = folder.list();

	// Counts up from 1 and returns the first free number; with sieve1 and sieve2 taken, this gives
	// "sieves/sieve3".
	for (int i = 1;; i++)
	{
	    // The trailing dot keeps "sieve1." from matching "sieve10.info.sieve", so sieve1 counts as
	    // free even when sieve10 exists.
	    String prefix = "sieve" + i + '.';
	    boolean used = false;

	    for (int j = 0; j < fileNames.length; j++)
	    {
		if (fileNames[j].startsWith(prefix))
		{
		    used = true;
		}
	    }

	    if (!used)
	    {
		return SIEVE_FOLDER + "/sieve" + i;
	    }
	}
    }
}
