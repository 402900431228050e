package icg.android.productBrowser;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** F2: the family's products are loaded into the grid and a product is renamed through the keyboard screen. */
@RunWith(RobolectricTestRunner.class)
public class ProductBrowserActivityTest {

    @Test
    public void renamesAProductOfTheFamily() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        // The screens before this one have taken the first generated view ids, as the frame's own
        // literal ids (1, 2 ... 7) expect.
        while (android.view.View.generateViewId() < 100) ;
        Terminal.database().execSQL("UPDATE Product SET ProductType = 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductBrowserActivity.class);
        intent.putExtra("familyId", Terminal.FAMILY);
        intent.putExtra("familyDescription", "Drinks");
        intent.putExtra("isConfiguration", true);
        ProductBrowserActivity activity = Terminal.start(ProductBrowserActivity.class, intent).get();
        Product coffee = activity.productBuilder.getProductById(Terminal.PRODUCT);
        assertNotNull(coffee);
        assertEquals("Coffee", coffee.getName());

        activity.showNameInput(coffee, Collections.singletonList(coffee));
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Espresso"));
        Terminal.idle();

        assertEquals("Espresso", activity.productBuilder.getProductById(Terminal.PRODUCT).getName());
    }
}
