/*
 * Hilt entry point installed in the activity component; the component implements it, so calling
 * injectBlindReceptionActivity writes the activity's injected fields.
 */
package icg.android.blindReception;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BlindReceptionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BlindReceptionActivity_GeneratedInjector {
  void injectBlindReceptionActivity(BlindReceptionActivity blindReceptionActivity);
}
