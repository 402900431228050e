/*
 * Receives command ids, with Integer keyboard results or null data, from the page setup frame.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

public interface PageConfigFrameListener
{
    public void onCommand(int command, Object data);
}
