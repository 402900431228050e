/*
 * Hilt entry point in the activity component: Hilt_TagWriterActivity casts its component to this
 * interface and calls the method below to fill the activity's fields.
 */
package icg.android.rfidTagWriter;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * Generated class from {@link GeneratedComponent}.
 * Do not modify!
 */
@OriginatingElement(
    topLevelClass = TagWriterActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TagWriterActivity_GeneratedInjector {
  /**
   * Called at most once per activity, from the base class's guarded inject().
   */
  void injectTagWriterActivity(TagWriterActivity tagWriterActivity);
}
