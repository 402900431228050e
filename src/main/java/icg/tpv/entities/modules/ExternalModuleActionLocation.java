package icg.tpv.entities.modules;

/**
 * Where the terminal shows the options an external module adds: the menu of the ticket header
 * or the configuration menu.
 */
public enum ExternalModuleActionLocation {
    HEADER_TICKET(1),
    CONFIGURATION(2);

    public final int value;

    ExternalModuleActionLocation(int value) {
        this.value = value;
    }
}
