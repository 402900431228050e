/*
 * Writes two rows into the PrintJob table, opens PrintJobsManagementActivity, and checks both the
 * FrameJobsManagement list and the table's row count before and after the delete command. queued
 * reads the count straight from the database, so the second check does not depend on what the
 * screen shows.
 */
package icg.android.print.jobs.management;

import android.content.Intent;
import android.database.Cursor;

import icg.android.start.R;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The jobs a printer did not take are listed, and deleting them all empties the queue. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsManagementActivityTest {

    private static int queued() {
        // try-with-resources closes the cursor; a COUNT query always returns one row, so
        // moveToFirst lands on it even when the table is empty.
        try (Cursor cursor = Terminal.database().query("SELECT COUNT(*) FROM PrintJob")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void queueIsListedAndEmptied() throws Exception {
        Terminal.configured(LicenseType.REST);
        Terminal.insert("PrintJob", "PrintJobId", "5a0c1d2e-0000-4000-8000-000000000001", "PrinterId", 3,
                "PrinterIp", "192.0.2.10", "State", 0, "JobTime", "2026-12-17 08:00:00");
        Terminal.insert("PrintJob", "PrintJobId", "5a0c1d2e-0000-4000-8000-000000000002", "PrinterId", 3,
                "PrinterIp", "192.0.2.10", "State", 0, "JobTime", "2026-12-17 08:01:00");
        PrintJobsManagementActivity activity = Terminal.start(PrintJobsManagementActivity.class, new Intent()).get();
        Terminal.idle();
        FrameJobsManagement frame = activity.findViewById(R.id.framePrintQueue);
        assertEquals(2, frame.getJobs().size());

        // After menu entry 101 the test answers the message box directly through
        // onMessageBoxResult, and the idle lets the deletion finish before the checks.
        activity.onMenuSelected(null, 101);
        activity.onMessageBoxResult(1, false, 0);
        Terminal.idle();
        assertEquals(0, queued());
        // Checking the frame as well as the table makes sure the screen's list is emptied, not
        // just the stored queue.
        assertEquals(0, frame.getJobs().size());
    }
}
