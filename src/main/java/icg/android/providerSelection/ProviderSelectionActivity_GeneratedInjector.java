/*
 * Declares the member-injection method that Hilt's activity component implements for
 * ProviderSelectionActivity; Hilt_ProviderSelectionActivity casts the component to this interface
 * and calls it.
 */
package icg.android.providerSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProviderSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProviderSelectionActivity_GeneratedInjector {
  void injectProviderSelectionActivity(ProviderSelectionActivity providerSelectionActivity);
}
