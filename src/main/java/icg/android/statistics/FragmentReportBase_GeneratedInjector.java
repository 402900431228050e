/*
 * Declares the Hilt entry point, installed in the fragment component, through which the component
 * injects a FragmentReportBase's fields, such as configuration.
 */
package icg.android.statistics;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FragmentReportBase.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentReportBase_GeneratedInjector {
  void injectFragmentReportBase(FragmentReportBase fragmentReportBase);
}
