/*
 * Callback that takes the word highlighted after a change.
 */
package garrara.ui;

public interface HighlightListener
{
    public void highlightChanged(String highlightedWord);
}
