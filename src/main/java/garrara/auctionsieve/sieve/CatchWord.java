package garrara.auctionsieve.sieve;

/**
 * A word that groups the results whose titles hold it. THE_REST heads the items that hold none.
 */
public class CatchWord
{
    public static final CatchWord THE_REST = new CatchWord("The rest", Weight.NORMAL);

    /**
     * The fields are public and changed in place, which is why copyWords copies rather than shares
     * them.
     */
    public String word;
    public Weight weight;

    public CatchWord(String word, Weight weight)
    {
	this.word = word;
	this.weight = weight;
    }

    public String toString()
    {
	return word;
    }
}
