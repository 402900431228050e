package icg.android.database.models.document.documentEditor.defaultValuesLoader;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.SaleDefaultValues;

/**
 * The values a new sale of a table starts with: the warehouse it takes the goods from and the
 * cash count (Z) it belongs to.
 */
public interface ISaleDefaultValuesLoader {

    SaleDefaultValues getDefaultValuesForTable(int roomId, int tableId) throws ConnectionException;
}
