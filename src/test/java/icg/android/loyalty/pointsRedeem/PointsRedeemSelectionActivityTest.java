/*
 * Each test parses CARD into a LoyaltyCard, stores it with LoyaltyCardCacheManager and starts
 * PointsRedeemSelectionActivity with a boolean "loyaltyCard" extra and empty "serviceLines". The
 * card is not put in the intent itself; the screen gets it through the card cache. The tests then
 * call selectFirst on the PointsRedeemViewer and check the remaining points, the MessageBox text
 * and the activity's result. The first accepts a choice the points can pay for, and the second
 * cancels after a warning.
 */
package icg.android.loyalty.pointsRedeem;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import icg.android.controls.MainMenu;
import icg.android.loyalty.pointsRedeem.controls.PointsRedeemViewer;
import icg.android.controls.messageBox.MessageBox;
import icg.cloud.messages.MsgCloud;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.android.loyalty.LoyaltyCardCacheManager;
import icg.tpv.entities.loyalty.LoyaltyCardTypePointsList;
import icg.tpv.entities.serializable.XMLSerializable;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card's points are exchanged for products while they last; accept hands the choice to the sale. */
@RunWith(RobolectricTestRunner.class)
public class PointsRedeemSelectionActivityTest {

    /** A card of 100 points whose type gives the coffee for 30 points, as the loyalty cloud answers it. */
    private static final String CARD = "<loyaltyCard><points>100</points><loyaltyCardType>"
            + "<productPoints><pointsToRedeem>30</pointsToRedeem><productSizeId>1</productSizeId>"
            + "<product><productId>1</productId><name>Coffee</name><duration>0</duration></product></productPoints>"
            + "</loyaltyCardType></loyaltyCard>";

    @Test
    public void pointsBuyUnitsWhileTheyLast() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        Application application = RuntimeEnvironment.getApplication();
        LoyaltyCard card = XMLSerializable.parse(LoyaltyCard.class, CARD);

        // as the sale screen's points option starts it: the card goes through the card cache
        Intent intent = new Intent(application, PointsRedeemSelectionActivity.class);
        // The extra is true only when the cache returned a non-null value; it says the card was
        // stored, not what it holds.
        intent.putExtra("loyaltyCard", LoyaltyCardCacheManager.persistLoyaltyCardCache(application, card) != null);
        intent.putExtra("serviceLines", "");
        PointsRedeemSelectionActivity activity = Terminal.start(PointsRedeemSelectionActivity.class, intent).get();

        PointsRedeemViewer viewer = Shown.view(activity, PointsRedeemViewer.class);
        MessageBox messageBox = Shown.view(activity, MessageBox.class);
        // three touches of the coffee take 90 of the 100 points
        for (int touch = 0; touch < 3; touch++)
            viewer.selectFirst(true);
        // 100 − 3 × 30 = 10 points remain; compareTo is used so a BigDecimal such as 10.00 still
        // matches TEN, which equals would reject for its scale.
        assertEquals(0, viewer.getRemainingPoints().compareTo(BigDecimal.TEN));
        // a fourth does not fit in the 10 points left: nothing more is taken
        viewer.selectFirst(true);
        // 10 is less than 30, so the fourth selection leaves the points at 10, and the next line
        // checks that it shows no message either.
        assertEquals(0, viewer.getRemainingPoints().compareTo(BigDecimal.TEN));
        assertNull(Shown.message(messageBox));

        activity.onMenuSelected(null, MainMenu.ACCEPT);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The choice comes back in the productsToRedeem extra as a LoyaltyCardTypePointsList: one
        // entry, the coffee, with three units.
        LoyaltyCardTypePointsList chosen = (LoyaltyCardTypePointsList) shadowOf(activity).getResultIntent().getSerializableExtra("productsToRedeem");
        assertEquals(1, chosen.getLoyaltyCardTypesPointsList().size());
        assertEquals(3.0, chosen.getLoyaltyCardTypesPointsList().get(0).getSelectedUnits(), 0.001);
        assertEquals(1, chosen.getLoyaltyCardTypesPointsList().get(0).getProduct().productId);
    }

    @Test
    public void aCardWithTooFewPointsIsWarned() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        Application application = RuntimeEnvironment.getApplication();
        // Only the points are cut, to 20, below the coffee's 30, so the very first selection must
        // raise NotEnoughPoints.
        LoyaltyCard card = XMLSerializable.parse(LoyaltyCard.class, CARD.replace("<points>100</points>", "<points>20</points>"));

        Intent intent = new Intent(application, PointsRedeemSelectionActivity.class);
        intent.putExtra("loyaltyCard", LoyaltyCardCacheManager.persistLoyaltyCardCache(application, card) != null);
        intent.putExtra("serviceLines", "");
        PointsRedeemSelectionActivity activity = Terminal.start(PointsRedeemSelectionActivity.class, intent).get();
        Shown.view(activity, PointsRedeemViewer.class).selectFirst(true);

        assertEquals(MsgCloud.getMessage("NotEnoughPoints"), Shown.message(Shown.view(activity, MessageBox.class)));
        activity.onMenuSelected(null, MainMenu.CANCEL);
        // Cancel after the warning returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
