package icg.android.devices.ingenico;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Ingenico terminal.
 */
public class IngenicoDevicesProvider extends TerminalDevicesProvider {

    public IngenicoDevicesProvider() {
        super("Ingenico");
    }
}
