/*
 * Declares the entry point, installed in the activity component, that
 * Hilt_EAN13ConfigurationActivity.inject() casts the component to so that it can fill an
 * EAN13ConfigurationActivity.
 */
package icg.android.barcode.ean13;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EAN13ConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EAN13ConfigurationActivity_GeneratedInjector {
  void injectEAN13ConfigurationActivity(EAN13ConfigurationActivity eAN13ConfigurationActivity);
}
