/*
 * Tests how the sale screen's controller keeps a sale's totals: the header net amount, and the tax
 * base and tax amount summed over the document's taxes. Each test starts from the same sale of
 * three units at 1.50 on the tax-included price list, then changes it through the controller and
 * checks the new totals. A few tests call the line calculator, totals helper or tax list directly
 * on that sale. assertTotals reads the controller's current document afresh, so it sees whatever
 * document the controller holds after each change.
 */
package icg.android.document;

import android.content.Intent;

import icg.android.database.models.document.DocumentController;
import icg.testing.SaleStart;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.document.LineCalculator.DocumentLineCalculator;
import icg.tpv.entities.document.TotalsCalculator.TaxTypeSummaryList;
import icg.tpv.entities.document.TotalsCalculator.TotalsCalculatorHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static org.junit.Assert.assertEquals;

/**
 * The totals of a sale on the main sale screen, as its controller keeps them: units times the price of the
 * price list, the tax inside or on top of it, line and header discounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DocumentTotalsTest {

    /**
     * Set up by sellingScreen before each test and read again on every check, as the tests ask for
     * its current document rather than keeping one.
     */
    private DocumentController controller;

    @Before
    public void sellingScreen() throws Exception {
        // The second price list and its price are inserted after login, so they are in the
        // database before the screen is started below.
        SaleStart.loggedIn(LicenseType.RETAIL);
        // A second price list whose prices do not hold the tax.
        Terminal.insert("PriceList", "PriceListId", 2, "Name", "Net prices", "IsTaxIncluded", 0);
        Terminal.insert("Price", "PriceListId", 2, "ProductSizeId", Terminal.PRODUCT_SIZE, "ProductId", Terminal.PRODUCT,
                "Price", 2.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class);
        intent.putExtra("module", 1);
        // The sale screen is started for module 1, and only its controller is kept; all changes in
        // the tests go through it.
        controller = Terminal.start(DocumentActivity.class, intent).get().controller;
        // Three coffees at 1.50 of the price list that includes 10% tax.
        controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 3);
        // Every test relies on this single line at index 0: 3 x 1.50 is 4.50, and 4.50 / 1.10
        // gives 4.09 of base and 0.41 of tax.
        SaleStart.waitFor(() -> controller.getCurrentDocument().getLines().size() == 1);
    }

    @Test
    public void taxIncludedPricesAndLineDiscount() {
        assertTotals("4.50", "4.09", "0.41");

        // setDiscountToSelectedLines only reaches lines marked as selected, so the flag is set on
        // the line first.
        controller.getCurrentDocument().getLines().get(0).isSelected = true;
        controller.setDiscountToSelectedLines(10);
        Terminal.idle();
        assertEquals(0, new BigDecimal("4.05").compareTo(controller.getCurrentDocument().getLines().get(0).getNetAmount()));
        // 10% off 4.50 is 4.05; 4.05 / 1.10 is 3.6818, giving 3.68 of base and 0.37 of tax.
        assertTotals("4.05", "3.68", "0.37");
    }

    @Test
    public void headerDiscountByPercentageAndByAmount() {
        controller.setHeaderDiscount(0, 20, false);
        Terminal.idle();
        // 20% off 4.50 is 3.60; 3.60 / 1.10 is 3.2727, giving 3.27 of base and 0.33 of tax.
        assertTotals("3.60", "3.27", "0.33");

        // An amount off takes its tax out with it.
        controller.setHeaderDiscount(0, 1, true);
        Terminal.idle();
        // The amount replaces the 20% rather than adding to it: 4.50 less 1.00 is 3.50, and 3.50 /
        // 1.10 gives 3.18 of base and 0.32 of tax.
        assertTotals("3.50", "3.18", "0.32");
    }

    @Test
    public void priceListWithoutTaxAddsTheTaxAndPricesNewLines() {
        controller.changePriceList(2, false);
        Terminal.idle();
        // The three units are priced again at 2.00 net: 6.00 of base plus 10% gives 0.60 of tax
        // and 6.60 in all.
        assertTotals("6.60", "6.00", "0.60");

        controller.setNewLineProduct(Terminal.PRODUCT, Terminal.PRODUCT_SIZE, 1);
        Terminal.idle();
        // The coffee joins the existing line as a fourth unit rather than opening a second line;
        // at 2.00 that is 8.00 of base, 0.80 of tax and 8.80.
        assertEquals(4.0, controller.getCurrentDocument().getLines().get(0).getUnits(), 0);
        assertTotals("8.80", "8.00", "0.80");
    }

    @Test
    public void cashRoundsTheTotalToFiveCents() {
        // Cash rounds to the nearest 0 or 5 cents.
        Terminal.database().execSQL("UPDATE PaymentMean SET RoundingType = 1 WHERE PaymentMeanId = " + Terminal.CASH);
        SaleStart.product(7, "Tea", 1.47);
        controller.setNewLineProduct(7, 7, 1);
        SaleStart.waitFor(() -> controller.getCurrentDocument().getLines().size() == 2);
        // Tea at 1.47 plus the 4.50 of coffee is 5.97 before any payment mean is set.
        assertTotals("5.97", "5.43", "0.54");

        controller.assignCashPaymentMean();
        Terminal.idle();
        Document sale = controller.getCurrentDocument();
        assertEquals(0, new BigDecimal("5.95").compareTo(sale.getHeader().getNetAmount()));
        // 5.97 rounds to 5.95, the nearest multiple of five cents, and the header keeps the
        // difference as -0.02 of rounding.
        assertEquals(0, new BigDecimal("-0.02").compareTo(sale.getHeader().getTotalRounding()));
    }

    @Test
    public void headerDiscountByAmountAboveTheTotalLeavesNoTax() {
        // 10.00 off is capped at the 4.50 of the sale.
        controller.setHeaderDiscount(0, 10, true);
        Terminal.idle();
        // Base and tax fall to zero together with the net, so none of the tax is left on a sale
        // whose whole amount is taken off.
        assertTotals("0.00", "0.00", "0.00");
    }

    @Test
    public void fixedTaxBeforeTwoPercentageTaxesCompoundsTheSecond() {
        DocumentLine line = controller.getCurrentDocument().getLines().get(0);
        DocumentLineTax fixed = new DocumentLineTax();
        fixed.taxId = 5;
        fixed.isTaxByAmount = true;
        fixed.fixedAmount = 0.10;
        DocumentLineTax surcharge = new DocumentLineTax();
        surcharge.taxId = 6;
        surcharge.percentage = 10;
        surcharge.isAccumulated = true;
        // Inserting at index 0 puts the fixed tax ahead of the line's own 10% tax, and the
        // surcharge goes last, after both.
        line.getTaxes().add(0, fixed);
        line.getTaxes().add(surcharge);

        // Tax id 6 is the surcharge, so its gross is the base that the accumulated tax is worked
        // out on.
        TaxTypeSummaryList summary = TotalsCalculatorHelper.getTaxTypesSummaryList(controller.getCurrentDocument(), true, false, false, false);
        // 4.50 less 3 x 0.10 is 4.20, which holds the 10% tax and the 10% surcharge on top of it: 4.20 / 1.10
        assertEquals(0, new BigDecimal("3.8182").compareTo(summary.getSummaryByTaxType(6, false, false).gross));
    }

    @Test
    public void amountDiscountWithPricedModifierCountsTheModifierOnce() {
        // With the tax-free price list each coffee costs 2.00, which gives the 6.00 in the comment
        // below.
        controller.changePriceList(2, false);
        Terminal.idle();
        Document sale = controller.getCurrentDocument();
        DocumentLine line = sale.getLines().get(0);
        DocumentLine milk = new DocumentLine();
        milk.setUnits(1);
        milk.setPrice(new BigDecimal("0.50"));
        line.addModifier(milk);
        line.isDiscountByAmount = true;
        // The discount is set as a flat 1.00 on the whole line, the modifier included, not as a
        // percentage.
        line.setDiscountAmount(BigDecimal.ONE);

        DocumentLineCalculator.calculateLine(sale, line);
        // 3 x 2.00 and 0.50 of milk, less 1.00
        assertEquals(0, new BigDecimal("5.50").compareTo(line.getAggregateAmount()));
    }

    @Test
    public void newTaxBeforeStoredTaxesTakesAFreeLineNumber() {
        UUID saleId = controller.getCurrentDocument().getHeader().getDocumentId();
        // The sale was stored with two taxes; a line under a tax of a lower id comes in.
        DocumentTaxes stored = new DocumentTaxes();
        stored.addValue(saleId, 2, false, 0, 21, new BigDecimal("1.00"), new BigDecimal("0.21"), false);
        stored.addValue(saleId, 3, false, 0, 4, new BigDecimal("1.00"), new BigDecimal("0.04"), false);
        // Both stored taxes are marked as already saved, so assignNewTaxes has to fit the new tax
        // 1 around their line numbers.
        for (DocumentTax tax : stored)
            tax.setNew(false);
        DocumentTaxes recalculated = new DocumentTaxes();
        recalculated.addValue(saleId, 1, false, 0, 10, new BigDecimal("4.09"), new BigDecimal("0.41"), false);
        recalculated.addValue(saleId, 2, false, 0, 21, new BigDecimal("1.00"), new BigDecimal("0.21"), false);
        recalculated.addValue(saleId, 3, false, 0, 4, new BigDecimal("1.00"), new BigDecimal("0.04"), false);

        stored.assignNewTaxes(recalculated);
        Set<Integer> lineNumbers = new HashSet<>();
        for (DocumentTax tax : stored)
            lineNumbers.add(tax.lineNumber);
        // Three distinct line numbers among three taxes means the new tax was given a number that
        // neither stored tax uses.
        assertEquals(3, lineNumbers.size());
    }

    /**
     * Compares with compareTo, so a scale difference such as 4.5 against 4.50 still counts as
     * equal; the base assertion's message shows the expected base and tax together.
     */
    private void assertTotals(String net, String taxBase, String taxAmount) {
        Document sale = controller.getCurrentDocument();
        assertEquals(0, new BigDecimal(net).compareTo(sale.getHeader().getNetAmount()));
        BigDecimal base = BigDecimal.ZERO, tax = BigDecimal.ZERO;
        for (DocumentTax documentTax : sale.getTaxes()) {
            base = base.add(documentTax.getTaxBase());
            tax = tax.add(documentTax.getTaxAmount());
        }
        assertEquals(new BigDecimal(taxBase) + " / " + taxAmount, 0, new BigDecimal(taxBase).compareTo(base));
        assertEquals(0, new BigDecimal(taxAmount).compareTo(tax));
    }
}
