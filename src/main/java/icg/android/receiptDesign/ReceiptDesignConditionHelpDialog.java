/*
 * Shows a help dialog that lists every condition operator with its meaning and input format.
 * onCreateDialog makes the dialog non-cancelable. onCreateView gives the window a rounded
 * background and inflates the layout, then initializeView fills in the title, the close button and
 * the table. onStart resizes the window to a share of the display.
 */
package icg.android.receiptDesign;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.resources.ResourcesUtils;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class ReceiptDesignConditionHelpDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and touches outside do not close the dialog, so the close button's dismiss
        // is the only way out.
        setCancelable(false);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() or its window can be null, for example when the fragment is not hosted as a
        // dialog, so the background is set only when both exist.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_white_rectangle);

        // With a null parent the layout's root params are not applied, and the window size is set
        // later in onStart.
        View view = inflater.inflate(R.layout.condition_help_dialog, null);
        return initializeView(view);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The window is sized against the whole display, for example 1920×1080 pixels gives
            // 1824×972.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);
            getDialog().getWindow().setAttributes(params);
        }
    }

    private View initializeView(View view) {

        TextView title = view.findViewById(R.id.title);
        title.setText(MsgCloud.getMessage("HelpShort"));
        title.setTextColor(0xFF70A965);
        title.setTextSize(40);
        title.setTypeface(CustomTypeFace.getBebasTypeface());

        CustomImageButton buttonClose = view.findViewById(R.id.close_button);
        buttonClose.setMinimumWidth(200);
        buttonClose.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        buttonClose.getLayoutParams().width = ScreenHelper.getScaled(60);
        buttonClose.getLayoutParams().height = ScreenHelper.getScaled(70);
        buttonClose.setImageColor(0xFF999999);
        // The close icon's drawable id is looked up by resource name at runtime.
        int close_message_id = ResourcesUtils.getResourceId(requireContext(), "self_quiosk_close_icon", "drawable");
        buttonClose.setImage(close_message_id, 32, 32);
        buttonClose.setListener(view1 -> dismiss());

        TableLayout tableLayout = view.findViewById(R.id.table_layout);

        // Row 0 holds the column headers, and every later row is operator, explanation, format
        // hint. Word operators come from messages and are uppercased, symbols and date patterns
        // are literal, and an empty string leaves the format cell blank.
        String[][] data = {
                {MsgCloud.getMessage("Parameter"), MsgCloud.getMessage("Explanation"), MsgCloud.getMessage("Format")},
                {"!=", MsgCloud.getMessage("CheckIfDifferent"), "True | False " + MsgCloud.getMessage("ForBooleanValues")},
                {"==", MsgCloud.getMessage("CheckIfEqual"), "True | False " + MsgCloud.getMessage("ForBooleanValues")},
                {"<", MsgCloud.getMessage("CheckIfSmaller"), ""},
                {"<=", MsgCloud.getMessage("CheckIfSmallerOrEqual"), ""},
                {">", MsgCloud.getMessage("CheckIfGreater"), ""},
                {">=", MsgCloud.getMessage("CheckIfGreaterOrEqual"), ""},
                {MsgCloud.getMessage("Between").toUpperCase(), MsgCloud.getMessage("CheckIfBetween"), MsgCloud.getMessage("UseSemicolonBetweenValues")},
                {MsgCloud.getMessage("In").toUpperCase(), MsgCloud.getMessage("CheckIfIn"), MsgCloud.getMessage("UseSemicolonBetweenValues")},
                {MsgCloud.getMessage("NotIn").toUpperCase(), MsgCloud.getMessage("CheckIfNotIn"), MsgCloud.getMessage("UseSemicolonBetweenValues")},
                {MsgCloud.getMessage("Contains").toUpperCase(), MsgCloud.getMessage("CheckIfContains"), ""},
                {MsgCloud.getMessage("NotContains").toUpperCase(), MsgCloud.getMessage("CheckIfNotContains"), ""},
                {MsgCloud.getMessage("StartsWith").toUpperCase(), MsgCloud.getMessage("CheckIfStartsWith"), ""},
                {MsgCloud.getMessage("EndsWith").toUpperCase(), MsgCloud.getMessage("CheckIfEndsWith"), ""},
                {MsgCloud.getMessage("IsEmpty").toUpperCase(), MsgCloud.getMessage("CheckIfEmpty"), ""},
                {MsgCloud.getMessage("IsNotEmpty").toUpperCase(), MsgCloud.getMessage("CheckIfNotEmpty"), ""},
                {"yyyy-MM-dd", MsgCloud.getMessage("CheckIfDateFormat"), MsgCloud.getMessage("Example") + ": 1999-07-20"},
                {"HH:mm:ss\nhh:mm:ss a", MsgCloud.getMessage("CheckIfTimeFormat"), MsgCloud.getMessage("Example") + ": 23:15:42\n" + MsgCloud.getMessage("Example") + ": 11:15:42 PM"},
                {MsgCloud.getMessage("Groups"), MsgCloud.getMessage("DataDisplayCondition"), ""}
        };

        // Builds one TableRow per data row and one TextView per cell. A width of 0 with weight 1
        // splits each row equally among its three cells.
        for (int i = 0; i < data.length; i++) {
            TableRow tableRow = new TableRow(requireContext());
            for (int j = 0; j < data[i].length; j++) {
                TextView textView = new TextView(requireContext());
                textView.setText(data[i][j]);
                textView.setTextSize(18);
                textView.setPadding(20, 20, 20, 20);
                textView.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
                // Only the header row gets bold text on a grey background. Every cell is centred.
                if (i == 0) {
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setBackgroundColor(Color.parseColor("#E0E0E0"));
                }
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tableRow.addView(textView);
            }
            tableLayout.addView(tableRow);
        }

        return view;
    }
}
