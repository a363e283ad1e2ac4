/*
 * Callback with no arguments, called to report that an object changed.
 */
package garrara.util;

public interface ChangeListener
{
    public void objectChanged();
}
