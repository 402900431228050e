/*
 * Declares the one method through which the activity's Hilt component fills a
 * DocumentModifierActivity's fields, installed in the activity component.
 */
package icg.android.documentModifier;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = DocumentModifierActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface DocumentModifierActivity_GeneratedInjector {
  void injectDocumentModifierActivity(DocumentModifierActivity documentModifierActivity);
}
