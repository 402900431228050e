package icg.android.scaleApp.scaleController;

import android.app.Activity;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.android.scaleApp.scaleDisplay.ScaleDisplay;
import icg.devices.connections.DeviceException;
import icg.devices.connections.IConnection;
import icg.devices.scale.Scale;
import icg.testing.Terminal;
import icg.tpv.entities.configuration.LicenseType;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Weighing a product on the counter scale. The scale answers its request with STX, the weight and
 * CR, a '?' after the weight while it is not stable; a stable weight of a fixed product is accepted,
 * less the product's tare.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleControllerTest {

    /** The scale's line: answers each request with the current reading. */
    public static class ScaleLine implements IConnection {
        public volatile String reading;
        /** Readings still to fail on the line. */
        public volatile int failures;
        final List<String> requests = new CopyOnWriteArrayList<>();

        @Override public void open() { }
        @Override public byte recieveStatusResponse() { return 0; }
        @Override public byte[] recieveByteSequence() throws DeviceException {
            if (failures > 0) {
                failures--;
                throw new DeviceException(DeviceException.ErrorCode.CONNECTION_FAILED);
            }
            return ("\u0002" + reading + "\r").getBytes(StandardCharsets.ISO_8859_1);
        }
        @Override public byte[] recieveByteSequence(byte start) throws DeviceException { return recieveByteSequence(); }
        @Override public void sendByteSequence(byte[] bytes) { requests.add(new String(bytes, StandardCharsets.ISO_8859_1)); }
        @Override public void close() { }
        @Override public int getDeviceConnection() { return 4; }
        @Override public void initializeInputStream() { }
        @Override public boolean hasPermission() { return true; }
    }

    /** The terminal's counter scale (device type 14) on a serial line, as the hardware screen stores it. */
    public static void counterScale() {
        Terminal.insert("Device", "DeviceId", 2, "DeviceType", 14, "Name", "Counter scale", "PosId", Terminal.POS);
        Object[][] settings = {{4000, "StringValue", "Generic"}, {4001, "IntValue", 4}, {4010, "StringValue", "5"},
                {4011, "StringValue", "2"}, {4012, "StringValue", "13"}, {4013, "IntValue", 1}, {4014, "IntValue", 5},
                {4018, "BooleanValue", 1}, {4019, "StringValue", "."}, {4021, "StringValue", "63"}};
        for (Object[] setting : settings)
            Terminal.insert("DeviceConfiguration", "DeviceId", 2, "ConfigurationId", setting[0], (String) setting[1], setting[2]);
    }

    @After
    public void forgetScale() {
        DevicesProvider.clearScale();
    }

    @Test
    public void stableWeightLessTareIsAccepted() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        counterScale();
        configuration.load();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScaleController controller = new ScaleController();
        List<BigDecimal> accepted = new CopyOnWriteArrayList<>();
        List<BigDecimal> amounts = new CopyOnWriteArrayList<>();
        controller.setListener(new OnScaleControllerListener() {
            @Override
            public void onWeightSelected(int productSizeId, BigDecimal selectedWeight) {
                assertEquals(Terminal.PRODUCT_SIZE, productSizeId);
                accepted.add(selectedWeight);
            }

            @Override
            public void onDisplayChanged(Boolean displayIsVisible, String productName, BigDecimal weight, BigDecimal price,
                                         BigDecimal amount, BigDecimal totalTare, Boolean isStable, Boolean isOffline,
                                         Boolean isNotInterpretable, Boolean isZero, Boolean isTared) {
                if (amount != null)
                    amounts.add(amount);
            }
        });
        ScaleDisplay display = new ScaleDisplay(activity, null);
        assertTrue(controller.initialize(activity, display, configuration));
        ScaleLine line = new ScaleLine();
        ReflectionHelpers.setStaticField(DevicesProvider.class, "scale",
                new Scale(line, "Generic", new byte[]{5}, false));
        controller.automaticAcceptWeightMode = true;

        // The plate is empty: the display comes on line with the first reading.
        line.reading = "0.000";
        controller.start();
        for (int i = 0; i < 40 && display.isOffLine(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(display.isOffLine());
        controller.setProduct(Terminal.PRODUCT_SIZE, "Apples", new BigDecimal("2.00"), true, new BigDecimal("0.050"));

        line.reading = "0.500?";
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(accepted.isEmpty());
        assertEquals("\u0005", line.requests.get(0));

        line.reading = "0.500";
        for (int i = 0; i < 60 && accepted.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        controller.stop();
        assertEquals(List.of(new BigDecimal("0.450")), accepted);
        assertEquals(0, new BigDecimal("0.90").compareTo(amounts.get(amounts.size() - 1)));
    }

    /** A reading that fails on the line is followed by the next one: the scale is still read. */
    @Test
    public void weighingGoesOnAfterAFailedReading() throws Exception {
        IConfiguration configuration = Terminal.configured(LicenseType.RETAIL);
        counterScale();
        configuration.load();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScaleController controller = new ScaleController();
        ScaleDisplay display = new ScaleDisplay(activity, null);
        assertTrue(controller.initialize(activity, display, configuration));
        ScaleLine line = new ScaleLine();
        ReflectionHelpers.setStaticField(DevicesProvider.class, "scale",
                new Scale(line, "Generic", new byte[]{5}, false));

        line.reading = "0.000";
        line.failures = 1;
        controller.start();
        for (int i = 0; i < 40 && display.isOffLine(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        controller.stop();
        assertTrue(line.requests.size() > 1);
        assertFalse(display.isOffLine());
    }
}
