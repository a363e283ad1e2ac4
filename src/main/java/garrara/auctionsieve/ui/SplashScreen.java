package garrara.auctionsieve.ui;

import javax.swing.JWindow;

public class SplashScreen extends JWindow
{
    public void show()
    {
	throw new UnsupportedOperationException("group F");
    }

    public void hide()
    {
	throw new UnsupportedOperationException("group F");
    }
}
