/*
 * Hilt entry point installed in the activity component: the component implements it, and its one
 * method fills the injected fields of a ReservationListActivity.
 */
package icg.android.reservationList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ReservationListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ReservationListActivity_GeneratedInjector {
  void injectReservationListActivity(ReservationListActivity reservationListActivity);
}
