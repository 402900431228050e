/*
 * Entry point installed in ActivityComponent, through which the activity-scoped Hilt component
 * injects the fields of a ProductGalleryActivity.
 */
package icg.android.productGallery;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductGalleryActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductGalleryActivity_GeneratedInjector {
  void injectProductGalleryActivity(ProductGalleryActivity productGalleryActivity);
}
