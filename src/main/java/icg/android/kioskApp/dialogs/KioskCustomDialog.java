package icg.android.kioskApp.dialogs;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;

import java.util.ArrayList;
import java.util.List;

/**
 * A modal dialog of the kiosk surface: it covers the whole screen with a dark veil and shows a
 * white panel with a title, a message and up to two buttons. Each button carries an action id
 * that the OnKioskCustomDialogListener receives; the dialog hides itself when one is pressed.
 */
public class KioskCustomDialog extends SceneItemsControl implements OnSceneButtonClickListener {

    protected final int PANEL_MARGIN = ScreenHelper.getScaled(60);
    protected final int PANEL_HEIGHT = ScreenHelper.getScaled(420);

    protected final Context context;
    protected final SceneTemplate drawHelper = new SceneTemplate();
    protected final int panelLeft, panelTop, panelWidth;

    protected final SceneLabel titleLabel, messageLabel;
    protected final SceneButton leftButton, rightButton;

    private OnKioskCustomDialogListener listener;
    private int dialogId = 0;
    private int leftButtonAction = 0, rightButtonAction = 0;
    private final List<Integer> buttonActions = new ArrayList<>();

    public KioskCustomDialog(Context context) {
        this.context = context;
        int screenHeight = ScreenHelper.screenHeight + ScreenHelper.barHeight;
        setSize(ScreenHelper.screenWidth, screenHeight);

        panelWidth = ScreenHelper.screenWidth - 2 * PANEL_MARGIN;
        panelLeft = PANEL_MARGIN;
        panelTop = (screenHeight - getPanelHeight()) / 2;

        SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(30), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont messageFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(23), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);

        int margin = ScreenHelper.getScaled(30);
        titleLabel = addLabel("", panelLeft + margin, panelTop + margin, panelWidth - 2 * margin, ScreenHelper.getScaled(45), titleFont);
        messageLabel = addLabel("", panelLeft + margin, panelTop + ScreenHelper.getScaled(100), panelWidth - 2 * margin, ScreenHelper.getScaled(200), messageFont);

        KioskAppButtons buttons = new KioskAppButtons(context);
        int buttonTop = panelTop + getPanelHeight() - ScreenHelper.getScaled(KioskAppButtons.BUTTON_HEIGHT) - margin;
        leftButton = buttons.buildButton("", KioskAppButtons.MEDIUM_BUTTON_WIDTH, KioskAppButtons.CANCEL_STYLE);
        leftButton.setOnSceneButtonClickListener(this);
        addItem(panelLeft + margin, buttonTop, leftButton);

        rightButton = buttons.buildButton("", KioskAppButtons.MEDIUM_BUTTON_WIDTH, KioskAppButtons.ACCEPT_STYLE);
        rightButton.setOnSceneButtonClickListener(this);
        addItem(panelLeft + panelWidth - margin - rightButton.getWidth(), buttonTop, rightButton);

        super.setVisible(false);
    }

    public void setOnKioskCustomDialogListener(OnKioskCustomDialogListener listener) {
        this.listener = listener;
    }

    /** The id the dialog was shown with; the listener tells the questions apart by it. */
    public int getDialogId() {
        return dialogId;
    }

    protected void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setCaption(String message) {
        messageLabel.setText(message);
    }

    /** The buttons: a caption of null hides the button. */
    protected void setButtons(int leftAction, String leftCaption, int rightAction, String rightCaption) {
        leftButtonAction = leftAction;
        rightButtonAction = rightAction;
        leftButton.setCaption(leftCaption == null ? "" : leftCaption);
        leftButton.setVisible(leftCaption != null);
        rightButton.setCaption(rightCaption == null ? "" : rightCaption);
        rightButton.setVisible(rightCaption != null);

        // A single button is centred in the panel.
        int margin = ScreenHelper.getScaled(30);
        if (leftCaption == null && rightCaption != null)
            rightButton.setLeft(panelLeft + (panelWidth - rightButton.getWidth()) / 2);
        else
            rightButton.setLeft(panelLeft + panelWidth - margin - rightButton.getWidth());
    }

    public void showDialog() {
        setVisible(true);
        invalidate();
    }

    public void hideDialog() {
        if (isVisible()) {
            setVisible(false);
            if (sceneBuilder != null)
                sceneBuilder.invalidate();
        }
    }

    /** Re-reads the texts of the dialog in the current language. */
    public void refreshLanguage() {
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        if (sender == leftButton)
            sendAction(leftButtonAction, null);
        else if (sender == rightButton)
            sendAction(rightButtonAction, null);
    }

    /** Hides the dialog and tells the listener. */
    protected void sendAction(int action, Object parameter) {
        hideDialog();
        if (listener != null)
            listener.onCustomDialogAction(this, action, parameter);
    }

    @Override
    protected void draw(Canvas canvas) {
        int left = getLeft(), top = getTop();
        drawHelper.drawRectangle(canvas, left, top, getRight(), getBottom(), 0, 0xAA000000);
        drawHelper.drawRoundRect(canvas, left + panelLeft, top + panelTop, left + panelLeft + panelWidth, top + panelTop + getPanelHeight(), 0xFFDDDDDD, 0xFFFFFFFF, ScreenHelper.getScaled(12));
        super.draw(canvas);
    }

    /** The height of the white panel; it is read while the dialog is built, so it must depend on nothing else. */
    protected int getPanelHeight() {
        return PANEL_HEIGHT;
    }
}
