/*
 * Sets the PaymentMeanTranslation import on TableImportDAO; its one member is the injectable
 * constructor.
 */
package icg.android.database.services.sync;

import icg.android.database.services.sync.api.ETablesImport;
import icg.tpv.entities.webservice.central.PaymentMeanTranslationData;

import javax.inject.Inject;

/**
 * Imports table 505 (PaymentMeanTranslation) of the synchronization.
 */
public class PaymentMeanTranslationTableImportDAO extends TableImportDAO<PaymentMeanTranslationData> {

    @Inject
    public PaymentMeanTranslationTableImportDAO() {
        // resetTablesContent empties this table before an initialization when TableInfo resolves
        // the constant's table code.
        super(ETablesImport.PAYMENT_MEAN_TRANSLATION, PaymentMeanTranslationData.class);
    }
}
