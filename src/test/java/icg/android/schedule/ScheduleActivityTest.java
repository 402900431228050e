/*
 * Checks the tablet diary on a restaurant-licensed terminal. The first test calls
 * openCustomerSelection directly, then feeds a customer back through Robolectric's shadow so that
 * the diary starts the document screen with the slot and the customer as extras. The second test
 * opens the filters popup from the menu and empties the slot-length field. It then presses the
 * popup's accept button by dispatching touch events at the bounds the popup holds after drawing.
 * Finally it checks that both franjaSel and the stored TimeRange preference keep their earlier
 * value.
 */
package icg.android.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.Date;

import icg.android.controls.popupWindow.PopupWindow;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.document.DocumentActivity;
import icg.android.popups.schedulePopup.WeekViewPopup;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the tablet diary a slot is taken for a customer; the sale screen opens to plan that service. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    @Test
    public void slotTakenForACustomerOpensTheServicePlan() throws Exception {
        Terminal.configured(LicenseType.REST);
        ScheduleActivity diary = Terminal.start(ScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).get();

        // One day ahead is 24 × 3600 × 1000 = 86,400,000 ms. The L suffix keeps the arithmetic in
        // long alongside currentTimeMillis.
        Date slot = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
        diary.openCustomerSelection(slot);
        Intent customers = shadowOf(diary).getNextStartedActivity();
        assertEquals(CustomerSelectionActivity.class.getName(), customers.getComponent().getClassName());

        // Customer 42 must reach the document screen's intent unchanged.
        shadowOf(diary).receiveResult(customers, Activity.RESULT_OK, new Intent().putExtra("customerId", 42));
        Intent plan = shadowOf(diary).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getBooleanExtra("isScheduleEvent", false));
        assertEquals(42, plan.getIntExtra("customerId", 0));
        assertEquals(slot.getTime(), plan.getLongExtra("scheduleTime", 0));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void anEmptiedSlotLengthIsNotApplied() throws Exception {
        Terminal.configured(LicenseType.REST);
        ScheduleActivity diary = Terminal.start(ScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).get();
        // The slot length before any edit, compared at the end.
        int slot = diary.franjaSel;

        assertTrue(Screens.touchMenu(diary, 104)); // Filters
        WeekViewPopup filters = null;
        // Polls at most 20 idle passes until the popup exists and is shown.
        for (int i = 0; i < 20 && (filters == null || !filters.isShown()); i++) {
            Terminal.idle();
            filters = Shown.view(diary, WeekViewPopup.class);
        }
        assertNotNull(filters);
        // the user deletes the minutes of the slot length and accepts
        Shown.view(filters, EditText.class).setText("");
        PopupWindow window = Shown.view(filters, PopupWindow.class);
        // The popup is drawn onto an offscreen bitmap of its own size before buttonBounds is read
        // as the touch target.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        Field accept = PopupWindow.class.getDeclaredField("buttonBounds");
        accept.setAccessible(true);
        RectF button = (RectF) accept.get(window);
        // the line the popup draws under its caption crosses the button; a finger goes through it
        int[] at = new int[2];
        // buttonBounds is relative to the popup, so the popup's offset in the window is added to
        // get coordinates for the root view.
        window.getLocationInWindow(at);
        float x = at[0] + button.centerX(), y = at[1] + button.centerY();
        long now = SystemClock.uptimeMillis();
        // Dispatching down and up, 50 ms apart, from the root view routes the touch as a finger
        // would, instead of calling the button directly.
        window.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertFalse(filters.isShown());
        assertEquals(slot, diary.franjaSel);
        // The default passed to getInt is slot itself, so the check passes both when TimeRange was
        // never written and when it still holds the old length.
        assertEquals(slot, diary.getSharedPreferences("Filters", Context.MODE_PRIVATE).getInt("TimeRange", slot));
    }
}
