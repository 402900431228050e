package icg.android.roomEditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.room.RoomElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * D14: a new room is drawn with a table and saved. The room is kept by the cloud: offline the save is refused and
 * the screen stays; once the cloud confirms it under its id, the room and its table are kept locally and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEditorActivityTest {

    private static int count(String sql) {
        try (Cursor rows = Terminal.database().query(sql)) {
            return rows.getCount();
        }
    }

    @Test
    public void drawnRoomIsSavedWhenTheCloudConfirmsIt() throws Exception {
        Terminal.configured(LicenseType.REST);
        // a new room, as the room list opens the editor
        RoomEditorActivity editor = Terminal.start(RoomEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomEditorActivity.class)).get();
        editor.setRoomName("Garden");
        RoomElement table = new RoomElement();
        table.elementId = 1;
        table.name = "1";
        table.type = 1;
        table.xposition = 100;
        table.yposition = 100;
        table.defaultNumberOfCovers = 4;
        editor.onNewItem(table);
        Terminal.idle();

        editor.onMenuSelected(editor.mainMenu, 103);
        for (int i = 0; i < 20 && Screens.shownMessage(editor) == null; i++)
            Terminal.idle();
        assertNotNull(Screens.shownMessage(editor));
        assertFalse(editor.isFinishing());
        assertEquals(0, count("SELECT * FROM Room"));

        // the cloud's answer: the room's id
        editor.roomEditor.onRoomSaved(7);
        Terminal.idle();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(1, count("SELECT * FROM Room WHERE RoomId = 7 AND Name = 'Garden'"));
        assertEquals(1, count("SELECT * FROM RoomElement WHERE RoomId = 7 AND ElementId = 1 AND DefaultNumberOfCovers = 4"));
    }
}
