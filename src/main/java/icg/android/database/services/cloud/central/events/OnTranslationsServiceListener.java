package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;

/**
 * Told by TranslationsService once translations are saved. No-op default.
 */
public interface OnTranslationsServiceListener extends OnServiceErrorListener {

    default void onTranslationsSaved() {
    }
}
