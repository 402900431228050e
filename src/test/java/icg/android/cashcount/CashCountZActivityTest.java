package icg.android.cashcount;

import android.content.Intent;
import android.database.Cursor;

import icg.testing.Terminal;
import icg.tpv.entities.cashCount.CashCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A Z cash count totals the sales of the Z in course, stores itself closed and moves the terminal to the next Z,
 * whose X counts only the sales made after it.
 */
@RunWith(RobolectricTestRunner.class)
public class CashCountZActivityTest {

    @Test
    public void zCountClosesTheDay() throws Exception {
        CashCountXActivityTest.terminal();
        CashCountXActivityTest.sale(1, 1, 30.0, Terminal.SELLER, true, 0, Terminal.CASH, 30.0, 0);
        CashCountXActivityTest.sale(1, 2, -10.0, Terminal.SELLER, true, 0, Terminal.CASH, -10.0, 0);

        Terminal.start(CashCountZActivity.class, new Intent(RuntimeEnvironment.getApplication(), CashCountZActivity.class));
        for (int i = 0; i < 100 && count("SELECT COUNT(*) FROM CashCount WHERE IsClosed = 1") == 0; i++)
            Terminal.idle();

        try (Cursor c = Terminal.database().query("SELECT CashType, Number, GrossAmount, ReturnAmount, DocumentCount FROM CashCount")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(6, c.getInt(0));
            assertEquals(1, c.getInt(1));
            assertEquals(30.0, c.getDouble(2), 0.001);
            assertEquals(10.0, c.getDouble(3), 0.001);
            assertEquals(2, c.getInt(4));
        }
        assertEquals(1, count("SELECT Number FROM CashCounters WHERE CashType = 6 AND PosId = " + Terminal.POS));
        assertTrue(count("SELECT COUNT(*) FROM CashCountByPaymentMean") > 0);

        // the day after: an X counts only the sales of the new Z
        CashCountXActivityTest.sale(2, 3, 8.0, Terminal.SELLER, true, 0, Terminal.CASH, 8.0, 0);
        CashCount x = CashCountXActivityTest.calculateX();
        assertEquals(1, x.documentCount);
        assertEquals(8.0, x.getGrossAmount().doubleValue(), 0.001);
        assertEquals(0.0, x.getReturnAmount().doubleValue(), 0.001);
    }

    static int count(String sql) {
        try (Cursor c = Terminal.database().query(sql)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
