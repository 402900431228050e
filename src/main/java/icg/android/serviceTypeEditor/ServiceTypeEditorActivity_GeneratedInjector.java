/*
 * Hilt entry point installed in the activity component; the component implements it, and
 * Hilt_ServiceTypeEditorActivity calls injectServiceTypeEditorActivity to set the editor and DAO
 * fields.
 */
package icg.android.serviceTypeEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = ServiceTypeEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ServiceTypeEditorActivity_GeneratedInjector {
  void injectServiceTypeEditorActivity(ServiceTypeEditorActivity serviceTypeEditorActivity);
}
