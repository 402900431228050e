/*
 * Declares the entry point, installed in the activity component, that
 * Hilt_EAN13DocumentConfigurationActivity.inject() casts the component to so that it can fill an
 * EAN13DocumentConfigurationActivity's fields.
 */
package icg.android.barcode.ean13Document;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = EAN13DocumentConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface EAN13DocumentConfigurationActivity_GeneratedInjector {
  void injectEAN13DocumentConfigurationActivity(EAN13DocumentConfigurationActivity eAN13DocumentConfigurationActivity);
}
