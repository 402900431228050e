/*
 * Hilt entry point installed in the activity component; its one method is how the component writes
 * the injected fields of ProductPickerActivity.
 */
package icg.android.productPicker;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductPickerActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductPickerActivity_GeneratedInjector {
  void injectProductPickerActivity(ProductPickerActivity productPickerActivity);
}
