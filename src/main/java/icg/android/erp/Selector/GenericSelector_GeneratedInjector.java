/*
 * Declares the one method that injects a GenericSelector, installed in the activity component;
 * Hilt_GenericSelector casts its component to this type to call it.
 */
package icg.android.erp.Selector;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GenericSelector.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GenericSelector_GeneratedInjector {
  void injectGenericSelector(GenericSelector genericSelector);
}
