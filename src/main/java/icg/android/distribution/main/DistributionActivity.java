/*
 * Sets up the portrait home screen and routes what comes from it: frame tiles arrive in
 * onDistributionOptionSelected, main-menu options in onMenuSelected, and exit answers in
 * onOptionSelected. Sale and main-menu options are passed on to ActivityLauncher and
 * AppMainMenuListener, and synchronization goes through the same main-menu path with a fixed
 * option id. Back closes an open menu first, otherwise it asks to leave.
 */
package icg.android.distribution.main;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.distribution.controls.optionsPopup.OptionsPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.sale.ActivityLauncher;
import icg.android.sale.controls.appMainMenu.AppMainMenuListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Main screen of the distribution app, the first one a distribution license opens (portrait
 * only). From it the seller goes to the sale, to any screen of the app's main menu, to the
 * synchronization, or leaves. Leaving asks first, in the options popup. Started without extras.
 */
@AndroidEntryPoint
public class DistributionActivity extends Hilt_DistributionActivity implements DistributionFrame.OnDistributionFrameListener,
        MenuListener, OnOptionsPopupListener {

    /** Main-menu option of the sale screen that opens the synchronization. */
    private static final int SYNCHRONIZATION_OPTION = 503;
    /**
     * Option ids of the exit popup; only CONFIRM_EXIT ends the activity.
     */
    private static final int CONFIRM_EXIT = 1;
    private static final int CANCEL_EXIT = 2;

    private DistributionFrame frame;
    private MessageBox messageBox;
    private OptionsPopup optionsPopup;
    private AppMainMenuListener appMenuListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, so the views built while the layout is inflated see the
        // portrait setting.
        ScreenHelper.isHorizontal = false;
        setContentView(R.layout.distribution_main);

        frame = findViewById(R.id.frame_main);
        messageBox = findViewById(R.id.messageBox);
        // The message box covers the whole screen.
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        optionsPopup = findViewById(R.id.options_popup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();

        // Created before frame.initialize, so the menu this activity listens to has somewhere to
        // send its options.
        appMenuListener = new AppMainMenuListener(this);
        // configuration and user are fields inherited from the base activity.
        frame.initialize(configuration, user, this, this, getProgramVersion());
    }

    private String getProgramVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A missing version name or any lookup failure gives an empty string, never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onDistributionOptionSelected(int option) {
        // Ids other than the four frame options are ignored.
        switch (option) {
            case DistributionFrame.SELL:
                ActivityLauncher.showSaleActivity(this);
                break;
            case DistributionFrame.MENU:
                frame.showMainMenu();
                break;
            case DistributionFrame.SYNCHRONIZE:
                // Synchronization is carried out as if option 503 had been picked in the main
                // menu.
                appMenuListener.onMenuSelected(SYNCHRONIZATION_OPTION);
                break;
            case DistributionFrame.EXIT:
                askForExit();
                break;
        }
    }

    /** An option of the app's main menu: the menu closes and the option is carried out. */
    @Override
    public void onMenuSelected(int optionId) {
        frame.hideMainMenu();
        appMenuListener.onMenuSelected(optionId);
    }

    private void askForExit() {
        optionsPopup.setMode(icg.android.popups.optionsPopup.OptionsPopup.Mode.SINGLE_OPTION);
        optionsPopup.setTitle(MsgCloud.getMessage("Exit") + "?");
        // Options are cleared first so that asking again does not add a second pair.
        optionsPopup.clearOptions();
        optionsPopup.addOption(CONFIRM_EXIT, MsgCloud.getMessage("Exit"), null);
        optionsPopup.addOption(CANCEL_EXIT, MsgCloud.getMessage("Cancel"), null);
        optionsPopup.centerInScreen();
        optionsPopup.show();
    }

    @Override
    public void onOptionSelected(icg.android.popups.optionsPopup.OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup closes on any answer; cancelling just leaves the screen as it was.
        optionsPopup.hide();
        if (optionId == CONFIRM_EXIT)
            finish();
    }

    @Override
    public void onBackPressed() {
        // With the menu open, back only closes it.
        if (frame.isMainMenuVisible())
            frame.hideMainMenu();
        else
            askForExit();
    }
}
