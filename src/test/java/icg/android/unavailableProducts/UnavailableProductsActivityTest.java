/*
 * Checks how the unavailable-products screen reads and writes its marks against a local
 * HttpServer. The first test loads one mark, for product 2, and checks that the boxes show it. It
 * then marks Coffee and the Drinks family, and expects a row in the terminal's tables and a save
 * request for each. The second test makes the cloud fail to save a family mark, and expects a
 * message and a box that returns to unchecked. The helpers find a box by its label in the view
 * tree, pick a recorded request by its path and content, and read a single value from the
 * database.
 */
package icg.android.unavailableProducts;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import icg.testing.Cloud;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.product.UnavailableProduct;
import icg.tpv.entities.product.UnavailableProductList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Opened from the configuration, the screen brings the unavailable marks from the cloud and lists the
 * families and the products of the first one with their marks; a product's or a family's box marks it in the
 * cloud and on the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class UnavailableProductsActivityTest {

    @Test
    public void marksProductsAndFamiliesUnavailable() throws Exception {
        UnavailableProductList marks = new UnavailableProductList();
        marks.getList().add(new UnavailableProduct(Terminal.SHOP, 2, 0, true, false));
        // The mark list is serialized once, so the handler returns the same bytes on every load.
        byte[] markList = marks.serialize().getBytes(StandardCharsets.UTF_8);
        // A CopyOnWriteArrayList can be iterated by the test while the server's threads may still
        // be adding to it.
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer cloud = Cloud.start(requests, (path, body) -> {
            return path.endsWith("/loadUnavailableProducts") ? markList : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            // the seed family is a root family, as a sync leaves them
            Terminal.database().execSQL("UPDATE Family SET ParentFamilyId = -1");
            // Product 2 matches the loaded mark, so Tea's box must start checked. Coffee, which
            // the queries below show is product 1, has no mark and must start unchecked.
            SaleStart.product(2, "Tea", 1.2);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnavailableProductsActivity.class);
            intent.putExtra("onlyKioskFamilies", false);
            UnavailableProductsActivity activity = Terminal.start(UnavailableProductsActivity.class, intent).get();
            // The checks on the boxes wait until Tea is drawn, so that the products of the first
            // family are listed before any box is read.
            SaleStart.waitFor(() -> Screens.showsText(activity, "Tea"));
            assertTrue(Screens.showsText(activity, "Drinks"));
            CheckBox coffee = box(activity, "Coffee");
            assertFalse(coffee.isChecked());
            assertTrue(box(activity, "Tea").isChecked());

            // Touching the text of a product's box is enough, because the product's name is the
            // box's own text.
            assertTrue(Screens.touchText(activity, "Coffee"));
            // marked returns null until the row exists, so this waits for the write and the next
            // line checks its value.
            SaleStart.waitFor(() -> marked("SELECT IsUnavailable FROM UnavailableProducts WHERE ProductId = 1") != null);
            assertEquals(Integer.valueOf(1), marked("SELECT IsUnavailable FROM UnavailableProducts WHERE ProductId = 1"));
            // The space after the path in the start string stops a longer path that begins the
            // same way from matching.
            assertNotNull(requests.toString(), find(requests, "/cloud/products/saveUnavailableProduct ", "<productId>1</productId>", "<isUnavailable>true</isUnavailable>"));
            // The box is read again only after waiting, because it may change after the save
            // rather than at the touch.
            SaleStart.waitFor(() -> box(activity, "Coffee").isChecked());
            assertTrue(box(activity, "Coffee").isChecked());


            // A family's name is a separate view beside its box, so the box is clicked directly
            // instead of touching the text.
            box(activity, "Drinks").performClick();
            SaleStart.waitFor(() -> marked("SELECT IsUnavailable FROM UnavailableFamilies WHERE FamilyId = 1") != null);
            assertEquals(Integer.valueOf(1), marked("SELECT IsUnavailable FROM UnavailableFamilies WHERE FamilyId = 1"));
            assertNotNull(requests.toString(), find(requests, "/cloud/products/saveUnavailableFamily ", "<familyId>1</familyId>", "<isUnavailable>true</isUnavailable>"));
        } finally {
            cloud.stop(0);
        }
    }

    /** A family's mark the cloud does not save is not shown: its box goes back to what the terminal keeps. */
    @Test
    public void familyMarkTheCloudDoesNotSaveIsNotShown() throws Exception {
        byte[] noMarks = new UnavailableProductList().serialize().getBytes(StandardCharsets.UTF_8);
        HttpServer cloud = Cloud.start((path, body) -> {
            // The exception in the handler stands for the cloud failing to save, while loads still
            // get an empty mark list.
            if (path.endsWith("/saveUnavailableFamily"))
                throw new IllegalStateException("the cloud fails to save");
            return path.endsWith("/loadUnavailableProducts") ? noMarks : new byte[0];
        });
        try {
            SaleStart.loggedIn(LicenseType.REST);
            Terminal.cloudAt(cloud.getAddress());
            Terminal.database().execSQL("UPDATE Family SET ParentFamilyId = -1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnavailableProductsActivity.class);
            intent.putExtra("onlyKioskFamilies", false);
            UnavailableProductsActivity activity = Terminal.start(UnavailableProductsActivity.class, intent).get();
            SaleStart.waitFor(() -> Screens.showsText(activity, "Coffee"));

            box(activity, "Drinks").performClick();
            // Terminal.idle is called after the message appears so that pending work settles
            // before the box is checked.
            SaleStart.waitFor(() -> shownMessage(activity) != null);
            Terminal.idle();
            assertNotNull(shownMessage(activity));
            // With no marks loaded, the box going back to what the terminal keeps means unchecked.
            assertFalse(box(activity, "Drinks").isChecked());
        } finally {
            cloud.stop(0);
        }
    }

    /**
     * Any exception from Screens.shownMessage is rethrown as an AssertionError that carries it as
     * the cause.
     */
    private static String shownMessage(UnavailableProductsActivity activity) {
        try {
            return Screens.shownMessage(activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The box of a product (its name is the box's text) or of a family (the box beside its name). */
    private static CheckBox box(View view, String name) {
        // The search is depth-first and the first TextView with exactly this text wins. A CheckBox
        // is itself a TextView, so a product's box is returned directly; otherwise the parent's
        // first child is taken as the box.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(name))
            return view instanceof CheckBox ? (CheckBox) view : (CheckBox) ((ViewGroup) view.getParent()).getChildAt(0);
        // Children are searched in order, and a branch with no match returns null so the next
        // child is tried.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox box = box(((ViewGroup) view).getChildAt(i), name);
                if (box != null)
                    return box;
            }
        return null;
    }

    private static CheckBox box(UnavailableProductsActivity activity, String name) {
        // The search starts at the decor view, so the whole window is covered.
        return box(activity.getWindow().getDecorView(), name);
    }

    /**
     * Returns the first recorded request that starts with start and contains every part, or null
     * when none matches. The assertions print the whole list on a null.
     */
    private static String find(List<String> requests, String start, String... parts) {
        for (String request : requests) {
            boolean all = request.startsWith(start);
            for (String part : parts)
                all &= request.contains(part);
            if (all)
                return request;
        }
        return null;
    }

    private static Integer marked(String sql) {
        try (Cursor cursor = Terminal.database().query(sql)) {
            // Only the first column of the first row is read. Null means no row yet, which is what
            // the waits poll on, and try-with-resources closes the cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }
}
