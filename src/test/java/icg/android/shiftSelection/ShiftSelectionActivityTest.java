/*
 * Seeds ShiftSchedule with two shifts for today, inserted out of start-time order, and one for
 * tomorrow. It then opens the shift selection screen and collects its row text views by walking
 * the view tree. The test checks that only today's two rows appear, ordered by start time, and
 * that touching the second fixes shift 2, as a fresh ShiftCalculator then reports. The forced
 * shift outlives the screen, so unfixShift clears it after each test.
 */
package icg.android.shiftSelection;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.shift.ShiftCalculator;
import icg.android.database.services.shift.DaoShift;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shift screen the sale and room menus open lists the shifts of today, by start time; the shift touched is
 * fixed for the documents from then on, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftSelectionActivityTest {


    @After
    public void unfixShift() {
        ShiftCalculator.setForcedShift(null);
    }

    @Test
    public void fixesTheShiftTouched() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.REST);
        // Calendar's DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting one gives 0 to
        // 6, the values DayOfWeek is given here. On a Saturday 7 - 1 = 6, and the tomorrow row
        // gets (6 + 1) % 7 = 0.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Shift 2 is inserted before shift 1, so the expected order can only come from sorting by
        // start time or position, which agree here.
        Terminal.insert("ShiftSchedule", "ShiftId", 2, "DayOfWeek", today, "Position", 2, "StartTime", "16:00:00", "EndTime", "23:00:00");
        Terminal.insert("ShiftSchedule", "ShiftId", 1, "DayOfWeek", today, "Position", 1, "StartTime", "08:00:00", "EndTime", "16:00:00");
        Terminal.insert("ShiftSchedule", "ShiftId", 3, "DayOfWeek", (today + 1) % 7, "Position", 1, "StartTime", "10:00:00", "EndTime", "14:00:00");

        ShiftSelectionActivity screen = Terminal.start(ShiftSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShiftSelectionActivity.class)).get();
        List<TextView> rows = new ArrayList<>();
        // Rows may appear only after the activity starts, so the tree is rescanned after each idle
        // round, up to 20 rounds, until any row is found.
        for (int i = 0; i < 20 && rows.isEmpty(); i++) {
            Terminal.idle();
            rows.clear();
            collectRows(screen.getWindow().getDecorView(), rows);
        }

        assertEquals(2, rows.size());
        assertEquals("08:00:00 - 16:00:00", rows.get(0).getText().toString());
        assertEquals("16:00:00 - 23:00:00", rows.get(1).getText().toString());
        Screens.touch(rows.get(1));
        // The shift is read back through a new calculator over the same configuration, so the
        // choice is shown to be kept outside the screen.
        assertEquals(2, new ShiftCalculator(configuration, new DaoShift()).getShiftId());
        assertTrue(screen.isFinishing());
    }

    /** The rows of the list: the text views below its scrolling part. */
    private static void collectRows(View view, List<TextView> rows) {
        // The ScrollView's single child must be a ViewGroup whose children are all TextViews, or
        // the casts throw ClassCastException; nothing inside a ScrollView is searched any deeper.
        if (view instanceof android.widget.ScrollView) {
            ViewGroup list = (ViewGroup) ((ViewGroup) view).getChildAt(0);
            for (int i = 0; i < list.getChildCount(); i++)
                rows.add((TextView) list.getChildAt(i));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectRows(((ViewGroup) view).getChildAt(i), rows);
        }
    }
}
