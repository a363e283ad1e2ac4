/*
 * Reverses the order of a wrapped comparator by calling it with its two arguments swapped.
 */
package garrara.util;

import java.util.Comparator;

public class ReverseComparator implements Comparator
{
    private Comparator comparator;

    public ReverseComparator(Comparator comparator)
    {
	this.comparator = comparator;
    }

    public int compare(Object o1, Object o2)
    {
	return comparator.compare(o2, o1);
    }
}
