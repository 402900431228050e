/*
 * Entry point of the activity component: Hilt_SaleCombineActivity casts the component to this
 * interface and calls injectSaleCombineActivity to set the activity's injected fields.
 */
package icg.android.saleCombine;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SaleCombineActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SaleCombineActivity_GeneratedInjector {
  void injectSaleCombineActivity(SaleCombineActivity saleCombineActivity);
}
