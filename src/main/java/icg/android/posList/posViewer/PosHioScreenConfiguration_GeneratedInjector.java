/*
 * Hilt entry point in the view component; Hilt_PosHioScreenConfiguration calls it once, from
 * inject(), to supply PosHioScreenConfiguration's dependencies.
 */
package icg.android.posList.posViewer;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = PosHioScreenConfiguration.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface PosHioScreenConfiguration_GeneratedInjector {
  void injectPosHioScreenConfiguration(PosHioScreenConfiguration posHioScreenConfiguration);
}
