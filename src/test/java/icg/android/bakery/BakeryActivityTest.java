package icg.android.bakery;

import android.content.Intent;

import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.labelDesign.LabelDesignActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bakery home, reached after a bakery seller logs in, opens production, delivery, formulas and labels; Exit leaves. */
@RunWith(RobolectricTestRunner.class)
public class BakeryActivityTest {

    @Test
    public void routesEachCommandToItsScreen() throws Exception {
        SaleStart.loggedIn(LicenseType.BAKERY);
        BakeryActivity activity = Terminal.start(BakeryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BakeryActivity.class)).get();
        Class<?>[] screens = {ProductionActivity.class, DeliveryActivity.class, FormulaCalculatorActivity.class, LabelDesignActivity.class};
        for (int command = 1; command <= 4; command++) {
            activity.onCommand(command, null);
            assertEquals(screens[command - 1].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(activity.isFinishing());
        activity.onCommand(5, null);
        assertTrue(activity.isFinishing());
    }
}
