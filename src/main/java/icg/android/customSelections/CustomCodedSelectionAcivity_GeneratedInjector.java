/*
 * Declares the member-injection entry point in the activity component;
 * Hilt_CustomCodedSelectionAcivity casts its generated component to this interface to inject the
 * activity.
 */
package icg.android.customSelections;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CustomCodedSelectionAcivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CustomCodedSelectionAcivity_GeneratedInjector {
  void injectCustomCodedSelectionAcivity(CustomCodedSelectionAcivity customCodedSelectionAcivity);
}
