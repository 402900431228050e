package icg.android.devices.wizarPOS;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the WizarPOS terminal.
 */
public class WizarPOSDevicesProvider extends TerminalDevicesProvider {

    public WizarPOSDevicesProvider() {
        super("WizarPOS");
    }
}
