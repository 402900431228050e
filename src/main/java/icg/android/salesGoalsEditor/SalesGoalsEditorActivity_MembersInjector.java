package icg.android.salesGoalsEditor;

import icg.android.database.models.salesGoals.SalesGoalsEditor;

/**
 * Writes the field SalesGoalsEditorActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class SalesGoalsEditorActivity_MembersInjector {
  public static void injectEditor(SalesGoalsEditorActivity instance, SalesGoalsEditor editor) {
    instance.editor = editor;
  }
}
