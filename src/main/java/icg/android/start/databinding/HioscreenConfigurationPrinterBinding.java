/*
 * Binds the printer configuration layout to typed fields, so callers reach its caption, test
 * button, separator and five setting rows without doing their own id lookups. Callers either
 * inflate the layout through one of the two inflate overloads, both of which end in bind, or pass
 * an already inflated view straight to bind. bind resolves all eighteen children by id before the
 * private constructor runs. An instance therefore exists only when every child was found and the
 * root is a LinearLayout.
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

/**
 * Holds references only: every field is final and set once in the constructor, so the bound views
 * never change after bind returns.
 */
public final class HioscreenConfigurationPrinterBinding implements ViewBinding {
  /**
   * The inflated root, kept private and exposed through getRoot as its concrete LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomImageButton buttonPrinterTest;

  @NonNull
  public final CustomTextView caption;

  /**
   * Columns, ip, model, port and situations each have a combo, a label and a layout field named
   * after the same word, and each one is looked up by its own id in bind.
   */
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
   * Typed as a plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check
   * there.
   */
  private HioscreenConfigurationPrinterBinding(@NonNull LinearLayout rootView,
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no parent layout params and the caller must add it to a
   * hierarchy itself.
   */
  @NonNull
  public static HioscreenConfigurationPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater even when attaching, because with true the inflater would
    // return the parent rather than the layout root; the parent only supplies layout params, and
    // attaching happens explicitly below.
    View root = inflater.inflate(R.layout.hioscreen_configuration_printer, parent, false);
    if (attachToParent) {
      // parent is marked nullable, but calling with attachToParent true and a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationPrinterBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Every break skips the return and leaves id holding the lookup that just failed, so the
    // message below can name it. The lookup order decides which id is reported when several are
    // absent: if both caption and separator are missing, caption is named.
    missingId: {
      id = R.id.button_printer_test;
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

      // The cast is the last step, so a root that is not a LinearLayout fails with
      // ClassCastException only after all children were found.
      return new HioscreenConfigurationPrinterBinding((LinearLayout) rootView, buttonPrinterTest,
          caption, comboColumns, comboIp, comboModel, comboPort, comboSituations, labelColumns,
          labelIp, labelModel, labelPort, labelSituations, layoutColumns, layoutIp, layoutModel,
          layoutPort, layoutSituations, separator);
    }
    // Turns the numeric id into its full resource name, so the message names the view rather than
    // an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
