/*
 * Hilt entry point installed in ActivityComponent; its single method injects the activity's
 * dependencies, such as the ProductLoader field, into a KDSProductDataActivity instance.
 */
package src.icg.android.hioscreen.activities;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = KDSProductDataActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface KDSProductDataActivity_GeneratedInjector {
  void injectKDSProductDataActivity(KDSProductDataActivity kDSProductDataActivity);
}
