package garrara.ui;

import javax.swing.JLabel;

/**
 * A JLabel for cell renderers: opaque, so the background a renderer sets is painted.
 */
public class FastJLabel extends JLabel
{
    /**
     * A non-opaque JLabel paints no background, hiding the renderer's colour.
     */
    public FastJLabel()
    {
	setOpaque(true);
    }
}
