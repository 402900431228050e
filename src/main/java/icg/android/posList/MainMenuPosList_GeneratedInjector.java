/*
 * Hilt entry point in the view component; Hilt_MainMenuPosList casts the component to it to inject
 * a MainMenuPosList's fields.
 */
package icg.android.posList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MainMenuPosList.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface MainMenuPosList_GeneratedInjector {
  void injectMainMenuPosList(MainMenuPosList mainMenuPosList);
}
