/*
 * Hilt entry point installed in the activity component. Hilt_TranslationEditorActivity calls its
 * one method to fill the injectable fields of a TranslationEditorActivity.
 */
package icg.android.translationEditor;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = TranslationEditorActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface TranslationEditorActivity_GeneratedInjector {
  void injectTranslationEditorActivity(TranslationEditorActivity translationEditorActivity);
}
