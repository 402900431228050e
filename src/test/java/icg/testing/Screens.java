package icg.testing;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import icg.android.controls.messageBox.MessageBox;

/** What a back-office screen shows the user: its message box, found in the window as a user sees it. */
public final class Screens {

    private Screens() {
    }

    /** The text of the message box the screen shows, or null when none is visible. */
    public static String shownMessage(Activity activity) throws Exception {
        MessageBox box = find(activity.getWindow().getDecorView());
        if (box == null) return null;
        Field title = MessageBox.class.getDeclaredField("title");
        Field message = MessageBox.class.getDeclaredField("message");
        title.setAccessible(true);
        message.setAccessible(true);
        return title.get(box) + ": " + message.get(box);
    }

    /**
     * Makes sure the database has a column that src/main/assets/database/schema.sql declares: a resources
     * package built before that line was added still ships the older schema.
     */
    public static void schemaColumn(String table, String column, String type) {
        try (Cursor cursor = Terminal.database().query("PRAGMA table_info(" + table + ")")) {
            while (cursor.moveToNext())
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndexOrThrow("name")))) return;
        }
        Terminal.database().execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }

    private static MessageBox find(View view) {
        if (view instanceof MessageBox && view.getVisibility() == View.VISIBLE) return (MessageBox) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MessageBox box = find(group.getChildAt(i));
                if (box != null) return box;
            }
        }
        return null;
    }
}
