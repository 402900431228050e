/*
 * Tests ProductMultiSelectionActivity in two uses. Opened by the modifier editor's product button,
 * it shows a product grid. A sized product there opens a SizeSelector whose touched size is what
 * gets chosen, and a product touched a second time is dropped. The result handed back to the
 * editor becomes modifiers in the order chosen, each with its product and size ids. A product with
 * 25 sizes spreads them over pages of a pager. Opened with a bonus instead, touching one of the
 * bonus's products starts the sale screen with the product, size and bonus data, and a new intent
 * flagged bonusServicePlanified then finishes the screen.
 */
package icg.android.productMultiSelection;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import icg.android.controls.MainMenu;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.document.DocumentActivity;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.sizeSelector.SizeSelector;
import icg.android.modifierEditor.ModifierEditorActivity;
import icg.android.modifierEditor.ModifierEditorFrame;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.bonus.BonusSoldList;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.serializable.XMLSerializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product button of the modifier editor opens the product grid; products touched there, a product of
 * several sizes in the size then touched, are listed as chosen, a product touched again is left, and Accept adds
 * the sizes chosen to the group. A bonus's products are chosen from to plan a service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProductMultiSelectionActivityTest {

    /** The editor's button that opens the product selection. */
    private static final int ADD_PRODUCT = 152;
    /**
     * Ids of the products inserted here, and the size id of Juice's Large size; Coffee is the
     * terminal's sample product.
     */
    private static final int TEA = 3, JUICE = 4, LARGE_JUICE = 42;

    @Test
    public void addsTheProductsAndSizesChosenToTheGroup() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        SaleStart.product(TEA, "Tea", 1.2);
        // Juice is sized, so touching it opens the size selector instead of choosing it at once.
        Terminal.insert("Product", "ProductId", JUICE, "ProductType", 1, "Name", "Juice", "IsSized", 1, "IsSold", 1, "IsDiscontinued", 0);
        Terminal.insert("ProductSize", "ProductSizeId", 41, "ProductId", JUICE, "Name", "Small", "Position", 1, "IsSold", 1, "IsDiscontinued", 0);
        Terminal.insert("ProductSize", "ProductSizeId", LARGE_JUICE, "ProductId", JUICE, "Name", "Large", "Position", 2, "IsSold", 1, "IsDiscontinued", 0);
        // Listing Juice in the terminal's family puts it in the grid beside Coffee and Tea.
        Terminal.insert("FamilyProduct", "FamilyId", Terminal.FAMILY, "ProductId", JUICE, "Position", JUICE);
        ModifierEditorActivity editor = Terminal.start(ModifierEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifierEditorActivity.class)).get();
        Screens.touch(Shown.view(editor, ModifierEditorFrame.class).getViewById(ADD_PRODUCT));
        // The selection is requested for a result, and its intent is reused to return the result
        // to the same request.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        ProductMultiSelectionActivity selection = Terminal.start(ProductMultiSelectionActivity.class, request.intent).get();

        ProductSelector grid = Shown.view(selection, ProductSelector.class);
        // The grid fills asynchronously; touching a cell before it has a data source would miss.
        SaleStart.waitFor(() -> grid.getProductViewer().hasDataSource());
        Screens.touchCell(grid.getProductViewer(), "Coffee");
        Screens.touchCell(grid.getProductViewer(), "Tea");
        Screens.touchCell(grid.getProductViewer(), "Juice");
        // Juice is chosen only once one of its sizes is touched.
        SizeSelector sizes = Shown.view(selection, SizeSelector.class);
        assertTrue(sizes.isVisible());
        Screens.touchCell(Shown.view(sizes, PageViewer.class), "Large");
        // Touching Tea a second time removes it, leaving Coffee and the Large juice.
        Screens.touchCell(grid.getProductViewer(), "Tea");
        assertTrue(Screens.showsText(selection, "Coffee"));
        // A chosen sized product is listed as its name, two spaces, then its size name.
        assertTrue(Screens.showsText(selection, "Juice  Large"));
        assertTrue(!Screens.showsText(selection, "Tea"));

        assertTrue(Screens.touchMenu(selection, MainMenu.ACCEPT));
        assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        List<ModifierRecord> modifiers = editor.getEditor().getCurrentModifiersGroup().getModifiers();
        // Two modifiers in the order chosen: Coffee under the sample size, then Juice under
        // LARGE_JUICE.
        assertEquals(2, modifiers.size());
        assertEquals(Terminal.PRODUCT_SIZE, modifiers.get(0).productSizeId);
        assertEquals(JUICE, modifiers.get(1).productId);
        assertEquals(LARGE_JUICE, modifiers.get(1).productSizeId);
    }

    /** A product of more sizes than a page holds: the page number touched shows that page of sizes, to choose from. */
    @Test
    public void aPageOfSizesTouchedIsShown() throws Exception {
        SaleStart.loggedIn(LicenseType.REST);
        Terminal.insert("Product", "ProductId", JUICE, "ProductType", 1, "Name", "Juice", "IsSized", 1, "IsSold", 1, "IsDiscontinued", 0);
        // 25 sizes with ids 101 to 125 at positions 1 to 25, more than one page holds.
        for (int size = 1; size <= 25; size++)
            Terminal.insert("ProductSize", "ProductSizeId", 100 + size, "ProductId", JUICE, "Name", "Size " + size, "Position", size, "IsSold", 1, "IsDiscontinued", 0);
        Terminal.insert("FamilyProduct", "FamilyId", Terminal.FAMILY, "ProductId", JUICE, "Position", JUICE);
        ModifierEditorActivity editor = Terminal.start(ModifierEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifierEditorActivity.class)).get();
        Screens.touch(Shown.view(editor, ModifierEditorFrame.class).getViewById(ADD_PRODUCT));
        ProductMultiSelectionActivity selection = Terminal.start(ProductMultiSelectionActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).get();
        ProductSelector grid = Shown.view(selection, ProductSelector.class);
        SaleStart.waitFor(() -> grid.getProductViewer().hasDataSource());
        Screens.touchCell(grid.getProductViewer(), "Juice");

        SizeSelector sizes = Shown.view(selection, SizeSelector.class);
        // The touch lands half the pager's width across and one and a half widths down. The test
        // expects that to show page 2, where Size 21 can be touched.
        Screens.touch(sizes.pager, sizes.pager.getWidth() / 2f, sizes.pager.getWidth() * 1.5f);
        assertEquals(2, sizes.pager.getCurrentPage());
        Screens.touchCell(Shown.view(sizes, PageViewer.class), "Size 21");
        // The size picked from the second page is listed the same way as one from the first.
        assertTrue(Screens.showsText(selection, "Juice  Size 21"));
    }

    /**
     * From the sale screen's plan button, a bonus's products; the one touched goes back to the sale screen to
     * plan its service, and the service planned closes the screen.
     */
    @Test
    public void bonusProductTouchedGoesBackToTheSaleToBePlanned() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        // A bonus for the sample size, parsed from XML and serialized again so the extra matches
        // the text the screen passes on as bonusLine.
        String bonus = XMLSerializable.parse(BonusSold.class, "<bonusSold><bonusSoldId>3</bonusSoldId><bonusName>Ten coffees</bonusName>"
                + "<bonusAvailableUnits>10</bonusAvailableUnits><bonusProduct><productSizeId>" + Terminal.PRODUCT_SIZE
                + "</productSizeId><name>Coffee</name></bonusProduct></bonusSold>").serialize();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductMultiSelectionActivity.class);
        intent.putExtra("bonusSold", bonus);
        // An empty serialized BonusSoldList, which must reach the sale screen unchanged.
        intent.putExtra("bonusSoldList", new BonusSoldList().serialize());
        ActivityController<ProductMultiSelectionActivity> screen = Terminal.start(ProductMultiSelectionActivity.class, intent);
        ProductMultiSelectionActivity selection = screen.get();

        ProductSelector grid = Shown.view(selection, ProductSelector.class);
        SaleStart.waitFor(() -> grid.getProductViewer().hasDataSource());
        Screens.touchCell(grid.getProductViewer(), "Coffee");
        // Touching the bonus product starts DocumentActivity directly, not for a result, with the
        // product and size ids and the bonus data.
        Intent sale = shadowOf(selection).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(Terminal.PRODUCT, sale.getIntExtra("bonusProductId", -1));
        assertEquals(Terminal.PRODUCT_SIZE, sale.getIntExtra("bonusProductSizeId", -1));
        assertEquals(bonus, sale.getStringExtra("bonusLine"));
        assertEquals(intent.getStringExtra("bonusSoldList"), sale.getStringExtra("bonusSoldList"));

        // The sale screen's reply arrives as a new intent to this activity, and
        // bonusServicePlanified true makes it finish.
        screen.newIntent(new Intent().putExtra("bonusServicePlanified", true));
        assertTrue(selection.isFinishing());
    }
}
