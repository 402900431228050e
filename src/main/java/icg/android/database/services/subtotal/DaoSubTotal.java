package icg.android.database.services.subtotal;

import icg.android.database.services.DaoBase;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.serializable.ESerializationError;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Access to the subtotals printed for the sales (SubTotal): the serie and number, amounts and
 * status of each, with the whole subtotal as XML. A subtotal is still to be sent to the cloud
 * when it is written.
 */
public class DaoSubTotal extends DaoBase {

    @Inject
    public DaoSubTotal() {
    }

    /**
     * Writes the subtotal printed for the sale.
     */
    public void saveSubTotal(UUID saleId, SubTotal subTotal) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        UUID subTotalId = subTotal.getSubTotalId() != null ? subTotal.getSubTotalId() : UUID.randomUUID();
        values.put("SubTotalId", subTotalId.toString());
        values.put("SaleId", saleId.toString());
        values.put("DocumentTypeId", subTotal.documentTypeId);
        values.put("PosId", subTotal.posId);
        values.put("Serie", subTotal.serie);
        values.put("Number", subTotal.number);
        values.put("Date", subTotal.getDate());
        values.put("NetAmount", subTotal.netAmount);
        values.put("TaxesAmount", subTotal.taxesAmount);
        values.put("ServiceNumber", subTotal.serviceNumber);
        values.put("BlockToPrint", subTotal.blockToPrint);
        values.put("Status", subTotal.status);
        try {
            values.put("Data", subTotal.serialize());
        } catch (ESerializationError e) {
            throw new ConnectionException(e);
        }
        values.put("IsSynchronized", false);
        getConnection().insert("SubTotal", values);
    }
}
