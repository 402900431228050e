package icg.android.devices.elo;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Elo terminal.
 */
public class EloDevicesProvider extends TerminalDevicesProvider {

    public EloDevicesProvider() {
        super("Elo");
    }
}
