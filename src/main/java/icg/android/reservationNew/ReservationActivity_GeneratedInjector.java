/*
 * Hilt entry point in the activity component; the component implements it, and its one method
 * injects a ReservationActivity's fields.
 */
package icg.android.reservationNew;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReservationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReservationActivity_GeneratedInjector {
  void injectReservationActivity(ReservationActivity reservationActivity);
}
