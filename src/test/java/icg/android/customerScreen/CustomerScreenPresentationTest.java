/*
 * Robolectric tests that open CustomerScreenPresentation on a simulated 1280x800 dp secondary
 * display and check what it draws and which of its frame's child views are shown or hidden. The
 * drawn helper renders each visible child of a named class onto an off-screen canvas and reads the
 * text back from ShadowCanvas, so the assertions compare the joined strings that were drawn. Each
 * test idles the main looper before asserting, so that any work its calls queued on the main
 * thread has run. The shown helper adds the display, builds the presentation and shows it for the
 * last two tests.
 */
package icg.android.customerScreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.print.PrintManagementTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The sale shown to the customer on the terminal's second display: its lines and its total. */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreenPresentationTest {

    /** The texts a view of the frame draws, by its class name. */
    private static String drawn(ViewGroup frame, String viewClass) {
        // Each drawn text is prefixed with '|', so an expected value starts with a bar, and a
        // frame with no matching visible child gives an empty string.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            // Views are matched by simple class name, so their classes need no import; children
            // that are INVISIBLE or GONE are skipped, so only what the customer can see counts.
            if (!child.getClass().getSimpleName().equals(viewClass) || child.getVisibility() != View.VISIBLE)
                continue;
            // Each child gets a fresh canvas, so that canvas's text history holds only that
            // child's draws; the bitmap matches the size the frame is laid out at.
            Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
            child.draw(canvas);
            ShadowCanvas shadow = shadowOf(canvas);
            // Texts are kept in drawing order: a line drawn as "2  Coffee" and then "3.00" gives
            // "|2  Coffee|3.00".
            for (int t = 0; t < shadow.getTextHistoryCount(); t++)
                texts.append('|').append(shadow.getDrawnTextEvent(t).text);
        }
        return texts.toString();
    }

    @Test
    public void saleIsShownOnSecondDisplay() throws Exception {
        IConfiguration configuration = PrintManagementTest.withPrinter(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // addDisplay takes resource qualifiers and returns the new display's id, which
        // DisplayManager turns into the Display the presentation is built on.
        int id = ShadowDisplayManager.addDisplay("w1280dp-h800dp");
        Display display = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
        CustomerScreenPresentation presentation = new CustomerScreenPresentation(activity, display, configuration,
                PrintManagementTest.dataProvider());
        // The presentation is shown first and given the sale afterwards.
        presentation.show();
        presentation.showDocument(PrintManagementTest.sale());
        ShadowLooper.idleMainLooper();

        ViewGroup frame = (ViewGroup) presentation.getFrame();
        // The frame is measured and laid out at exactly the display's size, so its children have
        // sizes and positions before drawn renders them.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1280, 800);
        assertEquals("|2  Coffee|3.00", drawn(frame, "AnimatedDocumentView"));
        // The header draws the unit count, the label and the total, in that order.
        assertEquals("|Units: 2|TOTAL|3.00", drawn(frame, "DocumentHeaderView"));
    }

    /** The payment's view on the second display, hidden after a payment, shows again at the next one. */
    @Test
    public void paymentViewShowsAgainAtTheNextPayment() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerScreenPresentation presentation = shown(activity);
        RelativeLayout payment = new RelativeLayout(activity);
        presentation.showCustomLayout(payment);
        // The same layout is shown, hidden and shown again, so the last call has to bring back a
        // view that was already used.
        presentation.hideCustomLayout();
        presentation.showCustomLayout(payment);
        ShadowLooper.idleMainLooper();
        // The layout must be a child of the frame again, not just made visible somewhere else.
        assertSame(presentation.getFrame(), payment.getParent());
        assertEquals(View.VISIBLE, payment.getVisibility());
    }

    /** The ticket's QR, cut short when the second display starts mirroring, is gone once the ticket is cleared. */
    @Test
    public void ticketQrGoesWithTheTicketAfterMirroring() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerScreenPresentation presentation = shown(activity);
        presentation.showDocument(PrintManagementTest.sale());
        ((CustomerScreenFrame) presentation.getFrame()).onDocumentImageUploaded("");
        ShadowLooper.idleMainLooper();
        View qr = null;
        ViewGroup frame = (ViewGroup) presentation.getFrame();
        // The QR view is found by type; if the frame has none, qr stays null and the next
        // assertion fails with a NullPointerException.
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof CustomerScreenQrView) qr = frame.getChildAt(i);
        assertEquals(View.VISIBLE, qr.getVisibility());

        // Mirroring is started before the document is cleared, and the QR that was visible must
        // end INVISIBLE.
        presentation.startScreenMirroring();
        presentation.hideDocumentAndInitialize();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, qr.getVisibility());
    }

    private static CustomerScreenPresentation shown(Activity activity) throws Exception {
        int id = ShadowDisplayManager.addDisplay("w1280dp-h800dp");
        Display display = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id);
        CustomerScreenPresentation presentation = new CustomerScreenPresentation(activity, display,
                PrintManagementTest.withPrinter(null), PrintManagementTest.dataProvider());
        presentation.show();
        return presentation;
    }
}
