package icg.android.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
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
import icg.tpv.entities.utilities.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * D22: on the phone diary of a HioSchedule terminal, the seller sees the day's services; a
 * booked service is moved to another time, and a service's state is changed from its popup; a
 * finished one is offered for replanning, not for deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMobileActivityTest {

    private static final String BOOKED = "5d0e1c2b-3a49-4f6e-8b7a-1c2d3e4f5a60";

    /** A phone terminal whose seller 1 has a haircut booked today at 10:00 for Maria, pending. */
    private static ScheduleMobileActivity startDiary() throws Exception {
        return startDiary(1);
    }

    /** The same, the haircut in the given state. */
    private static ScheduleMobileActivity startDiary(int state) throws Exception {
        SaleStart.loggedIn(LicenseType.HIOSCHEDULE);
        ScreenHelper.screenWidth = 720;
        ScreenHelper.screenHeight = 1280;
        ScreenHelper.isHorizontal = false;
        SaleStart.product(2, "Haircut", 20.0);
        Terminal.insert("Customer", "CustomerId", 5, "Name", "Maria");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        Terminal.insert("Service", "ServiceId", BOOKED, "State", state, "ProductSizeId", 2, "Duration", 30,
                "SellerId", Terminal.SELLER, "CustomerId", 5, "Position", 0, "StartDate", today,
                "StartTime", "10:00:00", "EndTime", "10:30:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleMobileActivity.class);
        intent.putExtra("hasDeposit", false);
        ScheduleMobileActivity diary = Terminal.start(ScheduleMobileActivity.class, intent).get();
        SaleStart.waitFor(() -> Screens.showsText(diary, "Haircut"));
        return diary;
    }

    private static String column(String serviceId, String column) {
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
        Terminal.idle();
        View panel = diary.findViewById(R.id.service);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // then confirms the day on the service panel and picks 11:30 on the time picker
        panel.findViewById(R.id.replanConfirmButton).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(11, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SaleStart.waitFor(() -> "11:30:00".equals(column(BOOKED, "StartTime")));

        assertEquals("11:30:00", column(BOOKED, "StartTime"));
        assertEquals("12:00:00", column(BOOKED, "EndTime"));
        assertEquals(DateUtils.getDateAsString(new Date(), "yyyy-MM-dd"), column(BOOKED, "StartDate"));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void serviceStateIsChangedFromItsPopup() throws Exception {
        ScheduleMobileActivity diary = startDiary();
        SchedulePopup popup = popup(diary);

        diary.onServicePressed(service(diary, BOOKED), null);
        assertTrue(popup.isVisible());
        diary.onMenuSelected(popup, SchedulePopup.CHANGE_STATE);
        assertEquals(SchedulePopup.STATES, popup.mode);
        diary.onMenuSelected(popup, SchedulePopup.STATE_STARTED);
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
        assertNotNull(popup.getItemById(SchedulePopup.REPLAN));
        assertNull(popup.getItemById(SchedulePopup.DELETE));
    }

    private static SchedulePopup popup(ScheduleMobileActivity diary) throws Exception {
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
        for (Object service : (List<?>) services.get(layout.get(diary)))
            if (UUID.fromString(serviceId).equals(((ScheduleService) service).serviceId))
                return (ScheduleService) service;
        throw new AssertionError("the day page does not hold service " + serviceId);
    }
}
