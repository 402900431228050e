package icg.android.devices.saturn;

import icg.android.devices.TerminalDevicesProvider;

/**
 * The devices of the Saturn terminal.
 */
public class SATURNDevicesProvider extends TerminalDevicesProvider {

    public SATURNDevicesProvider() {
        super("Saturn");
    }
}
