/*
 * Robolectric tests that drive the kitchen display's board activity from an arriving order to what
 * the board shows. Each test clears the shared KDSLiveRepository singleton, configures a KDS
 * terminal and turns the default network off before starting KDSActivity. It then hands protocol
 * messages straight to the repository, as a ring peer would. Terminal.idle() lets the queued work
 * run before assertions read orders back through the activity's controller by sale id, or find and
 * touch the views that show them. The static order() builder and SALE are also used by the socket
 * server test, which sends the same order over a WebSocket.
 */
package src.icg.android.hioscreen.activities.hioscreen;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import icg.android.hioScreen.KDSProtocol;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.testing.Screens;
import icg.testing.Shown;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import icg.tpv.entities.kitchenScreen.KitchenScreenChangeTableLine;

import java.util.Date;
import java.util.UUID;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import src.icg.android.hioscreen.components.actionList.KDSActionListDialog;
import src.icg.android.hioscreen.components.filteroptions.KDSFilterDialog;
import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;
import src.icg.android.hioscreen.components.snackbar.KDSSnackbar;
import src.icg.android.hioscreen.connection.network_discover.KDSLiveRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An order a peer sends reaches the board as a card; touching its line bumps it on, the undo bar takes it back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class KDSActivityTest {

    /**
     * Used as both the sale id and the order id of the built order, so controller.getOrder(SALE)
     * finds it. The socket server test compares the sale ids the board receives with it.
     */
    public static final String SALE = "0b6c1d2e-0000-4000-8000-000000000001";

    /**
     * Each call builds a new header with one product line of two units. The date and ticks are
     * taken from the clock, so two calls give distinct objects with equal ids. The line's ticks
     * are copied from the header so that both agree.
     */
    public static Hsc__ScreenOrderHeader order() {
        Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
        order.setSaleId(SALE);
        order.setOrderId(SALE);
        order.setDescription("4");
        order.setShopId(Terminal.SHOP);
        order.setDate(new Date());
        order.setOrderTicks(System.currentTimeMillis());
        Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
        line.setOrderId(SALE);
        line.setSaleLineId("0b6c1d2e-0000-4000-8000-000000000011");
        line.setOrder(1);
        line.setProductId(Terminal.PRODUCT);
        line.setDescription("Coffee");
        line.setUnits(2);
        // The line goes to the kitchen's first situation.
        line.setSituations("10000000000000000000");
        // The line is sent as PENDING; the first test shows the board moving it to TO_PREPARE on
        // arrival when no later course holds it back.
        line.setState(HioScreenOrderLineState.PENDING);
        line.setOrderTicks(order.getOrderTicks());
        order.getLines().add(line);
        return order;
    }

    /**
     * Scans the lines in list order and returns the first one that is not a line header, so header
     * lines the board may add to a shown order are skipped. An order with only header lines, or
     * none at all, fails the test with an AssertionError.
     */
    static Hsc__ScreenOrderLine coffee(Hsc__ScreenOrderHeader order) {
        for (Hsc__ScreenOrderLine line : order.getLines())
            if (!line.isLineHeader())
                return line;
        throw new AssertionError("no product line");
    }

    /**
     * The first line whose description equals the argument wins. The argument must not be null,
     * because equals is called on it; a line with a null description simply never matches.
     */
    static Hsc__ScreenOrderLine line(Hsc__ScreenOrderHeader order, String description) {
        for (Hsc__ScreenOrderLine line : order.getLines())
            if (description.equals(line.getDescription()))
                return line;
        throw new AssertionError("no line " + description);
    }

    @Test
    public void orderArrivesBumpsAndUndoes() throws Exception {
        // With the singleton cleared, the activity creates a new repository, so orders from an
        // earlier test in the same JVM do not leak in.
        KDSLiveRepository.setInstance(null);
        // The board's work after a bump runs on threads of its own; none of them may fail.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is process-wide. Collecting failures instead of letting them crash
        // the run lets the test report every throwable raised on any background thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        try {
            bumpAndUndo();
        } finally {
            // Restored in finally so that a failing assertion inside bumpAndUndo still leaves the
            // previous handler in place for later tests.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Comparing with an empty list makes a failure message print every collected throwable.
        assertEquals(List.of(), failures);
    }

    private void bumpAndUndo() throws Exception {
        // Must come before the activity starts, since the board is built from this configuration.
        Terminal.configured(LicenseType.KDS);
        // No active network: the ring server and the discovery stay down.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        KDSActivity activity = Terminal.start(KDSActivity.class, new Intent()).get();
        KDSController controller = activity.controller;

        // Delivery is handled asynchronously, so the idle on the next line is needed before
        // getOrder can see the order.
        KDSLiveRepository.getInstance().newOrder(new KDSProtocol.OrderMessage(order()));
        Terminal.idle();
        Hsc__ScreenOrderHeader shown = controller.getOrder(SALE);
        assertNotNull(shown);
        Hsc__ScreenOrderLine line = coffee(shown);
        // The units are compared as doubles with zero tolerance, so the two units must arrive
        // exactly.
        assertEquals(2, line.getUnits(), 0);
        // Without courses to send, an arriving line is at once to prepare.
        assertEquals(HioScreenOrderLineState.TO_PREPARE, line.getState());

        // The order's card on the board shows its line; touching it moves the line on.
        KDSOrderItemView card = Shown.view(activity, KDSOrderItemView.class);
        assertEquals(SALE, card.getDataContext().getSaleId());
        View coffee = Screens.findText(card, "Coffee");
        assertNotNull(coffee);
        assertTrue(coffee.getWidth() > 0 && coffee.getHeight() > 0);
        // The size check above makes sure layout has run; a press at the centre of a zero-sized
        // view would hit nothing.
        Screens.press(coffee, coffee.getWidth() / 2f, coffee.getHeight() / 2f);
        // One frame lays out the bar that offers to undo (a full idle would run out its five seconds).
        ShadowLooper.runMainLooperOneTask();
        assertEquals(HioScreenOrderLineState.PREPARING, coffee(controller.getOrder(SALE)).getState());
        // The bump leaves a last action behind, and that action is what the undo bar reverts.
        assertNotNull(controller.getLastAction());

        // Touching the bar's undo takes the bump back.
        KDSSnackbar undo = Shown.view(activity, KDSSnackbar.class);
        assertEquals(View.VISIBLE, undo.getVisibility());
        // The undo control is found as the bar's image button. The undo then brings the line back
        // to TO_PREPARE, the state it had before the bump.
        Screens.touch(Shown.view(undo, CustomImageButton.class));
        Terminal.idle();
        assertEquals(HioScreenOrderLineState.TO_PREPARE, coffee(controller.getOrder(SALE)).getState());
    }

    /**
     * One of the two coffee units moves from sale SALE, table "4", to table5, table "5", which the
     * board has not seen yet. The origin line keeps 2 - 1 = 1 unit. The target order is created
     * with one unit under the destination line id.
     */
    @Test
    public void terminalMovesOneUnitToAnotherTable() throws Exception {
        KDSLiveRepository.setInstance(null);
        Terminal.configured(LicenseType.KDS);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        KDSActivity activity = Terminal.start(KDSActivity.class, new Intent()).get();
        KDSController controller = activity.controller;
        KDSLiveRepository.getInstance().newOrder(new KDSProtocol.OrderMessage(order()));
        Terminal.idle();

        String table5 = "0b6c1d2e-0000-4000-8000-000000000002";
        KitchenScreenChangeTableLine moved = new KitchenScreenChangeTableLine();
        // The origin must name the line by the sale line id the board holds, parsed as a UUID.
        moved.lineOriginId = UUID.fromString(coffee(controller.getOrder(SALE)).getSaleLineId());
        moved.lineDestinationId = UUID.fromString("0b6c1d2e-0000-4000-8000-000000000021");
        moved.destNumericLineId = 21;
        moved.unitsChanged = 1;
        // The assertions below show that the target order takes the description "5" given here.
        KDSLiveRepository.getInstance().changeTable(new KDSProtocol.ChangeTableMessage(SALE, table5, "4", "5", List.of(moved)));
        Terminal.idle();

        assertEquals(1, coffee(controller.getOrder(SALE)).getUnits(), 0);
        Hsc__ScreenOrderHeader target = controller.getOrder(table5);
        assertNotNull(target);
        assertEquals("5", target.getDescription());
        assertEquals(1, coffee(target).getUnits(), 0);
        // The moved unit carries lineDestinationId as its sale line id, not the origin line's id.
        assertEquals("0b6c1d2e-0000-4000-8000-000000000021", coffee(target).getSaleLineId());
    }

    /** A table change for a sale this board never had leaves the board as it was. */
    @Test
    public void tableChangeOfAnUnknownSaleChangesNothing() throws Exception {
        KDSLiveRepository.setInstance(null);
        Terminal.configured(LicenseType.KDS);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        KDSActivity activity = Terminal.start(KDSActivity.class, new Intent()).get();

        // No order was sent for this sale, and the origin line id below matches no line on the
        // board.
        String unknown = "0b6c1d2e-0000-4000-8000-000000000003";
        String table5 = "0b6c1d2e-0000-4000-8000-000000000002";
        KitchenScreenChangeTableLine moved = new KitchenScreenChangeTableLine();
        moved.lineOriginId = UUID.fromString("0b6c1d2e-0000-4000-8000-000000000031");
        moved.lineDestinationId = UUID.fromString("0b6c1d2e-0000-4000-8000-000000000021");
        moved.unitsChanged = 1;
        KDSLiveRepository.getInstance().changeTable(new KDSProtocol.ChangeTableMessage(unknown, table5, "4", "5", List.of(moved)));
        Terminal.idle();

        // No order is created for the target sale when the source is unknown.
        assertNull(activity.controller.getOrder(table5));
    }

    /** A terminal sends the second course of an order the board knows by its ticket number only. */
    @Test
    public void courseSentUnderTicketNumberReachesItsOrder() throws Exception {
        KDSLiveRepository.setInstance(null);
        Terminal.configured(LicenseType.KDS);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        KDSActivity activity = Terminal.start(KDSActivity.class, new Intent()).get();
        Hsc__ScreenOrderHeader order = order();
        // The order id now differs from the sale id. The later send names only the number 77, so
        // the board must match it against this order id.
        order.setOrderId("77");
        // The soup starts as a copy of the coffee line and then gets its own id, number,
        // description and an order of 2. That keeps it PENDING on arrival, while the coffee goes
        // on to prepare.
        Hsc__ScreenOrderLine soup = new Hsc__ScreenOrderLine(coffee(order));
        soup.setSaleLineId("0b6c1d2e-0000-4000-8000-000000000012");
        soup.setNumericLineId(2);
        soup.setOrder(2);
        soup.setDescription("Soup");
        order.getLines().add(soup);
        KDSLiveRepository.getInstance().newOrder(new KDSProtocol.OrderMessage(order));
        Terminal.idle();
        assertEquals(HioScreenOrderLineState.PENDING, line(activity.controller.getOrder(SALE), "Soup").getState());

        // The sale id given here is not one the board holds. The order is found by the number 77,
        // and the 2 names the soup's course, which then becomes TO_PREPARE.
        KDSLiveRepository.getInstance().sendOrder(new KDSProtocol.SendOrderMessage("0b6c1d2e-0000-4000-8000-000000000004", 2, 77));
        Terminal.idle();
        assertEquals(HioScreenOrderLineState.TO_PREPARE, line(activity.controller.getOrder(SALE), "Soup").getState());
    }

    /** A board started again shows the orders it had stored, not finalized, still to prepare. */
    @Test
    public void restartedBoardShowsItsStoredOrders() throws Exception {
        KDSLiveRepository.setInstance(null);
        Terminal.configured(LicenseType.KDS);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        KDSActivity first = Terminal.start(KDSActivity.class, new Intent()).get();
        KDSLiveRepository.getInstance().newOrder(new KDSProtocol.OrderMessage(order()));
        Terminal.idle();
        assertNotNull(first.controller.getOrder(SALE));

        // Dropping the singleton drops the orders held in memory, so whatever the second activity
        // shows must come from storage.
        KDSLiveRepository.setInstance(null);
        KDSActivity again = Terminal.start(KDSActivity.class, new Intent()).get();
        Terminal.idle();

        Hsc__ScreenOrderHeader shown = again.controller.getOrder(SALE);
        assertNotNull(shown);
        // The stored order keeps its line's two units across the restart.
        assertEquals(2, coffee(shown).getUnits(), 0);
    }

    /** The board as the start leaves it. */
    private static ActivityController<KDSActivity> board() {
        // Callers configure the terminal first, since the activity reads the configuration on
        // start. The controller is returned, not the activity, so tests can recreate it.
        KDSLiveRepository.setInstance(null);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setDefaultNetworkActive(false);
        return Terminal.start(KDSActivity.class, new Intent());
    }

    /** The panel of that kind the board shows once it is made again, as a rotation does. */
    private static DialogFragment panelMadeAgain(ActivityController<KDSActivity> board, Class<?> type) {
        // After recreate, board.get() is the new activity. The fragment manager restores the
        // dialog there, so the search returns the restored instance, not the one shown before.
        board.recreate();
        Terminal.idle();
        for (Fragment fragment : board.get().getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return (DialogFragment) fragment;
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void actionListUpWhenTheBoardIsMadeAgainStillCloses() throws Exception {
        Terminal.configured(LicenseType.KDS);
        ActivityController<KDSActivity> board = board();
        // a line bumped on its card leaves an action, and the bar offers the list of actions
        KDSLiveRepository.getInstance().newOrder(new KDSProtocol.OrderMessage(order()));
        Terminal.idle();
        // Touching the coffee text bumps the line, which leaves an action for the list to show.
        Screens.touch(Screens.findText(Shown.view(board.get(), KDSOrderItemView.class), "Coffee"));
        Screens.touch(board.get().findViewById(R.id.actionListButton));

        DialogFragment actions = panelMadeAgain(board, KDSActionListDialog.class);
        // The close button is looked up in the restored dialog's own view. isAdded turning false
        // shows that the dialog was removed.
        Screens.touch(actions.getDialog().findViewById(R.id.close_button));
        Terminal.idle();
        assertFalse(actions.isAdded());
    }

    @Test
    public void stateFiltersUpWhenTheBoardIsMadeAgainCloseKeepingTheFilters() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.KDS);
        // Set before the board starts, so the filter dialog opens on this stored value.
        configuration.getPosConfiguration().hioScreenStateFilters = "01100";
        // the summary's button opens the filters
        configuration.getPosConfiguration().hioScreenShowSummary = true;
        ActivityController<KDSActivity> board = board();
        Screens.touch(board.get().findViewById(R.id.filter_button));

        DialogFragment filters = panelMadeAgain(board, KDSFilterDialog.class);
        Screens.touch(filters.getDialog().findViewById(R.id.close_button));
        Terminal.idle();
        assertFalse(filters.isAdded());
        // Closing the restored dialog without a choice leaves the stored filter string exactly as
        // it was.
        assertEquals("01100", configuration.getPosConfiguration().hioScreenStateFilters);
    }
}
