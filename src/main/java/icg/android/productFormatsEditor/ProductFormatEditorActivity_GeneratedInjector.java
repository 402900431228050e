/*
 * Entry point installed in ActivityComponent, through which the activity-scoped Hilt component
 * injects the fields of a ProductFormatEditorActivity.
 */
package icg.android.productFormatsEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductFormatEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductFormatEditorActivity_GeneratedInjector {
  void injectProductFormatEditorActivity(ProductFormatEditorActivity productFormatEditorActivity);
}
