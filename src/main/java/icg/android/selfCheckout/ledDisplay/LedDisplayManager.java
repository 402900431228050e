package icg.android.selfCheckout.ledDisplay;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.DevicesProvider;
import icg.devices.ledDisplay.LedDisplay;

import javax.inject.Inject;

/**
 * The LED light of the self-checkout stand: red while the customer needs an assistant, green
 * while the sale goes well, off otherwise. Without a light configured nothing happens.
 */
public class LedDisplayManager {

    private final IConfiguration configuration;

    @Inject
    public LedDisplayManager(IConfiguration configuration) {
        this.configuration = configuration;
    }

    private LedDisplay getLedDisplay() {
        if (configuration.getDefaultLedDisplay() == null)
            return null;
        DevicesProvider.instantiateLedDisplay(configuration.getDefaultLedDisplay());
        return DevicesProvider.getLedDisplay();
    }

    public void turnOnRed() {
        LedDisplay ledDisplay = getLedDisplay();
        if (ledDisplay != null)
            ledDisplay.turnOnRed();
    }

    public void turnOnGreen() {
        LedDisplay ledDisplay = getLedDisplay();
        if (ledDisplay != null)
            ledDisplay.turnOnGreen();
    }

    public void turnOff() {
        LedDisplay ledDisplay = getLedDisplay();
        if (ledDisplay != null)
            ledDisplay.turnOff();
    }
}
