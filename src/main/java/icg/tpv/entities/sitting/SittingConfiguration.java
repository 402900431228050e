/*
 * Adds a mode and a flag for earlier reservations to the cover and image settings inherited from
 * ImageBaseConfiguration. Just before Simple XML writes the object, prepare copies those inherited
 * values into private coded fields, which are what this class maps to XML.
 */
package icg.tpv.entities.sitting;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.ImageBaseConfiguration;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of a POS licensed as a sitting (waiting list) terminal: its mode (1 or 2),
 * whether earlier reservations are shown, and the cover and images of ImageBaseConfiguration.
 * When it is saved the cover and the images that changed travel with it.
 */
@Root(strict=false)
public class SittingConfiguration extends ImageBaseConfiguration {

    @Element(required=false)
    public int mode;
    @Element(required=false)
    public boolean showPreviousReservations;

    /**
     * These fields are filled only by prepare, so their values match the inherited state at the
     * moment of the last write, not at any other time.
     */
    @Element(required=false)
    private int codedCoverMode;
    @Element(required=false)
    private int codedCoverImageSequenceInterval;
    @Element(required=false)
    private String codedCoverVideo;
    @ElementList(required=false, entry="imageName")
    private List<String> codedCoverImageSequence;
    @ElementList(required=false, entry="resourceName")
    private List<String> codedResourcesToDelete;
    @Element(required=false)
    private String codedCoverImage;
    @Element(required=false)
    private String codedBannerImage;
    @Element(required=false)
    private String codedBackgroundImage;
    @Element(required=false)
    private String codedOutOfServiceImage;

    @Persist
    public void prepare() {
        codedCoverMode = coverMode;
        codedCoverImageSequenceInterval = coverImageSequenceInterval;
        codedCoverVideo = coverVideo;
        // The lists are copied rather than shared, so changes made to the inherited lists after
        // prepare do not alter what is written.
        codedCoverImageSequence = new ArrayList<>(getCoverImageSequence());
        codedResourcesToDelete = new ArrayList<>(resourcesToDelete);
        // An image is encoded only when its changed flag is set. Otherwise the coded field is null
        // and, being optional, is left out of the XML, so unchanged images are not sent again.
        codedCoverImage = isCoverImageChanged ? XmlDataUtils.getCodedImage(coverImage) : null;
        codedBannerImage = isBannerImageChanged ? XmlDataUtils.getCodedImage(bannerImage) : null;
        codedBackgroundImage = isBackgroundImageChanged ? XmlDataUtils.getCodedImage(backgroundImage) : null;
        codedOutOfServiceImage = isOutOfServiceImageChanged ? XmlDataUtils.getCodedImage(outOfServiceImage) : null;
    }
}
