/*
 * Callback that receives a new count value.
 */
package garrara.util;

public interface CountListener
{
    public void updateCount(int count);
}
