package icg.android.devices.itos;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Itos terminal.
 */
public class ITOSDevicesProvider extends TerminalDevicesProvider {

    public ITOSDevicesProvider() {
        super("Itos");
    }
}
