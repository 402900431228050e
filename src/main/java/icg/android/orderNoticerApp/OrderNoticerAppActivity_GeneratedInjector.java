/*
 * Entry point on the activity component holding the one method that injects the order noticer
 * activity's members. The base activity's inject casts the component to this type to call it.
 */
package icg.android.orderNoticerApp;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = OrderNoticerAppActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface OrderNoticerAppActivity_GeneratedInjector {
  void injectOrderNoticerAppActivity(OrderNoticerAppActivity orderNoticerAppActivity);
}
