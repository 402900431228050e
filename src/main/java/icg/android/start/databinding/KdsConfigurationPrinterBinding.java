/*
 * Gives typed access to the kds_configuration_printer layout: a LinearLayout root with a test
 * button, a caption, five combo boxes, five labels, five row layouts and a separator. Callers
 * inflate it with one of the two inflate methods or pass an existing root to bind. bind looks up
 * all eighteen children by id in a set order. It builds the binding through the private
 * constructor only when every one was found, and otherwise throws, naming the first missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsConfigurationPrinterBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; bind does not look it up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public fields are final and, because bind rejects null lookups, each is non-null on any
   * instance.
   */
  @NonNull
  public final CustomImageButton buttonPrinterTest;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final FormComboBox comboColumns;

  @NonNull
  public final FormComboBox comboIp;

  @NonNull
  public final FormComboBox comboModel;

  @NonNull
  public final FormComboBox comboPort;

  @NonNull
  public final FormComboBox comboSituations;

  @NonNull
  public final CustomTextView labelColumns;

  @NonNull
  public final CustomTextView labelIp;

  @NonNull
  public final CustomTextView labelModel;

  @NonNull
  public final CustomTextView labelPort;

  @NonNull
  public final CustomTextView labelSituations;

  @NonNull
  public final LinearLayout layoutColumns;

  @NonNull
  public final LinearLayout layoutIp;

  @NonNull
  public final LinearLayout layoutModel;

  @NonNull
  public final LinearLayout layoutPort;

  @NonNull
  public final LinearLayout layoutSituations;

  /**
   * Held as a plain View, so only the base View API is available for it.
   */
  @NonNull
  public final View separator;

  /**
   * Private; bind is its only caller and passes only views it found.
   */
  private KdsConfigurationPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull CustomImageButton buttonPrinterTest, @NonNull CustomTextView caption,
      @NonNull FormComboBox comboColumns, @NonNull FormComboBox comboIp,
      @NonNull FormComboBox comboModel, @NonNull FormComboBox comboPort,
      @NonNull FormComboBox comboSituations, @NonNull CustomTextView labelColumns,
      @NonNull CustomTextView labelIp, @NonNull CustomTextView labelModel,
      @NonNull CustomTextView labelPort, @NonNull CustomTextView labelSituations,
      @NonNull LinearLayout layoutColumns, @NonNull LinearLayout layoutIp,
      @NonNull LinearLayout layoutModel, @NonNull LinearLayout layoutPort,
      @NonNull LinearLayout layoutSituations, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonPrinterTest = buttonPrinterTest;
    this.caption = caption;
    this.comboColumns = comboColumns;
    this.comboIp = comboIp;
    this.comboModel = comboModel;
    this.comboPort = comboPort;
    this.comboSituations = comboSituations;
    this.labelColumns = labelColumns;
    this.labelIp = labelIp;
    this.labelModel = labelModel;
    this.labelPort = labelPort;
    this.labelSituations = labelSituations;
    this.layoutColumns = layoutColumns;
    this.layoutIp = layoutIp;
    this.layoutModel = layoutModel;
    this.layoutPort = layoutPort;
    this.layoutSituations = layoutSituations;
    this.separator = separator;
  }

  /**
   * Returns the LinearLayout bind received, the top of the inflated tree.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attaching, so the root gets no layout
   * parameters from a container.
   */
  @NonNull
  public static KdsConfigurationPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConfigurationPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root instead of parent; parent,
    // when given, is used for the root's layout parameters.
    View root = inflater.inflate(R.layout.kds_configuration_printer, parent, false);
    // Attaching happens here instead of inside inflate. A null parent with attachToParent true
    // makes addView throw a NullPointerException, and if bind later finds a child missing, the
    // root is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsConfigurationPrinterBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failed id survives the break and reaches the message.
    int id;
    missingId: {
      // Lookups proceed in this order and end at the first null; for example, with no combo_port
      // in the layout, the first five succeed, id stays R.id.combo_port, and the labels, layouts
      // and separator are never looked up.
      id = R.id.button_printer_test;
      // A view with this id but of a class other than the variable's type causes a
      // ClassCastException on assignment instead of a null.
      CustomImageButton buttonPrinterTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrinterTest == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.combo_columns;
      FormComboBox comboColumns = ViewBindings.findChildViewById(rootView, id);
      if (comboColumns == null) {
        break missingId;
      }

      id = R.id.combo_ip;
      FormComboBox comboIp = ViewBindings.findChildViewById(rootView, id);
      if (comboIp == null) {
        break missingId;
      }

      id = R.id.combo_model;
      FormComboBox comboModel = ViewBindings.findChildViewById(rootView, id);
      if (comboModel == null) {
        break missingId;
      }

      id = R.id.combo_port;
      FormComboBox comboPort = ViewBindings.findChildViewById(rootView, id);
      if (comboPort == null) {
        break missingId;
      }

      id = R.id.combo_situations;
      FormComboBox comboSituations = ViewBindings.findChildViewById(rootView, id);
      if (comboSituations == null) {
        break missingId;
      }

      id = R.id.label_columns;
      CustomTextView labelColumns = ViewBindings.findChildViewById(rootView, id);
      if (labelColumns == null) {
        break missingId;
      }

      id = R.id.label_ip;
      CustomTextView labelIp = ViewBindings.findChildViewById(rootView, id);
      if (labelIp == null) {
        break missingId;
      }

      id = R.id.label_model;
      CustomTextView labelModel = ViewBindings.findChildViewById(rootView, id);
      if (labelModel == null) {
        break missingId;
      }

      id = R.id.label_port;
      CustomTextView labelPort = ViewBindings.findChildViewById(rootView, id);
      if (labelPort == null) {
        break missingId;
      }

      id = R.id.label_situations;
      CustomTextView labelSituations = ViewBindings.findChildViewById(rootView, id);
      if (labelSituations == null) {
        break missingId;
      }

      id = R.id.layout_columns;
      LinearLayout layoutColumns = ViewBindings.findChildViewById(rootView, id);
      if (layoutColumns == null) {
        break missingId;
      }

      id = R.id.layout_ip;
      LinearLayout layoutIp = ViewBindings.findChildViewById(rootView, id);
      if (layoutIp == null) {
        break missingId;
      }

      id = R.id.layout_model;
      LinearLayout layoutModel = ViewBindings.findChildViewById(rootView, id);
      if (layoutModel == null) {
        break missingId;
      }

      id = R.id.layout_port;
      LinearLayout layoutPort = ViewBindings.findChildViewById(rootView, id);
      if (layoutPort == null) {
        break missingId;
      }

      id = R.id.layout_situations;
      LinearLayout layoutSituations = ViewBindings.findChildViewById(rootView, id);
      if (layoutSituations == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views; the cast throws a
      // ClassCastException if the root is not a LinearLayout.
      return new KdsConfigurationPrinterBinding((LinearLayout) rootView, buttonPrinterTest, caption,
          comboColumns, comboIp, comboModel, comboPort, comboSituations, labelColumns, labelIp,
          labelModel, labelPort, labelSituations, layoutColumns, layoutIp, layoutModel, layoutPort,
          layoutSituations, separator);
    }
    // getResourceName expands the saved id into its package:type/entry form, so the combo_port
    // example yields a message ending in that name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
