/*
 * Declares the single method through which the activity component injects the fields of a
 * SizeTableListActivity; Hilt_SizeTableListActivity calls it from inject.
 */
package icg.android.sizeTableList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SizeTableListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SizeTableListActivity_GeneratedInjector {
  void injectSizeTableListActivity(SizeTableListActivity sizeTableListActivity);
}
