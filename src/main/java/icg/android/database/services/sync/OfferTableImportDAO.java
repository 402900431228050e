/*
 * Connects the Offer import to TableImportDAO through its one member, the injectable constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.OfferData;

import javax.inject.Inject;

/**
 * Imports table 844 (Offer) of the synchronization.
 */
public class OfferTableImportDAO extends TableImportDAO<OfferData> {

    @Inject
    public OfferTableImportDAO() {
        // The class argument carries the record type past erasure.
        super(ETablesImport.OFFER, OfferData.class);
    }
}
