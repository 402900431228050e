/*
 * Edits the per-language names of the CustomerRequiredField taken from LargeIntentData, working on
 * copies. onCreate copies the names and puts the one in the program language first, or adds it
 * from the field's name, then hands the list to the frame. Touching a row calls editTranslation,
 * which opens the keyboard input activity, and onActivityResult writes the text typed back into
 * that copy. Accept replaces the field's names with the copies and may rename the field.
 */
package icg.android.customer.requiredFields.translations;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.android.start.databinding.RequiredFieldsTranslationsBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.CustomerRequiredField;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.webservice.central.TranslationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The names in other languages of the required customer field handed over in LargeIntentData,
 * the one of the language of the program first. Accept writes them into the field and returns
 * RESULT_OK; Cancel leaves it as it was.
 */
@AndroidEntryPoint
public class CustomerRequiredFieldsTranslationsActivity extends Hilt_CustomerRequiredFieldsTranslationsActivity implements OnMenuSelectedListener {

    private static final int REQUEST_NAME = 1;

    private RequiredFieldsTranslationsBinding binding;
    private CustomerRequiredField field;
    private final List<TranslationData> translations = new ArrayList<>();
    /**
     * The copy whose name is being typed; onActivityResult writes into it, so it must be one of
     * the objects in translations for the list to show the change.
     */
    private TranslationData editingTranslation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RequiredFieldsTranslationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
        binding.mainMenu.addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));
        binding.mainMenu.setOnMenuSelectedListener(this);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setFrame(binding.editorFrame);
        binding.editorFrame.setActivity(this);

        Object data = LargeIntentData.getLargeData();
        // Without a field handed over there is nothing to edit, so the activity closes at once and
        // onCreate returns before using field.
        if (!(data instanceof CustomerRequiredField)) {
            finish();
            return;
        }
        field = (CustomerRequiredField) data;

        // copies: the field changes only on Accept
        boolean hasProgramLanguage = false;
        for (TranslationData translation : field.getTranslatedNames()) {
            TranslationData copy = new TranslationData();
            copy.languageId = translation.languageId;
            copy.name = translation.name;
            if (copy.languageId == MsgCloud.getLanguageId()) {
                hasProgramLanguage = true;
                // Index 0 keeps the program language at the top; if the field had that language
                // twice, the later one ends up first.
                translations.add(0, copy);
            } else
                translations.add(copy);
        }
        // A field with no name in the program language gets a row for it filled from its main
        // name, so that row is there to edit.
        if (!hasProgramLanguage) {
            TranslationData translation = new TranslationData();
            translation.languageId = MsgCloud.getLanguageId();
            translation.name = field.getName();
            translations.add(0, translation);
        }
        binding.editorFrame.setFieldName(field.getName());
        binding.editorFrame.setTranslations(translations);
    }

    /** Asks the name in the language of the translation touched. */
    void editTranslation(TranslationData translation) {
        editingTranslation = translation;
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Name"));
        intent.putExtra("defaultValue", translation.name == null ? "" : translation.name);
        startActivityForResult(intent, REQUEST_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled keyboard leaves the copy as it was; setting the items source again redraws
        // the list with the new name.
        if (requestCode == REQUEST_NAME && resultCode == RESULT_OK && editingTranslation != null) {
            editingTranslation.name = data.getStringExtra("value");
            binding.editorFrame.setTranslations(translations);
        }
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.ACCEPT) {
            // The field's own list is cleared and refilled with the copies, so those objects
            // become the field's names.
            field.getTranslatedNames().clear();
            field.getTranslatedNames().addAll(translations);
            // Only a non-empty name in the program language renames the field. For example, an
            // empty one there keeps the old name, while still being stored among the translations.
            for (TranslationData translation : translations)
                if (translation.languageId == MsgCloud.getLanguageId() && translation.name != null && !translation.name.isEmpty())
                    field.setName(translation.name);
            setResult(RESULT_OK);
            finish();
        } else if (menuId == MainMenu.CANCEL) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
