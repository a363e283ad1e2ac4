package garrara.auctionsieve.sieve;

import java.util.ArrayList;

public class CategoryGetter
{
    public static ArrayList getCategoryGetters(ArrayList categories)
    {
	throw new UnsupportedOperationException("group D");
    }
}
