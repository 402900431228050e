package icg.android.cashcount;

import android.content.Intent;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import icg.android.database.models.cashCountSummary.CashCountBuilderTest;
import icg.android.database.models.configuration.IConfiguration;
import icg.testing.Terminal;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * An X cash count sums the closed sales and cash movements of the Z in course; its rules: returns are
 * reported positive and apart, change (payment type 1) and cash outs are taken off the payment mean, cash ins
 * added, and open and other Z's documents left out.
 */
@RunWith(RobolectricTestRunner.class)
public class CashCountXActivityTest {

    static final int CARD = 2, SELLER_2 = 2;

    @Test
    public void xCountTotalsTheSalesOfTheZ() throws Exception {
        terminal();
        sale(1, 1, 12.0, Terminal.SELLER, true, 0, Terminal.CASH, 12.0, 0);

        CashCount count = calculateX();
        assertEquals(7, count.cashType);
        assertEquals(1, count.documentCount);
        assertAmount(12.0, count.getGrossAmount());
        assertAmount(12.0, paymentMean(count.calculatedList, Terminal.CASH).getAmount());
    }

    @Test
    public void sumsByPaymentMeanTaxAndSeller() throws Exception {
        terminal();
        // Z 1: a cash sale of 30 given 50 with 20 change, a card sale of 22 by another seller, a return of -11
        sale(1, 1, 30.0, Terminal.SELLER, true, 0, Terminal.CASH, 50.0, 20.0);
        sale(1, 2, 22.0, SELLER_2, true, 0, CARD, 22.0, 0);
        sale(1, 3, -11.0, Terminal.SELLER, true, 0, Terminal.CASH, -11.0, 0);
        // left out: an open sale and one of the last Z
        sale(1, 4, 100.0, Terminal.SELLER, false, 0, Terminal.CASH, 100.0, 0);
        sale(0, 5, 100.0, Terminal.SELLER, true, 0, Terminal.CASH, 100.0, 0);
        // drawer: a cash in of 40 and a cash out of 15 in this cash box
        Terminal.insert("CashIn", "CashInId", UUID.randomUUID().toString(), "Z", 1, "CashType", 2, "CurrencyId", Terminal.CURRENCY,
                "PaymentMeanId", Terminal.CASH, "CashdroId", 0, "NetAmount", 40.0, "TargetCashBoxId", 0);
        Terminal.insert("CashOut", "CashOutId", UUID.randomUUID().toString(), "Z", 1, "CashType", 3, "CurrencyId", Terminal.CURRENCY,
                "PaymentMeanId", Terminal.CASH, "CashdroId", 0, "Amount", 15.0, "SourceCashBoxId", 0);

        CashCount count = calculateX();

        assertEquals(3, count.documentCount);
        assertAmount(52.0, count.getGrossAmount());
        assertAmount(11.0, count.getReturnAmount());
        // cash: 50 given - 20 change - 11 returned + 40 in - 15 out
        assertAmount(44.0, paymentMean(count.calculatedList, Terminal.CASH).getAmount());
        assertAmount(22.0, paymentMean(count.calculatedList, CARD).getAmount());

        CashCountByTax tax = count.amountByTaxList.get(0);
        assertEquals(1, count.amountByTaxList.size());
        assertAmount(37.27, tax.getAmount());
        assertAmount(3.73, tax.getQuote());

        assertEquals(2, count.salesBySellerList.size());
        for (int i = 0; i < 2; i++) {
            int seller = count.salesBySellerList.get(i).sellerId;
            assertAmount(seller == SELLER_2 ? 22.0 : 30.0, count.salesBySellerList.get(i).getAmount());
        }
        assertEquals(1, count.returnsBySellerList.size());
        assertEquals(Terminal.SELLER, count.returnsBySellerList.get(0).sellerId);
        assertAmount(11.0, count.returnsBySellerList.get(0).getAmount());
    }

    /** On the shop's net server the X is the running Z, with the totals its external cash module added. */
    @Test
    public void serverXTakesTheExternalModuleTotalsOfTheRunningZ() throws Exception {
        CashCountBuilderTest.runningZWithExternalModule(terminal());

        CashCount count = calculateX();

        assertAmount(25.0, paymentMean(count.calculatedList, 7).getAmount());
    }

    static IConfiguration terminal() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", Terminal.CASH);
        Terminal.insert("PaymentMean", "PaymentMeanId", CARD, "Name", "Card", "IsVisible", 1, "IsCash", 0);
        Terminal.insert("ShopPaymentMean", "ShopId", Terminal.SHOP, "PaymentMeanId", CARD);
        Terminal.insert("Seller", "SellerId", SELLER_2, "Name", "Ben");
        configuration.load();
        return configuration;
    }

    /** A sale as the sale screen stores it: header, one payment (and its change), one tax line of 10%. */
    static void sale(int z, int number, double net, int seller, boolean closed, int internalState, int paymentMean,
                     double given, double change) {
        String id = UUID.randomUUID().toString();
        Terminal.insert("Sale", "SaleId", id, "Serie", "T", "Number", number, "Z", z, "PosId", Terminal.POS,
                "ShopId", Terminal.SHOP, "IsClosed", closed, "InternalState", internalState, "DocumentTypeId", 1,
                "NetAmount", net, "CashierId", seller, "CurrencyId", Terminal.CURRENCY, "CoverCount", 0);
        Terminal.insert("SalePaymentMean", "SaleId", id, "LineNumber", 1, "PaymentMeanId", paymentMean, "Type", 0,
                "CurrencyId", Terminal.CURRENCY, "CashdroId", 0, "Amount", given, "NetAmount", given - change);
        if (change != 0)
            Terminal.insert("SalePaymentMean", "SaleId", id, "LineNumber", 2, "PaymentMeanId", paymentMean, "Type", 1,
                    "CurrencyId", Terminal.CURRENCY, "CashdroId", 0, "Amount", change, "NetAmount", change);
        double base = Math.round(net / 1.1 * 100) / 100.0;
        Terminal.insert("SaleTax", "SaleId", id, "LineNumber", 1, "TaxId", Terminal.TAX, "Percentage", 10,
                "TaxBase", base, "TaxAmount", Math.round((net - base) * 100) / 100.0);
    }

    static CashCount calculateX() throws Exception {
        CashCountXActivity activity = Terminal.start(CashCountXActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashCountXActivity.class)).get();
        Field report = CashCountXActivity.class.getDeclaredField("report");
        report.setAccessible(true);
        for (int i = 0; i < 100 && report.get(activity) == null; i++)
            Terminal.idle();
        assertNotNull("the X count was not calculated", report.get(activity));
        return activity.controller.getCashCount();
    }

    static CashCountByPaymentMean paymentMean(List<CashCountByPaymentMean> list, int paymentMeanId) {
        for (CashCountByPaymentMean line : list)
            if (line.paymentMeanId == paymentMeanId)
                return line;
        throw new AssertionError("no line for payment mean " + paymentMeanId);
    }

    static void assertAmount(double expected, BigDecimal actual) {
        assertEquals(expected, actual.doubleValue(), 0.001);
    }
}
