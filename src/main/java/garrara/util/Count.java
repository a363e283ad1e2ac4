package garrara.util;

/**
 * A mutable counter, kept as a map value.
 */
public class Count
{
    /**
     * A public field lets a map value be incremented in place without being put back.
     */
    public int count;
}
