/*
 * Gives typed access to the views of the kds_configuration_activity layout, including four
 * sections that are included sub-layouts. `bind` looks up each view by id in a fixed order. A
 * section root is wrapped at once by its own binding's `bind`, so the result holds nested binding
 * objects instead of bare views. The first absent view, top-level or inside a section, aborts the
 * whole bind with a NullPointerException. `inflate` creates the layout and then delegates to
 * `bind`, so both paths check the same things.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.activities.configuration.KDSConfigurationMainMenu;
import src.icg.android.hioscreen.components.KdsNumbersKeyboard;

/**
 * Instances are immutable and are only produced by `bind`, directly or through `inflate`. A held
 * instance therefore guarantees that all eighteen fields are non-null.
 */
public final class KdsConfigurationActivityBinding implements ViewBinding {
  /**
   * The root is exposed through `getRoot` as the RelativeLayout that `bind` casts it to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomImageButton buttonPosType;

  @NonNull
  public final FormComboBox comboPosType;

  @NonNull
  public final ImageView iconPos;

  @NonNull
  public final KdsNumbersKeyboard kdsPasswordKeyboard;

  @NonNull
  public final CustomTextView labelPosIp;

  @NonNull
  public final CustomTextView labelPosName;

  @NonNull
  public final CustomTextView labelPosType;

  @NonNull
  public final CustomTextView labelShopCode;

  @NonNull
  public final LinearLayout layoutPosType;

  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final KDSConfigurationMainMenu mainMenu;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final LinearLayout posInfoLayout;

  /**
   * These four section fields hold child binding objects, not views. Their views are reached
   * through the nested binding, and each section root is available from that binding's `getRoot`.
   */
  @NonNull
  public final KdsConfigurationAlarmsBinding sectionAlarms;

  @NonNull
  public final KdsConfigurationDefaultValuesBinding sectionDefaultValues;

  @NonNull
  public final KdsConfigurationPrinterBinding sectionPrinter;

  @NonNull
  public final KdsConfigurationWorkModeBinding sectionWorkMode;

  @NonNull
  public final View separator;

  private KdsConfigurationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomImageButton buttonPosType, @NonNull FormComboBox comboPosType,
      @NonNull ImageView iconPos, @NonNull KdsNumbersKeyboard kdsPasswordKeyboard,
      @NonNull CustomTextView labelPosIp, @NonNull CustomTextView labelPosName,
      @NonNull CustomTextView labelPosType, @NonNull CustomTextView labelShopCode,
      @NonNull LinearLayout layoutPosType, @NonNull LinearLayout mainContent,
      @NonNull KDSConfigurationMainMenu mainMenu, @NonNull ScrollView mainScroll,
      @NonNull LinearLayout posInfoLayout, @NonNull KdsConfigurationAlarmsBinding sectionAlarms,
      @NonNull KdsConfigurationDefaultValuesBinding sectionDefaultValues,
      @NonNull KdsConfigurationPrinterBinding sectionPrinter,
      @NonNull KdsConfigurationWorkModeBinding sectionWorkMode, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonPosType = buttonPosType;
    this.comboPosType = comboPosType;
    this.iconPos = iconPos;
    this.kdsPasswordKeyboard = kdsPasswordKeyboard;
    this.labelPosIp = labelPosIp;
    this.labelPosName = labelPosName;
    this.labelPosType = labelPosType;
    this.labelShopCode = labelShopCode;
    this.layoutPosType = layoutPosType;
    this.mainContent = mainContent;
    this.mainMenu = mainMenu;
    this.mainScroll = mainScroll;
    this.posInfoLayout = posInfoLayout;
    this.sectionAlarms = sectionAlarms;
    this.sectionDefaultValues = sectionDefaultValues;
    this.sectionPrinter = sectionPrinter;
    this.sectionWorkMode = sectionWorkMode;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout's own root, which `bind`
    // needs. The parent is still passed so the inflater can supply layout params.
    View root = inflater.inflate(R.layout.kds_configuration_activity, parent, false);
    // A true `attachToParent` with a null parent fails on this dereference. Callers that have no
    // parent should use the one-argument overload.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsConfigurationActivityBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with its id set.
    int id;
    // The labelled block works as an early exit. Every failed lookup breaks with `id` already set
    // to the id being searched, and only full success returns from inside the block.
    missingId: {
      // Lookups run in this fixed order, which decides which id is reported when several are
      // missing. For example, if both `icon_pos` and `separator` are absent, only `icon_pos` is
      // named.
      id = R.id.button_pos_type;
      CustomImageButton buttonPosType = ViewBindings.findChildViewById(rootView, id);
      if (buttonPosType == null) {
        break missingId;
      }

      id = R.id.combo_pos_type;
      FormComboBox comboPosType = ViewBindings.findChildViewById(rootView, id);
      if (comboPosType == null) {
        break missingId;
      }

      id = R.id.icon_pos;
      ImageView iconPos = ViewBindings.findChildViewById(rootView, id);
      if (iconPos == null) {
        break missingId;
      }

      id = R.id.kds_password_keyboard;
      KdsNumbersKeyboard kdsPasswordKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (kdsPasswordKeyboard == null) {
        break missingId;
      }

      id = R.id.label_pos_ip;
      CustomTextView labelPosIp = ViewBindings.findChildViewById(rootView, id);
      if (labelPosIp == null) {
        break missingId;
      }

      id = R.id.label_pos_name;
      CustomTextView labelPosName = ViewBindings.findChildViewById(rootView, id);
      if (labelPosName == null) {
        break missingId;
      }

      id = R.id.label_pos_type;
      CustomTextView labelPosType = ViewBindings.findChildViewById(rootView, id);
      if (labelPosType == null) {
        break missingId;
      }

      id = R.id.label_shop_code;
      CustomTextView labelShopCode = ViewBindings.findChildViewById(rootView, id);
      if (labelShopCode == null) {
        break missingId;
      }

      id = R.id.layout_pos_type;
      LinearLayout layoutPosType = ViewBindings.findChildViewById(rootView, id);
      if (layoutPosType == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.main_menu;
      KDSConfigurationMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.pos_info_layout;
      LinearLayout posInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (posInfoLayout == null) {
        break missingId;
      }

      id = R.id.section_alarms;
      // The section root is fetched as a plain View, because its concrete type is checked by the
      // nested binding's `bind`, not here.
      View sectionAlarms = ViewBindings.findChildViewById(rootView, id);
      if (sectionAlarms == null) {
        break missingId;
      }
      // The nested bind runs immediately, before the later top-level lookups. A view missing
      // inside the alarms section therefore throws from the nested bind, naming the inner id, even
      // if later top-level views are also absent. That bind also casts the section root to
      // ScrollView.
      KdsConfigurationAlarmsBinding binding_sectionAlarms = KdsConfigurationAlarmsBinding.bind(sectionAlarms);

      id = R.id.section_default_values;
      View sectionDefaultValues = ViewBindings.findChildViewById(rootView, id);
      if (sectionDefaultValues == null) {
        break missingId;
      }
      // The same lookup-then-wrap step as for alarms. Any failure inside the default-values
      // section surfaces from its own `bind`.
      KdsConfigurationDefaultValuesBinding binding_sectionDefaultValues = KdsConfigurationDefaultValuesBinding.bind(sectionDefaultValues);

      id = R.id.section_printer;
      View sectionPrinter = ViewBindings.findChildViewById(rootView, id);
      if (sectionPrinter == null) {
        break missingId;
      }
      KdsConfigurationPrinterBinding binding_sectionPrinter = KdsConfigurationPrinterBinding.bind(sectionPrinter);

      id = R.id.section_work_mode;
      View sectionWorkMode = ViewBindings.findChildViewById(rootView, id);
      if (sectionWorkMode == null) {
        break missingId;
      }
      // This is the last nested section. After it only the separator remains, so a failure here
      // means every earlier view was found.
      KdsConfigurationWorkModeBinding binding_sectionWorkMode = KdsConfigurationWorkModeBinding.bind(sectionWorkMode);

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // This is reached only after all lookups and the four nested binds succeed. Unlike the
      // nested sections, the root's type is enforced only by this cast, which throws
      // ClassCastException if the root is not a RelativeLayout.
      return new KdsConfigurationActivityBinding((RelativeLayout) rootView, buttonPosType,
          comboPosType, iconPos, kdsPasswordKeyboard, labelPosIp, labelPosName, labelPosType,
          labelShopCode, layoutPosType, mainContent, mainMenu, mainScroll, posInfoLayout,
          binding_sectionAlarms, binding_sectionDefaultValues, binding_sectionPrinter,
          binding_sectionWorkMode, separator);
    }
    // The id held at the break is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
