/*
 * Tints the table row under the mouse pointer pale yellow. Mouse motion sets the rollover row from
 * rowAtPoint, and leaving the table resets it to -1; each change repaints, and prepareRenderer
 * then colours every opaque renderer component on that row. The colour a renderer had is kept as a
 * client property on its component and put back the next time that component renders a cell off
 * the rollover row.
 */
package garrara.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable that highlights the row under the mouse.
 */
public class HighlightingJTable extends JTable
{
    private static final Color HIGHLIGHT_COLOR = new Color(255, 255, 210);
    /**
     * -1 means no row is under the mouse; rowAtPoint also gives -1 for a point below the last row.
     */
    private int rolloverRow = -1;

    public HighlightingJTable(TableModel model)
    {
	super(model);

	addMouseMotionListener(new MouseMotionAdapter()
	{
	    public void mouseMoved(MouseEvent e)
	    {
		setRolloverRow(rowAtPoint(e.getPoint()));
	    }
	});

	addMouseListener(new MouseAdapter()
	{
	    public void mouseExited(MouseEvent e)
	    {
		setRolloverRow(-1);
	    }
	});
    }

    private void setRolloverRow(int row)
    {
	// Repaints only when the row changes, so moving within one row causes no repaint.
	if (row != rolloverRow)
	{
	    rolloverRow = row;
	    repaint();
	}
    }

    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
	Component component = super.prepareRenderer(renderer, row, column);

	// Renderers share their component between cells, so an opaque one is given back its colour
	// each time: the highlight, or what the renderer set.
	if (row == rolloverRow && component instanceof JComponent && ((JComponent)component).isOpaque())
	{
	    JComponent jcomponent = (JComponent)component;
	    // Stored only once, so a second highlighted cell sharing the same component does not
	    // record the highlight colour as the original.
	    if (jcomponent.getClientProperty("HighlightingJTable.previous") == null)
	    {
		jcomponent.putClientProperty("HighlightingJTable.previous", component.getBackground());
	    }
	    component.setBackground(HIGHLIGHT_COLOR);
	}
	else if (component instanceof JComponent)
	{
	    Object previous = ((JComponent)component).getClientProperty("HighlightingJTable.previous");
	    // Non-null only when this component was highlighted the last time; restoring and clearing
	    // it gives the next cell the renderer's own colour.
	    if (previous != null)
	    {
		component.setBackground((Color)previous);
		((JComponent)component).putClientProperty("HighlightingJTable.previous", null);
	    }
	}

	return component;
    }
}
