package icg.android.devices.verifone;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Verifone terminal.
 */
public class VerifoneDevicesProvider extends TerminalDevicesProvider {

    public VerifoneDevicesProvider() {
        super("Verifone");
    }
}
