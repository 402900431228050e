package icg.android.database.models.modules;

import android.util.Log;

import icg.android.database.services.device.DaoDevice;
import icg.tpv.entities.devices.DeviceConfiguration;
import icg.tpv.entities.shop.Pos;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads the settings of the optional modules of a terminal. Each module keeps them as a device of
 * the terminal whose type is MODULE_DEVICE_TYPE_BASE plus the module's position in Pos.modules;
 * setting 1 holds the module's text (the QR template or the web address). A module without its
 * device, or whose device cannot be read, is not loaded.
 */
public class ModuleLoader {
    private static final String TAG = "MODULES";

    public static final int MODULE_DEVICE_TYPE_BASE = 1000;
    public static final int QR_PRINTING_MODULE = 17;
    public static final int CUSTOM_2ND_SCREEN_MODULE = 18;
    public static final int CUSTOM_WEB_MODULE = 23;
    public static final int SETTING_TEXT = 1;

    private final DaoDevice daoDevice;

    @Inject
    public ModuleLoader(DaoDevice daoDevice) {
        this.daoDevice = daoDevice;
    }

    public QRPrinting loadQRPrintingModule(Pos pos) {
        String template = loadModuleText(pos, QR_PRINTING_MODULE);
        return template == null ? null : new QRPrinting(template);
    }

    public Custom2ndScreen loadCustom2ndScreen(Pos pos) {
        String url = loadModuleText(pos, CUSTOM_2ND_SCREEN_MODULE);
        return url == null ? null : new Custom2ndScreen(url);
    }

    public CustomWeb loadCustomWeb(Pos pos) {
        String url = loadModuleText(pos, CUSTOM_WEB_MODULE);
        return url == null ? null : new CustomWeb(url);
    }

    /**
     * The text setting of the module's device of the terminal, or null when there is none.
     */
    private String loadModuleText(Pos pos, int module) {
        try {
            int deviceId = daoDevice.getDefaultDeviceId(pos.posId, MODULE_DEVICE_TYPE_BASE + module);
            if (deviceId <= 0) return null;
            List<DeviceConfiguration> settings = daoDevice.loadDeviceConfiguration(deviceId);
            String text = null;
            for (DeviceConfiguration setting : settings) {
                if (setting.configurationId == SETTING_TEXT)
                    text = setting.textValue != null && !setting.textValue.isEmpty() ? setting.textValue : setting.stringValue;
            }
            return text == null || text.trim().isEmpty() ? null : text.trim();
        } catch (Exception e) {
            Log.e(TAG, "The settings of module " + module + " could not be read", e);
            return null;
        }
    }
}
