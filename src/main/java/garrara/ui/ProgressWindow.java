package garrara.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A window with a message, a progress bar and a Cancel button. It is not modal: the caller polls
 * cancelled while another thread does the work, and that thread reports through update.
 */
public class ProgressWindow implements ProgressListener
{
    /**
     * Set on the event thread by Cancel or by closing the window; read by the caller's polling
     * thread.
     */
    public boolean cancelled;

    private JDialog dialog;
    private JProgressBar progressBar;

    public ProgressWindow(Component parent, String title, String message)
    {
	this(parent, title, message, 0);
    }

    /**
     * A max of 0 or less shows a bar that moves without a known end.
     */
    public ProgressWindow(Component parent, String title, String message, int max)
    {
	// The bar's max must be above its min, so 1 is used when no end is known.
	progressBar = new JProgressBar(0, Math.max(max, 1));
	progressBar.setIndeterminate(max <= 0);

	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		cancelled = true;
	    }
	});

	JPanel buttonPanel = new JPanel();
	buttonPanel.add(cancelButton);

	JPanel panel = new JPanel(new BorderLayout(5, 5));
	panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	panel.add(new JLabel(message), BorderLayout.NORTH);
	panel.add(progressBar, BorderLayout.CENTER);
	panel.add(buttonPanel, BorderLayout.SOUTH);

	// Not modal, so show returns at once and the caller goes on polling.
	dialog = new JDialog(JOptionPane.getFrameForComponent(parent), title, false);
	// Closing the window only sets cancelled; the caller ends it with hide.
	dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	dialog.addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e)
	    {
		cancelled = true;
	    }
	});
	dialog.getContentPane().add(panel);
	dialog.pack();
	dialog.setLocationRelativeTo(parent);
    }

    public void show()
    {
	dialog.setVisible(true);
    }

    public void hide()
    {
	// Disposes the dialog rather than just hiding it.
	dialog.dispose();
    }

    /**
     * The stage is the progress so far, in the units of max.
     */
    public void update(final int stage, String text)
    {
	// Called from the working thread, so the bar is changed on the event thread.
	SwingUtilities.invokeLater(new Runnable()
	{
	    public void run()
	    {
		// An indeterminate bar takes no value.
		if (!progressBar.isIndeterminate())
		{
		    progressBar.setValue(stage);
		}
	    }
	});
    }
}
