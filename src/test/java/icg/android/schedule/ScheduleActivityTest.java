package icg.android.schedule;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.document.DocumentActivity;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D23: on the tablet diary a slot is taken for a customer; the sale screen opens to plan that service. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    @Test
    public void slotTakenForACustomerOpensTheServicePlan() throws Exception {
        Terminal.configured(LicenseType.REST);
        ScheduleActivity diary = Terminal.start(ScheduleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)).get();

        Date slot = new Date(System.currentTimeMillis() + 24L * 3600 * 1000);
        diary.openCustomerSelection(slot);
        Intent customers = shadowOf(diary).getNextStartedActivity();
        assertEquals(CustomerSelectionActivity.class.getName(), customers.getComponent().getClassName());

        shadowOf(diary).receiveResult(customers, Activity.RESULT_OK, new Intent().putExtra("customerId", 42));
        Intent plan = shadowOf(diary).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getBooleanExtra("isScheduleEvent", false));
        assertEquals(42, plan.getIntExtra("customerId", 0));
        assertEquals(slot.getTime(), plan.getLongExtra("scheduleTime", 0));
    }
}
