/*
 * Builds the editing form for the customer fields a document type requires, and forwards every
 * touch to the CustomerRequiredFieldsActivity given through setActivity. The activity pushes data
 * in with setDocumentTypeName and setFields. Touching the combo or one of the three buttons calls
 * back into the activity, and Delete and Translations pass along the field selected in the list.
 * setActivity must be called before the user can touch anything, because the handlers use the
 * activity without a null check.
 */
package icg.android.customer.requiredFields;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.setup.frames.TextItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.CustomerRequiredField;

import java.util.List;

/**
 * The customer fields a document type asks for: the type (touch to change it), its fields in
 * order, and the buttons to add one, delete the one selected or edit its names in other
 * languages.
 */
public class CustomerRequiredFieldsFrame extends RelativeLayoutForm {

    /**
     * Control ids handed to the form helpers; comboClick and buttonClick compare against them to
     * tell which control was touched.
     */
    private static final int COMBO_DOCUMENT_TYPE = 1;
    private static final int LIST = 2;
    private static final int BUTTON_ADD = 3;
    private static final int BUTTON_DELETE = 4;
    private static final int BUTTON_TRANSLATIONS = 5;

    private final ScrollListBox fieldList;
    private CustomerRequiredFieldsActivity activity;

    public CustomerRequiredFieldsFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(0, 40, 30, MsgCloud.getMessage("DocumentType"), 300, FontType.SEGOE_CONDENSED, 22, 0xFF999999);
        addComboBox(COMBO_DOCUMENT_TYPE, 40, 60, 350);

        // The screen height less a scaled 260, divided by the scale so it is in the same unscaled
        // units as the other positions. For example, if getScaled(260) is 520 and the scale is 2,
        // a screen 1600 high gives (1600 - 520) / 2 = 540.
        int listHeight = (int) ((ScreenHelper.screenHeight - ScreenHelper.getScaled(260)) / ScreenHelper.getScale());
        fieldList = new ScrollListBox(context, attrs);
        fieldList.isMultiSelection = false;
        // Keeps an item selected whenever the list has items; getSelectedField can still return
        // null when the list is empty.
        fieldList.setAlwaysSelected(true);
        fieldList.setItemTemplate(new TextItemTemplate(500, 60, 24, false, item -> ((CustomerRequiredField) item).getName()));
        addCustomView(LIST, 40, 130, 500, listHeight, fieldList);

        addFlatButton(BUTTON_ADD, 580, 130, 220, 55, MsgCloud.getMessage("Add"));
        addFlatButton(BUTTON_DELETE, 580, 200, 220, 55, MsgCloud.getMessage("Delete")).setRedStyle();
        addFlatButton(BUTTON_TRANSLATIONS, 580, 270, 220, 55, MsgCloud.getMessage("Translations"));
    }

    public void setActivity(CustomerRequiredFieldsActivity activity) {
        this.activity = activity;
    }

    public void setDocumentTypeName(String name) {
        setComboBoxValue(COMBO_DOCUMENT_TYPE, name);
    }

    public void setFields(List<CustomerRequiredField> fields) {
        fieldList.setItemsSource(fields);
    }

    /** The field selected, or null. */
    public CustomerRequiredField getSelectedField() {
        return (CustomerRequiredField) fieldList.getSelectedItem();
    }

    @Override
    protected void comboClick(int comboId, int button) {
        if (comboId == COMBO_DOCUMENT_TYPE)
            activity.selectDocumentType();
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_ADD:
                activity.addField();
                break;
            case BUTTON_DELETE:
                // The selection is passed as it is, null included; the activity decides what to do
                // without one.
                activity.deleteField(getSelectedField());
                break;
            case BUTTON_TRANSLATIONS:
                activity.editTranslations(getSelectedField());
                break;
        }
    }
}
