/*
 * Has two callbacks of its own: one gets the container percentages with the isFullPercentage flag,
 * and the other only signals that a container change was registered.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.containerChange.ContainerPercentages;

/**
 * Results of ContainerChangeService. No-op default.
 */
public interface OnContainerServiceListener extends OnServiceErrorListener {

    default void onContainerPercentagesLoaded(ContainerPercentages percentages, boolean isFullPercentage) {
    }

    default void onContainerChangeRegistered() {
    }
}
