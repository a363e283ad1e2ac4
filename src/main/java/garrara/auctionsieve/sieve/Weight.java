package garrara.auctionsieve.sieve;

/**
 * How strongly a Catch Word claims a title. When a title holds several Catch Words the highest
 * weight wins; a weight of 0 never does. NORMAL is what a new Catch Word gets.
 */
public class Weight
{
    /**
     * The index is the value: 0 is "off", 5 is "+", 10 is the highest.
     */
    private static final String[] names = {"off", "----", "---", "--", "-",
					    "+", "++", "+++", "++++", "+++++", "++++++"};

    public static final Weight[] allWeights = new Weight[names.length];

    /**
     * Built once, so each value has exactly one Weight and weights can be compared with ==.
     */
    static
    {
	for (int i = 0; i < names.length; i++)
	{
	    allWeights[i] = new Weight(i);
	}
    }

    /**
     * Value 5, shown as "+".
     */
    public static final Weight NORMAL = allWeights[5];

    public int value;

    private Weight(int value)
    {
	this.value = value;
    }

    /**
     * Values outside the range are brought to its nearest end.
     */
    public static Weight get(int value)
    {
	// For example, get(-3) gives "off" and get(15) gives "++++++".
	return allWeights[Math.max(0, Math.min(value, allWeights.length - 1))];
    }

    public String toString()
    {
	return names[value];
    }
}
