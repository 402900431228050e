/*
 * Connects the views of the kds_configuration_default_values layout to typed, final fields, so
 * callers can reach its check boxes, combo boxes, labels, buttons and row layouts without doing
 * their own id lookups. Both inflate methods end in bind, and bind can also take a root that was
 * inflated elsewhere. bind resolves each of the twenty-three required children by id in a fixed
 * order. It calls the private constructor only after every one of them is found, so a built
 * instance never holds a null view. If any lookup fails, bind throws instead of returning, and the
 * error names the first id that was missing.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsConfigurationDefaultValuesBinding implements ViewBinding {
  @NonNull
  public final CustomImageButton buttonConfigPrinter;

  @NonNull
  public final CustomImageButton buttonServiceTypes;

  @NonNull
  public final CustomTextView caption;

  @NonNull
  public final FormCheckBox checkAutoScrollText;

  @NonNull
  public final FormCheckBox checkPrinter;

  @NonNull
  public final FormCheckBox checkShowSeller;

  @NonNull
  public final FormCheckBox checkShowSummary;

  @NonNull
  public final FormCheckBox checkShowTimePerLine;

  @NonNull
  public final FormCheckBox checkVoiceNotifications;

  @NonNull
  public final FormComboBox comboAdminPassword;

  @NonNull
  public final FormComboBox comboSituationsStates;

  @NonNull
  public final FormComboBox comboSituationsStatesComplementary;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CustomTextView labelAdminPassword;

  @NonNull
  public final CustomTextView labelServiceTypes;

  @NonNull
  public final CustomTextView labelSituationsStates;

  @NonNull
  public final CustomTextView labelStatesSituationsStatesComp;

  @NonNull
  public final LinearLayout layoutAdminPassword;

  @NonNull
  public final LinearLayout layoutPrinterConfig;

  @NonNull
  public final LinearLayout layoutServiceTypes;

  @NonNull
  public final LinearLayout layoutSituationsStates;

  @NonNull
  public final LinearLayout layoutSituationsStatesComp;

  /**
   * Only the base View type is used here, so callers get no subclass methods for this view.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so the only way in is bind, which passes views it has already checked against null;
   * the constructor stores them without further checks.
   */
  private KdsConfigurationDefaultValuesBinding(@NonNull ScrollView rootView,
      @NonNull CustomImageButton buttonConfigPrinter, @NonNull CustomImageButton buttonServiceTypes,
      @NonNull CustomTextView caption, @NonNull FormCheckBox checkAutoScrollText,
      @NonNull FormCheckBox checkPrinter, @NonNull FormCheckBox checkShowSeller,
      @NonNull FormCheckBox checkShowSummary, @NonNull FormCheckBox checkShowTimePerLine,
      @NonNull FormCheckBox checkVoiceNotifications, @NonNull FormComboBox comboAdminPassword,
      @NonNull FormComboBox comboSituationsStates,
      @NonNull FormComboBox comboSituationsStatesComplementary, @NonNull LinearLayout content,
      @NonNull CustomTextView labelAdminPassword, @NonNull CustomTextView labelServiceTypes,
      @NonNull CustomTextView labelSituationsStates,
      @NonNull CustomTextView labelStatesSituationsStatesComp,
      @NonNull LinearLayout layoutAdminPassword, @NonNull LinearLayout layoutPrinterConfig,
      @NonNull LinearLayout layoutServiceTypes, @NonNull LinearLayout layoutSituationsStates,
      @NonNull LinearLayout layoutSituationsStatesComp, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonConfigPrinter = buttonConfigPrinter;
    this.buttonServiceTypes = buttonServiceTypes;
    this.caption = caption;
    this.checkAutoScrollText = checkAutoScrollText;
    this.checkPrinter = checkPrinter;
    this.checkShowSeller = checkShowSeller;
    this.checkShowSummary = checkShowSummary;
    this.checkShowTimePerLine = checkShowTimePerLine;
    this.checkVoiceNotifications = checkVoiceNotifications;
    this.comboAdminPassword = comboAdminPassword;
    this.comboSituationsStates = comboSituationsStates;
    this.comboSituationsStatesComplementary = comboSituationsStatesComplementary;
    this.content = content;
    this.labelAdminPassword = labelAdminPassword;
    this.labelServiceTypes = labelServiceTypes;
    this.labelSituationsStates = labelSituationsStates;
    this.labelStatesSituationsStatesComp = labelStatesSituationsStatesComp;
    this.layoutAdminPassword = layoutAdminPassword;
    this.layoutPrinterConfig = layoutPrinterConfig;
    this.layoutServiceTypes = layoutServiceTypes;
    this.layoutSituationsStates = layoutSituationsStates;
    this.layoutSituationsStatesComp = layoutSituationsStatesComp;
    this.separator = separator;
  }

  /**
   * Returns the same object bind received as rootView, cast to ScrollView, so it is the layout's
   * top view and not one of the looked-up children.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Set from the view given to bind rather than found by id, which is why bind has no lookup step
   * for it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Shorthand for inflating with no parent and no attaching; with a null parent the inflater has
   * no container from which to create layout parameters for the root.
   */
  @NonNull
  public static KdsConfigurationDefaultValuesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConfigurationDefaultValuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // the parent; the parent is still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.kds_configuration_default_values, parent, false);
    // Attaching is done by hand after inflating; parent must be non-null when attachToParent is
    // true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required view is missing, the root stays attached to
    // parent when the exception leaves this method.
    return bind(root);
  }

  @NonNull
  public static KdsConfigurationDefaultValuesBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, which the error message below needs.
    int id;
    // Leaving this block by break skips the return and falls through to the throw; the only other
    // exit is the return at its end.
    missingId: {
      // Lookups run in this fixed order and stop at the first null; for example, if check_printer
      // is absent, the first four lookups succeed, id is left at R.id.check_printer, and the
      // remaining ids are never tried.
      id = R.id.button_config_printer;
      // findChildViewById returns null when no view below rootView has the id; its generic result
      // is cast to the variable's type, so a view with this id but another class makes the
      // assignment throw a ClassCastException.
      CustomImageButton buttonConfigPrinter = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfigPrinter == null) {
        break missingId;
      }

      id = R.id.button_service_types;
      CustomImageButton buttonServiceTypes = ViewBindings.findChildViewById(rootView, id);
      if (buttonServiceTypes == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.check_auto_scroll_text;
      FormCheckBox checkAutoScrollText = ViewBindings.findChildViewById(rootView, id);
      if (checkAutoScrollText == null) {
        break missingId;
      }

      id = R.id.check_printer;
      FormCheckBox checkPrinter = ViewBindings.findChildViewById(rootView, id);
      if (checkPrinter == null) {
        break missingId;
      }

      id = R.id.check_show_seller;
      FormCheckBox checkShowSeller = ViewBindings.findChildViewById(rootView, id);
      if (checkShowSeller == null) {
        break missingId;
      }

      id = R.id.check_show_summary;
      FormCheckBox checkShowSummary = ViewBindings.findChildViewById(rootView, id);
      if (checkShowSummary == null) {
        break missingId;
      }

      id = R.id.check_show_time_per_line;
      FormCheckBox checkShowTimePerLine = ViewBindings.findChildViewById(rootView, id);
      if (checkShowTimePerLine == null) {
        break missingId;
      }

      id = R.id.check_voice_notifications;
      FormCheckBox checkVoiceNotifications = ViewBindings.findChildViewById(rootView, id);
      if (checkVoiceNotifications == null) {
        break missingId;
      }

      id = R.id.combo_admin_password;
      FormComboBox comboAdminPassword = ViewBindings.findChildViewById(rootView, id);
      if (comboAdminPassword == null) {
        break missingId;
      }

      id = R.id.combo_situations_states;
      FormComboBox comboSituationsStates = ViewBindings.findChildViewById(rootView, id);
      if (comboSituationsStates == null) {
        break missingId;
      }

      id = R.id.combo_situations_states_complementary;
      FormComboBox comboSituationsStatesComplementary = ViewBindings.findChildViewById(rootView, id);
      if (comboSituationsStatesComplementary == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label_admin_password;
      CustomTextView labelAdminPassword = ViewBindings.findChildViewById(rootView, id);
      if (labelAdminPassword == null) {
        break missingId;
      }

      id = R.id.label_service_types;
      CustomTextView labelServiceTypes = ViewBindings.findChildViewById(rootView, id);
      if (labelServiceTypes == null) {
        break missingId;
      }

      id = R.id.label_situations_states;
      CustomTextView labelSituationsStates = ViewBindings.findChildViewById(rootView, id);
      if (labelSituationsStates == null) {
        break missingId;
      }

      id = R.id.label_states_situations_states_comp;
      CustomTextView labelStatesSituationsStatesComp = ViewBindings.findChildViewById(rootView, id);
      if (labelStatesSituationsStatesComp == null) {
        break missingId;
      }

      id = R.id.layout_admin_password;
      LinearLayout layoutAdminPassword = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdminPassword == null) {
        break missingId;
      }

      id = R.id.layout_printer_config;
      LinearLayout layoutPrinterConfig = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrinterConfig == null) {
        break missingId;
      }

      id = R.id.layout_service_types;
      LinearLayout layoutServiceTypes = ViewBindings.findChildViewById(rootView, id);
      if (layoutServiceTypes == null) {
        break missingId;
      }

      id = R.id.layout_situations_states;
      LinearLayout layoutSituationsStates = ViewBindings.findChildViewById(rootView, id);
      if (layoutSituationsStates == null) {
        break missingId;
      }

      id = R.id.layout_situations_states_comp;
      LinearLayout layoutSituationsStatesComp = ViewBindings.findChildViewById(rootView, id);
      if (layoutSituationsStatesComp == null) {
        break missingId;
      }

      // separator is the last required view; only when it is found as well does control reach the
      // constructor call.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after every lookup succeeded; a root of any other class
      // throws a ClassCastException here rather than the missing-view error.
      return new KdsConfigurationDefaultValuesBinding((ScrollView) rootView, buttonConfigPrinter,
          buttonServiceTypes, caption, checkAutoScrollText, checkPrinter, checkShowSeller,
          checkShowSummary, checkShowTimePerLine, checkVoiceNotifications, comboAdminPassword,
          comboSituationsStates, comboSituationsStatesComplementary, content, labelAdminPassword,
          labelServiceTypes, labelSituationsStates, labelStatesSituationsStatesComp,
          layoutAdminPassword, layoutPrinterConfig, layoutServiceTypes, layoutSituationsStates,
          layoutSituationsStatesComp, separator);
    }
    // Reached only through a break; getResourceName turns the saved id into its full
    // package:type/entry name, so a missing check_printer shows up by name rather than as a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException carrying the name tells the caller which required view the layout
    // lacked; no partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
