/*
 * Hilt entry point in the activity component; the component implements it so
 * Hilt_FiscalInspectorActivity can fill this activity's injected fields.
 */
package icg.android.fiscalInspector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FiscalInspectorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FiscalInspectorActivity_GeneratedInjector {
  void injectFiscalInspectorActivity(FiscalInspectorActivity fiscalInspectorActivity);
}
