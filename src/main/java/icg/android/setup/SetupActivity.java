package icg.android.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import icg.android.start.databinding.SetupBinding;
import icg.guice.GuiceActivity;
import icg.tpv.entities.localization.Language;

/**
 * The setup screen the start screen opens when the terminal is not set up (or must be set up
 * again): the wizard of SetupMainActivity on the setup layout. Extras: "autoInstall" sets the
 * terminal up again, without asking, with the account kept in the BDCorruption preferences;
 * "recoveryMode" does so after the database was found corrupted. The result is RESULT_OK once
 * the terminal is set up, RESULT_CANCELED when the user closes the program.
 */
public class SetupActivity extends SetupMainActivity {

    /**
     * The version the account access is initialized with, as the register step sends it.
     */
    private static final String INITIALIZATION_VERSION = "14.22.0.0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetupBinding binding = SetupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        layout = binding.layout;
        mainMenu = binding.mainMenu;
        messageBox = binding.messageBox;
        citySelector = binding.citySelector;
        versionsPopup = binding.versionsPopup;

        mainMenu.setOnMenuSelectedListener(this);
        messageBox.setOnMessageBoxEventListener(this);
        citySelector.setOnCitySelectorListener(this);
        versionsPopup.setOnOptionsPopupListener(this);
        versionsPopup.hide();
        controller.setContext(this);

        configureLayout();

        autoInstall = getIntent().getBooleanExtra("autoInstall", false);
        isRecoveryMode = getIntent().getBooleanExtra("recoveryMode", false);

        if (autoInstall) {
            installWithSavedAccount();
        } else {
            showFrame(1);
        }
    }

    /**
     * Goes on with the wizard when a step run in another screen ends: after the taxes the data is
     * synchronized; after the devices come the products; after the products (and the shifts or
     * the main room they may lead to) the terminal is set up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case COUNTRY_REGION_SELECTION:
                if (data != null)
                    navigator.getRegisterFrame().setCountryRegionSelected(data, resultCode != RESULT_OK);
                break;
            case 110:
                showFrame(3);
                break;
            case 155:
                executeActivity(70);
                break;
            case 70:
            case 75:
                afterProductsCreated();
                break;
            case 82:
            case 146:
                showFrame(4);
                break;
        }
    }

    private void afterProductsCreated() {
        if (configuration.usePremiumHairDresserFeatures())
            executeActivity(82);
        else if (configuration.isRestaurantLicense() || configuration.isHiOrderLicense())
            newRoom();
        else
            showFrame(4);
    }

    /**
     * Sets the terminal up with the user, password and language saved when it was set up before.
     */
    private void installWithSavedAccount() {
        SharedPreferences settings = getSharedPreferences(MY_PREF, 0);
        String user = settings.getString("USR", "");
        String password = settings.getString("PWD", "");
        Language savedLanguage = null;
        try {
            savedLanguage = Language.getLanguageById(Integer.parseInt(settings.getString("LNG", "")));
        } catch (NumberFormatException ignored) {
        }
        setLanguage(savedLanguage == null ? Language.ENGLISH : savedLanguage);

        initializePos(user, password, "", false, INITIALIZATION_VERSION, GuiceActivity.getSystemProperties(GuiceActivity.SERIAL_KEY, ""));
    }

    /**
     * The last step: the terminal is set up, so the start screen goes on.
     */
    @Override
    protected void showCongratulationsScreen() {
        close();
    }
}
