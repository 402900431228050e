/*
 * Shows a self-checkout weighing form in three numbered sections: the scanned product, its weight
 * with an optional units selector, and editable properties (tolerance plus four check boxes). The
 * constructor inflates the binding, styles each section, registers the combos and checks under the
 * integer ids below, and then blanks everything with clearProduct. Combo clicks and check changes
 * are forwarded to the WeightInputActivity set through setActivity. setProduct and setWeight both
 * end in updateProduct, which redraws the weight text, tolerance, units and check states from a
 * WeightInfo.
 */
package icg.android.selfCheckout.weightInput;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.textview.CustomTextView;
import icg.android.fonts.CustomTypeFace;
import icg.android.selfCheckout.WeightUtils;
import icg.android.start.R;
import icg.android.start.databinding.WeightInputFrameBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class WeightInputFrame extends RelativeLayoutForm {

    /**
     * Stays null until setActivity runs. comboClick, checkChanged, setWeight and updateProduct all
     * dereference it, so it must be set before the first product, weight or user interaction.
     */
    private WeightInputActivity activity;
    private final WeightInputFrameBinding layout;
    /**
     * Passed as the third argument to WeightUtils.isWeightDifferent when a weight is compared with
     * zero. A weight it reports as not different from zero leaves the weight text empty, so "--"
     * is shown.
     */
    private final BigDecimal MEANINGLESS_WEIGHT = new BigDecimal("0.004");

    /**
     * Each id is given to its control with setId and used as the key in the inherited views map.
     * comboClick and checkChanged switch on these values, so they must stay distinct.
     */
    private final int COMBO_TOLERANCE = 10,
            COMBO_UNITS = 11,
            CHECK_ASSISTANCE = 12,
            CHECK_SKIP_WEIGHT = 13,
            CHECK_PACK_SOLD = 14,
            CHECK_SKIP_WEIGHING_PROCESS = 15;

    public WeightInputFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The binding is attached to this frame and must exist before the configure calls below,
        // which all reach views through layout.
        layout = WeightInputFrameBinding.inflate(
                LayoutInflater.from(context), this);

        ViewUtils.setViewPaddings(this, 20);

        configureScanLayout();
        configureWeightLayout();
        configurePropertiesLayout();
        // Called last so the form starts with empty texts and every check box unchecked.
        clearProduct();
    }

    private void configureScanLayout() {
        configureTitle(layout.number1, layout.scanLabel, layout.scanSeparator, MsgCloud.getMessage("ScanProduct"));

        LinearLayout linearLayout = findViewById(R.id.scan_layout);

        // In landscape the scan section gets a fixed scaled width of 600; in portrait it keeps its
        // layout width.
        if (ScreenHelper.isHorizontal) {
            linearLayout.getLayoutParams().width = ScreenHelper.getScaled(600);
        }

        layout.productName.setTextSize(30);
        layout.productReference.setTextSize(25);
        layout.productImage.getLayoutParams().height = ScreenHelper.getScaled(170);
        ViewUtils.setViewMargins(layout.productImage, 0, 10, 0, 0);
    }

    private void configureWeightLayout() {

        configureTitle(layout.number2, layout.weightLabel, layout.weightSeparator, MsgCloud.getMessage("ToWeightProduct"));

        if (ScreenHelper.isHorizontal) {
            layout.weightLayout.getLayoutParams().width = ScreenHelper.getScaled(600);
        }

        ViewUtils.setViewMargins(layout.weightLayout, 0, 50, 0, 0);
        layout.currentWeightLabel.setTextSize(22);
        layout.weightValue.setTextSize(30);

        // The units row stays hidden until a product is marked as sold in packs, through
        // checkChanged or updateProduct.
        layout.unitsLayout.setVisibility(View.GONE);
        layout.unitsLabel.setText(MsgCloud.getMessage("Units"));
        layout.unitsLabel.setTextSize(25);
        ViewUtils.setViewMargins(layout.unitsLabel, 0, 0, 0, 5);

        layout.unitsCombo.setWidth(ScreenHelper.getScaled(130));
        layout.unitsCombo.setStyle(FormComboBox.ComboStyle.big);
        layout.unitsCombo.setTextSize(ScreenHelper.getScaled(25));
        layout.unitsCombo.setId(COMBO_UNITS);
        layout.unitsCombo.setImage(null);
        layout.unitsCombo.setOnComboClickListener(this);
        // Registered under COMBO_UNITS with this frame as listener, so its clicks arrive in
        // comboClick with that id.
        views.put(COMBO_UNITS, layout.unitsCombo);
    }

    private void configurePropertiesLayout() {
        configureTitle(layout.number3, layout.propertiesLabel, layout.propertiesSeparator, MsgCloud.getMessage("Properties"));

        // In landscape the properties column only gets a left margin. In portrait its RIGHT_OF
        // rule is replaced by BELOW the weight layout, stacking it under the weight section with
        // wrapped height.
        if (ScreenHelper.isHorizontal) {
            ViewUtils.setViewMargins(layout.propertiesLayout, 30, 0, 0, 0);
        } else {
            ViewUtils.setViewMargins(layout.propertiesLayout, 0, 50, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.propertiesLayout.getLayoutParams();
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.BELOW, R.id.weight_layout);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Properties start disabled. setProduct re-enables only the help and pack checks, and
        // setWeight enables all of them unless the POS works without weight validation.
        setAllPropertiesEnabled(false);

        //tolerance combo
        layout.toleranceCombo.setWidth(ScreenHelper.getScaled(130));
        layout.toleranceCombo.setStyle(FormComboBox.ComboStyle.big);
        layout.toleranceCombo.setTextSize(ScreenHelper.getScaled(25));
        layout.toleranceCombo.setId(COMBO_TOLERANCE);
        layout.toleranceCombo.setImage(null);
        layout.toleranceCombo.setOnComboClickListener(this);
        views.put(COMBO_TOLERANCE, layout.toleranceCombo);
        layout.toleranceLabel.setTextSize(25);
        layout.toleranceRangeLabel.setTextSize(25);

        ViewUtils.setViewMargins(layout.toleranceRangeLabel, 30, 0, 0, 0);

        //assistance check
        layout.checkHelp.setSize(ScreenHelper.getScaled(ScreenHelper.getRawScreenWidth()), ScreenHelper.getScaled(50));
        layout.checkHelp.setCaption(MsgCloud.getMessage("NeedHelp"));
        layout.checkHelp.setFontSize(25);
        layout.checkHelp.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        layout.checkHelp.setId(CHECK_ASSISTANCE);
        layout.checkHelp.setOnCheckChangedListener(this);
        ViewUtils.setViewMargins(layout.checkHelp, 0, 20, 0, 0);
        views.put(CHECK_ASSISTANCE, layout.checkHelp);

        layout.checkPacks.setSize(ScreenHelper.getScaled(ScreenHelper.getRawScreenWidth()), ScreenHelper.getScaled(50));
        layout.checkPacks.setCaption(MsgCloud.getMessage("PackSold"));
        layout.checkPacks.setFontSize(25);
        layout.checkPacks.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        layout.checkPacks.setId(CHECK_PACK_SOLD);
        layout.checkPacks.setOnCheckChangedListener(this);
        views.put(CHECK_PACK_SOLD, layout.checkPacks);

        layout.checkSkipWeight.setSize(ScreenHelper.getScaled(ScreenHelper.getRawScreenWidth()), ScreenHelper.getScaled(50));
        layout.checkSkipWeight.setCaption(MsgCloud.getMessage("NoWeightCheckingProduct"));
        layout.checkSkipWeight.setFontSize(25);
        layout.checkSkipWeight.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        layout.checkSkipWeight.setId(CHECK_SKIP_WEIGHT);
        layout.checkSkipWeight.setOnCheckChangedListener(this);
        views.put(CHECK_SKIP_WEIGHT, layout.checkSkipWeight);

        layout.checkSkipWeighingProcess.setSize(ScreenHelper.getScaled(ScreenHelper.getRawScreenWidth()),
                ScreenHelper.getScaled(50));
        layout.checkSkipWeighingProcess.setCaption(MsgCloud.getMessage("skipWeighingProcess"));
        layout.checkSkipWeighingProcess.setFontSize(25);
        layout.checkSkipWeighingProcess.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        layout.checkSkipWeighingProcess.setId(CHECK_SKIP_WEIGHING_PROCESS);
        layout.checkSkipWeighingProcess.setOnCheckChangedListener(this);
        views.put(CHECK_SKIP_WEIGHING_PROCESS, layout.checkSkipWeighingProcess);
    }

    /**
     * Styles one section header: the step number gets a minimum width and a rounded background,
     * the caption gets its text, and the separator becomes a scaled 2-pixel line.
     */
    private void configureTitle(CustomTextView number, CustomTextView label, View separator, String text) {
        number.setMinWidth(ScreenHelper.getScaled(60));
        number.setTextSize(30);
        ViewUtils.setDrawableRadius(number.getBackground(), 12);
        ViewUtils.setViewPaddings(number, 10, 10, 10, 2);
        label.setText(text);
        label.setTextSize(30);
        ViewUtils.setViewMargins(label, 15, 0, 0, 0);
        separator.getLayoutParams().height = ScreenHelper.getScaled(2);
        ViewUtils.setViewMargins(separator, 15, 15, true);
    }

    @Override
    protected void comboClick(int comboId, int itemId) {
        switch (comboId) {
            case COMBO_TOLERANCE:
                activity.showToleranceInput();
                break;
            case COMBO_UNITS:
                activity.showUnitsInput();
                break;
        }
    }

    @Override
    protected void checkChanged(int checkId, boolean isChecked) {

        switch (checkId) {
            case CHECK_ASSISTANCE:
                activity.setNeedAssistance(isChecked);
                break;
            case CHECK_SKIP_WEIGHT:
                activity.setSkipWeight(isChecked);
                break;
            case CHECK_PACK_SOLD:
                layout.unitsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                activity.setPackSoldProduct(isChecked);
                break;
            case CHECK_SKIP_WEIGHING_PROCESS:
                activity.setSkipWeighingProcess(isChecked);
                break;
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    public void setActivity(WeightInputActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets product texts, image, weight labels and tolerance value, and unchecks all four check
     * boxes. Enabled states, the units combo and the tolerance range label are not touched here.
     */
    public void clearProduct() {
        layout.productImage.setImageBitmap(null);
        layout.productName.setText("");
        layout.productReference.setText("");
        layout.currentWeightLabel.setText("");
        layout.weightValue.setText("");
        layout.toleranceCombo.setValue("");

        layout.checkHelp.unCheck();
        layout.checkPacks.unCheck();
        layout.checkSkipWeight.unCheck();
        layout.checkSkipWeighingProcess.unCheck();
    }

    public void setProduct(WeightInfo info) {
        // Image, name and barcode come straight from info.
        layout.productImage.setImageBitmap(info.productImage);
        layout.productName.setText(info.productName);
        layout.productReference.setText(info.barCode);

        // A saved weight prints with three decimals in the default locale, for example 1.25
        // becomes "1.250 kg". A null or zero saved weight blanks the label.
        if (info.savedWeight != null && BigDecimal.ZERO.compareTo(info.savedWeight) != 0) layout.currentWeightLabel.setText(String.format("%.3f kg", info.savedWeight));
        else layout.currentWeightLabel.setText("");

        // The help and pack checks are usable as soon as a product is shown, even before setWeight
        // enables the rest.
        layout.checkHelp.setEnabled(true);
        layout.checkPacks.setEnabled(true);

        updateProduct(info);
    }

    public void setWeight(WeightInfo info) {
        // When the POS works without weight validation the properties keep whatever enabled state
        // they already have.
        if (!activity.configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation){
            setAllPropertiesEnabled(true);
        }
        layout.unitsLayout.setVisibility(info.packSoldProduct ? View.VISIBLE : View.GONE);
        updateProduct(info);
    }

    public void setAllPropertiesEnabled(boolean value) {
        layout.toleranceCombo.setEnabled(value);
        layout.checkHelp.setEnabled(value);
        layout.checkPacks.setEnabled(value);
        layout.checkSkipWeight.setEnabled(value);
        layout.checkSkipWeighingProcess.setEnabled(value);
    }

    /**
     * Rebuilds the displayed state from info, so repeated calls with the same info give the same
     * screen.
     */
    public void updateProduct(WeightInfo info) {
        String weightText = "";
        // Only a pack product with more than one unit uses the per-unit form. For example, units 3
        // gives text of the form "3 x <weight per unit> kg". A pack with 1 unit or fewer falls
        // through to the total weight.
        if (info.packSoldProduct && info.units > 1) {
            //SHOW XX X X.XXX KG
            if (info.weightPerUnit != null && WeightUtils.isWeightDifferent(info.weightPerUnit, BigDecimal.ZERO, MEANINGLESS_WEIGHT)) {
                // The empty string prefix makes the int units concatenate as text.
                weightText = "" + info.units + " x " + DecimalUtils.getAmountAsString(info.weightPerUnit, 3) + " kg";
            }
        } else {
            if (info.weight != null && WeightUtils.isWeightDifferent(info.weight, BigDecimal.ZERO, MEANINGLESS_WEIGHT)) {
                //SHOW X.XXX KG
                weightText = DecimalUtils.getAmountAsString(info.weight, 3) + " kg";
            }
        }

        // Without weight validation "--" is shown whatever the weight is, and the same placeholder
        // marks an empty weight text.
        if (activity.configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation ||
                weightText.isEmpty()){
            layout.weightValue.setText("--");
        }
        else layout.weightValue.setText(weightText);
        // In that mode the weight section is dimmed to 70% opacity and the units combo is
        // disabled. Nothing here restores these, so they persist until the view is rebuilt.
        if (activity.configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation){
            layout.weightLayout.setAlpha(0.7f);
            layout.unitsCombo.setEnabled(false);
        }

        // A null or zero tolerance shows an empty combo. Otherwise it prints with two decimals,
        // where %% yields a literal percent sign, so 5 becomes "5.00 %".
        if (info.weightTolerance != null && BigDecimal.ZERO.compareTo(info.weightTolerance) != 0) {
            layout.toleranceCombo.setValue(String.format("%.2f %%", info.weightTolerance));
        } else {
            layout.toleranceCombo.setValue("");
        }
        layout.toleranceRangeLabel.setText(info.getWeightToleranceRange());
        // This repeats the visibility set in setWeight, so a direct call to updateProduct also
        // keeps the units row in step with packSoldProduct.
        layout.unitsLayout.setVisibility(info.packSoldProduct ? View.VISIBLE : View.GONE);
        layout.unitsCombo.setValue(String.valueOf(info.units));

        // The check boxes are synced from info through the inherited setCheckBoxValue, using the
        // same ids that checkChanged switches on.
        setCheckBoxValue(CHECK_ASSISTANCE, info.needAssistance);
        setCheckBoxValue(CHECK_SKIP_WEIGHT, info.skipWeight);
        setCheckBoxValue(CHECK_SKIP_WEIGHING_PROCESS, info.skipWeighingProcess);

        setCheckBoxValue(CHECK_PACK_SOLD, info.packSoldProduct);

    }


}
