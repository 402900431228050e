/*
 * Exercises the phone diary of a HioSchedule-licensed terminal. openDiary logs in and forces a
 * portrait 720 by 1280 screen through ScreenHelper. It writes a Haircut product, the customer
 * Maria and one service, BOOKED, for today from 10:00 to 10:30 straight into the database, then
 * starts the activity and waits until Haircut is on screen. Tests act through the activity's
 * callbacks and its private schedulePopup and mobileLayout fields, and answer the date and time
 * pickers that Robolectric records as the latest dialog. They check results by reading Service
 * columns back with column.
 */
package icg.android.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.testing.SaleStart;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * On the phone diary of a HioSchedule terminal, the seller sees the day's services; a
 * booked service is moved to another time, and a service's state is changed from its popup; a
 * finished one is offered for replanning, not for deletion; the new services a sale sends are
 * planned one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMobileActivityTest {

    /**
     * Fixed service ids, so tests can name the rows in SQL and find them on the day page.
     */
    private static final String BOOKED = "5d0e1c2b-3a49-4f6e-8b7a-1c2d3e4f5a60";
    private static final String WASH = "5d0e1c2b-3a49-4f6e-8b7a-1c2d3e4f5a61", COLOUR = "5d0e1c2b-3a49-4f6e-8b7a-1c2d3e4f5a62";

    /** A phone terminal whose seller 1 has a haircut booked today at 10:00 for Maria, pending. */
    private static ScheduleMobileActivity startDiary() throws Exception {
        return startDiary(1);
    }

    /** The same, the haircut in the given state. */
    private static ScheduleMobileActivity startDiary(int state) throws Exception {
        return openDiary(state).get();
    }

    private static ActivityController<ScheduleMobileActivity> openDiary(int state) throws Exception {
        SaleStart.loggedIn(LicenseType.HIOSCHEDULE);
        // Set before Terminal.start, so the diary opens with these portrait dimensions.
        ScreenHelper.screenWidth = 720;
        ScreenHelper.screenHeight = 1280;
        ScreenHelper.isHorizontal = false;
        SaleStart.product(2, "Haircut", 20.0);
        Terminal.insert("Customer", "CustomerId", 5, "Name", "Maria");
        // Today's date in yyyy-MM-dd form, so the booked service falls on the day the diary opens
        // on.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // A duration of 30 matches the 10:00 to 10:30 span. The replan tests expect the end time
        // to follow the new start plus this duration.
        Terminal.insert("Service", "ServiceId", BOOKED, "State", state, "ProductSizeId", 2, "Duration", 30,
                "SellerId", Terminal.SELLER, "CustomerId", 5, "Position", 0, "StartDate", today,
                "StartTime", "10:00:00", "EndTime", "10:30:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleMobileActivity.class);
        intent.putExtra("hasDeposit", false);
        ActivityController<ScheduleMobileActivity> diary = Terminal.start(ScheduleMobileActivity.class, intent);
        // Waiting for the product name ensures the day's services are loaded before any test acts.
        SaleStart.waitFor(() -> Screens.showsText(diary.get(), "Haircut"));
        return diary;
    }

    private static String column(String serviceId, String column) {
        // column is pasted into the SQL text, which lets callers pass expressions such as
        // concatenations, while the service id is bound as a parameter. A missing row gives null.
        try (Cursor cursor = Terminal.database().query("SELECT " + column + " FROM Service WHERE ServiceId = ?",
                new Object[]{serviceId})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void bookedServiceIsMovedToAnotherTime() throws Exception {
        ScheduleMobileActivity diary = startDiary();
        assertTrue(Screens.showsText(diary, "Maria"));

        // the seller touches the haircut, chooses Replan and keeps today on the date picker
        diary.onServicePressed(service(diary, BOOKED), null);
        diary.onMenuSelected(popup(diary), SchedulePopup.REPLAN);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An idle pass lets the service panel appear before its visibility is checked.
        Terminal.idle();
        View panel = diary.findViewById(R.id.service);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // then confirms the day on the service panel and picks 11:30 on the time picker
        panel.findViewById(R.id.replanConfirmButton).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 11:30 before the positive button is pressed, so that time is what the
        // button delivers.
        timePicker.updateTime(11, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the database until the new start time is stored.
        SaleStart.waitFor(() -> "11:30:00".equals(column(BOOKED, "StartTime")));

        assertEquals("11:30:00", column(BOOKED, "StartTime"));
        // The end time moves with the start: 11:30 plus the 30-minute duration gives 12:00.
        assertEquals("12:00:00", column(BOOKED, "EndTime"));
        assertEquals(DateUtils.getDateAsString(new Date(), "yyyy-MM-dd"), column(BOOKED, "StartDate"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** A service booked from a reservation, with a comment, keeps both when the seller moves it to another time. */
    @Test
    public void movedServiceKeepsItsCommentAndReservation() throws Exception {
        ScheduleMobileActivity diary = startDiary();
        // The comment and the reservation are written into the row after the diary opened, so they
        // are present before the replan runs.
        Terminal.database().execSQL("UPDATE Service SET Comment = 'Short at the back', ReservationId = 7 WHERE ServiceId = ?",
                new Object[]{BOOKED});

        diary.onServicePressed(service(diary, BOOKED), null);
        diary.onMenuSelected(popup(diary), SchedulePopup.REPLAN);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.idle();
        planAt(diary.findViewById(R.id.service), 11, 30);
        SaleStart.waitFor(() -> "11:30:00".equals(column(BOOKED, "StartTime")));

        assertEquals("Short at the back", column(BOOKED, "Comment"));
        // ReservationId reads back as text because column uses getString.
        assertEquals("7", column(BOOKED, "ReservationId"));
    }

    @Test
    public void serviceStateIsChangedFromItsPopup() throws Exception {
        ScheduleMobileActivity diary = startDiary();
        SchedulePopup popup = popup(diary);

        diary.onServicePressed(service(diary, BOOKED), null);
        assertTrue(popup.isVisible());
        diary.onMenuSelected(popup, SchedulePopup.CHANGE_STATE);
        // CHANGE_STATE switches the popup into its STATES mode instead of closing it, so the next
        // selection picks the state.
        assertEquals(SchedulePopup.STATES, popup.mode);
        diary.onMenuSelected(popup, SchedulePopup.STATE_STARTED);
        // STATE_STARTED is stored as 2 in the State column.
        SaleStart.waitFor(() -> "2".equals(column(BOOKED, "State")));

        assertEquals("2", column(BOOKED, "State"));
    }

    /** A finished service (3, as its finalized sale leaves it) may be replanned, as a copy, but not deleted. */
    @Test
    public void finishedServiceIsReplannedButNotDeleted() throws Exception {
        ScheduleMobileActivity diary = startDiary(3);
        SchedulePopup popup = popup(diary);

        diary.onServicePressed(service(diary, BOOKED), null);

        assertTrue(popup.isVisible());
        // getItemById returns null for an item the popup left out, so both checks are made on the
        // same menu.
        assertNotNull(popup.getItemById(SchedulePopup.REPLAN));
        assertNull(popup.getItemById(SchedulePopup.DELETE));
    }

    @Test
    public void newServicesOfASaleArePlannedAtTwoTimes() throws Exception {
        // openDiary returns the controller, not the activity, so a new intent can be delivered to
        // the running diary.
        ActivityController<ScheduleMobileActivity> diary = openDiary(1);
        // The sale booked a wash and a colour for Maria, without a day, and sends them to be planned.
        SaleStart.product(3, "Wash", 10.0);
        SaleStart.product(4, "Colour", 30.0);
        // Durations 30 and 45 decide the end times checked below.
        Terminal.insert("Service", "ServiceId", WASH, "State", ServiceState.PENDING, "ProductSizeId", 3, "Duration", 30,
                "SellerId", Terminal.SELLER, "CustomerId", 5, "Position", 0);
        Terminal.insert("Service", "ServiceId", COLOUR, "State", ServiceState.PENDING, "ProductSizeId", 4, "Duration", 45,
                "SellerId", Terminal.SELLER, "CustomerId", 5, "Position", 0);
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), ScheduleMobileActivity.class);
        sale.putExtra("PackServices", new ArrayList<>(Arrays.asList(WASH, COLOUR)));
        // newIntent hands this intent to the already running diary instead of starting another
        // one.
        sale.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        diary.newIntent(sale);

        // each opens on the service panel, where the seller confirms today and picks its hour
        View panel = diary.get().findViewById(R.id.service);
        TextView product = panel.findViewById(R.id.product);
        // The panel opens by itself for the first service sent, the wash, as it comes first in the
        // list.
        SaleStart.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Wash", product.getText().toString());
        planAt(panel, 12, 0);
        // Once the wash is planned, the panel moves on to the colour without further input.
        SaleStart.waitFor(() -> "Colour".equals(product.getText().toString()));
        assertEquals("Colour", product.getText().toString());
        planAt(panel, 13, 0);
        SaleStart.waitFor(() -> "13:00:00".equals(column(COLOUR, "StartTime")));

        String today = DateUtils.getDateAsString(new Date(), "yyyy-MM-dd");
        // 12:00 plus the wash's 30 minutes ends at 12:30, and 13:00 plus the colour's 45 ends at
        // 13:45. The column expression joins the three columns with spaces.
        assertEquals(today + " 12:00:00 12:30:00", column(WASH, "StartDate || ' ' || StartTime || ' ' || EndTime"));
        assertEquals(today + " 13:00:00 13:45:00", column(COLOUR, "StartDate || ' ' || StartTime || ' ' || EndTime"));
        // After the last service sent is planned, the panel hides.
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static void planAt(View panel, int hour, int minute) {
        // Confirms the day already on the panel, picks the time on the picker that the confirm
        // opens, and idles so the result can be handled.
        panel.findViewById(R.id.replanConfirmButton).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Terminal.idle();
    }

    private static SchedulePopup popup(ScheduleMobileActivity diary) throws Exception {
        // The test reads the activity's own private popup instance, so its visibility and mode
        // reflect the diary's calls.
        Field popup = ScheduleMobileActivity.class.getDeclaredField("schedulePopup");
        popup.setAccessible(true);
        return (SchedulePopup) popup.get(diary);
    }

    /** The service as the diary's day page holds it. */
    private static ScheduleService service(ScheduleMobileActivity diary, String serviceId) throws Exception {
        Field layout = ScheduleMobileActivity.class.getDeclaredField("mobileLayout");
        layout.setAccessible(true);
        Field services = ScheduleMobileLayout.class.getDeclaredField("services");
        services.setAccessible(true);
        // Walks the day page's services and matches them by UUID. A service that is not there
        // fails the test with an AssertionError naming the id.
        for (Object service : (List<?>) services.get(layout.get(diary)))
            if (UUID.fromString(serviceId).equals(((ScheduleService) service).serviceId))
                return (ScheduleService) service;
        throw new AssertionError("the day page does not hold service " + serviceId);
    }
}
