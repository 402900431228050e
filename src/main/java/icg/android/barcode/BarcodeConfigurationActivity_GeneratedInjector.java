/*
 * Entry point that the activity component exposes so the generated Hilt base class can fill a
 * BarcodeConfigurationActivity's injected fields through it.
 */
package icg.android.barcode;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BarcodeConfigurationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BarcodeConfigurationActivity_GeneratedInjector {
  void injectBarcodeConfigurationActivity(BarcodeConfigurationActivity barcodeConfigurationActivity);
}
