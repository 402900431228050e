/*
 * Puts alarms straight into the screen's theftControlManager, dated relative to noon today, then
 * drives the screen through its menu. Rows are read as TextViews in the first child of
 * theft_frame. One test checks which of today's alarms are listed, their order and their deletion.
 * The other, in landscape, deletes today's alarms and steps the date filter back three days to
 * find the older alarm.
 */
package icg.android.theftControl;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import icg.android.controls.MainMenu;
import icg.android.start.R;
import icg.testing.Screens;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The alarm control lists the door alarms of the day, latest first, and deleting forgets them. */
@RunWith(RobolectricTestRunner.class)
public class TheftControlActivityTest {

    @Test
    public void listsTodaysAlarmsAndDeletesThem() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheftControlActivity.class);
        TheftControlActivity activity = Terminal.start(TheftControlActivity.class, intent).get();
        // Noon is used rather than now so that an alarm 60 s earlier is still today, even when the
        // test runs just after midnight.
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        long now = noon.getTimeInMillis();
        activity.theftControlManager.addAlarm(new TheftControlManager.Alarm(new Date(now - 60000), "E200-1", "Coat", null));
        activity.theftControlManager.addAlarm(new TheftControlManager.Alarm(new Date(now), "E200-2", "Scarf", null));
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms puts this alarm three days back, outside today's
        // list.
        activity.theftControlManager.addAlarm(new TheftControlManager.Alarm(new Date(now - 3L * 24 * 3600 * 1000), "E200-0", "Hat", null));

        // REFRESH lists the alarms that were added after the screen started.
        activity.onMenuSelected(null, MainMenuTheftControl.REFRESH);
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.theft_frame)).getChildAt(0);
        // Only today's two alarms are listed, with Scarf at noon ahead of the one a minute
        // earlier.
        assertEquals(2, rows.getChildCount());
        assertTrue(text(rows, 0).contains("Scarf") && text(rows, 0).contains("E200-2"));
        assertTrue(text(rows, 1).contains("E200-1"));

        activity.onMenuSelected(null, MainMenu.DELETE);
        assertEquals(1, rows.getChildCount());
        // After Delete, the manager holds no alarm for today.
        assertTrue(activity.theftControlManager.getAlarms(new Date(now)).isEmpty());
    }

    /** Deleting the alarms of the day shown keeps the alarms of other days, which were never shown. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void deletingTheDaysAlarmsKeepsThoseOfOtherDays() throws Exception {
        Terminal.configured(LicenseType.RETAIL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheftControlActivity.class);
        TheftControlActivity activity = Terminal.start(TheftControlActivity.class, intent).get();
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        long now = noon.getTimeInMillis();
        activity.theftControlManager.addAlarm(new TheftControlManager.Alarm(new Date(now), "E200-2", "Scarf", null));
        activity.theftControlManager.addAlarm(new TheftControlManager.Alarm(new Date(now - 3L * 24 * 3600 * 1000), "E200-0", "Hat", null));

        Screens.touchMenu(activity, MainMenuTheftControl.REFRESH);
        Screens.touchMenu(activity, MainMenu.DELETE);
        // three days back the alarm of that day is still listed
        ViewGroup filter = activity.findViewById(R.id.theft_filter);
        // Each touch on the filter's first child moves the day back once, and three touches reach
        // the day of the Hat alarm.
        for (int i = 0; i < 3; i++)
            Screens.touch(filter.getChildAt(0));
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.theft_frame)).getChildAt(0);
        assertTrue(text(rows, 0).contains("Hat") && text(rows, 0).contains("E200-0"));
    }

    /**
     * Each row is a TextView whose text holds the alarm's name and tag.
     */
    private static String text(ViewGroup rows, int index) {
        return ((TextView) rows.getChildAt(index)).getText().toString();
    }
}
