/*
 * Declares the entry point through which the activity component injects a FileExportActivity;
 * Hilt_FileExportActivity casts its component to this type and calls it.
 */
package icg.android.fileExport;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = FileExportActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface FileExportActivity_GeneratedInjector {
  void injectFileExportActivity(FileExportActivity fileExportActivity);
}
