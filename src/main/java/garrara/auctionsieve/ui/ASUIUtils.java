package garrara.auctionsieve.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

public class ASUIUtils
{
    public static void doUIStuff(Runnable runnable)
    {
	throw new UnsupportedOperationException("group F");
    }

    public static void setDividerSize(JSplitPane splitPane)
    {
	throw new UnsupportedOperationException("group F");
    }

    public static void updateItemsSelected(JLabel label, int count, JComponent[] enabledWhenAny)
    {
	throw new UnsupportedOperationException("group F");
    }

    public static JLabel createLinkJLabel(String url)
    {
	throw new UnsupportedOperationException("group F");
    }

    public static JLabel createLinkJLabel(String text, String url)
    {
	throw new UnsupportedOperationException("group F");
    }
}
