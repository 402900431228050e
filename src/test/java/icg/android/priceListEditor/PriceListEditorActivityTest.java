/*
 * Drives PriceListEditorActivity under Robolectric and checks the result through the editor's
 * current list and the screens it starts. Each test first logs a seller in with SaleStart. Name
 * entry goes through the keyboard activity: the test reads its start from the shadow and feeds its
 * answer back with receiveResult, so every receiveResult has to come after the matching
 * getNextStartedActivity. The copy test points the terminal at a local HTTP server that records
 * each request, then reads the price the editor sends to it.
 */
package icg.android.priceListEditor;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import icg.android.keyboardInput.keyboardInputActivity;
import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A stored price list is renamed and its save, offline, is reported without closing; a new list
 * left without a name closes the editor; a new list copies the prices of another raised by a percentage.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceListEditorActivityTest {

    @Test
    public void renamesAStoredList() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PriceListEditorActivity.class);
        // Passing a stored list's id opens that list for editing; without this extra the editor
        // starts a new list, as the second test shows.
        intent.putExtra("priceListId", Terminal.PRICE_LIST);
        PriceListEditorActivity activity = Terminal.start(PriceListEditorActivity.class, intent).get();
        assertEquals("Prices", activity.priceListEditor.getCurrentPriceList().getName());

        activity.editPriceListName();
        // Renaming starts the keyboard activity, filled in with the current name through the
        // defaultValue extra.
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals("Prices", keyboard.getStringExtra("defaultValue"));
        // The keyboard's answer comes back in the value extra; applying it both renames the list
        // and marks the editor modified.
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Summer"));
        assertEquals("Summer", activity.priceListEditor.getCurrentPriceList().getName());
        assertTrue(activity.priceListEditor.isModified());

        // Menu entry 2 is chosen while this test has set no cloud address, and the editor is
        // expected to show a message and stay open.
        activity.onMenuSelected(null, 2);
        // The outcome arrives later, so Terminal.idle is called up to 20 times and stops as soon
        // as a message shows; if none ever appears, the asserts below fail instead of the test
        // hanging.
        for (int i = 0; i < 20 && Screens.shownMessage(activity) == null; i++) Terminal.idle();
        assertNotNull(Screens.shownMessage(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newListWithoutANameCloses() throws Exception {
        SaleStart.loggedIn(LicenseType.RETAIL);
        PriceListEditorActivity activity = Terminal.start(PriceListEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceListEditorActivity.class)).get();
        // With no list id, the editor asks for the new list's name straight away, so the first
        // activity it starts is the keyboard.
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        assertTrue(activity.priceListEditor.getCurrentPriceList().isNew());

        // An empty name abandons the new list, so the activity finishes instead of keeping a list
        // with no name.
        shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void copiedPricesRaisedByAPercentageAreTheExactAmount() throws Exception {
        // A copy-on-write list, because the server thread adds requests while the test thread
        // reads them.
        List<String> requests = new CopyOnWriteArrayList<>();
        // The server answers the setPriceList call with the body "2" and every other path with an
        // empty body.
        HttpServer cloud = Cloud.start(requests, (path, body) -> path.endsWith("/setPriceList") ? "2".getBytes() : new byte[0]);
        try {
            SaleStart.loggedIn(LicenseType.RETAIL);
            Terminal.cloudAt(cloud.getAddress());
            PriceListEditorActivity activity = Terminal.start(PriceListEditorActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PriceListEditorActivity.class)).get();
            // Naming the new list "Terrace" lets creation go on; the idle that follows gives the
            // copy popup time to show before it is looked up.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Terrace"));
            Terminal.idle();

            // the copy popup: the list to copy from, the percentage, then Accept (its combos 3 and 5, its button 8)
            CopyPriceListPopup copy = Shown.view(activity, CopyPriceListPopup.class);
            Screens.touch(copy.getViewById(3));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("priceListId", Terminal.PRICE_LIST).putExtra("priceListName", "Prices"));
            Screens.touch(copy.getViewById(5));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "15"));
            Screens.touch(copy.getViewById(8));
            // Blocks until a setPriceList request is recorded; requiring a space after the path
            // stops a longer path that begins the same way from matching.
            SaleStart.waitFor(() -> requests.stream().anyMatch(request -> request.contains("/setPriceList ")));

            // 1.50 raised 15% is 1.725, which rounds to 1.73
            Matcher price = Pattern.compile("<price>([^<]*)</price>").matcher(Cloud.lastRequest(requests, "/cloud/priceLists/setPriceList"));
            assertTrue(price.find());
            // compareTo ignores scale, so the sent price passes whether it is written 1.725 or
            // 1.7250, where equals would reject the second.
            assertEquals(0, new BigDecimal("1.725").compareTo(new BigDecimal(price.group(1))));
        } finally {
            // stop(0) shuts the server at once, and being in finally it also runs when an
            // assertion has failed.
            cloud.stop(0);
        }
    }
}
