/*
 * Tip picker built in code, without a layout file. onCreate reads the amounts from the intent,
 * chooses the currency and decimals, and works out baseAmount. buildLayout then makes one button
 * per positive suggested percentage, a none button, a field with its accept button, and a cancel
 * button. Every choice except cancel ends in finishWithTip.
 */
package icg.android.tipsSelector;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Chooses the tip of a payment: one button per suggested tip percentage of the POS type (with the
 * amount it gives), "no tip", and a field for any other amount.
 * <p>
 * Extras: netAmount, the payment's amount; tipAmount, the tip it has now; saleNetAmount and
 * saleTaxesAmount, the sale's totals; documentNetAmount, the amount the percentages apply to
 * (the sale's total, or its total before taxes when the POS calculates tips so); currencyId.
 * When the payment covers only part of the sale, the percentages apply to the same part of
 * documentNetAmount. Result (RESULT_OK): tipAmount, a double.
 */
public class TipsSelectorActivity extends Hilt_TipsSelectorActivity {

    /**
     * The amount the percentages apply to; it is never negative.
     */
    private BigDecimal baseAmount = BigDecimal.ZERO;
    /**
     * Stays 2 unless the intent's currency is the default currency, whose decimal count then
     * replaces it.
     */
    private int decimals = 2;
    /**
     * Null when the intent names a currency other than the default one; format then falls back to
     * decimals.
     */
    private Currency currency;
    private EditText otherAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        double saleNet = intent.getDoubleExtra("saleNetAmount", 0);
        // Missing documentNetAmount or netAmount fall back to saleNetAmount, so with neither extra
        // the tip applies to the whole sale.
        double documentNet = intent.getDoubleExtra("documentNetAmount", saleNet);
        double paymentNet = intent.getDoubleExtra("netAmount", saleNet);
        double currentTip = intent.getDoubleExtra("tipAmount", 0);
        int currencyId = intent.getIntExtra("currencyId", 0);

        // A currencyId of 0 is taken as the default currency.
        if (configuration != null && configuration.getDefaultCurrency() != null
                && (currencyId == 0 || configuration.getDefaultCurrency().currencyId == currencyId)) {
            currency = configuration.getDefaultCurrency();
            decimals = currency.decimalCount;
        }

        double base = documentNet;
        // A partial payment scales the base: a sale of 100, a payment of 40 and a documentNet of
        // 90 give 90 × 0.4 = 36. A payment of the whole sale or more keeps documentNet, and a
        // saleNet of 0 skips the division.
        if (saleNet != 0 && Math.abs(paymentNet) < Math.abs(saleNet))
            base = documentNet * (paymentNet / saleNet);
        // Takes the absolute value, so a negative amount such as a return still gives positive
        // suggestions.
        baseAmount = BigDecimal.valueOf(Math.abs(base));

        setContentView(buildLayout(currentTip));
    }

    private LinearLayout buildLayout(double currentTip) {
        int padding = ScreenHelper.getScaled(30);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xFFF4F4F4);

        TextView title = text(MsgCloud.getMessage("SuggestedTip"), 34, 0xFF333333);
        root.addView(title);
        root.addView(text(MsgCloud.getMessage("Amount") + ": " + format(baseAmount), 24, 0xFF777777));

        // Without a POS type, only none, the field and cancel are shown.
        PosTypeConfiguration posType = configuration == null ? null : configuration.getPosTypeConfiguration();
        if (posType != null) {
            addPercentageButton(root, posType.suggestedTipPercentage1);
            addPercentageButton(root, posType.suggestedTipPercentage2);
            addPercentageButton(root, posType.suggestedTipPercentage3);
        }
        addButton(root, MsgCloud.getMessage("None"), BigDecimal.ZERO);

        LinearLayout other = new LinearLayout(this);
        other.setOrientation(LinearLayout.HORIZONTAL);
        other.setPadding(0, padding, 0, 0);
        otherAmount = new EditText(this);
        otherAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        otherAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
        otherAmount.setHint(MsgCloud.getMessage("Tip"));
        // A current tip is pre-filled, rounded to decimals (1.005 with 2 decimals shows 1.01); a
        // tip of 0 leaves the field empty with its hint.
        if (currentTip != 0)
            otherAmount.setText(BigDecimal.valueOf(currentTip).setScale(decimals, RoundingMode.HALF_UP).toPlainString());
        other.addView(otherAmount, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button accept = button(MsgCloud.getMessage("Accept"));
        accept.setOnClickListener(v -> acceptOtherAmount());
        other.addView(accept);
        root.addView(other, new LinearLayout.LayoutParams(ScreenHelper.getScaled(600), ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = button(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ScreenHelper.getScaled(600), ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = padding;
        root.addView(cancel, cancelParams);
        return root;
    }

    private void addPercentageButton(LinearLayout root, double percentage) {
        // Percentages of 0 or less get no button.
        if (percentage <= 0)
            return;
        // Rounded half up to decimals: a base of 36 at 12.5% gives 450 / 100 = 4.50.
        BigDecimal tip = baseAmount.multiply(BigDecimal.valueOf(percentage)).divide(BigDecimal.valueOf(100), decimals, RoundingMode.HALF_UP);
        // stripTrailingZeros with toPlainString shows 10.0 as 10, not 10.0 or 1E+1.
        String caption = BigDecimal.valueOf(percentage).stripTrailingZeros().toPlainString() + " %   " + format(tip);
        addButton(root, caption, tip);
    }

    private void addButton(LinearLayout root, String caption, BigDecimal tip) {
        Button button = button(caption);
        // Each button keeps the tip worked out when the screen was built.
        button.setOnClickListener(v -> finishWithTip(tip));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenHelper.getScaled(600), ScreenHelper.getScaled(90));
        params.topMargin = ScreenHelper.getScaled(14);
        root.addView(button, params);
    }

    private void acceptOtherAmount() {
        // A comma is accepted as the decimal separator: "2,5" becomes 2.5.
        String value = otherAmount.getText().toString().trim().replace(',', '.');
        try {
            // An empty field returns a tip of 0, as none does.
            BigDecimal tip = value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
            // A negative amount returns nothing, and the screen stays open.
            if (tip.signum() < 0)
                return;
            // Typed amounts are rounded like the suggestions: 2.345 with 2 decimals gives 2.35.
            finishWithTip(tip.setScale(decimals, RoundingMode.HALF_UP));
        } catch (NumberFormatException e) {
            // Text that is not a number marks the field with an error and keeps the screen open.
            otherAmount.setError(MsgCloud.getMessage("Tip"));
        }
    }

    private void finishWithTip(BigDecimal tip) {
        Intent result = new Intent();
        // Only the amount goes back; which button gave it is not returned.
        result.putExtra("tipAmount", tip.doubleValue());
        setResult(RESULT_OK, result);
        finish();
    }

    private String format(BigDecimal amount) {
        // With the default currency, its own formatting is used; otherwise only the decimal count
        // applies.
        return currency != null ? DecimalUtils.getAmountAsString(amount, currency) : DecimalUtils.getAmountAsString(amount, decimals);
    }

    private TextView text(String value, int size, int color) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8));
        return view;
    }

    private Button button(String caption) {
        Button button = new Button(this);
        button.setText(caption);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        // At least 1 px, so the border does not vanish when scaling rounds down to 0.
        background.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFBBBBBB);
        background.setCornerRadius(ScreenHelper.getScaled(8));
        button.setBackground(background);
        return button;
    }
}
