/*
 * Hilt entry point installed in the activity component; its one method is the call through which
 * the activity's injected fields are filled.
 */
package icg.android.reports.comprobanteDiario;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ComprobanteDiarioActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ComprobanteDiarioActivity_GeneratedInjector {
  void injectComprobanteDiarioActivity(ComprobanteDiarioActivity comprobanteDiarioActivity);
}
