package icg.android.CashdroDisplayBar;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import icg.android.controls.ScreenHelper;
import icg.testing.Terminal;
import icg.android.cashdroPayment.CashdroPaymentState;
import icg.tpv.entities.configuration.LicenseType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The cash machine's bar on the sale screen. While the machine takes the money its button cancels
 * (command 2); once paid the button accepts (command 4) and the bar goes; a payment that ends paid hides it.
 */
@RunWith(RobolectricTestRunner.class)
public class CashDroDisplayBarTest {

    private static void tapButton(CashDroDisplayBar bar) {
        Rect button = ReflectionHelpers.getField(bar, "buttonBounds");
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
    }

    private static void draw(View view) {
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void buttonFollowsThePayment() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenHelper.Initialize(activity);
        CashDroDisplayBar bar = new CashDroDisplayBar(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bar);
        List<Integer> commands = new ArrayList<>();
        bar.setCommandListener(commands::add);
        bar.show();

        bar.updateState(CashdroPaymentState.RUNNING);
        ShadowLooper.idleMainLooper();
        draw(bar);
        tapButton(bar);
        assertEquals(List.of(2), commands);
        assertTrue(bar.isVisible());

        bar.updateState(CashdroPaymentState.CHANGE_NOT_RETURNED);
        ShadowLooper.idleMainLooper();
        draw(bar);
        tapButton(bar);
        assertEquals(List.of(2, 4), commands);
        assertFalse(bar.isVisible());

        bar.show();
        bar.finalizeTransaction(CashdroPaymentState.PAID, "Paid");
        ShadowLooper.idleMainLooper();
        assertFalse(bar.isVisible());
        assertEquals("Paid", bar.finishMessage);
    }

    @Test
    public void noCommandOnceOutOfService() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenHelper.Initialize(activity);
        CashDroDisplayBar bar = new CashDroDisplayBar(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bar);
        List<Integer> commands = new ArrayList<>();
        bar.setCommandListener(commands::add);
        bar.show();

        bar.updateState(CashdroPaymentState.RUNNING);
        ShadowLooper.idleMainLooper();
        draw(bar);
        // the machine goes out of service: the bar shows no button, and a tap where it was sends nothing
        bar.updateState(CashdroPaymentState.OUT_OF_SERVICE);
        ShadowLooper.idleMainLooper();
        draw(bar);
        tapButton(bar);
        assertEquals(List.of(), commands);
    }
}
