package icg.android.tableShift;

import icg.android.database.models.document.split.SplitTablesEditor;

/**
 * Writes the field TableShiftActivity receives by injection; the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class TableShiftActivity_MembersInjector {
  public static void injectEditor(TableShiftActivity instance, SplitTablesEditor editor) {
    instance.editor = editor;
  }
}
