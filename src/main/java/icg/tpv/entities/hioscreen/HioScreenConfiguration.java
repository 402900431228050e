package icg.tpv.entities.hioscreen;

import java.util.ArrayList;
import java.util.List;

/**
 * What the kitchen screen configuration edits: the screen settings and the call screen look,
 * with the flags that tell the save what changed (sitImagesChanged has one flag per call screen
 * situation).
 */
public class HioScreenConfiguration {

    public static final int MAX_SITUATIONS = 20;

    public HioScreen hioScreenConfig = new HioScreen();
    public OrderStateConfiguration orderStateConfiguration = new OrderStateConfiguration();

    public boolean isModified;
    public boolean isSlideImageSequenceChanged;
    public boolean anImageHasChanged;
    public boolean isLogoImageChanged;
    public boolean isBackgroundImageChanged;
    public List<Boolean> sitImagesChanged = new ArrayList<>();

    public HioScreenConfiguration() {
        initialize();
    }

    /**
     * Clears every change flag.
     */
    public void initialize() {
        isModified = false;
        isSlideImageSequenceChanged = false;
        anImageHasChanged = false;
        isLogoImageChanged = false;
        isBackgroundImageChanged = false;
        sitImagesChanged = new ArrayList<>();
        for (int i = 0; i < MAX_SITUATIONS; i++)
            sitImagesChanged.add(false);
    }

    /**
     * A copy that can be edited without touching this one.
     */
    @Override
    public HioScreenConfiguration clone() {
        HioScreenConfiguration copy = new HioScreenConfiguration();
        copy.hioScreenConfig = hioScreenConfig == null ? null : new HioScreen(hioScreenConfig);
        copy.orderStateConfiguration = orderStateConfiguration == null ? null : new OrderStateConfiguration(orderStateConfiguration);
        copy.isModified = isModified;
        copy.isSlideImageSequenceChanged = isSlideImageSequenceChanged;
        copy.anImageHasChanged = anImageHasChanged;
        copy.isLogoImageChanged = isLogoImageChanged;
        copy.isBackgroundImageChanged = isBackgroundImageChanged;
        copy.sitImagesChanged = new ArrayList<>(sitImagesChanged);
        return copy;
    }
}
