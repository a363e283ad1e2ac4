package garrara.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The arrow on a sorted column's header. NONE draws nothing but takes the same room, so headers
 * do not shift when the sort moves.
 */
public class SortArrowIcon implements Icon
{
    /**
     * The direction is 1 for ascending, -1 for descending and 0 for none.
     */
    public static final SortArrowIcon ASCENDING = new SortArrowIcon(1);
    public static final SortArrowIcon DESCENDING = new SortArrowIcon(-1);
    public static final SortArrowIcon NONE = new SortArrowIcon(0);

    private static final int SIZE = 8;
    private int direction;

    private SortArrowIcon(int direction)
    {
	this.direction = direction;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
	if (direction == 0)
	{
	    return;
	}

	g.setColor(c == null ? java.awt.Color.gray : c.getForeground());
	// One pixel is left at top and bottom, so an 8-pixel arrow spans y+1 to y+7.
	int top = y + 1;
	int bottom = y + SIZE - 1;

	// Ascending points up: the base is at the bottom and the tip at the top.
	if (direction > 0)
	{
	    g.fillPolygon(new int[] {x, x + SIZE, x + SIZE / 2}, new int[] {bottom, bottom, top}, 3);
	}
	else
	{
	    g.fillPolygon(new int[] {x, x + SIZE, x + SIZE / 2}, new int[] {top, top, bottom}, 3);
	}
    }

    public int getIconWidth()
    {
	return SIZE;
    }

    public int getIconHeight()
    {
	return SIZE;
    }
}
