/*
 * Ties the injected ScaleConfigurationController to the screen. The controller reports through the
 * listener methods here, each of which passes its change to runOnUiThread, and the menu only
 * starts the save or cancels. Accept stays disabled until the controller reports a modification,
 * so an unchanged configuration cannot be saved from the menu.
 */
package icg.android.scaleConfiguration;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.scaleConfiguration.OnScaleConfigurationControllerListener;
import icg.android.database.models.scaleConfiguration.ScaleConfigurationController;
import icg.android.database.models.scaleConfiguration.ScaleResult;
import icg.android.database.models.scaleConfiguration.ScaleSequenceDefinition;
import icg.android.start.databinding.ScaleConfigActivityBinding;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * Edits how the scale's answers are read: the controller holds the sequence definition of the
 * configured scale, the surface shows it with the weight it reads, and Save stores it. A saved
 * configuration returns RESULT_OK.
 */
public class ScaleConfigurationActivity extends Hilt_ScaleConfigurationActivity implements OnMenuSelectedListener,
        OnScaleConfigurationControllerListener {

    @Inject
    ScaleConfigurationController controller;

    private ScaleConfigurationSurface surface;
    private MessageBox messageBox;
    private MainMenuBase mainMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScaleConfigActivityBinding binding = ScaleConfigActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        surface = binding.surface;
        messageBox = binding.messageBox;

        // The menu is built in code, with no attributes, and added to the layout.
        mainMenu = new MainMenuBase(this, null);
        mainMenu.setAcceptCancelStyle();
        mainMenu.setTitle(MsgCloud.getMessage("ScaleModel"));
        mainMenu.setOnMenuSelectedListener(this);
        // Stays disabled until onModifiedChanged(true).
        mainMenu.setItemEnabled(MainMenu.ACCEPT, false);
        binding.layout.addView(mainMenu);

        // The listener is set before loading so that callbacks from the load reach this activity.
        controller.setOnScaleConfigurationControllerListener(this);
        controller.loadScaleDefinition();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.ACCEPT) {
            controller.save();
        } else if (menuId == MainMenu.CANCEL) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onModifiedChanged(boolean isModified) {
        // Each controller callback changes views only through runOnUiThread, which runs the work
        // at once when already on the UI thread and posts it otherwise.
        runOnUiThread(() -> mainMenu.setItemEnabled(MainMenu.ACCEPT, isModified));
    }

    @Override
    public void onScaleConfigurationSaved() {
        runOnUiThread(() -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onScaleDefinitionChanged(ScaleSequenceDefinition definition) {
        // A null value clears the text, since calling toString on it would throw.
        runOnUiThread(() -> surface.setDefinition(definition == null ? "" : definition.toString()));
    }

    @Override
    public void onCalculatedWeightChanged(ScaleResult weight) {
        runOnUiThread(() -> surface.setWeight(weight == null ? "" : weight.toString()));
    }

    @Override
    public void onException(Exception e) {
        // The exception's message is shown as it is, under a warning title, and the screen stays
        // open.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
    }
}
