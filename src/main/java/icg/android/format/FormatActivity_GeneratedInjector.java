/*
 * Hilt entry point in the activity component; the generated component implements it, and its
 * method fills the format activity's injected members.
 */
package icg.android.format;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FormatActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FormatActivity_GeneratedInjector {
  void injectFormatActivity(FormatActivity formatActivity);
}
