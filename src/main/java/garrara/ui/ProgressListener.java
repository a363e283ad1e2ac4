/*
 * Callback that receives a progress stage number and a line of text.
 */
package garrara.ui;

public interface ProgressListener
{
    public void update(int stage, String text);
}
