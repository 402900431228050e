/*
 * Page setup screen with four parts: a top menu, a label preview, a side panel of values, and a
 * numeric keyboard with its popup. Commands from the panel and the menu pass unchanged to the
 * listener. showNumericKeyboard records the command id to answer with. onKeyboardPopupResult then
 * sends the entered number to the listener under that id. setLayout sizes everything and starts
 * both keyboard views hidden.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.label.LabelDesign;

public class PageConfigFrame extends RelativeLayoutFrame implements IPageConfigFrame, CommandListener,
        OnKeyboardPopupEventListener, OnSoftKeyClickedListener
{
    /**
     * Id that the next keyboard result is reported under. Only one entry is pending at a time, so
     * a second showNumericKeyboard overwrites it.
     */
    private int currentCommandId;

    private PageConfigFrameListener listener;
    private final PageConfigView pageConfigView;
    private final PageConfigPanel pageConfigPanel;

    private final NumericKeyboard keyboard;
    private final KeyboardPopup keyboardPopup;
    private final PageConfigMenu mainMenu;

    public PageConfigFrame(Context context)
    {
        super(context);

        pageConfigView = new PageConfigView(context);
        this.addView(pageConfigView);

        pageConfigPanel = new PageConfigPanel(context);
        pageConfigPanel.setListener(this);
        this.addView(pageConfigPanel);

        // Soft keys pressed on this keyboard are routed into the popup through onSoftKeyClicked.
        keyboard = new NumericKeyboard(context, null);
        keyboard.setId(Utils.generateViewId());
        keyboard.setOnSoftKeyClickedListener(this);
        addView(keyboard);

        keyboardPopup = new KeyboardPopup(context, null);
        keyboardPopup.setId(Utils.generateViewId());
        // Auto-hide is off, so onKeyboardPopupResult hides the keyboard and the popup itself after
        // forwarding.
        keyboardPopup.setAutoHideOnResult(false);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        addView(keyboardPopup);

        mainMenu = new PageConfigMenu(context);
        mainMenu.setListener(this);
        addView(mainMenu);
    }

    public void setLayout(int width, int height)
    {
        // A fill column plus a 370 scaled pixel column, and a 60 pixel row above a fill row. The
        // menu spans both columns of row 0, the preview takes column 0 of row 1, and the panel
        // column 1. At scale 1 and a width of 1280, the preview is 910 wide and the panel 370.
        CustomTable mainTable = new CustomTable();
        mainTable.addFillColumn(0, 0);
        mainTable.addColumn(ScreenHelper.scale(370), 0, 0);
        mainTable.addRow(ScreenHelper.scale(60), 0, 0);
        mainTable.addFillRow(0, 0);

        mainTable.calculateLayout(width, height);
        mainMenu.setLayout(mainTable.getCellBounds(0, 0, 2, 1));
        pageConfigView.setLayout(mainTable.getCellBounds(0, 1, 1, 1));
        pageConfigPanel.setLayout(mainTable.getCellBounds(1, 1, 1, 1));

        // The popup covers the whole screen. Both keyboard views stay invisible until
        // showNumericKeyboard.
        Rect keyboardComplete = new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        keyboard.setDefaultLayout();
        keyboard.setVisibility(View.INVISIBLE);

        keyboardPopup.setLayout(keyboardComplete);
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
        keyboardPopup.setVisibility(View.INVISIBLE);
    }

    public void setListener(PageConfigFrameListener listener)
    {
        this.listener = listener;
    }

    public void setLabellDesign(LabelDesign labelDesign)
    {
        pageConfigView.setLabelDesign(labelDesign);
        pageConfigPanel.setLabelDesign(labelDesign);
    }

    @Override
    public void onSoftKeyClicked(String values)
    {
        keyboardPopup.handleSoftKey(values);
    }

    // show the numeric keyboard, with the parameters
    public void showNumericKeyboard(final int commandId, String title, int defaultValue)
    {
        // The id is stored before showing, so the result that follows is reported under it.
        currentCommandId = commandId;
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(title);
        keyboardPopup.setDefaultValue(defaultValue);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType,
                                      KeyboardPopupResultType keyboardPopupResultType, KeyboardPopupResult popupResult, KeyboardPopupResult popupResult1, boolean autoHide)
    {
        // Any result other than CANCELED forwards popupResult.intValue under the stored id.
        if (keyboardPopupResultType != KeyboardPopupResultType.CANCELED)
        {
            Integer intValue = popupResult.intValue;
            if (listener != null)
                listener.onCommand(currentCommandId, intValue);
        }
        // Both views are hidden whether or not the entry was canceled.
        keyboard.hide();
        keyboardPopup.hide();
    }

    @Override
    public void onCommand(int command, Object data)
    {
        if (listener != null)
            listener.onCommand(command, data);
    }
}
