package icg.tpv.entities.slide;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Slide of the news the cloud shows on the POS; sample slides are only for sample
 * configurations. A slide belongs to one screen, shows its pages one after the other and offers
 * up to two buttons, each with its caption, style and action; it may bring a video, which the
 * cloud serves under the slide's id.
 */
@Root(strict=false)
public class Slide extends XMLSerializable {

    private static final long serialVersionUID = 2693893458016883150L;

    @Element(required=false)
    public int slideId;
    @Element(required=false)
    private boolean onlySample;
    @Element(required=false)
    private int screenId;
    @Element(required=false)
    private String buttonMessage1;
    @Element(required=false)
    private String buttonMessage2;
    @Element(required=false)
    private int buttonType1;
    @Element(required=false)
    private int buttonType2;
    @Element(required=false)
    private int buttonAction1;
    @Element(required=false)
    private int buttonAction2;
    @Element(required=false)
    private String videoFileName;
    @ElementList(required=false)
    private List<SlidePage> pageList;

    public boolean isOnlySample() {
        return onlySample;
    }

    public int getSlideId() {
        return slideId;
    }

    public int getScreenId() {
        return screenId;
    }

    public String getButtonMessage1() {
        return buttonMessage1 == null ? "" : buttonMessage1;
    }

    public String getButtonMessage2() {
        return buttonMessage2 == null ? "" : buttonMessage2;
    }

    public int getButtonType1() {
        return buttonType1;
    }

    public int getButtonType2() {
        return buttonType2;
    }

    public int getButtonAction1() {
        return buttonAction1;
    }

    public int getButtonAction2() {
        return buttonAction2;
    }

    /**
     * The name of the video as the cloud keeps it; empty when the slide has none.
     */
    public String getVideoFileName() {
        return videoFileName == null ? "" : videoFileName;
    }

    /**
     * The video's name without any folder before it, the name the video is saved with on the
     * terminal; empty when the slide has none.
     */
    public String getFileNameOnly() {
        String fileName = getVideoFileName();
        int separator = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return separator < 0 ? fileName : fileName.substring(separator + 1);
    }

    public List<SlidePage> getPageList() {
        if (pageList == null)
            pageList = new ArrayList<>();
        return pageList;
    }
}
