package icg.android.database.models.cashCountSummary;

import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Provider;

import icg.android.database.models.configuration.IConfiguration;
import icg.guice.HiltApplication;
import icg.testing.Cloud;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The running Z a cash count server keeps: each sale not yet accounted adds to the gross amount,
 * a return (negative amount) to the returns and to its seller's returns as a positive amount, both to the payment
 * mean; the documents are then stamped with the Z. A terminal that is no server only marks them accounted.
 */
@RunWith(RobolectricTestRunner.class)
public class CashCountBuilderTest {

    @Test
    public void serverAccumulatesSalesAndReturnsIntoTheRunningZ() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // terminal 2 counts its cash in this one's Z, and this one is the shop's net server
        Terminal.insert("Pos", "PosId", 2, "ShopId", Terminal.SHOP, "PosNumber", 2, "CashCountPosId", Terminal.POS);
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerIp", "127.0.0.1", "NetServerPort", 9,
                "NetServerUseSSL", 0, "NetServerPosId", Terminal.POS);
        configuration.load();
        String sale = sale(1, 30.0), refund = sale(2, -10.0);

        builder().executeSynch();

        try (Cursor c = Terminal.database().query("SELECT Number, CashType, IsClosed, GrossAmount, ReturnAmount, DocumentCount, CashCountId FROM CashCount")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals(6, c.getInt(1));
            assertEquals(0, c.getInt(2));
            assertEquals(30.0, c.getDouble(3), 0.001);
            assertEquals(10.0, c.getDouble(4), 0.001);
            assertEquals(2, c.getInt(5));
            String id = c.getString(6);
            assertEquals(10.0, number("SELECT Amount FROM CashCountReturnsBySeller WHERE CashCountId = ?", id), 0.001);
            assertEquals(30.0, number("SELECT Amount FROM CashCountSalesBySeller WHERE CashCountId = ?", id), 0.001);
            assertEquals(20.0, number("SELECT SUM(Amount) FROM CashCountByPaymentMean WHERE CashCountId = ? AND PaymentMeanId = " + Terminal.CASH, id), 0.001);
        }
        for (String id : new String[]{sale, refund})
            assertEquals(1.0, number("SELECT Z * IsCashCountAccounted FROM Sale WHERE SaleId = ?", id), 0.001);
    }

    /** The running Z keeps the controls of its external cash module when more sales are added to it. */
    @Test
    public void runningZKeepsItsExternalModuleControls() throws Exception {
        String z = runningZWithExternalModule(Terminal.configured(LicenseType.REST));
        sale(1, 30.0);

        builder().executeSynch();

        assertEquals(30.0, number("SELECT GrossAmount FROM CashCount WHERE CashCountId = ?", z), 0.001);
        assertEquals(25.0, number("SELECT Total FROM CashCountCDro WHERE CashdroId = 7 AND CashCountId = ?", z), 0.001);
    }

    @Test
    public void standAloneTerminalOnlyMarksDocumentsAccounted() throws Exception {
        Terminal.configured(LicenseType.REST);
        String sale = sale(1, 30.0);

        builder().executeSynch();

        assertEquals(0.0, number("SELECT COUNT(*) FROM CashCount WHERE 1 = ?", "1"), 0.001);
        assertEquals(1.0, number("SELECT IsCashCountAccounted FROM Sale WHERE SaleId = ?", sale), 0.001);
    }

    /** A change of a payment mean's amount that the net server fails to take is audited as failed. */
    @Test
    public void paymentMeanChangeTheHubFailsIsAudited() throws Exception {
        HttpServer hub = Cloud.start((path, body) -> {
            if (path.endsWith("/changeCashCountPaymentMeanAmounts2")) throw new IOException("the hub is down");
            return path.endsWith("/getNextCashCountNumber") ? "<cashCountersData><number>1</number></cashCountersData>".getBytes() : new byte[0];
        });
        try {
            IConfiguration configuration = Terminal.configured(LicenseType.REST);
            // this terminal counts its cash in the Z of terminal 2, the shop's net server
            Terminal.database().execSQL("UPDATE Pos SET CashCountPosId = 2 WHERE PosId = " + Terminal.POS);
            Terminal.insert("Pos", "PosId", 2, "ShopId", Terminal.SHOP, "PosNumber", 2);
            Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerIp", "127.0.0.1",
                    "NetServerPort", hub.getAddress().getPort(), "NetServerUseSSL", 0, "NetServerPosId", 2);
            configuration.load();

            builder().changeCashCountPaymentMeanAmounts(1, Terminal.CASH, 1, BigDecimal.TEN);

            assertEquals(1.0, number("SELECT COUNT(*) FROM GlobalAudit WHERE Action = ?", "CASHCOUNT - CHANGE PAYMENT MEAN EXCEPTION"), 0.001);
        } finally {
            hub.stop(0);
        }
    }

    /** This terminal as the shop's net server, its running Z with 25 taken by external cash module 7; the Z's id. */
    public static String runningZWithExternalModule(IConfiguration configuration) {
        Terminal.insert("Pos", "PosId", 2, "ShopId", Terminal.SHOP, "PosNumber", 2, "CashCountPosId", Terminal.POS);
        Terminal.insert("HubConfiguration", "ShopId", Terminal.SHOP, "HubModel", 1, "NetServerIp", "127.0.0.1", "NetServerPort", 9,
                "NetServerUseSSL", 0, "NetServerPosId", Terminal.POS);
        configuration.load();
        String z = UUID.randomUUID().toString();
        Terminal.insert("CashCount", "CashCountId", z, "PosId", Terminal.POS, "CashType", 6, "Number", 1, "IsClosed", 0,
                "ShopId", Terminal.SHOP, "GrossAmount", 0.0, "ReturnAmount", 0.0, "DocumentCount", 0);
        Terminal.insert("CashCountCDro", "CashCountId", z, "CashdroId", 7, "CurrencyId", Terminal.CURRENCY, "IsExternalModule", 1,
                "SalesAmount", 25.0, "Total", 25.0);
        return z;
    }

    private static CashCountBuilder builder() throws Exception {
        Object component = ((HiltApplication) RuntimeEnvironment.getApplication()).generatedComponent();
        Field field = component.getClass().getDeclaredField("getCashCountBuilderProvider");
        field.setAccessible(true);
        return (CashCountBuilder) ((Provider<?>) field.get(component)).get();
    }

    /** A closed sale not yet accounted in any Z, paid in cash, with one line and its tax. */
    private static String sale(int number, double net) {
        String id = UUID.randomUUID().toString();
        Terminal.insert("Sale", "SaleId", id, "Serie", "T", "Number", number, "PosId", Terminal.POS, "ShopId", Terminal.SHOP,
                "IsClosed", 1, "IsCashCountAccounted", 0, "DocumentTypeId", 1, "NetAmount", net, "CashierId", Terminal.SELLER,
                "CurrencyId", Terminal.CURRENCY, "CoverCount", 0);
        Terminal.insert("SaleLine", "SaleId", id, "LineNumber", 1, "LineType", 0, "ProductId", Terminal.PRODUCT,
                "ProductSizeId", Terminal.PRODUCT_SIZE, "Units", net / 1.5, "NetAmount", net, "DiscountAmountWithTaxes", 0);
        Terminal.insert("SaleTax", "SaleId", id, "LineNumber", 1, "TaxId", Terminal.TAX, "Percentage", 10,
                "TaxBase", Math.round(net / 1.1 * 100) / 100.0, "TaxAmount", net - Math.round(net / 1.1 * 100) / 100.0);
        Terminal.insert("SalePaymentMean", "SaleId", id, "LineNumber", 1, "PaymentMeanId", Terminal.CASH, "Type", 0,
                "CurrencyId", Terminal.CURRENCY, "CashdroId", 0, "Amount", net, "NetAmount", net);
        return id;
    }

    private static double number(String sql, String parameter) {
        try (Cursor c = Terminal.database().query(sql, new Object[]{parameter})) {
            return c.moveToFirst() ? c.getDouble(0) : -1;
        }
    }
}
