/*
 * Entry point in the activity component whose injectMenuListActivity fills the injected fields of
 * a MenuListActivity; Hilt_MenuListActivity calls it through its component.
 */
package icg.android.menuList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MenuListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MenuListActivity_GeneratedInjector {
  void injectMenuListActivity(MenuListActivity menuListActivity);
}
