package icg.android.document;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.stockchecker.StockList;
import icg.android.database.models.document.stockchecker.StockListItem;
import icg.android.database.services.audit.DaoAudit;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.document.productSelector.ProductSelector;
import icg.android.document.receipt.ReceiptFooter;
import icg.android.document.receipt.ReceiptLine;
import icg.android.document.totalToolbar.TotalToolbar;
import icg.cloud.messages.MsgCloud;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePoints;
import icg.tpv.entities.product.FamilyProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the main sale screen a family and its products touched in the grid become lines, and the fast cash total
 * of the menu bar closes the sale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DocumentActivityTest {

    /** The seller's permissions to close a sale, to put it on hold and to delete its lines. */
    private static final int CLOSE_SALE = 35, HOLD_SALE = 267, DELETE_LINES = 47;

    @Test
    public void sellsProductsTouchedInTheGridAndTotalsInCash() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL, CLOSE_SALE, HOLD_SALE);
        SaleStart.product(2, "Tea", 2.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        DocumentActivity activity = Terminal.start(DocumentActivity.class, intent).get();

        ProductSelector grid = activity.getProductSelector();
        Screens.touchCell(grid.getFamilyViewer(), "Drinks");
        Screens.touchCell(grid.getProductViewer(), "Coffee");
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().size() == 1);
        Screens.touchCell(grid.getProductViewer(), "Tea");
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().size() == 2);
        Document sale = activity.controller.getCurrentDocument();
        assertEquals(2, sale.getLines().size());
        assertEquals(0, new BigDecimal("3.50").compareTo(sale.getHeader().getNetAmount()));
        // the seller may not see costs (permission 121), yet the receipt's footer shows the sale's total
        assertTrue(drawn(Shown.view(activity, ReceiptFooter.class)).contains("3.50"));

        MainMenuDocument menu = Shown.view(activity, MainMenuDocument.class);
        assertNotNull(menu.getItemById(MainMenuDocument.ON_HOLD));
        Screens.touchMenu(menu, MainMenuDocument.TOTAL_CASH);
        activity.documentPopups.getKeyboardPopup().handleSoftKey("INTRO");
        SaleStart.waitFor(() -> closedSales() == 1);
        try (Cursor row = Terminal.database().query("SELECT NetAmount, IsClosed, Serie, Number FROM Sale")) {
            assertTrue(row.moveToFirst());
            assertEquals(3.5, row.getDouble(0), 0.001);
            assertEquals(1, row.getInt(1));
            assertEquals(SaleStart.SERIE, row.getString(2));
            assertEquals(1, row.getInt(3));
            assertTrue(!row.moveToNext());
        }
        try (Cursor lines = Terminal.database().query("SELECT COUNT(*), SUM(Units) FROM SaleLine")) {
            assertTrue(lines.moveToFirst());
            assertEquals(2, lines.getInt(0));
            assertEquals(2.0, lines.getDouble(1), 0.001);
        }
    }

    /** A product sold to be consumed in the shop brings the deposit of its size for the shop, not the take-away one. */
    @Test
    public void productSoldInTheShopBringsItsLocalDeposit() throws Exception {
        IConfiguration configuration = SaleStart.loggedIn(LicenseType.RETAIL);
        // the shop charges deposits (parameter 170); the coffee's size carries a glass in the shop, a cup to take away
        Terminal.insert("ShopConfiguration", "ShopId", Terminal.SHOP, "ConfigurationId", 170, "BooleanValue", 1);
        SaleStart.product(7, 4, "Glass", 0.50);
        SaleStart.product(8, 4, "Cup", 0.20);
        Terminal.database().execSQL("UPDATE ProductSize SET LocalDepositSizeId = 7, ProductDepositSizeId = 8 WHERE ProductSizeId = "
                + Terminal.PRODUCT_SIZE);
        configuration.load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        DocumentActivity activity = Terminal.start(DocumentActivity.class, intent).get();

        FamilyProduct coffee = new FamilyProduct();
        coffee.productId = Terminal.PRODUCT;
        activity.onProductSelected(coffee, false);
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().size() == 2);

        Document sale = activity.controller.getCurrentDocument();
        assertEquals(2, sale.getLines().size());
        assertEquals(7, sale.getLines().get(1).productId);
    }

    /**
     * A sale a total has numbered in the database, saved again from a copy that has no serie yet, leaves no
     * transaction open for the next writer to wait on.
     */
    @Test
    public void savingACopyWithoutSerieOfANumberedSaleEndsItsTransaction() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Document sale = Sales.savedSale(1);
        Terminal.database().execSQL("UPDATE Sale SET Serie = ?, Number = 1 WHERE SaleId = ?",
                new Object[]{SaleStart.SERIE, sale.getHeader().getDocumentId().toString()});
        sale.setModified(true);

        assertTrue(Sales.editor().save(sale));
        assertFalse(Terminal.database().inTransaction());
    }

    /** A product's info, asked while the cloud is out of reach for its gallery, still shows the product's name. */
    @Test
    public void productInfoShowsTheNameWhenTheGalleryCannotBeLoaded() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        HttpServer cloud = Cloud.start((path, body) -> new byte[0]);
        Terminal.cloudAt(cloud.getAddress());
        cloud.stop(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        DocumentActivity activity = Terminal.start(DocumentActivity.class, intent).get();

        FamilyProduct coffee = new FamilyProduct();
        coffee.productId = Terminal.PRODUCT;
        coffee.setName("Coffee");
        coffee.setPrice(new BigDecimal("1.50"));
        activity.onProductInfoQuerySelected(coffee);
        View name = Screens.findText(activity.documentPopups.getProductInfoPopup(), "Coffee");
        SaleStart.waitFor(() -> name.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, name.getVisibility());
    }

    /** The customer's info, asked while the cloud cannot give the customer's figures, is shown when asked again once it can. */
    @Test
    public void customerInfoShownWhenAskedAgainAfterAFailedLoad() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        AtomicBoolean answers = new AtomicBoolean();
        HttpServer cloud = Cloud.start((path, body) -> {
            if (path.endsWith("/sales/loadCustomerIndicators"))
                if (answers.get()) return new CustomerIndicators().serialize().getBytes();
                else throw new IOException("the cloud's database is out of reach");
            return path.endsWith("/sales/loadSales") ? new DocumentList(new ArrayList<>()).serialize().getBytes() : new byte[0];
        });
        try {
            Terminal.cloudAt(cloud.getAddress());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
            intent.putExtra("hasDeposit", false);
            intent.putExtra("module", 1);
            DocumentActivity activity = Terminal.start(DocumentActivity.class, intent).get();
            Customer laura = new Customer();
            laura.customerId = 5;
            laura.setName("Laura");
            activity.controller.getCurrentDocument().getHeader().setCustomer(laura);

            TotalToolbar toolbar = Shown.view(activity, TotalToolbar.class);
            toolbar.sendToolbarCommand(TotalToolbar.BUTTON_CUSTOMER_INFO);
            MessageBox message = activity.documentPopups.getMessageBox();
            SaleStart.waitFor(() -> message.getVisibility() == View.VISIBLE);
            assertTrue(Screens.shownMessage(activity), Screens.shownMessage(activity).startsWith(MsgCloud.getMessage("Warning")));
            Screens.touchButton(message, "option1Bounds");
            assertFalse(activity.customerInfoHorizontalControl.isShowing());

            answers.set(true);
            toolbar.sendToolbarCommand(TotalToolbar.BUTTON_CUSTOMER_INFO);
            SaleStart.waitFor(() -> activity.customerInfoHorizontalControl.isShowing());
            assertTrue(activity.customerInfoHorizontalControl.isShowing());
        } finally {
            cloud.stop(0);
        }
    }

    /** In portrait the menu bar unfolds by its Options below its own height, and folds back to that height. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    public void portraitMenuUnfoldsBelowItsOwnHeight() throws Exception {
        try {
            // a seller who may consult (70): the portrait bar gathers the lookups under Options
            SaleStart.loggedIn(LicenseType.RETAIL, 70);
            // the start measures the portrait screen
            ScreenHelper.Initialize(Robolectric.buildActivity(Activity.class).setup().get());
            DocumentActivity activity = Terminal.start(DocumentActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1)).get();
            MainMenuDocument menu = Shown.view(activity, MainMenuDocument.class);
            int height = menu.getHeight();

            Screens.touchMenu(menu, MainMenuDocument.REPORTS);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // five rows of 75 below the bar: the one option under Options made up to four, and one for the bar itself
            assertEquals(height + ScreenHelper.getScaled(75 * 5), menu.getHeight());
            // the arrow at the bottom right corner of the unfolded bar
            Screens.touch(menu, menu.getWidth() - ScreenHelper.getScaled(60), menu.getHeight() - ScreenHelper.getScaled(60));
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertFalse(menu.isExpanded);
            assertEquals(height, menu.getHeight());
        } finally {
            ScreenHelper.isHorizontal = true;
        }
    }

    /** One unit short in stock of a component the sale's menu holds three of leaves the other two in the menu. */
    @Test
    public void stockShortOfAMenuComponentLeavesTheRestInTheMenu() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        SaleStart.product(2, "Tea", 2.0);
        SaleEditor editor = Sales.editor();
        editor.newSale();
        DocumentLine menu = new DocumentLine();
        menu.isMenu = true;
        menu.isNewLine = true;
        menu.productId = Terminal.PRODUCT;
        menu.productSizeId = Terminal.PRODUCT_SIZE;
        menu.setUnits(1);
        DocumentLine tea = new DocumentLine();
        tea.modifierType = 2;
        tea.productId = 2;
        tea.productSizeId = 2;
        tea.setUnits(3);
        menu.getModifiers().add(tea);
        editor.getDocument().getLines().add(menu);

        StockList shortage = new StockList();
        StockListItem teaStock = new StockListItem();
        teaStock.productSizeId = 2;
        teaStock.units = -1;
        teaStock.requiredUnits = 3;
        shortage.add(teaStock);
        editor.removeNotAvailableProducts(shortage);
        assertEquals(2.0, tea.getUnits(), 0);
    }

    /** The sale's one loyalty card, removed, leaves the sale with no card. */
    @Test
    public void removingTheSalesLoyaltyCardLeavesNoCard() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        SaleEditor editor = Sales.editor();
        editor.newSale();
        Document sale = editor.getDocument();
        LoyaltyCard card = new LoyaltyCard();
        card.setAlias("1001");
        sale.addLoyaltyCard(card);
        sale.getHeader().loyaltyCardNumber = "1001";

        editor.removeLoyaltyCard();
        assertTrue(sale.getLoyaltyCards().isEmpty());
        assertNull(sale.getHeader().loyaltyCardNumber);
    }

    /** A loyalty card of no card type goes on the sale, which is kept with the card's number. */
    @Test
    public void loyaltyCardWithoutATypeIsKeptOnTheSale() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        SaleEditor editor = Sales.editor();
        editor.newSale();
        LoyaltyCard card = new LoyaltyCard();
        card.setAlias("1001");
        card.setLoyaltyCardId(7);

        editor.setLoyaltyCardData(card, false);
        try (Cursor row = Terminal.database().query("SELECT LoyaltyCardNumber, CardId FROM Sale")) {
            assertTrue(row.moveToFirst());
            assertEquals("1001", row.getString(0));
            assertEquals(7, row.getInt(1));
        }
    }

    /** A loyalty card number kept without its card, as when the cloud cannot give the card, leaves the sale a ticket to total. */
    @Test
    public void saleWithACardNumberAloneTotalsAsATicket() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        SaleEditor editor = Sales.editor();
        editor.newSale();
        editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);

        editor.setLoyaltyCardAlias("1001");
        assertEquals(1, editor.getDocumentTypeToTotalize());
    }

    /** A line deleted from the sale is recorded unsigned, so the next action still follows the last signed one. */
    @Test
    public void deletedLineKeepsTheSignedAuditChain() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL, DELETE_LINES);
        Terminal.insert("ActionAudit", "RecordId", UUID.randomUUID().toString(), "ActionId", 120, "ActionDate", "2026-01-02",
                "ActionTime", "10:00:00", "Signature", "S1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("hasDeposit", false);
        intent.putExtra("module", 1);
        DocumentActivity activity = Terminal.start(DocumentActivity.class, intent).get();
        Screens.touchCell(activity.getProductSelector().getFamilyViewer(), "Drinks");
        Screens.touchCell(activity.getProductSelector().getProductViewer(), "Coffee");
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().size() == 1);

        Screens.touch(Shown.view(activity, ReceiptLine.class));
        LinesPopup popup = Shown.view(activity, LinesPopup.class);
        MenuItem delete = popup.getItemById(LinesPopup.DELETE);
        Screens.touch(popup, delete.position.x + delete.itemWidth / 2f, delete.position.y + delete.itemHeight / 2f);
        SaleStart.waitFor(() -> activity.controller.getCurrentDocument().getLines().isEmpty());

        try (Cursor row = Terminal.database().query("SELECT Signature FROM ActionAudit WHERE ActionId = 323")) {
            assertTrue(row.moveToFirst());
            assertNull(row.getString(0));
        }
        assertEquals("S1", new DaoAudit().getLastActionAuditSignature());
    }

    /** Three gift units of a product sold on lines of two, five and five make the two free and one more, the rest paid. */
    @Test
    public void giftUnitsOverLinesOfTheProductLeaveTheOtherUnitsPaid() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        SaleEditor editor = Sales.editor();
        editor.newSale();
        DocumentLine two = editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 2);
        DocumentLine five = editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 5);
        DocumentLine otherFive = editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 5);
        LoyaltyCardTypePoints gift = new Persister().read(LoyaltyCardTypePoints.class, "<loyaltyCardTypePoints><product><productId>"
                + Terminal.PRODUCT + "</productId></product><productSizeId>" + Terminal.PRODUCT_SIZE
                + "</productSizeId><selectedUnits>3</selectedUnits></loyaltyCardTypePoints>");

        editor.generateGiftLines(Collections.singletonList(gift));
        assertEquals(100, two.discount, 0);
        assertEquals(4, five.getUnits(), 0);
        assertEquals(5, otherFive.getUnits(), 0);
        assertEquals(1, editor.getDocument().getLines().get(3).getUnits(), 0);
    }

    /** A product added to a table's sale of the default price list is priced and tagged with that list, and the sale
     *  being edited keeps its own list. */
    @Test
    public void lineAddedToAnotherPriceListsSaleTakesThatList() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Terminal.insert("PriceList", "PriceListId", 2, "Name", "Terrace", "IsTaxIncluded", 1);
        Terminal.insert("Price", "PriceListId", 2, "ProductSizeId", Terminal.PRODUCT_SIZE, "ProductId", Terminal.PRODUCT, "Price", 2.0);
        SaleEditor editor = Sales.editor();
        editor.newSale();
        editor.changePriceList(2);
        Document table = editor.createSaleOnHoldForTable(UUID.randomUUID(), 0, 0, 2, null, null, null, 0);

        DocumentLine line = editor.addLineByProductId(table, Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);
        assertEquals(Terminal.PRICE_LIST, line.priceListId);
        assertEquals(0, new BigDecimal("1.5").compareTo(line.getPrice()));
        assertEquals(2, editor.getCurrentPriceList().priceListId);
    }

    /** A Honduras sale totalled for the fiscal printer carries its serie's resolution and the date it expires. */
    @Test
    public void fiscalPrinterTotalizationStampsTheResolutionsExpiry() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        Sales.session();
        Terminal.database().execSQL("UPDATE Shop SET CountryIsoCode = 'HND'");
        Terminal.insert("DocumentType", "DocumentTypeId", 2, "Name", "Invoice", "Kind", 1);
        Terminal.insert("Serie", "SerieId", 2, "PosId", Terminal.POS, "DocumentTypeId", 2, "Serie", "F1", "MinNumber", 1,
                "MaxNumber", 999, "UseResolutionNumber", 1, "ResolutionNumber", "CAI-7", "ResolutionDate", "2025-01-01 00:00:00",
                "ExpirationDate", "2026-12-31 00:00:00");
        configuration.load();
        SaleEditor editor = Sales.editor();
        editor.newSale();
        editor.addLineByProductId(editor.getDocument(), Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);

        assertEquals(1, editor.startTotalizationWithFiscalPrinter(2, false).result);
        assertEquals("CAI-7", editor.getDocument().getHeader().getResolutionNumber());
        assertEquals("2026-12-31", new SimpleDateFormat("yyyy-MM-dd").format(editor.getDocument().getHeader().getResolutionDate()));
    }

    /** The texts the view draws. */
    private static String drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
            texts.append('|').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        return texts.toString();
    }

    private static int closedSales() {
        try (Cursor count = Terminal.database().query("SELECT COUNT(*) FROM Sale WHERE IsClosed = 1")) {
            return count.moveToFirst() ? count.getInt(0) : 0;
        }
    }
}
