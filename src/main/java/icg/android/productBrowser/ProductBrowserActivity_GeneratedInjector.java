/*
 * Entry point on the activity component; Hilt_ProductBrowserActivity.inject casts the component to
 * this type and calls injectProductBrowserActivity once per activity.
 */
package icg.android.productBrowser;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProductBrowserActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProductBrowserActivity_GeneratedInjector {
  void injectProductBrowserActivity(ProductBrowserActivity productBrowserActivity);
}
