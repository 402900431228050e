package icg.tpv.entities.sitting;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * What the cloud stored when a sitting configuration was saved: the mode, whether earlier
 * reservations are shown and the cover (mode, interval, video and image sequence).
 */
@Root(strict=false)
public class SittingConfigurationChangedData {

    @Element(required=false)
    public int mode;
    @Element(required=false)
    public boolean showPreviousReservations;
    @Element(required=false)
    public int coverMode;
    @Element(required=false)
    public int coverImageSequenceInterval;
    @Element(required=false)
    public String coverVideo;
    @ElementList(required=false, entry="imageName")
    private List<String> coverImageSequence;

    public List<String> getCoverImageSequence() {
        if (coverImageSequence == null)
            coverImageSequence = new ArrayList<>();
        return coverImageSequence;
    }
}
