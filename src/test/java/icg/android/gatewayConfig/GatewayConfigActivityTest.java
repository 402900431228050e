/*
 * Fills the gateway configuration screen's model, connection type, IP and port, triggers the save
 * through the menu, and reads back what was stored for the terminal's card-terminal device.
 */
package icg.android.gatewayConfig;

import android.content.Intent;
import android.database.Cursor;

import icg.gateway.entities.Gateway;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The back office sets up a card terminal on the network; accepting stores it as the terminal's gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayConfigActivityTest {

    /**
     * Reads one setting of the POS's DeviceType 5 device and fails if no row exists; integer
     * values come back as text, so port 10009 compares as "10009".
     */
    private static String setting(int configurationId) {
        try (Cursor cursor = Terminal.database().query("SELECT C.StringValue, C.IntValue FROM DeviceConfiguration C "
                + "JOIN Device D ON D.DeviceId = C.DeviceId WHERE D.DeviceType = 5 AND D.PosId = ? AND C.ConfigurationId = ?",
                new Object[]{Terminal.POS, configurationId})) {
            assertTrue(cursor.moveToFirst());
            // A null StringValue means the setting is held in IntValue.
            return cursor.isNull(0) ? String.valueOf(cursor.getInt(1)) : cursor.getString(0);
        }
    }

    @Test
    public void acceptedGatewayIsStored() throws Exception {
        Terminal.configured(LicenseType.REST);
        GatewayConfigActivity activity = Terminal.start(GatewayConfigActivity.class,
                new Intent().putExtra("isConfiguration", true)).get();

        activity.setGatewayModel(Gateway.PAX.getName());
        activity.setConnectionType(1);
        activity.controller.getEditor().setIp("127.0.0.1");
        activity.controller.getEditor().setPort(10009);
        // Menu item 2 triggers the save; idling lets it finish before the rows are read.
        activity.onMenuSelected(null, 2);
        Terminal.idle();

        // The model, IP and port are stored under settings 500, 507 and 508.
        assertEquals(Gateway.PAX.getName(), setting(500));
        assertEquals("127.0.0.1", setting(507));
        assertEquals("10009", setting(508));
        assertTrue(activity.isFinishing());
    }
}
