/*
 * Reads the module list from externalModuleProvider and shows one caption per module, in the same
 * order. A touched row opens that module's setup screen with the shop, POS and files directory
 * from the configuration, after auditing the opening. When a screen returns, its result goes to
 * the provider, and the list is rebuilt if the provider takes it. The views are built in code and
 * placed by a LayoutHelper, again on each configuration change.
 */
package icg.android.external.module.config;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.external.module.ExternalModule;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The external modules configured for this POS, with the version installed of each. Touching one
 * opens the module's own setup screen; Close goes back.
 */
@AndroidEntryPoint
public class ExternalModulesConfigActivity extends Hilt_ExternalModulesConfigActivity implements OnMenuSelectedListener {

    private MainMenuBase mainMenu;
    private ListView modulesList;
    private MessageBox messageBox;
    private final LayoutHelper layoutHelper = new LayoutHelper();
    /**
     * Kept in the same order as the adapter's captions, so a clicked position indexes it directly.
     */
    private final List<ExternalModule> modules = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);

        modulesList = new ListView(this);
        // Added first, so the menu and message box added after it are drawn above the list.
        root.addView(modulesList, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mainMenu = new MainMenuBase(this, null);
        root.addView(mainMenu, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        mainMenu.setTitle(MsgCloud.getMessage("ExternalModules"));
        mainMenu.setOnMenuSelectedListener(this);

        messageBox = new MessageBox(this, null);
        root.addView(messageBox, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Stays hidden until showSetupScreen has a warning to show.
        messageBox.hide();

        setContentView(root);
        configureLayout();

        // The listener is set before loadModules, so the first list is clickable as soon as it
        // appears.
        modulesList.setOnItemClickListener((parent, view, position, id) -> showSetupScreen(modules.get(position)));
        loadModules();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The LayoutHelper places the views again for the new screen size.
        configureLayout();
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(modulesList);
    }

    private void loadModules() {
        // Cleared first so a reload after a setup screen does not list any module twice.
        modules.clear();
        modules.addAll(externalModuleProvider.getModules());
        List<String> captions = new ArrayList<>();
        for (ExternalModule module : modules) {
            // An installed module with installedVersion 7 shows "Name  (Version 7)", using the
            // text of the Version message; a module not installed shows the not-installed message
            // instead.
            String version = module.isInstalled() ? MsgCloud.getMessage("Version") + " " + module.installedVersion : MsgCloud.getMessage("ExternalModuleNotInstalled");
            captions.add(module.getName() + "  (" + version + ")");
        }
        modulesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, captions));
    }

    private void showSetupScreen(ExternalModule module) {
        // A module that is not installed has no setup screen to open, so the user gets a warning
        // and nothing is audited.
        if (!module.isInstalled()) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ExternalModuleNotInstalled"));
            return;
        }
        globalAuditManager.audit("CONFIG - EXTERNAL MODULE SETUP", module.getName());
        module.showSetupScreen(this, configuration.getShop().shopId, configuration.getPos().posId, configuration.getInternalFilesDirPath(), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is rebuilt only when the provider takes the result, so the captions follow the
        // modules' state after their setup screens.
        if (externalModuleProvider.checkResult(requestCode, resultCode, data, this))
            loadModules();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Other menu ids are ignored; Close ends with RESULT_OK.
        if (menuId == MainMenu.CLOSE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
