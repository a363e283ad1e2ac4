package garrara.ui;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.AbstractButton;

public class UIUtils
{
    /**
     * Failures, such as an index past the text on an older look and feel, are ignored.
     */
    public static void setDisplayedMnemonicIndex(AbstractButton button, int index)
    {
	// Throwable is caught, so errors as well as exceptions are swallowed.
	try
	{
	    button.setDisplayedMnemonicIndex(index);
	}
	catch (Throwable t)
	{
	}
    }

    /**
     * Runs the runnable once, the first time the component is showing on screen; at once if it
     * already is.
     */
    public static void runWhenVisibleOnScreen(final Component component, final Runnable runnable)
    {
	if (component.isShowing())
	{
	    runnable.run();
	    return;
	}

	component.addHierarchyListener(new HierarchyListener()
	{
	    public void hierarchyChanged(HierarchyEvent e)
	    {
		// Acts only when the component becomes shown. The listener removes itself before running,
		// so the runnable runs once.
		if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing())
		{
		    component.removeHierarchyListener(this);
		    runnable.run();
		}
	    }
	});
    }
}
