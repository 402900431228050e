package icg.testing;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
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

    /** Touches the first view whose text starts with the given one, as a user touches a row; false when none shows it. */
    public static boolean touchText(Activity activity, String start) {
        View view = findText(activity.getWindow().getDecorView(), start);
        return view != null && view.performClick();
    }

    /** Whether the screen shows a text starting with the given one. */
    public static boolean showsText(Activity activity, String start) {
        return findText(activity.getWindow().getDecorView(), start) != null;
    }

    /** Touches the view as a finger does: down and up at the centre of its part on the screen, through the window. */
    public static void tap(Activity activity, View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        tap(activity, shown.exactCenterX(), shown.exactCenterY());
    }

    /** Touches the item of a main menu as a finger does. */
    public static void tapMenu(Activity activity, MainMenu menu, int itemId) {
        MenuItem item = menu.getItemById(itemId);
        tap(activity, menu, new Rect(item.position.x, item.position.y, item.position.x + item.itemWidth, item.position.y + item.itemHeight));
    }

    /** Touches the centre of a part a view draws itself (bounds in the view's own coordinates). */
    public static void tap(Activity activity, View view, Rect part) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tap(activity, at[0] + part.exactCenterX(), at[1] + part.exactCenterY());
    }

    private static void tap(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first view under the given one whose text starts with the given text, or null. */
    public static View findText(View view, String start) {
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
