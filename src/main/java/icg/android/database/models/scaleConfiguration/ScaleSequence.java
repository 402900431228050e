package icg.android.database.models.scaleConfiguration;

import java.util.ArrayList;

/**
 * A reading received from the scale, as it came (sequence) and byte by byte.
 */
public class ScaleSequence extends ArrayList<ScaleSequenceItem> {
    private static final long serialVersionUID = -6083357281404922730L;

    public final byte[] sequence;

    public ScaleSequence(byte[] sequence) {
        this.sequence = sequence == null ? new byte[0] : sequence;
        for (int i = 0; i < this.sequence.length; i++)
            add(new ScaleSequenceItem(i, this.sequence[i]));
    }
}
