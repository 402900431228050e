/*
 * Hilt entry point in the activity component whose one method fills the @Inject fields of a
 * WebApiActivity, such as daoPos, from that component.
 */
package icg.android.kiosk.webApi;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = WebApiActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface WebApiActivity_GeneratedInjector {
  void injectWebApiActivity(WebApiActivity webApiActivity);
}
