/*
 * Sets up one product with a modifier group the sale must ask for, then follows the product from
 * the sale screen to the modifier screen and back. Each hop uses the intent the calling screen
 * started: the request is taken from the sale's shadow, run as its own activity, and its result
 * intent is handed back to the sale. Idle calls let each screen finish its queued work before the
 * next check.
 */
package icg.android.modifierSelection;

import android.app.Activity;
import android.content.Intent;

import icg.android.document.DocumentActivity;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.product.FamilyProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A product that takes a modifier opens the modifier screen from the sale; the modifier chosen joins its line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ModifierSelectionActivityTest {

    @Test
    public void chosenModifierJoinsTheLine() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        // Coffee asks at once for one milk out of its "Milk" group: oat milk 0.30 or soy milk 0.40 more.
        SaleStart.product(3, "Oat milk", 0.3);
        // Products 3 and 4 become the options; the Modifier and ModifierPrice rows below refer to
        // them by sizes 3 and 4.
        SaleStart.product(4, "Soy milk", 0.4);
        Terminal.insert("ModifiersGroup", "ModifiersGroupId", 10, "Name", "Milk", "IsDivisible", 0, "PrintMode", 0);
        Terminal.insert("ProductModifiersGroup", "ProductSizeId", Terminal.PRODUCT_SIZE, "ModifiersGroupId", 10, "Position", 1,
                "AutoSelection", 1, "MinSelectionCount", 1, "MaxSelectionCount", 1);
        // Position sets the order of the options, so soy milk at position 2 sits at index 1 of the
        // group.
        Terminal.insert("Modifier", "ModifiersGroupId", 10, "ProductSizeId", 3, "Position", 1, "DefaultUnits", 0, "SingleSelection", 0);
        Terminal.insert("Modifier", "ModifiersGroupId", 10, "ProductSizeId", 4, "Position", 2, "DefaultUnits", 0, "SingleSelection", 0);
        // Modifier prices are looked up by group, size and the terminal's price list.
        Terminal.insert("ModifierPrice", "ModifiersGroupId", 10, "ProductSizeId", 3, "PriceListId", Terminal.PRICE_LIST, "Price", 0.3);
        Terminal.insert("ModifierPrice", "ModifiersGroupId", 10, "ProductSizeId", 4, "PriceListId", Terminal.PRICE_LIST, "Price", 0.4);
        Intent caller = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        caller.putExtra("module", 1);
        DocumentActivity sale = Terminal.start(DocumentActivity.class, caller).get();

        // Only the product id is set, and the sale finds the product and its modifier group from
        // that id.
        FamilyProduct coffee = new FamilyProduct();
        coffee.productId = Terminal.PRODUCT;
        sale.onProductSelected(coffee, false);
        // The modifier screen starts after the sale has looked up the group, so the test waits for
        // the request to appear.
        SaleStart.waitFor(() -> shadowOf(sale).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(sale).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(ModifierSelectionActivity.class.getName(), request.intent.getComponent().getClassName());

        ModifierSelectionActivity modifiers = Terminal.start(ModifierSelectionActivity.class, request.intent).get();
        // A tap on soy milk, the second option of the group shown.
        ModifierProduct soyMilk = modifiers.controller.getCurrentGroup().getModifiers().get(1);
        modifiers.addModifier(soyMilk);
        Terminal.idle();
        // Finishing the edition sets the OK result and the intent the sale reads.
        modifiers.onEditionFinished();
        Terminal.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(modifiers).getResultCode());

        shadowOf(sale).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(modifiers).getResultIntent());
        Terminal.idle();
        Document document = sale.controller.getCurrentDocument();
        assertEquals(1, document.getLines().size());
        // The line's modifier carries 4, the id given to soy milk.
        assertEquals(4, document.getLines().get(0).getModifiers().get(0).productId);
        // The header's net amount includes soy milk's 0.40; compareTo ignores the scale.
        assertEquals(0, new BigDecimal("1.90").compareTo(document.getHeader().getNetAmount()));
    }
}
