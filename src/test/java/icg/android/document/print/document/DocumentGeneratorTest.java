/*
 * Renders sales, receipt lines and coupons as bitmaps, as they go to a 384-dot graphic printer,
 * and checks the images by counting rows with dark pixels, comparing heights or comparing pixels.
 * render fixes the dot width, resets the shared data provider, extracts the document and expects
 * exactly one page. The voucher and fiscal-id tests switch the terminal's texts to Hebrew through
 * hebrew() and always restore English in a finally block, so later tests get left-to-right layout
 * again. Most checks compare two renders that differ in one respect, such as with and without a
 * start time, and assert on how they differ.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DataProviderReceiptLine;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.print.PrintManagementTest;
import icg.cloud.messages.MsgCloud;
import icg.testing.Terminal;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCoupon;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentReceiptLine;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.shop.Shop;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A sale rendered as the receipt image a graphic printer or the screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentGeneratorTest {

    /**
     * Full-width case: counts each row of the image with any dark pixel.
     */
    private static int darkRows(Bitmap bitmap) {
        return darkRows(bitmap, 0, bitmap.getWidth());
    }

    /** Rows with ink between the columns fromX (included) and toX. */
    private static int darkRows(Bitmap bitmap, int fromX, int toX) {
        // A pixel counts as dark when its red channel is below 128; the break stops at the first
        // dark pixel, so each row adds at most one.
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = fromX; x < toX; x++)
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    rows++;
                    break;
                }
        return rows;
    }

    /**
     * The tests call this again and again on the same provider, so the reset before each
     * extraction keeps one render's data out of the next.
     */
    private static Bitmap render(DocumentDataProvider provider, Document document) {
        // As the print code does, the paper's dots first.
        DocumentGeneratorHelper.setHorizontalDots(384);
        provider.resetExtractor();
        provider.extractDataFromDocument(document, true, true);
        List<Bitmap> pages = new DocumentGenerator(RuntimeEnvironment.getApplication()).generateDocumentImages(provider, 384);
        // Every document drawn through render must fit on one page; a sale that splits into pages
        // fails here.
        assertEquals(1, pages.size());
        return pages.get(0);
    }

    @Test
    public void receiptImageGrowsWithItsLines() throws Exception {
        PrintManagementTest.withPrinter(null);
        DocumentDataProvider provider = PrintManagementTest.dataProvider();

        // The base case for the comparison below: one coffee line, with a width equal to the 384
        // dots passed in.
        Bitmap one = render(provider, PrintManagementTest.sale());
        assertEquals(384, one.getWidth());
        assertTrue(darkRows(one) > 0);

        Document three = PrintManagementTest.sale();
        for (int i = 0; i < 2; i++) {
            DocumentLine line = new DocumentLine();
            line.setProductName("Tea " + i);
            line.setDescription("Tea " + i);
            line.setUnits(1);
            line.setPrice(new BigDecimal("1.00"));
            line.setNetAmount(new BigDecimal("1.00"));
            three.getLines().add(line);
        }
        Bitmap longer = render(provider, three);
        // Two added lines must make the image taller and put ink on more rows, not just add blank
        // space.
        assertTrue(longer.getHeight() > one.getHeight());
        assertTrue(darkRows(longer) > darkRows(one));
    }

    @Test
    public void pageAfterAnEmptyCutStillRenders() throws Exception {
        PrintManagementTest.withPrinter(null);
        DocumentDataProvider provider = PrintManagementTest.dataProvider();
        Document sale = PrintManagementTest.sale();
        // The two cuts split the output into three pages, and the middle page holds nothing
        // between the cuts.
        for (String text : new String[] {"FISCAL", "[CUT_PAPER]", "[CUT_PAPER]", "COPY"}) {
            DocumentReceiptLine line = new DocumentReceiptLine();
            line.type = 1;
            line.textValue = text;
            sale.getReceiptLines().add(line);
        }
        DocumentGeneratorHelper.setHorizontalDots(384);
        provider.resetExtractor();
        provider.extractDataFromDocument(sale, true, true);

        List<Bitmap> pages = new DocumentGenerator(RuntimeEnvironment.getApplication()).generateDocumentImages(provider, 384);
        assertEquals(3, pages.size());
        assertNotNull(pages.get(2));
        // The page after the empty one, carrying COPY, must still hold ink.
        assertTrue(darkRows(pages.get(2)) > 0);
    }

    /** A discount coupon drawn after a mix-and-match coupon by the same generator leaves the mix-and-match coupon's image as drawn. */
    @Test
    public void aCouponDrawnAfterAMixAndMatchCouponLeavesItsImage() {
        Shop shop = new Shop();
        shop.setName("Test shop");
        DocumentMixMatchCoupon mixMatch = new DocumentMixMatchCoupon();
        mixMatch.setAmount(new BigDecimal("5.00"));
        CouponGenerator generator = new CouponGenerator();
        // A one-byte 1 x 1 image is enough to take the logo path; the copy below is taken before
        // the generator is used again.
        Bitmap mixMatchImage = generator.generateCoupon(mixMatch, shop, new Currency(), "Anna", new ImageInfo(new byte[] {1}, 1, 1), null, 384);
        Bitmap drawn = mixMatchImage.copy(mixMatchImage.getConfig(), false);

        DocumentCoupon coupon = new DocumentCoupon();
        coupon.setObservations2("10% off");
        coupon.setObservations3("On your next visit");
        generator.generateCoupon(coupon, 384);
        // The same generator then draws a second coupon; if that drawing had landed on the first
        // bitmap, the copy would no longer match.
        assertTrue(drawn.sameAs(mixMatchImage));
    }

    /**
     * A voucher settling sale T-6 for Laura, with the receipt design's start time on: its rows in
     * the label column, drawn without and then with the time the movement started.
     */
    private static int[] voucherLabelRows(IConfiguration configuration, boolean rightToLeft) throws Exception {
        Terminal.insert("ReceiptDesign", "ReceiptDesignId", 1, "LineType", 40, "Position", 0, "LineFormat", 0,
                "LanguageId", 0, "Description", "1");
        // Clears the shop's receipt design so the design row inserted just above is read on the
        // next render.
        configuration.clearShopReceiptDesign();
        DocumentDataProvider provider = PrintManagementTest.dataProvider();
        Document voucher = PrintManagementTest.sale();
        voucher.setDocumentKind(6);
        voucher.getHeader().alias = "Rent";
        Customer laura = new Customer();
        laura.setName("Laura");
        voucher.getHeader().setCustomer(laura);
        CashInDocument settled = new CashInDocument();
        settled.saleSerie = "T";
        settled.saleNumber = 6;
        settled.setNetAmount(new BigDecimal("3.00"));
        voucher.getCashInDocuments().add(settled);

        int[] rows = new int[2];
        for (int i = 0; i < 2; i++) {
            // Pass 0 renders with no start date and pass 1 with the current time; everything else
            // stays the same.
            voucher.getHeader().setStartDate(i == 0 ? null : new Date());
            Bitmap image = render(provider, voucher);
            // Labels sit between the margin and the value column.
            int margin = DocumentGeneratorHelper.getScaled(10), values = DocumentGeneratorHelper.getScaled(150);
            // At a scale of 1 the label column spans dots 10 to 150, or mirrored 234 to 374 right
            // to left, so values to the right of it are not counted.
            rows[i] = rightToLeft ? darkRows(image, 384 - values, 384 - margin) : darkRows(image, margin, values);
        }
        return rows;
    }

    /** The start time row of a voucher adds to its labels, and the settled documents' title below it stays on the page. */
    @Test
    public void voucherStartTimeKeepsTheLabelsBelowOnThePage() throws Exception {
        int[] rows = voucherLabelRows(PrintManagementTest.withPrinter(null), false);
        // The start-time row must add label rows; if it pushed the later labels off the page, the
        // count would not grow.
        assertTrue(rows[0] + " rows without the start time, " + rows[1] + " with it", rows[1] > rows[0]);
    }

    /** The same right to left (a Hebrew terminal), where the labels sit on the right. */
    @Test
    public void rightToLeftVoucherStartTimeKeepsTheLabelsBelowOnThePage() throws Exception {
        IConfiguration configuration = PrintManagementTest.withPrinter(null);
        hebrew();
        try {
            assertTrue(LanguageUtils.isRightToLeftLanguage());
            int[] rows = voucherLabelRows(configuration, true);
            assertTrue(rows[0] + " rows without the start time, " + rows[1] + " with it", rows[1] > rows[0]);
        } finally {
            // Restores English so the layout of later tests stays left to right.
            MsgCloud.initializeFromFile(Language.ENGLISH.getId(), Language.ENGLISH.getId());
        }
    }

    /** The terminal's texts in Hebrew, a right to left language. */
    private static void hebrew() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "files");
        folder.mkdirs();
        // A messages file with a single Hebrew entry is enough to load Hebrew as the terminal's
        // language.
        try (FileOutputStream file = new FileOutputStream(new File(folder, "messages_" + LanguageUtils.he + ".properties"))) {
            file.write("Yes=\u05db\u05df\n".getBytes(StandardCharsets.UTF_8));
        }
        int english = Language.ENGLISH.getId();
        // The file is loaded and then made current, with English as the second language id in both
        // calls.
        MsgCloud.loadLanguageFile(folder.getPath(), LanguageUtils.he, english);
        MsgCloud.initializeFromFile(LanguageUtils.he, english);
    }

    /** Right to left, a customer's fiscal id prints in its own column: another id of the same length leaves its label's side as it was. */
    @Test
    public void rightToLeftFiscalIdKeepsToItsColumn() throws Exception {
        PrintManagementTest.withPrinter(null);
        DocumentDataProvider provider = PrintManagementTest.dataProvider();
        Document voucher = PrintManagementTest.sale();
        voucher.setDocumentKind(6);
        Customer laura = new Customer();
        laura.setName("Laura");
        voucher.getHeader().setCustomer(laura);
        hebrew();
        try {
            Bitmap[] images = new Bitmap[2];
            for (int i = 0; i < 2; i++) {
                // Both ids have eight characters, so the only change is in the digits, which stay
                // inside the fiscal id's column.
                laura.setFiscalId(i == 0 ? "11111111" : "22222222");
                images[i] = render(provider, voucher);
            }
            // From just right of the fiscal id's column to the right edge.
            int from = 384 - DocumentGeneratorHelper.getScaled(10) - DocumentGeneratorHelper.getScaled(230) + 2;
            assertTrue(Bitmap.createBitmap(images[0], from, 0, 384 - from, images[0].getHeight())
                    .sameAs(Bitmap.createBitmap(images[1], from, 0, 384 - from, images[1].getHeight())));
        } finally {
            MsgCloud.initializeFromFile(Language.ENGLISH.getId(), Language.ENGLISH.getId());
        }
    }

    /** A Honduras receipt prints the products count once: a second line grows it as much as it grows a Spanish one. */
    @Test
    public void hondurasReceiptPrintsItsProductsCountOnce() throws Exception {
        IConfiguration configuration = PrintManagementTest.withPrinter(null);
        DocumentDataProvider provider = PrintManagementTest.dataProvider();
        int[] growth = new int[2];
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                // The second pass switches the shop to Honduras and reloads the configuration, so
                // the renders below use the Honduras layout.
                Terminal.database().execSQL("UPDATE Shop SET CountryIsoCode = 'HND'");
                configuration.load();
            }
            Document sale = PrintManagementTest.sale();
            int oneLine = render(provider, sale).getHeight();
            // The added line is taken from a new sale rather than from the one being drawn, so the
            // first line is not changed.
            DocumentLine tea = PrintManagementTest.sale().getLines().get(0);
            tea.setProductName("Tea");
            tea.setDescription("Tea");
            sale.getLines().add(tea);
            // Only the growth in height is compared, so layout differences in the rest of the
            // receipt do not affect the result.
            growth[i] = render(provider, sale).getHeight() - oneLine;
        }
        assertEquals(growth[0], growth[1]);
    }

    /** A big receipt line leaves the next one at its own size: big then normal takes the room of normal then big. */
    @Test
    public void aBigReceiptLineLeavesTheNextAtItsSize() {
        DocumentGeneratorHelper.setHorizontalDots(384);
        int[] heights = new int[2];
        for (int i = 0; i < 2; i++) {
            List<DataProviderReceiptLine> lines = new ArrayList<>();
            for (String format : i == 0 ? new String[] {"", "BIG_SIZE"} : new String[] {"BIG_SIZE", ""}) {
                DataProviderReceiptLine line = new DataProviderReceiptLine();
                line.setValue("TOTAL 3.00");
                line.setFormatCodes(format);
                lines.add(line);
            }
            DocumentGeneratorReceiptLines receiptLines = new DocumentGeneratorReceiptLines();
            receiptLines.setData(lines);
            // draw returns the height it used; the two orders use the same two lines, so the
            // heights match only if the big size ends with its own line.
            heights[i] = receiptLines.draw(new Canvas(Bitmap.createBitmap(384, 200, Bitmap.Config.ARGB_8888)), 0);
        }
        assertEquals(heights[0], heights[1]);
    }
}
