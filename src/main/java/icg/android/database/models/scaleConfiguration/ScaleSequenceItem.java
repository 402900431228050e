package icg.android.database.models.scaleConfiguration;

/**
 * One byte of a reading of the scale: its value, its position in the reading and whether the user
 * has it marked.
 */
public class ScaleSequenceItem {
    public final int position;
    public final byte value;
    public boolean isSelected = false;

    public ScaleSequenceItem(int position, byte value) {
        this.position = position;
        this.value = value;
    }
}
