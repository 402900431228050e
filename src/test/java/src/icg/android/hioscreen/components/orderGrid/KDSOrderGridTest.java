/*
 * Tests KDSOrderGrid on its own, set as the content of a plain activity. Orders are given to it
 * with setOrders and paged with the down button. Cards are read back through the shown
 * KDSOrderItemView. The case covered is a reload with fewer orders while a later page is showing.
 */
package src.icg.android.hioscreen.components.orderGrid;

import android.app.Activity;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The board's grid of order cards, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KDSOrderGridTest {

    /**
     * Builds count orders with descriptions "1" to count and sale ids suffixed with the index, so
     * each card can be recognised by its description.
     */
    private static List<Hsc__ScreenOrderHeader> orders(int count) {
        List<Hsc__ScreenOrderHeader> orders = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
            order.setSaleId("0b6c1d2e-0000-4000-8000-00000000010" + i);
            order.setDescription(String.valueOf(i));
            order.setOrderTicks(System.currentTimeMillis());
            orders.add(order);
        }
        return orders;
    }

    /** Orders reloaded fewer while the last page shows: the grid shows the pages that are left, not an empty one. */
    @Test
    public void fewerOrdersOnTheLastPageShowTheLastPageLeft() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.KDS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KDSOrderGrid grid = new KDSOrderGrid(activity);
        activity.setContentView(grid);
        // Two cards a page: five orders make three pages.
        grid.initialize(configuration, 2, 1, null);
        grid.setOrders(orders(5));
        Terminal.idle();

        CustomImageButton down = activity.findViewById(R.id.down_button);
        // Five orders at two a page make the pages 1–2, 3–4 and 5, so two presses reach the third
        // page, which shows only order "5".
        Screens.touch(down);
        Screens.touch(down);
        assertEquals("5", Shown.view(activity, KDSOrderItemView.class).getDataContext().getDescription());

        // Two orders fill a single page. The grid falls back from page three to that page, whose
        // first card is order "1".
        grid.setOrders(orders(2));
        Terminal.idle();

        Hsc__ScreenOrderHeader first = Shown.view(activity, KDSOrderItemView.class).getDataContext();
        assertNotNull(first);
        assertEquals("1", first.getDescription());
    }
}
