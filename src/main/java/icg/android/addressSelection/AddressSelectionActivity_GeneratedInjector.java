/*
 * A Hilt entry point in the activity component: Hilt_AddressSelectionActivity casts the generated
 * component to this interface and calls its one method to fill the activity's injected fields.
 */
package icg.android.addressSelection;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AddressSelectionActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface AddressSelectionActivity_GeneratedInjector {
  void injectAddressSelectionActivity(AddressSelectionActivity addressSelectionActivity);
}
