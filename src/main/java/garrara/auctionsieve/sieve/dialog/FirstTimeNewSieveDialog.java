package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.sieve.Sieve;

public class FirstTimeNewSieveDialog
{
    public Sieve showAndGetNewSieve()
    {
	throw new UnsupportedOperationException("group F");
    }
}
