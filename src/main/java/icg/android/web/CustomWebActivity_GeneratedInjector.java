/*
 * Hilt entry point for CustomWebActivity, installed in the activity component;
 * Hilt_CustomWebActivity casts the component to it and calls injectCustomWebActivity to fill the
 * activity's fields.
 */
package icg.android.web;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomWebActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomWebActivity_GeneratedInjector {
  void injectCustomWebActivity(CustomWebActivity customWebActivity);
}
