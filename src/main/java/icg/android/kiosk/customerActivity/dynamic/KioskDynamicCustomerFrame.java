package icg.android.kiosk.customerActivity.dynamic;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import java.text.Normalizer;
import java.util.List;

import icg.android.kiosk.customerActivity.KioskCustomerFrame;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerRequiredField;

/**
 * The kiosk customer form of a document type with required fields: one required text box per
 * field the document type asks for. A field is recognised by its name (name, fiscal id, e-mail,
 * phone, address, postal code or city) and goes to that customer datum; the others are kept in
 * the customer's observations as "field: value". The name is always asked for.
 */
public class KioskDynamicCustomerFrame extends KioskCustomerFrame {

    private static final int FIRST_OTHER_FIELD = 100;

    public KioskDynamicCustomerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeFields(List<CustomerRequiredField> requiredFields) {
        clearFields();
        boolean asksForName = false;
        if (requiredFields != null)
            for (CustomerRequiredField requiredField : requiredFields)
                asksForName |= requiredField.getName() != null && recognizeField(requiredField.getName()) == FIELD_NAME;
        // The name goes first when the document type does not ask for it.
        if (!asksForName)
            addField(FIELD_NAME, MsgCloud.getMessage("Name"), true, getInputType(FIELD_NAME));

        int otherFieldId = FIRST_OTHER_FIELD;
        if (requiredFields != null) {
            for (CustomerRequiredField requiredField : requiredFields) {
                String caption = requiredField.getName() == null ? "" : requiredField.getName();
                int fieldId = recognizeField(caption);
                if (fieldId == 0)
                    fieldId = otherFieldId++;
                if (getField(fieldId) == null)
                    addField(fieldId, caption, true, getInputType(fieldId));
            }
        }
    }

    private static int getInputType(int fieldId) {
        switch (fieldId) {
            case FIELD_NAME:
            case FIELD_CITY:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
            case FIELD_FISCAL_ID:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
            case FIELD_EMAIL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case FIELD_PHONE:
                return InputType.TYPE_CLASS_PHONE;
            default:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
    }

    /** The customer datum a field name stands for; 0 when it is none of them. */
    static int recognizeField(String name) {
        String text = Normalizer.normalize(name, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
        if (text.contains("mail"))
            return FIELD_EMAIL;
        if (text.contains("fiscal") || text.contains("nif") || text.contains("cif") || text.contains("dni") || text.contains("vat")
                || text.contains("rfc") || text.contains("ruc") || text.contains("cuit") || text.contains("tax id"))
            return FIELD_FISCAL_ID;
        if (text.contains("phone") || text.contains("telef") || text.contains("movil") || text.contains("mobile"))
            return FIELD_PHONE;
        if (text.contains("postal") || text.contains("zip") || text.equals("cp"))
            return FIELD_POSTAL_CODE;
        if (text.contains("city") || text.contains("ciudad") || text.contains("poblacion") || text.contains("localidad"))
            return FIELD_CITY;
        if (text.contains("address") || text.contains("direccion") || text.contains("domicilio"))
            return FIELD_ADDRESS;
        if (text.contains("name") || text.contains("nombre") || text.contains("razon social"))
            return FIELD_NAME;
        return 0;
    }

    @Override
    public void fillCustomer(Customer customer) {
        super.fillCustomer(customer);
        StringBuilder others = new StringBuilder();
        for (Field field : fields) {
            if (field.id >= FIRST_OTHER_FIELD) {
                String value = field.editText.getText().toString().trim();
                if (!value.isEmpty()) {
                    if (others.length() > 0)
                        others.append('\n');
                    others.append(field.caption).append(": ").append(value);
                }
            }
        }
        if (others.length() > 0)
            customer.setObservations(others.toString());
    }
}
