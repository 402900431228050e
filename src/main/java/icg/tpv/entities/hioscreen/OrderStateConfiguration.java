/*
 * Holds one call screen's appearance settings as an XML entity and can copy them field by field.
 * Each setting and image is an optional element, so an element missing from a document leaves its
 * Java default (0, false or null). The slide list is the only nested collection: the copy
 * constructor rebuilds it from new ScreenSlideImage objects, and getSlides hands both that
 * constructor and other callers a non-null list.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Look of a call screen (the screen that tells customers their order is ready): colors, fonts,
 * title, logo, background, the blinking of new orders and the slide show. A sample is one of the
 * templates offered to start from.
 */
@Root(strict = false)
public class OrderStateConfiguration extends BaseEntity {
    private static final long serialVersionUID = -3384154357519393040L;

    @Element(required = false)
    public int orderStateConfigurationId;
    @Element(required = false)
    public int screenId;
    @Element(required = false)
    public boolean isSample;
    @Element(required = false)
    public String sampleName;
    @Element(required = false)
    public String title;
    @Element(required = false)
    public int titleColor;
    @Element(required = false)
    public boolean useBanner;
    @Element(required = false)
    public int backGroundColor;
    @Element(required = false)
    public int textColor;
    @Element(required = false)
    public int separatorColor;
    @Element(required = false)
    public int textSeparatorColor;
    @Element(required = false)
    public int fontTypeFace;
    @Element(required = false)
    public int fontSizeState;
    @Element(required = false)
    public int fontSizeDescription;
    @Element(required = false)
    public int blinkModeId;
    @Element(required = false)
    public int blinkDuration;
    @Element(required = false)
    public int stepTime;
    @Element(required = false)
    public byte[] logo;
    @Element(required = false)
    public byte[] background;
    @ElementList(required = false)
    private List<ScreenSlideImage> slides = new ArrayList<>();

    public OrderStateConfiguration() {
    }

    /**
     * Copies every field of source, which must not be null, since the first call would then throw
     * NullPointerException; the new and modified flags are copied first, so the copy keeps the
     * source's entity state.
     */
    public OrderStateConfiguration(OrderStateConfiguration source) {
        setNew(source.isNew());
        setModified(source.isModified());
        orderStateConfigurationId = source.orderStateConfigurationId;
        screenId = source.screenId;
        isSample = source.isSample;
        sampleName = source.sampleName;
        title = source.title;
        titleColor = source.titleColor;
        useBanner = source.useBanner;
        backGroundColor = source.backGroundColor;
        textColor = source.textColor;
        separatorColor = source.separatorColor;
        textSeparatorColor = source.textSeparatorColor;
        fontTypeFace = source.fontTypeFace;
        fontSizeState = source.fontSizeState;
        fontSizeDescription = source.fontSizeDescription;
        blinkModeId = source.blinkModeId;
        blinkDuration = source.blinkDuration;
        stepTime = source.stepTime;
        // Plain assignment shares the logo and background byte arrays with source, so changing
        // bytes inside one array shows in both objects.
        logo = source.logo;
        background = source.background;
        // Slides get a fresh list of fresh ScreenSlideImage copies, so adding, removing or editing
        // a slide in the copy leaves the source alone, though each slide's image array is still
        // shared; reading through source.getSlides() turns a null source list into an empty one.
        slides = new ArrayList<>();
        for (ScreenSlideImage slide : source.getSlides())
            slides.add(new ScreenSlideImage(slide));
    }

    /**
     * Creates the list on first use when the field is null, so the result can always be added to.
     */
    public List<ScreenSlideImage> getSlides() {
        if (slides == null)
            slides = new ArrayList<>();
        return slides;
    }
}
