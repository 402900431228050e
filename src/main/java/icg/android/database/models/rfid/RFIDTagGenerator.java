/*
 * Holds the configuration given by injection in a final field, which the constructor sets once.
 */
package icg.android.database.models.rfid;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Generates the RFID tags of the products.
 */
public class RFIDTagGenerator {

    private final IConfiguration configuration;

    @Inject
    public RFIDTagGenerator(IConfiguration configuration) {
        this.configuration = configuration;
    }
}
