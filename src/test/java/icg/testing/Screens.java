package icg.testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import icg.android.controls.MainMenu;
import icg.android.controls.MenuItem;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.ProductSize;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    /** Touches the middle of the view, as a finger does on the screen. */
    public static void touch(View target) {
        touch(target, target.getWidth() / 2, target.getHeight() / 2);
    }

    /** Touches the centre of a part a view draws itself (bounds in the view's own coordinates). */
    public static void touch(View target, Rect part) {
        touch(target, part.exactCenterX(), part.exactCenterY());
    }

    /**
     * Touches the view at a point of its own, through the window as a finger does, and lets the screen answer.
     * Fails when what the screen draws at that point is another view: a user could not touch it there.
     */
    public static void touch(View target, float x, float y) {
        press(target, x, y);
        // a list answers a tap once its pressed state has shown
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        Terminal.idle();
    }

    /**
     * Touches the view at a point of its own as touch does, but lets no time pass after it: for an answer timed by an
     * animation (an undo bar counting down), which any idle of the looper plays to its end, a frame at a time.
     */
    public static void press(View target, float x, float y) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        int windowX = at[0] + Math.round(x), windowY = at[1] + Math.round(y);
        View root = target.getRootView();
        View shown = drawnAt(root, windowX, windowY, null);
        View view = shown;
        while (view != null && view != target)
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        if (view == null)
            throw new AssertionError("the screen shows " + (shown == null ? "nothing" : shown.getClass().getSimpleName())
                    + " where " + target.getClass().getSimpleName() + " is touched");
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, windowX, windowY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, windowX, windowY, 0));
    }

    /** Touches a field the screen edits in the keyboard screen, and types the value there as its Accept hands it back. */
    public static void type(Activity screen, View field, String value) {
        touch(field);
        Intent keyboard = shadowOf(screen).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        shadowOf(screen).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", value));
    }

    /** Touches the cell of a page grid that shows the family, product or size of that name, where the grid draws it. */
    public static void touchCell(PageViewer grid, String name) {
        for (PVPItem cell : grid.getPageSource(grid.getCurrentPageIndex()).getPVPItems()) {
            Object shown = cell.getDataContext();
            if (shown instanceof Family && name.equals(((Family) shown).getName())
                    || shown instanceof FamilyProduct && name.equals(((FamilyProduct) shown).getName())
                    || shown instanceof ProductSize && name.equals(((ProductSize) shown).getName())) {
                touch(grid, cell.getBounds().centerX(), cell.getBounds().centerY());
                return;
            }
        }
        throw new AssertionError(name + " is not shown in the grid");
    }

    /** Touches the button of the screen's menu with the given id, as a user presses it; false when no menu shows it. */
    public static boolean touchMenu(Activity activity, int id) {
        MainMenu menu = Shown.view(activity, MainMenu.class);
        MenuItem item = menu == null ? null : menu.getItemById(id);
        if (item == null) return false;
        // an item under a group is reached by touching the group first and letting the menu unfold
        if (item.idParent != 0 && item.idParent != id) {
            touchMenu(activity, item.idParent);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        if (!item.isVisible || !item.isEnabled) return false;
        touchMenu(menu, id);
        return true;
    }

    /** Touches the item of the menu bar, where the bar draws it; fails when the bar shows no such item. */
    public static void touchMenu(MainMenu menu, int itemId) {
        MenuItem item = menu.getItemById(itemId);
        if (item == null || !item.isVisible)
            throw new AssertionError("the menu shows no item " + itemId);
        touch(menu, item.position.x + item.itemWidth / 2, item.position.y + item.itemHeight / 2);
    }

    /** Touches a button the message box draws: "option1Bounds" (Accept of a message), "option2Bounds" ... */
    public static void touchButton(MessageBox box, String bounds) throws Exception {
        Field field = MessageBox.class.getDeclaredField(bounds);
        field.setAccessible(true);
        RectF button = (RectF) field.get(box);
        touch(box, button.centerX(), button.centerY());
    }

    /** Touches the keys of a numeric keypad one after the other ("INTRO" for the enter key). */
    public static void pressKeys(NumericKeyboard keyboard, String... values) throws Exception {
        Field keysField = NumericKeyboard.class.getDeclaredField("keys");
        keysField.setAccessible(true);
        for (String value : values)
            for (Object key : (List<?>) keysField.get(keyboard)) {
                Field keyValue = key.getClass().getDeclaredField("value");
                Field bounds = key.getClass().getDeclaredField("bounds");
                keyValue.setAccessible(true);
                bounds.setAccessible(true);
                if (value.equals(keyValue.get(key))) {
                    RectF rect = (RectF) bounds.get(key);
                    touch(keyboard, rect.centerX(), rect.centerY());
                }
            }
    }

    /** The last view drawn at the window point: a visible one that paints (not an empty container). */
    private static View drawnAt(View view, int x, int y, View last) {
        if (view.getVisibility() != View.VISIBLE)
            return last;
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight())
            return last;
        if (!(view instanceof ViewGroup) || !view.willNotDraw() || view.getBackground() != null)
            last = view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                last = drawnAt(((ViewGroup) view).getChildAt(i), x, y, last);
        return last;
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
