package icg.android.devices.weipass;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Weipass terminal.
 */
public class WeipassDevicesProvider extends TerminalDevicesProvider {

    public WeipassDevicesProvider() {
        super("Weipass");
    }
}
