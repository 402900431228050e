/*
 * Entry point on the activity component; Hilt_PriceListEditorActivity casts the component to it to
 * inject the activity's fields.
 */
package icg.android.priceListEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PriceListEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PriceListEditorActivity_GeneratedInjector {
  void injectPriceListEditorActivity(PriceListEditorActivity priceListEditorActivity);
}
