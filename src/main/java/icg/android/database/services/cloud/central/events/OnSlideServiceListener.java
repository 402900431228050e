package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.slide.Slide;
import icg.tpv.entities.slide.SlideList;

/**
 * Results of SlideService. Every method is a no-op default.
 */
public interface OnSlideServiceListener extends OnServiceErrorListener {

    default void onSlidesLoaded(SlideList slides) {
    }

    default void onSlideLoaded(Slide slide) {
    }
}
