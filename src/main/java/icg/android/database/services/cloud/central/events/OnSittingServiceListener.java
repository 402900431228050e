/*
 * Two callbacks: one after a sitting configuration is saved, with the changed data, and one with a
 * downloaded resource file.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.sitting.SittingConfigurationChangedData;

import java.io.File;

/**
 * Results of SittingService. Every method is a no-op default.
 */
public interface OnSittingServiceListener extends OnServiceErrorListener {

    default void onSittingConfigurationSaved(SittingConfigurationChangedData changedData) {
    }

    /**
     * The resource is handed over as a java.io.File, not as a stream.
     */
    default void onSittingResourceDownloaded(File resourceFile) {
    }
}
