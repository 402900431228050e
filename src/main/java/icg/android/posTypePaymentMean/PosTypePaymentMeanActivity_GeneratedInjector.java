/*
 * Entry point on the activity component through which Hilt_PosTypePaymentMeanActivity.inject fills
 * the fields of PosTypePaymentMeanActivity.
 */
package icg.android.posTypePaymentMean;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PosTypePaymentMeanActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PosTypePaymentMeanActivity_GeneratedInjector {
  void injectPosTypePaymentMeanActivity(PosTypePaymentMeanActivity posTypePaymentMeanActivity);
}
