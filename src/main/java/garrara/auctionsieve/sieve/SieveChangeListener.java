package garrara.auctionsieve.sieve;

public interface SieveChangeListener
{
    /**
     * Does nothing; a listener field starts with it so it needs no null check.
     */
    public static final SieveChangeListener NULL = new SieveChangeListener()
    {
	// Left empty, so calling sieveChanged on NULL has no effect.
	public void sieveChanged(String change)
	{
	}
    };

    public void sieveChanged(String change);
}
