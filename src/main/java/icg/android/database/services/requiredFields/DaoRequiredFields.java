/*
 * Returns the customer fields a document type requires, ordered by id. Each field is named by its
 * translation in the language MsgCloud reports, or by its own name when the left join finds no
 * translation.
 */
package icg.android.database.services.requiredFields;

import icg.android.database.services.DaoBase;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.CustomerRequiredField;

import java.util.List;

import javax.inject.Inject;

/**
 * Reads the customer data a document type requires (CustomerRequiredField), with their names in
 * the current language (CustomerRequiredFieldTranslation).
 */
public class DaoRequiredFields extends DaoBase {

    @Inject
    public DaoRequiredFields() {
    }

    public List<CustomerRequiredField> getRequiredFields(int documentTypeId) throws ConnectionException {
        return getConnection().query("SELECT F.CustomerRequiredFieldId, COALESCE(T.Name, F.Name) AS Name FROM CustomerRequiredField F \n" +
                " LEFT JOIN CustomerRequiredFieldTranslation T ON (T.CustomerRequiredFieldId = F.CustomerRequiredFieldId AND T.LanguageId = ?) \n" +
                " WHERE F.DocumentTypeId = ? ORDER BY F.CustomerRequiredFieldId", rs -> {
            // Each row yields a field carrying only its name.
            CustomerRequiredField field = new CustomerRequiredField();
            field.setName(rs.getString("Name"));
            // The values follow placeholder order: the language for the join, then the document
            // type.
            return field;
        }).withParameters(MsgCloud.getLanguageId(), documentTypeId).go();
    }
}
