/*
 * Hilt entry point in the activity component; the base activity casts the component to this
 * interface and calls its one method to inject ProductPropertiesEditorActivity.
 */
package icg.android.productProperties.productPropertiesEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductPropertiesEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductPropertiesEditorActivity_GeneratedInjector {
  void injectProductPropertiesEditorActivity(ProductPropertiesEditorActivity productPropertiesEditorActivity);
}
