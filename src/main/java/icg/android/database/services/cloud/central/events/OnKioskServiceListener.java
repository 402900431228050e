/*
 * Callbacks for kiosk setup: saved configuration changes, downloaded resources, service types,
 * custom images and families.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.product.Family;

import java.io.File;
import java.util.List;

/**
 * Results of KioskService. Every method is a no-op default.
 */
public interface OnKioskServiceListener extends OnServiceErrorListener {

    /**
     * Gets the KioskConfigurationChangedData that goes with the saved configuration.
     */
    default void onKioskConfigurationSaved(KioskConfigurationChangedData changedData) {
    }

    /**
     * The downloaded resource arrives as a File.
     */
    default void onKioskResourceDownloaded(File resourceFile) {
    }

    default void onServiceTypeSaved() {
    }

    default void onCustomImagesLoaded(List<CustomImage> customImages) {
    }

    default void onFamiliesLoaded(List<Family> families) {
    }

    default void onServiceTypeListLoaded(List<ServiceType> serviceTypes) {
    }
}
