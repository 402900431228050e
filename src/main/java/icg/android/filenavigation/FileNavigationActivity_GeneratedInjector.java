/*
 * Declares the entry point through which the activity component injects a FileNavigationActivity;
 * Hilt_FileNavigationActivity casts its component to this type and calls it.
 */
package icg.android.filenavigation;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FileNavigationActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FileNavigationActivity_GeneratedInjector {
  void injectFileNavigationActivity(FileNavigationActivity fileNavigationActivity);
}
