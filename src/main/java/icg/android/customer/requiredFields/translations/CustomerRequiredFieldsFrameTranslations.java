/*
 * Lists the names that one required customer field has per language, and passes the row touched to
 * CustomerRequiredFieldsTranslationsActivity.editTranslation. The activity fills the form through
 * setFieldName and setTranslations. It must also register itself with setActivity before any row
 * can be touched.
 */
package icg.android.customer.requiredFields.translations;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.setup.frames.TextItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.webservice.central.TranslationData;

import java.util.List;

/**
 * The names of a required customer field in each language it has: touching one edits it.
 */
public class CustomerRequiredFieldsFrameTranslations extends RelativeLayoutForm {

    private static final int TITLE = 1;
    private static final int LIST = 2;

    private final ScrollListBox translationList;
    private CustomerRequiredFieldsTranslationsActivity activity;

    public CustomerRequiredFieldsFrameTranslations(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLabel(TITLE, 40, 30, "", 800, FontType.BEBAS, 34, 0xFF70A965);
        // The screen height less a scaled 200, divided by the scale to match the unscaled units of
        // the other positions.
        int listHeight = (int) ((ScreenHelper.screenHeight - ScreenHelper.getScaled(200)) / ScreenHelper.getScale());
        translationList = new ScrollListBox(context, attrs);
        translationList.isMultiSelection = false;
        translationList.setItemTemplate(new TextItemTemplate(700, 60, 24, false,
                item -> MsgCloud.getMessage("Language") + " " + ((TranslationData) item).languageId + ":  " + (((TranslationData) item).name == null ? "" : ((TranslationData) item).name)));
        translationList.setOnItemSelectedListener((sender, button, value) -> activity.editTranslation((TranslationData) value));
        addCustomView(LIST, 40, 90, 700, listHeight, translationList);
    }

    public void setActivity(CustomerRequiredFieldsTranslationsActivity activity) {
        this.activity = activity;
    }

    public void setFieldName(String name) {
        // Shown in upper case; a null name leaves the title empty.
        setLabelValue(TITLE, name == null ? "" : name.toUpperCase());
    }

    public void setTranslations(List<TranslationData> translations) {
        translationList.setItemsSource(translations);
    }
}
