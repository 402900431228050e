/*
 * Callback contract for receiving created delivery documents keyed by integer, along with their
 * customers, progress and errors.
 */
package icg.android.bakery.delivery.batchFrame.model;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.production.DeliveryCustomer;

import java.util.HashMap;
import java.util.List;

public interface DeliveryNotesFactoryListener {
    void onDeliveryNotesCreated(List<DeliveryCustomer> customers, HashMap<Integer, Document> documentResult);
    void onProgress(boolean start);
    void onException(Exception e);
}
