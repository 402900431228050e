/*
 * Builds a full-screen dimmed overlay that holds a centred white panel with a title, three
 * labelled single-line inputs, a hidden error line and a row of three equal-width buttons. Each
 * call to show clears the inputs and the error and focuses the first input. Every button closes
 * the dialog through hide, which first dismisses the soft keyboard, and only then notifies the
 * optional listener, so the dialog is already gone when a callback runs. Accept is the one exit
 * that can be refused: it keeps the dialog open until the first input holds text.
 */
package icg.android.totalization;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.BaseDialog;
import icg.cloud.messages.MsgCloud;

/**
 * Asks for the host's data of a German catering receipt (Bewirtungsbeleg), needed when the receipt
 * exceeds 250 and the sale has no customer with them: three fields (name, address, city), a button
 * to pick a customer instead, cancel and accept. Accept needs the first field filled and hands
 * the three texts to the listener in that order; the screen stores them as the sale's document
 * data 5000002 to 5000004.
 */
public class CateringCustomerFieldsDialog extends BaseDialog {

    public interface OnCateringCustomerFieldsDialogListener {
        /** The three fields, in order (name, address, city). */
        void onCateringAcceptButton(String field1, String field2, String field3);

        /** A customer is to be chosen instead of typing the data. */
        void onCateringCustomerSelectionPressed();

        /**
         * Has an empty default, so an implementer only has to handle accept and customer
         * selection.
         */
        default void onCateringCancelButton() {
        }
    }

    /**
     * May stay null; every button checks it, so the dialog still closes when no listener is set.
     */
    private OnCateringCustomerFieldsDialogListener listener;
    /**
     * The three inputs are created by addField in display order, and accept reads them back in
     * that same order.
     */
    private final EditText field1;
    private final EditText field2;
    private final EditText field3;
    /**
     * Starts hidden. accept makes it visible when the name is missing, and show hides it again.
     */
    private final TextView errorView;

    public CateringCustomerFieldsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The scaled padding is used around the panel and again as the gap above the button row.
        int padding = ScreenHelper.getScaled(20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        panel.setBackground(background);
        // The panel has a fixed scaled width of 560 and wraps its height around the content, and
        // the centring rule keeps it in the middle of the overlay.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(560), ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(panel, panelParams);

        TextView title = new TextView(context);
        title.setText(MsgCloud.getMessage("CateringReceipt"));
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        field1 = addField(context, panel, MsgCloud.getMessage("Name"));
        field2 = addField(context, panel, MsgCloud.getMessage("Address"));
        field3 = addField(context, panel, MsgCloud.getMessage("City"));

        errorView = new TextView(context);
        errorView.setTextColor(0xFFC03030);
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18));
        errorView.setVisibility(View.GONE);
        panel.addView(errorView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        panel.addView(buttons);

        // The order of the addButton calls sets the left-to-right order: select customer, cancel,
        // accept.
        addButton(context, buttons, MsgCloud.getMessage("SelectCustomer"), v -> {
            hide();
            if (listener != null)
                listener.onCateringCustomerSelectionPressed();
        });
        addButton(context, buttons, MsgCloud.getMessage("Cancel"), v -> {
            hide();
            if (listener != null)
                listener.onCateringCancelButton();
        });
        // Accept does not hide here, because accept() decides whether the dialog may close.
        addButton(context, buttons, MsgCloud.getMessage("Accept"), v -> accept());

        // The background is semi-transparent black with alpha 0x88, which dims the screen around
        // the panel across the whole parent.
        setBackgroundColor(0x88000000);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a caption label and then its input to the panel, and returns the input so the caller
     * can keep it. The label's top padding separates each field from the one above it.
     */
    private EditText addField(Context context, LinearLayout panel, String caption) {
        TextView label = new TextView(context);
        label.setText(caption);
        label.setTextColor(0xFF666666);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        label.setPadding(0, ScreenHelper.getScaled(14), 0, 0);
        panel.addView(label);
        EditText edit = new EditText(context);
        edit.setSingleLine(true);
        // The input type capitalises each word on the soft keyboard, which suits names and
        // addresses.
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        panel.addView(edit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return edit;
    }

    private void addButton(Context context, LinearLayout buttons, String caption, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(caption);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        button.setOnClickListener(onClick);
        // A width of 0 with a weight of 1 makes the three buttons share the row equally.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * The name is trimmed, so a name made only of spaces counts as empty: the error reads "Name?"
     * and the dialog stays open. The other two inputs may be empty and are passed trimmed, so they
     * can be empty strings.
     */
    private void accept() {
        String name = field1.getText().toString().trim();
        if (name.isEmpty()) {
            errorView.setText(MsgCloud.getMessage("Name") + "?");
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        hide();
        if (listener != null)
            listener.onCateringAcceptButton(name, field2.getText().toString().trim(), field3.getText().toString().trim());
    }

    public void setOnCateringCustomerFieldsDialogListener(OnCateringCustomerFieldsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The inputs are cleared on every show, so text typed for an earlier sale does not
        // reappear.
        field1.setText("");
        field2.setText("");
        field3.setText("");
        errorView.setVisibility(View.GONE);
        super.show();
        // Focus is requested after super.show, once the dialog is displayed.
        field1.requestFocus();
    }

    @Override
    public void hide() {
        // The keyboard is closed using this view's window token before super.hide runs, and the
        // null check skips this when the input service is missing.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        super.hide();
    }
}
