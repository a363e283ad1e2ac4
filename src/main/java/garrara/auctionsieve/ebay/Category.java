package garrara.auctionsieve.ebay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A site category, known by its id. Lists of them are kept as comma separated ids.
 */
public class Category
{
    public String id;

    public Category(String id)
    {
	this.id = id;
    }

    /**
     * "123, 456" gives two categories; null or blank text gives an empty list.
     */
    public static ArrayList getCategories(String idList)
    {
	ArrayList categories = new ArrayList();

	if (idList == null)
	{
	    return categories;
	}

	// Commas, spaces and tabs all separate, and runs of them give no empty ids. So "1,, 2" gives
	// two categories and "" gives none.
	StringTokenizer st = new StringTokenizer(idList, ", \t");

	while (st.hasMoreTokens())
	{
	    categories.add(new Category(st.nextToken()));
	}

	return categories;
    }

    public static String categoryListToIdList(List categories)
    {
	StringBuffer buffer = new StringBuffer();

	for (Iterator it = categories.iterator(); it.hasNext();)
	{
	    // Commas only, no spaces. Categories 123 and 456 become "123,456", which getCategories
	    // reads back unchanged; an empty list gives "".
	    if (buffer.length() > 0)
	    {
		buffer.append(',');
	    }

	    buffer.append(((Category)it.next()).id);
	}

	return buffer.toString();
    }

    public String toString()
    {
	return id;
    }
}
