/*
 * Declares a Hilt entry point on the view component; the component implements injectMainMenu to
 * fill a MainMenu's injected fields.
 */
package icg.android.controls;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = MainMenu.class
)
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
public interface MainMenu_GeneratedInjector {
  void injectMainMenu(MainMenu mainMenu);
}
