/*
 * Hilt entry point in the activity component; the component implements it so
 * Hilt_NewFiscalInspectorActivity can fill this activity's injected fields.
 */
package icg.android.fiscalInspector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = NewFiscalInspectorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface NewFiscalInspectorActivity_GeneratedInjector {
  void injectNewFiscalInspectorActivity(NewFiscalInspectorActivity newFiscalInspectorActivity);
}
