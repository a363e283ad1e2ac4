package garrara.auctionsieve.ui;

public class TipOfTheDayDialog
{
    public static String[] tips = {};

    public void show()
    {
	throw new UnsupportedOperationException("group F");
    }
}
