package icg.android.kiosk.customerActivity.dynamic;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.requiredFields.DaoRequiredFields;
import icg.android.kiosk.customerActivity.KioskCustomerController;
import icg.tpv.entities.contact.CustomerRequiredField;

/**
 * The kiosk customer controller for the document types that require customer fields: it also
 * reads, from the local database, the fields the document type asks for.
 */
public class KioskDynamicCustomerController extends KioskCustomerController {

    private final DaoRequiredFields daoRequiredFields;

    @Inject
    public KioskDynamicCustomerController(DaoRequiredFields daoRequiredFields, IConfiguration configuration) {
        super(configuration);
        this.daoRequiredFields = daoRequiredFields;
    }

    /** The fields the document type requires, in their order; none when they can't be read. */
    public List<CustomerRequiredField> getRequiredFields(int documentTypeId) {
        try {
            List<CustomerRequiredField> fields = daoRequiredFields.getRequiredFields(documentTypeId);
            return fields == null ? new ArrayList<>() : fields;
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e.getMessage());
            return new ArrayList<>();
        }
    }
}
