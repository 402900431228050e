/*
 * Builds a vertical form at runtime. Each addField call appends a caption TextView and a bordered
 * single-line EditText and records both in a Field. The fields list is the source for lookups,
 * validation and copying values. initializeFields and initializePhoneField rebuild the form from
 * scratch, getFirstEmptyRequiredField checks it, and setCustomer and fillCustomer move data by
 * field id between a Customer and the boxes. Values read through getValue are trimmed, and an id
 * with no box reads as empty.
 */
package icg.android.kiosk.customerActivity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

/**
 * The form where a kiosk customer writes the data of the invoice: one captioned text box per
 * field, one under the other. Required fields are marked with an asterisk.
 */
public class KioskCustomerFrame extends LinearLayout {

    public static final int FIELD_NAME = 1;
    public static final int FIELD_FISCAL_ID = 2;
    public static final int FIELD_EMAIL = 3;
    public static final int FIELD_PHONE = 4;
    public static final int FIELD_ADDRESS = 5;
    public static final int FIELD_POSTAL_CODE = 6;
    public static final int FIELD_CITY = 7;

    private static final int CAPTION_COLOR = 0xFF555555;
    private static final int BORDER_COLOR = 0xFFBBBBBB;

    /**
     * Links a field id to its caption, required flag and edit box. Ids are the FIELD_ constants or
     * any other value a subclass picks.
     */
    protected static class Field {
        public int id;
        public String caption;
        public boolean isRequired;
        public EditText editText;
    }

    /**
     * Kept in the same order as the views, so validation reports fields from top to bottom.
     */
    protected final List<Field> fields = new ArrayList<>();

    public KioskCustomerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = ScreenHelper.getScaled(30);
        setPadding(padding, padding, padding, padding);
    }

    /** The invoice fields: name and fiscal id are required. */
    public void initializeFields() {
        // Clearing first makes the call repeatable without stacking duplicate boxes or stale Field
        // entries.
        clearFields();
        addField(FIELD_NAME, MsgCloud.getMessage("Name"), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        addField(FIELD_FISCAL_ID, MsgCloud.getMessage("FiscalId"), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        addField(FIELD_EMAIL, MsgCloud.getMessage("Email"), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        addField(FIELD_PHONE, MsgCloud.getMessage("Phone"), false, InputType.TYPE_CLASS_PHONE);
        addField(FIELD_ADDRESS, MsgCloud.getMessage("Address"), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        addField(FIELD_POSTAL_CODE, MsgCloud.getMessage("PostalCode"), false, InputType.TYPE_CLASS_TEXT);
        addField(FIELD_CITY, MsgCloud.getMessage("City"), false, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    }

    /** Only the phone, required, with the number given. */
    public void initializePhoneField(String phone) {
        clearFields();
        addField(FIELD_PHONE, MsgCloud.getMessage("Phone"), true, InputType.TYPE_CLASS_PHONE);
        // A null phone gives an empty box, because setValue maps null to an empty string.
        setValue(FIELD_PHONE, phone);
    }

    protected void clearFields() {
        // Both the list and the child views are cleared, which keeps the two in step.
        fields.clear();
        removeAllViews();
    }

    protected Field addField(int id, String caption, boolean isRequired, int inputType) {
        Field field = new Field();
        field.id = id;
        // A null caption becomes empty, so neither the asterisk suffix nor the caption returned by
        // validation reads null.
        field.caption = caption == null ? "" : caption;
        field.isRequired = isRequired;

        TextView captionView = new TextView(getContext());
        // The asterisk is only on screen; field.caption keeps the plain text that validation
        // messages and observations use.
        captionView.setText(isRequired ? field.caption + " *" : field.caption);
        captionView.setTextColor(CAPTION_COLOR);
        captionView.setTypeface(CustomTypeFace.getSegoeTypeface());
        captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        LayoutParams captionParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the first caption has no top margin, so the form starts right at the padding. At
        // scale 1, later captions sit 20 units below the previous box.
        captionParams.topMargin = ScreenHelper.getScaled(fields.isEmpty() ? 0 : 20);
        addView(captionView, captionParams);

        EditText editText = new EditText(getContext());
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setTextColor(Color.BLACK);
        editText.setTypeface(CustomTypeFace.getSegoeTypeface());
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
        int padding = ScreenHelper.getScaled(12);
        editText.setPadding(padding, padding, padding, padding);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // The stroke is at least one pixel, so the border stays visible if scaling rounds it down
        // to zero.
        border.setStroke(Math.max(1, ScreenHelper.getScaled(2)), BORDER_COLOR);
        border.setCornerRadius(ScreenHelper.getScaled(6));
        editText.setBackground(border);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        field.editText = editText;
        // The Field is added only after its views, so fields.isEmpty() above still tells whether
        // this is the first field.
        fields.add(field);
        return field;
    }

    /** The trimmed text of the field; empty for an unknown one. */
    public String getValue(int fieldId) {
        Field field = getField(fieldId);
        // Trimming makes a box holding only spaces read as empty, both here and in the required
        // check.
        return field == null ? "" : field.editText.getText().toString().trim();
    }

    public void setValue(int fieldId, String value) {
        Field field = getField(fieldId);
        // Unknown ids are ignored, so setCustomer can write all seven data on a form that shows
        // only some of them.
        if (field != null)
            field.editText.setText(value == null ? "" : value);
    }

    protected Field getField(int fieldId) {
        // Linear search that returns the first match; with duplicate ids, the later fields are
        // never found here.
        for (Field field : fields)
            if (field.id == fieldId)
                return field;
        return null;
    }

    /** The caption of the first required field left empty; null when all are filled. */
    public String getFirstEmptyRequiredField() {
        // Example: with Name filled and Fiscal id holding only spaces, this returns the Fiscal id
        // caption without the asterisk.
        for (Field field : fields)
            if (field.isRequired && field.editText.getText().toString().trim().isEmpty())
                return field.caption;
        return null;
    }

    /** Fills the fields with the customer's data. */
    public void setCustomer(Customer customer) {
        // A null customer leaves the form unchanged.
        if (customer == null)
            return;
        setValue(FIELD_NAME, customer.getName());
        setValue(FIELD_FISCAL_ID, customer.getFiscalId());
        setValue(FIELD_EMAIL, customer.getEmail());
        setValue(FIELD_PHONE, customer.getPhone());
        setValue(FIELD_ADDRESS, customer.getAddress());
        setValue(FIELD_POSTAL_CODE, customer.getPostalCode());
        setValue(FIELD_CITY, customer.getCity());
    }

    /** Writes the fields into the customer; fields the form has not are left as they are. */
    public void fillCustomer(Customer customer) {
        // Each datum is written only when its box exists, because getValue returns "" for a
        // missing box. Without these checks, the phone-only form would blank the name and the
        // other data it does not show.
        if (getField(FIELD_NAME) != null)
            customer.setName(getValue(FIELD_NAME));
        if (getField(FIELD_FISCAL_ID) != null)
            customer.setFiscalId(getValue(FIELD_FISCAL_ID));
        if (getField(FIELD_EMAIL) != null)
            customer.setEmail(getValue(FIELD_EMAIL));
        if (getField(FIELD_PHONE) != null)
            customer.setPhone(getValue(FIELD_PHONE));
        if (getField(FIELD_ADDRESS) != null)
            customer.setAddress(getValue(FIELD_ADDRESS));
        if (getField(FIELD_POSTAL_CODE) != null)
            customer.setPostalCode(getValue(FIELD_POSTAL_CODE));
        if (getField(FIELD_CITY) != null)
            customer.setCity(getValue(FIELD_CITY));
    }
}
