/*
 * Declares the member-injection method that Hilt's activity component implements for
 * ProviderActivity; calling it fills that activity's injected fields.
 */
package icg.android.provider;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ProviderActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ProviderActivity_GeneratedInjector {
  void injectProviderActivity(ProviderActivity providerActivity);
}
