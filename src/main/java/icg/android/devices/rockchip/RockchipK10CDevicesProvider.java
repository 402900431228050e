package icg.android.devices.rockchip;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Rockchip K10C terminal.
 */
public class RockchipK10CDevicesProvider extends TerminalDevicesProvider {

    public RockchipK10CDevicesProvider() {
        super("Rockchip K10C");
    }
}
