/*
 * Declares the single method through which the activity component injects the fields of a
 * SizeTableActivity; Hilt_SizeTableActivity calls it from inject.
 */
package icg.android.sizeTable;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SizeTableActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SizeTableActivity_GeneratedInjector {
  void injectSizeTableActivity(SizeTableActivity sizeTableActivity);
}
