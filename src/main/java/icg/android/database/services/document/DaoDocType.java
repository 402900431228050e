package icg.android.database.services.document;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Reads how the stock documents are made (DocType): whether they are valued with a price list
 * and whether their goods pass through a transit warehouse.
 */
public class DaoDocType extends DaoBase {

    @Inject
    public DaoDocType() {
    }

    /**
     * True when the document type is valued with a price list; false also when it cannot be read.
     */
    public boolean isPriceListValorated(int docTypeId) {
        try {
            Boolean valorated = getConnection().getEntity("SELECT IsPriceListValorated FROM DocType WHERE DocTypeId = ?", rs -> rs.getBoolean("IsPriceListValorated"))
                    .withParameters(docTypeId).go();
            return valorated != null && valorated;
        } catch (ConnectionException e) {
            return false;
        }
    }

    public boolean getRequiresTransitWarehouse(int docTypeId) throws ConnectionException {
        Boolean requires = getConnection().getEntity("SELECT RequiresTransitWarehouse FROM DocType WHERE DocTypeId = ?", rs -> rs.getBoolean("RequiresTransitWarehouse"))
                .withParameters(docTypeId).go();
        return requires != null && requires;
    }
}
