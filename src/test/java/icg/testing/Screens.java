package icg.testing;

import android.app.Activity;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.messageBox.MessageBox;

import org.robolectric.shadows.ShadowLooper;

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

    /** Touches the first view whose text starts with the given one, as a user touches a row; false when none shows it. */
    public static boolean touchText(Activity activity, String start) {
        View view = findText(activity.getWindow().getDecorView(), start);
        return view != null && view.performClick();
    }

    /**
     * Touches the item of that id in the screen's menu bar, as a finger does: down and up on its middle. An item
     * under a group is reached by touching the group first and letting the menu unfold.
     */
    public static void touchMenu(Activity activity, int itemId) {
        MainMenu menu = Shown.view(activity, MainMenu.class);
        MenuItem item = menu.getItemById(itemId);
        if (item.idParent != 0 && item.idParent != itemId) {
            touchMenu(activity, item.idParent);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        touch(menu, item.position.x + item.itemWidth / 2f, item.position.y + item.itemHeight / 2f);
    }

    /** A finger put down and lifted at that point of the view. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Presses the keys of those values ("7", ".", NumericKeyboard.INTRO_KEY ...) on an on-screen number pad, in turn. */
    public static void type(NumericKeyboard keyboard, String... values) throws Exception {
        Field keysField = NumericKeyboard.class.getDeclaredField("keys");
        keysField.setAccessible(true);
        for (String value : values)
            for (Object key : (List<?>) keysField.get(keyboard)) {
                Field keyValue = key.getClass().getDeclaredField("value"), bounds = key.getClass().getDeclaredField("bounds");
                keyValue.setAccessible(true);
                bounds.setAccessible(true);
                if (value.equals(keyValue.get(key)))
                    touch(keyboard, ((RectF) bounds.get(key)).centerX(), ((RectF) bounds.get(key)).centerY());
            }
    }

    /** Whether the screen shows a text starting with the given one. */
    public static boolean showsText(Activity activity, String start) {
        return findText(activity.getWindow().getDecorView(), start) != null;
    }

    private static View findText(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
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
