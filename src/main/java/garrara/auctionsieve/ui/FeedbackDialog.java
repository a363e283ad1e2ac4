package garrara.auctionsieve.ui;

public class FeedbackDialog
{
    public FeedbackDialog(boolean userInitiated)
    {
	throw new UnsupportedOperationException("group F");
    }

    public void show()
    {
	throw new UnsupportedOperationException("group F");
    }
}
