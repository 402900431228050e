/*
 * Runs a retail sale through the deposit screen under Robolectric. The sale screen's deposits
 * command asks for the deposit activity for a result, and the test builds that activity from the
 * same request intent. On it, two units are typed and the one deposit product is picked and
 * accepted. The result intent is then fed back to the sale through that same request, and the sale
 * must hold one line of minus two crates worth -4.00 net.
 */
package icg.android.productDepositSelection;

import android.app.Activity;
import android.content.Intent;

import icg.android.document.DocumentActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Containers taken back on the deposit screen come into the sale as a negative deposit line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductDepositSelectionActivityTest {

    @Test
    public void containersTakenBackBecomeADepositLine() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        // A crate deposit of 2.00; the coffee is a plain product and is not offered here.
        SaleStart.product(5, 4, "Crate", 2.0);
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        caller.putExtra("module", 1);
        DocumentActivity sale = Terminal.start(DocumentActivity.class, caller).get();

        // The deposits button of the sale screen.
        sale.onTotalToolbarCommand(104);
        // The deposit screen is requested for a result, so the request is read from the sale's
        // shadow instead of launching it. Its intent builds the deposit activity and later routes
        // the result back.
        ShadowActivity.IntentForResult request = shadowOf(sale).getNextStartedActivityForResult();
        assertEquals(ProductDepositSelectionActivity.class.getName(), request.intent.getComponent().getClassName());
        ProductDepositSelectionActivity deposits = Terminal.start(ProductDepositSelectionActivity.class, request.intent).get();

        // Two units on the keyboard, then a tap on the only deposit offered (returns are the default).
        deposits.onSoftKeyClicked("2");
        // INTRO confirms the two units typed before a deposit is picked.
        deposits.onSoftKeyClicked("INTRO");
        // frame is private, so reflection reads it to reach the products viewer.
        Field frame = ProductDepositSelectionActivity.class.getDeclaredField("frame");
        frame.setAccessible(true);
        ProductDepositSelectionFrame offered = (ProductDepositSelectionFrame) frame.get(deposits);
        // Waits until the viewer has a data source, since selecting before it is filled would find
        // nothing to pick.
        SaleStart.waitFor(offered.productsViewer::hasDataSource);
        offered.productsViewer.selectFirst(true);
        // Lets the work posted by the selection run before Accept is pressed.
        Terminal.idle();
        deposits.onMenuSelected(null, icg.android.controls.MainMenu.ACCEPT);
        assertEquals(Activity.RESULT_OK, shadowOf(deposits).getResultCode());

        shadowOf(sale).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(deposits).getResultIntent());
        Terminal.idle();
        Document document = sale.controller.getCurrentDocument();
        assertEquals(1, document.getLines().size());
        DocumentLine crates = document.getLines().get(0);
        assertEquals(5, crates.productId);
        // Returns count as negative units: 2 typed units become -2.
        assertEquals(-2.0, crates.getUnits(), 0);
        // -2 units at 2.00 each give -4.00; compareTo is used so the BigDecimal's scale does not
        // affect the check.
        assertEquals(0, new BigDecimal("-4.00").compareTo(document.getHeader().getNetAmount()));
    }
}
