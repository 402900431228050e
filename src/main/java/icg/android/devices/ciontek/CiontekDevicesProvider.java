package icg.android.devices.ciontek;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Ciontek terminal.
 */
public class CiontekDevicesProvider extends TerminalDevicesProvider {

    public CiontekDevicesProvider() {
        super("Ciontek");
    }
}
