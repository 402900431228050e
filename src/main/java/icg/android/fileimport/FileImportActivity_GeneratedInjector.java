/*
 * Declares the entry point through which the activity component injects a FileImportActivity;
 * Hilt_FileImportActivity casts its component to this type and calls it.
 */
package icg.android.fileimport;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FileImportActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FileImportActivity_GeneratedInjector {
  void injectFileImportActivity(FileImportActivity fileImportActivity);
}
