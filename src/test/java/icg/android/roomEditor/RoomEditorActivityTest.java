package icg.android.roomEditor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.roomEditor.roomSurface.RoomSurface;
import icg.android.start.R;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new room is drawn with a table and saved. The room is kept by the cloud: offline the save is refused and
 * the screen stays; once the cloud confirms it under its id, the room and its table are kept locally and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RoomEditorActivityTest {

    private static int count(String sql) {
        try (Cursor rows = Terminal.database().query(sql)) {
            return rows.getCount();
        }
    }

    /** Drags a finger across the view from one point of its own to another, through the window. */
    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, at[0] + (fromX + toX) / 2, at[1] + (fromY + toY) / 2, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        Terminal.idle();
    }

    @Test
    public void drawnRoomIsSavedWhenTheCloudConfirmsIt() throws Exception {
        Terminal.configured(LicenseType.REST);
        // the start measures the screen
        ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
        // a new room, as the setup names it
        RoomEditorActivity editor = Terminal.start(RoomEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomEditorActivity.class).putExtra("roomName", "Garden")).get();
        // the table states are out of reach at the start: the warning is accepted, then the help touched away
        Screens.touchButton(editor.findViewById(R.id.messageBox), "option1Bounds");
        assertNull(Screens.shownMessage(editor));
        Screens.touch(Shown.view(editor, RoomHelpPopup.class));
        // a table dragged from the palette at the right of the map onto the room
        RoomSurface surface = Shown.view(editor, RoomSurface.class);
        drag(surface, ScreenHelper.screenWidth - ScreenHelper.getScaled(110), ScreenHelper.getScaled(260),
                ScreenHelper.getScaled(400), ScreenHelper.getScaled(300));
        assertEquals(1, surface.getItems().size());

        Screens.touchMenu(editor.mainMenu, 103);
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
        assertEquals(1, count("SELECT * FROM RoomElement WHERE RoomId = 7 AND ElementId = 1 AND Type = 1"));
    }

    @Test
    public void paletteIsDraggedByItsHandleBeforeAnyTable() throws Exception {
        Terminal.configured(LicenseType.REST);
        ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
        RoomEditorActivity editor = Terminal.start(RoomEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RoomEditorActivity.class).putExtra("roomName", "Garden")).get();
        Screens.touchButton(editor.findViewById(R.id.messageBox), "option1Bounds");
        Screens.touch(Shown.view(editor, RoomHelpPopup.class));
        RoomSurface surface = Shown.view(editor, RoomSurface.class);
        // the palette's handle, above its rotation control, dragged 300 to the left
        int shift = ScreenHelper.getScaled(300);
        drag(surface, ScreenHelper.screenWidth - ScreenHelper.getScaled(110), ScreenHelper.getScaled(85),
                ScreenHelper.screenWidth - ScreenHelper.getScaled(110) - shift, ScreenHelper.getScaled(85));
        // a table is taken from the palette where it now stands
        drag(surface, ScreenHelper.screenWidth - ScreenHelper.getScaled(110) - shift, ScreenHelper.getScaled(260),
                ScreenHelper.getScaled(400), ScreenHelper.getScaled(300));
        assertEquals(1, surface.getItems().size());
    }
}
