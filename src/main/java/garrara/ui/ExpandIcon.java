/*
 * Paints a small filled triangle as a Swing icon, in the component's foreground colour or gray
 * when no component is given. The constructor is private, so the two shared instances are the only
 * ones: EXPANDING points down and COLLAPSING points up.
 */
package garrara.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small triangle: pointing down to expand, up to collapse.
 */
public class ExpandIcon implements Icon
{
    public static final ExpandIcon EXPANDING = new ExpandIcon(true);
    public static final ExpandIcon COLLAPSING = new ExpandIcon(false);

    private static final int SIZE = 8;
    private boolean expanding;

    private ExpandIcon(boolean expanding)
    {
	this.expanding = expanding;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
	g.setColor(c == null ? java.awt.Color.gray : c.getForeground());
	// With SIZE 8 the triangle spans x to x+8 across and y+2 to y+6 down, leaving a 2-pixel margin
	// above and below.
	int top = y + 2;
	int bottom = y + SIZE - 2;

	if (expanding)
	{
	    g.fillPolygon(new int[] {x, x + SIZE, x + SIZE / 2}, new int[] {top, top, bottom}, 3);
	}
	else
	{
	    g.fillPolygon(new int[] {x, x + SIZE, x + SIZE / 2}, new int[] {bottom, bottom, top}, 3);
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
