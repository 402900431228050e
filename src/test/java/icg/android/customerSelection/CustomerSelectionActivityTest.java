/*
 * Robolectric tests of CustomerSelectionActivity against a terminal database that the icg.testing
 * helpers seed: each test configures a REST-licensed terminal, opens a sales session, inserts
 * Customer rows and starts the activity with an intent like the sale screen's. The touched
 * customer is checked through the activity's result code and extras, the search through a
 * simulated tap on the FormComboBox followed by the keyboard activity's result, and the
 * receivables listing through the Pager's page count. shownNames reads the customer names from the
 * items on the list's first page.
 */
package icg.android.customerSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.Pager;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.keyboardInput.keyboardInputActivity;

import icg.testing.SaleStart;
import icg.testing.Sales;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.contact.Customer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customers of the terminal are listed and the one touched goes back to the sale. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSelectionActivityTest {

    @Test
    public void touchedCustomerIsReturnedToTheSale() throws Exception {
        // The terminal is configured and a session opened before the rows are inserted, and all of
        // it happens before the activity starts, so the activity's first load can see them.
        Terminal.configured(LicenseType.REST);
        Sales.session();
        Terminal.insert("Customer", "CustomerId", 8, "ContactId", 8, "Name", "Carlos Ruiz", "Phone", "600333444", "IsDiscontinued", 0);
        // Only Beatriz, id 7, has a fiscal id, so the fiscalId extra shows that the selected
        // customer's full record was returned.
        Terminal.insert("Customer", "CustomerId", 7, "ContactId", 7, "Name", "Beatriz Sanz", "Phone", "600111222",
                "FiscalId", "12345678Z", "IsDiscontinued", 0);

        // as the sale screen's customer button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class);
        intent.putExtra("serviceTypeId", 0);
        CustomerSelectionActivity activity = Terminal.start(CustomerSelectionActivity.class, intent).get();
        // Idling lets the activity finish loading before the list is read.
        Terminal.idle();

        CustomerPageViewer list = Shown.view(activity, CustomerPageViewer.class);
        assertNotNull(list);
        list.selectFirst(true);   // the list is ordered by name: Beatriz comes first

        // Selecting finishes the activity with RESULT_OK and puts the customer's id, name and
        // fiscal id into the result intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(7, result.getIntExtra("customerId", 0));
        assertEquals("Beatriz Sanz", result.getStringExtra("customerName"));
        assertEquals("12345678Z", result.getStringExtra("fiscalId"));
    }

    /** A name typed in the search lists the customers whose name or trade name holds it. */
    @Test
    public void nameSearchListsTheMatchingCustomers() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        Terminal.insert("Customer", "CustomerId", 8, "ContactId", 8, "Name", "Carlos Ruiz", "IsDiscontinued", 0);
        Terminal.insert("Customer", "CustomerId", 7, "ContactId", 7, "Name", "Beatriz Sanz", "IsDiscontinued", 0);
        // "Ruiz" is found in Carlos's name and in Ana's trade name "Flores Ruizdel", and in
        // nothing of Beatriz's, so exactly two are expected.
        Terminal.insert("Customer", "CustomerId", 9, "ContactId", 9, "Name", "Ana Gil", "TradeName", "Flores Ruizdel",
                "IsDiscontinued", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class);
        intent.putExtra("serviceTypeId", 0);
        CustomerSelectionActivity activity = Terminal.start(CustomerSelectionActivity.class, intent).get();
        CustomerPageViewer list = Shown.view(activity, CustomerPageViewer.class);
        // Before any search, all three customers are listed.
        assertEquals(3, shownNames(list).size());

        // the user touches the search box and types the name on the keyboard screen
        FormComboBox search = Shown.view(activity, FormComboBox.class);
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point inside the box is a tap.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap must have started the keyboard screen; if it did not, getNextStartedActivity
        // returns null and the next line fails.
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        // The typed text comes back in the "value" extra, delivered to the activity as the
        // keyboard screen's result.
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Ruiz"));
        Terminal.idle();

        List<String> names = shownNames(list);
        assertEquals(2, names.size());
        // Only membership is checked, because the order of the filtered list is not asserted.
        assertTrue(names.contains("Carlos Ruiz"));
        assertTrue(names.contains("Ana Gil"));
    }

    /**
     * Listing only customers with receivables, more customers than one load without any leave the list with its one
     * empty page, not pages of nothing.
     */
    @Test
    public void receivablesListHasThePagesOfWhatItShows() throws Exception {
        Terminal.configured(LicenseType.REST);
        Sales.session();
        // The 300 customers have no receivables, so none of them qualifies.
        for (int id = 1; id <= 300; id++)
            Terminal.insert("Customer", "CustomerId", id, "ContactId", id, "Name", "Customer " + id, "IsDiscontinued", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class);
        // onlyReceivable replaces the serviceTypeId extra that the other tests pass.
        intent.putExtra("onlyReceivable", true);
        CustomerSelectionActivity activity = Terminal.start(CustomerSelectionActivity.class, intent).get();
        // The loading is polled until the pager reports at least one page, and no fixed wait is
        // used.
        SaleStart.waitFor(() -> Shown.view(activity, Pager.class).getPages() > 0);

        assertEquals(0, shownNames(Shown.view(activity, CustomerPageViewer.class)).size());
        assertEquals(1, Shown.view(activity, Pager.class).getPages());
    }

    private static List<String> shownNames(CustomerPageViewer list) {
        List<String> names = new ArrayList<>();
        // Only page 0 is read, and items without a data context are skipped, so empty slots are
        // not counted as names.
        for (PVPItem item : list.getPageSource(0).getPVPItems())
            if (item.hasDataContex())
                names.add(((Customer) item.getDataContext()).getName());
        return names;
    }
}
