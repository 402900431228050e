/*
 * Binds the weight_input_frame layout to twenty-eight typed view references: check boxes, combo
 * boxes, text labels, linear layouts, separators and a product image. The layout has no root of
 * its own here: inflate adds its views directly into the caller's parent and then binds that
 * parent, so getRoot returns the parent. bind searches beneath whatever view it is given, in a
 * fixed order, and throws a NullPointerException naming the first id it fails to find. A binding
 * that is returned therefore has every field set.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class WeightInputFrameBinding implements ViewBinding {
  /**
   * Set to whatever view bind received; after inflate this is the caller's parent, not a view
   * created from this layout.
   */
  @NonNull
  private final View rootView;

  /**
   * The four check boxes are looked up first in bind, so when several views are missing, a missing
   * check box is the one the error reports.
   */
  @NonNull
  public final FormCheckBox checkHelp;

  @NonNull
  public final FormCheckBox checkPacks;

  @NonNull
  public final FormCheckBox checkSkipWeighingProcess;

  @NonNull
  public final FormCheckBox checkSkipWeight;

  @NonNull
  public final CustomTextView currentWeightLabel;

  /**
   * These three text views share one type and differ only by id, so swapping their ids in the
   * layout would silently swap the fields.
   */
  @NonNull
  public final CustomTextView number1;

  @NonNull
  public final CustomTextView number2;

  @NonNull
  public final CustomTextView number3;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final CustomTextView productName;

  @NonNull
  public final CustomTextView productReference;

  @NonNull
  public final CustomTextView propertiesLabel;

  @NonNull
  public final LinearLayout propertiesLayout;

  /**
   * Separators are held as plain View, so the layout can use any view class for them without
   * changing this binding.
   */
  @NonNull
  public final View propertiesSeparator;

  @NonNull
  public final CustomTextView scanLabel;

  @NonNull
  public final LinearLayout scanLayout;

  @NonNull
  public final View scanSeparator;

  /**
   * If the view carrying this id is not a FormComboBox, the assignment in bind fails with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final FormComboBox toleranceCombo;

  @NonNull
  public final CustomTextView toleranceLabel;

  @NonNull
  public final LinearLayout toleranceLayout;

  @NonNull
  public final CustomTextView toleranceRangeLabel;

  @NonNull
  public final FormComboBox unitsCombo;

  @NonNull
  public final CustomTextView unitsLabel;

  @NonNull
  public final LinearLayout unitsLayout;

  @NonNull
  public final CustomTextView weightLabel;

  @NonNull
  public final LinearLayout weightLayout;

  @NonNull
  public final View weightSeparator;

  @NonNull
  public final CustomTextView weightValue;

  /**
   * Private, so bind is the only way to build an instance and its null checks cannot be bypassed.
   */
  private WeightInputFrameBinding(@NonNull View rootView, @NonNull FormCheckBox checkHelp,
      @NonNull FormCheckBox checkPacks, @NonNull FormCheckBox checkSkipWeighingProcess,
      @NonNull FormCheckBox checkSkipWeight, @NonNull CustomTextView currentWeightLabel,
      @NonNull CustomTextView number1, @NonNull CustomTextView number2,
      @NonNull CustomTextView number3, @NonNull ImageView productImage,
      @NonNull CustomTextView productName, @NonNull CustomTextView productReference,
      @NonNull CustomTextView propertiesLabel, @NonNull LinearLayout propertiesLayout,
      @NonNull View propertiesSeparator, @NonNull CustomTextView scanLabel,
      @NonNull LinearLayout scanLayout, @NonNull View scanSeparator,
      @NonNull FormComboBox toleranceCombo, @NonNull CustomTextView toleranceLabel,
      @NonNull LinearLayout toleranceLayout, @NonNull CustomTextView toleranceRangeLabel,
      @NonNull FormComboBox unitsCombo, @NonNull CustomTextView unitsLabel,
      @NonNull LinearLayout unitsLayout, @NonNull CustomTextView weightLabel,
      @NonNull LinearLayout weightLayout, @NonNull View weightSeparator,
      @NonNull CustomTextView weightValue) {
    this.rootView = rootView;
    this.checkHelp = checkHelp;
    this.checkPacks = checkPacks;
    this.checkSkipWeighingProcess = checkSkipWeighingProcess;
    this.checkSkipWeight = checkSkipWeight;
    this.currentWeightLabel = currentWeightLabel;
    this.number1 = number1;
    this.number2 = number2;
    this.number3 = number3;
    this.productImage = productImage;
    this.productName = productName;
    this.productReference = productReference;
    this.propertiesLabel = propertiesLabel;
    this.propertiesLayout = propertiesLayout;
    this.propertiesSeparator = propertiesSeparator;
    this.scanLabel = scanLabel;
    this.scanLayout = scanLayout;
    this.scanSeparator = scanSeparator;
    this.toleranceCombo = toleranceCombo;
    this.toleranceLabel = toleranceLabel;
    this.toleranceLayout = toleranceLayout;
    this.toleranceRangeLabel = toleranceRangeLabel;
    this.unitsCombo = unitsCombo;
    this.unitsLabel = unitsLabel;
    this.unitsLayout = unitsLayout;
    this.weightLabel = weightLabel;
    this.weightLayout = weightLayout;
    this.weightSeparator = weightSeparator;
    this.weightValue = weightValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The explicit check turns a null parent into a NullPointerException with the message "parent"
   * before the inflater is reached, since the annotation alone is not enforced at runtime.
   */
  @NonNull
  public static WeightInputFrameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent because parent is non-null; its
    // return value is unused, and binding parent is what lets the lookups find views that now sit
    // among parent's other children.
    inflater.inflate(R.layout.weight_input_frame, parent);
    return bind(parent);
  }

  /**
   * Performs no inflation, so it can be given an existing tree that already contains these views.
   */
  @NonNull
  public static WeightInputFrameBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The lookups run in alphabetical id order, and this order decides which id the error names:
      // if both check_packs and weight_value are absent, the message names check_packs.
      id = R.id.check_help;
      FormCheckBox checkHelp = ViewBindings.findChildViewById(rootView, id);
      if (checkHelp == null) {
        break missingId;
      }

      id = R.id.check_packs;
      FormCheckBox checkPacks = ViewBindings.findChildViewById(rootView, id);
      if (checkPacks == null) {
        break missingId;
      }

      id = R.id.check_skip_weighing_process;
      FormCheckBox checkSkipWeighingProcess = ViewBindings.findChildViewById(rootView, id);
      if (checkSkipWeighingProcess == null) {
        break missingId;
      }

      id = R.id.check_skip_weight;
      FormCheckBox checkSkipWeight = ViewBindings.findChildViewById(rootView, id);
      if (checkSkipWeight == null) {
        break missingId;
      }

      id = R.id.current_weight_label;
      CustomTextView currentWeightLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentWeightLabel == null) {
        break missingId;
      }

      id = R.id.number_1;
      CustomTextView number1 = ViewBindings.findChildViewById(rootView, id);
      if (number1 == null) {
        break missingId;
      }

      id = R.id.number_2;
      CustomTextView number2 = ViewBindings.findChildViewById(rootView, id);
      if (number2 == null) {
        break missingId;
      }

      id = R.id.number_3;
      CustomTextView number3 = ViewBindings.findChildViewById(rootView, id);
      if (number3 == null) {
        break missingId;
      }

      // The only ImageView here; whatever view carries product_image must be an ImageView for this
      // assignment to succeed.
      id = R.id.product_image;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      CustomTextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.product_reference;
      CustomTextView productReference = ViewBindings.findChildViewById(rootView, id);
      if (productReference == null) {
        break missingId;
      }

      id = R.id.properties_label;
      CustomTextView propertiesLabel = ViewBindings.findChildViewById(rootView, id);
      if (propertiesLabel == null) {
        break missingId;
      }

      id = R.id.properties_layout;
      LinearLayout propertiesLayout = ViewBindings.findChildViewById(rootView, id);
      if (propertiesLayout == null) {
        break missingId;
      }

      id = R.id.properties_separator;
      View propertiesSeparator = ViewBindings.findChildViewById(rootView, id);
      if (propertiesSeparator == null) {
        break missingId;
      }

      id = R.id.scan_label;
      CustomTextView scanLabel = ViewBindings.findChildViewById(rootView, id);
      if (scanLabel == null) {
        break missingId;
      }

      id = R.id.scan_layout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.scan_separator;
      View scanSeparator = ViewBindings.findChildViewById(rootView, id);
      if (scanSeparator == null) {
        break missingId;
      }

      id = R.id.tolerance_combo;
      FormComboBox toleranceCombo = ViewBindings.findChildViewById(rootView, id);
      if (toleranceCombo == null) {
        break missingId;
      }

      id = R.id.tolerance_label;
      CustomTextView toleranceLabel = ViewBindings.findChildViewById(rootView, id);
      if (toleranceLabel == null) {
        break missingId;
      }

      id = R.id.tolerance_layout;
      LinearLayout toleranceLayout = ViewBindings.findChildViewById(rootView, id);
      if (toleranceLayout == null) {
        break missingId;
      }

      id = R.id.tolerance_range_label;
      CustomTextView toleranceRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (toleranceRangeLabel == null) {
        break missingId;
      }

      id = R.id.units_combo;
      FormComboBox unitsCombo = ViewBindings.findChildViewById(rootView, id);
      if (unitsCombo == null) {
        break missingId;
      }

      id = R.id.units_label;
      CustomTextView unitsLabel = ViewBindings.findChildViewById(rootView, id);
      if (unitsLabel == null) {
        break missingId;
      }

      id = R.id.units_layout;
      LinearLayout unitsLayout = ViewBindings.findChildViewById(rootView, id);
      if (unitsLayout == null) {
        break missingId;
      }

      id = R.id.weight_label;
      CustomTextView weightLabel = ViewBindings.findChildViewById(rootView, id);
      if (weightLabel == null) {
        break missingId;
      }

      id = R.id.weight_layout;
      LinearLayout weightLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightLayout == null) {
        break missingId;
      }

      id = R.id.weight_separator;
      View weightSeparator = ViewBindings.findChildViewById(rootView, id);
      if (weightSeparator == null) {
        break missingId;
      }

      id = R.id.weight_value;
      CustomTextView weightValue = ViewBindings.findChildViewById(rootView, id);
      if (weightValue == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups found a view; the arguments must follow the
      // constructor's parameter order, since many neighbours share a type and a swap would still
      // compile.
      return new WeightInputFrameBinding(rootView, checkHelp, checkPacks, checkSkipWeighingProcess,
          checkSkipWeight, currentWeightLabel, number1, number2, number3, productImage, productName,
          productReference, propertiesLabel, propertiesLayout, propertiesSeparator, scanLabel,
          scanLayout, scanSeparator, toleranceCombo, toleranceLabel, toleranceLayout,
          toleranceRangeLabel, unitsCombo, unitsLabel, unitsLayout, weightLabel, weightLayout,
          weightSeparator, weightValue);
    }
    // id still holds the id whose lookup returned null, because each assignment to id comes right
    // before its lookup and the break skips all later ones; getResourceName turns it into a
    // readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
