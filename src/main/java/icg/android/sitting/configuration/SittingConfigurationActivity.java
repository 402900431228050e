/*
 * Builds its whole screen in code: a menu bar with Accept and Cancel, a scrolling form below it
 * and a full-screen message box. The injected editor holds the configuration of the current
 * terminal. The form's controls write each change straight into the editor. Accept calls
 * editor.save, and the editor reports back through onConfigurationSaved, onException or
 * onLanguageListChanged, each of which is moved onto the UI thread. The editor's listener and
 * current terminal are set before the configuration is read.
 */
package icg.android.sitting.configuration;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.sitting.OnSittingConfigurationEditorListener;
import icg.android.database.models.sitting.SittingConfigurationEditor;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import icg.tpv.entities.shop.LanguageRecord;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.util.List;

import javax.inject.Inject;

/**
 * The configuration of this terminal when it is licensed as sitting (the host stand that seats
 * the arriving customers): its mode (1 the host seats the customers, 2 the customers check in by
 * themselves) and whether the reservations of earlier hours are still listed; the languages it
 * offers are shown as the shop has them. Accepting saves to the cloud and closes with RESULT_OK;
 * cancelling closes with RESULT_CANCELED. Started without extras.
 */
@AndroidEntryPoint
public class SittingConfigurationActivity extends Hilt_SittingConfigurationActivity implements OnMenuSelectedListener,
        OnSittingConfigurationEditorListener {

    /**
     * These values are also the view ids of the two radio buttons, so the group's checkedId goes
     * straight to editor.setMode.
     */
    public static final int HOST_MODE = 1;
    public static final int SELF_SERVICE_MODE = 2;

    /**
     * Filled by SittingConfigurationActivity_MembersInjector; onCreate reads it only after
     * super.onCreate.
     */
    @Inject
    SittingConfigurationEditor editor;

    private MessageBox messageBox;
    /**
     * Stays null when onCreate stops early for a terminal with no sitting configuration.
     */
    private TextView languagesText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(0xFFEEEEEE);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setId(View.generateViewId());
        mainMenu.setTitle(MsgCloud.getMessage("Configuration"));
        mainMenu.setOnMenuSelectedListener(this);
        // The menu is as wide as the screen, and its height depends on whether the menu is in
        // double mode.
        root.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT));
        mainMenu.initializeSize();
        mainMenu.addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_finish));
        mainMenu.addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_cancel));

        ScrollView scroll = new ScrollView(this);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Left, right and bottom get getScaled(40); the top gets half of that.
        int padding = ScreenHelper.getScaled(40);
        form.setPadding(padding, padding / 2, padding, padding);
        scroll.addView(form);
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // RelativeLayout.BELOW needs the menu to have an id, which is why generateViewId runs
        // above.
        scrollParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
        root.addView(scroll, scrollParams);

        messageBox = new MessageBox(this, null);
        // Added after the scroll view, so RelativeLayout draws the message box above the form.
        root.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        editor.setOnSittingEditorListener(this);
        // The configuration is read only after the current terminal and its type have been given
        // to the editor. A null result means this terminal has no sitting configuration, and the
        // form then shows only a notice.
        editor.setCurrentPos(configuration.getPos(), configuration.getPosType());
        SittingConfiguration sittingConfiguration = editor.getSittingConfiguration();
        if (sittingConfiguration == null) {
            form.addView(newText(MsgCloud.getMessage("NotSittingTerminal"), 24, 0xFF777777, false));
            return;
        }

        form.addView(newText(MsgCloud.getMessage("Mode"), 22, 0xFF999999, false));
        RadioGroup modes = new RadioGroup(this);
        modes.addView(newRadio(HOST_MODE, MsgCloud.getMessage("SittingHostMode")));
        modes.addView(newRadio(SELF_SERVICE_MODE, MsgCloud.getMessage("SittingSelfServiceMode")));
        // Any mode other than 2, such as 0 or 3, is shown as host mode. check runs before the
        // listener is attached, so this initial selection does not call editor.setMode.
        modes.check(sittingConfiguration.mode == SELF_SERVICE_MODE ? SELF_SERVICE_MODE : HOST_MODE);
        modes.setOnCheckedChangeListener((group, checkedId) -> editor.setMode(checkedId));
        form.addView(modes);

        CheckBox previous = new CheckBox(this);
        previous.setText(MsgCloud.getMessage("ShowPreviousReservations"));
        previous.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        // setChecked runs before the listener is attached, so the loaded value is not written back
        // to the editor.
        previous.setChecked(sittingConfiguration.showPreviousReservations);
        previous.setOnCheckedChangeListener((button, checked) -> editor.setShowPreviousReservations(checked));
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.topMargin = ScreenHelper.getScaled(25);
        form.addView(previous, checkParams);

        TextView languagesTitle = newText(MsgCloud.getMessage("Languages"), 22, 0xFF999999, false);
        languagesTitle.setPadding(0, ScreenHelper.getScaled(25), 0, 0);
        form.addView(languagesTitle);
        // Starts empty; showLanguages fills it now and again each time the editor reports a
        // language change.
        languagesText = newText("", 24, 0xFF333333, true);
        form.addView(languagesText);
        showLanguages();
    }

    private TextView newText(String text, int size, int color, boolean bold) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL);
        // Sizes are design units scaled by getScaled and given in raw pixels, not sp.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        return view;
    }

    private RadioButton newRadio(int id, String text) {
        RadioButton radio = new RadioButton(this);
        // The id is 1 or 2, the same as the mode constant, so the RadioGroup reports it as
        // checkedId.
        radio.setId(id);
        radio.setText(text);
        radio.setTextColor(Color.DKGRAY);
        radio.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        return radio;
    }

    private void showLanguages() {
        // A null list is treated like an empty one.
        List<LanguageRecord> languages = editor.getSittingLanguagesList();
        StringBuilder text = new StringBuilder();
        if (languages != null)
            for (LanguageRecord language : languages) {
                // The separator goes only between names, so two languages give "A, B" with no
                // trailing comma.
                if (text.length() > 0)
                    text.append(", ");
                text.append(language.getName());
            }
        // When nothing was appended, the None2 message is shown instead of a blank line.
        languagesText.setText(text.length() == 0 ? MsgCloud.getMessage("None2") : text.toString());
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        if (option == MainMenu.ACCEPT) {
            // With no configuration there is nothing to save, so the screen closes as cancelled
            // without calling editor.cancel.
            if (editor.getSittingConfiguration() == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The screen stays open behind the progress dialog until the editor calls
            // onConfigurationSaved or onException.
            showProgressDialog(MsgCloud.getMessage("Saving") + "...");
            editor.save();
        } else if (option == MainMenu.CANCEL) {
            editor.cancel();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onConfigurationSaved() {
        // runOnUiThread keeps the dialog and finish on the UI thread, whatever thread the editor
        // calls from.
        runOnUiThread(() -> {
            hideProgressDialog();
            // The configuration is reloaded before RESULT_OK goes back to the caller.
            configuration.load();
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The activity stays open after a failure, with the form's values still in the editor,
            // so Accept can be pressed again.
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean isChanged) {
        // Both parameters are ignored; the names are read again from
        // editor.getSittingLanguagesList.
        runOnUiThread(this::showLanguages);
    }
}
