/*
 * Declares the Hilt entry point, in the fragment component, through which a FragmentTimeSales
 * receives its injected configuration field.
 */
package icg.android.statistics;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FragmentTimeSales.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentTimeSales_GeneratedInjector {
  void injectFragmentTimeSales(FragmentTimeSales fragmentTimeSales);
}
