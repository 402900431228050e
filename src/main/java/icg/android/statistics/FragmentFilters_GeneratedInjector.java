/*
 * Declares the Hilt entry point, installed in the fragment component, through which a
 * FragmentFilters instance gets its injected field filled.
 */
package icg.android.statistics;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FragmentFilters.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentFilters_GeneratedInjector {
  void injectFragmentFilters(FragmentFilters fragmentFilters);
}
