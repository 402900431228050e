/*
 * Holds typed references to the views of the configuration activity layout, so callers read fields
 * instead of looking views up by id. inflate builds the view tree from
 * R.layout.hioscreen_configuration_activity and hands it to bind. bind looks up each required
 * child in turn and wraps the six section views in their own binding classes. Only then does it
 * call the private constructor. A missing child aborts bind with a NullPointerException naming its
 * resource id, so a binding that bind returns has every field set.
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

import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

import src.icg.android.hioscreen.activities.configuration.HioScreenConfigurationMainMenu;

/** Generated from {@code hioscreen_configuration_activity.xml}. */
public final class HioscreenConfigurationActivityBinding implements ViewBinding {
  /**
   * The view bind was called with, stored as a RelativeLayout because bind casts it to that type;
   * it is private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconPos;

  @NonNull
  public final CustomTextView labelPosIp;

  @NonNull
  public final CustomTextView labelPosName;

  @NonNull
  public final CustomTextView labelShopCode;

  @NonNull
  public final LinearLayout mainContent;

  /**
   * A custom view class from the hioscreen configuration package, found by id in the same way as
   * the plain widgets.
   */
  @NonNull
  public final HioScreenConfigurationMainMenu mainMenu;

  @NonNull
  public final ScrollView mainScroll;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final LinearLayout posInfoLayout;

  /**
   * Each section field holds the child binding built from the section's view, not the view itself;
   * call getRoot on it to reach that view.
   */
  @NonNull
  public final HioscreenConfigurationAlarmsBinding sectionAlarms;

  @NonNull
  public final HioscreenConfigurationDefaultValuesBinding sectionDefaultValues;

  @NonNull
  public final HioscreenConfigurationOrdersBinding sectionOrdersConfiguration;

  @NonNull
  public final HioscreenConfigurationPrinterBinding sectionPrinter;

  @NonNull
  public final HioscreenConfigurationStatesBinding sectionStates;

  @NonNull
  public final HioscreenConfigurationWorkModeBinding sectionWorkMode;

  @NonNull
  public final View separator;

  /**
   * Private, so instances come only from bind, which passes a non-null value for every parameter.
   */
  private HioscreenConfigurationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconPos, @NonNull CustomTextView labelPosIp,
      @NonNull CustomTextView labelPosName, @NonNull CustomTextView labelShopCode,
      @NonNull LinearLayout mainContent, @NonNull HioScreenConfigurationMainMenu mainMenu,
      @NonNull ScrollView mainScroll, @NonNull MessageBox messageBox,
      @NonNull LinearLayout posInfoLayout,
      @NonNull HioscreenConfigurationAlarmsBinding sectionAlarms,
      @NonNull HioscreenConfigurationDefaultValuesBinding sectionDefaultValues,
      @NonNull HioscreenConfigurationOrdersBinding sectionOrdersConfiguration,
      @NonNull HioscreenConfigurationPrinterBinding sectionPrinter,
      @NonNull HioscreenConfigurationStatesBinding sectionStates,
      @NonNull HioscreenConfigurationWorkModeBinding sectionWorkMode, @NonNull View separator) {
    this.rootView = rootView;
    this.iconPos = iconPos;
    this.labelPosIp = labelPosIp;
    this.labelPosName = labelPosName;
    this.labelShopCode = labelShopCode;
    this.mainContent = mainContent;
    this.mainMenu = mainMenu;
    this.mainScroll = mainScroll;
    this.messageBox = messageBox;
    this.posInfoLayout = posInfoLayout;
    this.sectionAlarms = sectionAlarms;
    this.sectionDefaultValues = sectionDefaultValues;
    this.sectionOrdersConfiguration = sectionOrdersConfiguration;
    this.sectionPrinter = sectionPrinter;
    this.sectionStates = sectionStates;
    this.sectionWorkMode = sectionWorkMode;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below; a non-null
    // parent still supplies layout params for the root. If attachToParent is true, parent must not
    // be null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.hioscreen_configuration_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view is reported only after the root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so when a lookup returns null and the break fires, id still
    // names that view. For example, if main_menu is absent, the five lookups before it succeed and
    // the exception reports R.id.main_menu.
    missingId: {
      id = R.id.icon_pos;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when nothing there carries the id.
      ImageView iconPos = ViewBindings.findChildViewById(rootView, id);
      if (iconPos == null) {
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

      id = R.id.label_shop_code;
      CustomTextView labelShopCode = ViewBindings.findChildViewById(rootView, id);
      if (labelShopCode == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.main_menu;
      HioScreenConfigurationMainMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.main_scroll;
      ScrollView mainScroll = ViewBindings.findChildViewById(rootView, id);
      if (mainScroll == null) {
        break missingId;
      }

      id = R.id.message_box;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.pos_info_layout;
      LinearLayout posInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (posInfoLayout == null) {
        break missingId;
      }

      id = R.id.section_alarms;
      // Found as a plain View because only the section's root is needed here; its own children are
      // resolved by the nested bind call below.
      View sectionAlarms = ViewBindings.findChildViewById(rootView, id);
      if (sectionAlarms == null) {
        break missingId;
      }
      // HioscreenConfigurationAlarmsBinding.bind throws its own NullPointerException when a view
      // inside the section is missing, and that error leaves this method directly without passing
      // through the missingId block.
      HioscreenConfigurationAlarmsBinding binding_sectionAlarms = HioscreenConfigurationAlarmsBinding.bind(sectionAlarms);

      id = R.id.section_default_values;
      View sectionDefaultValues = ViewBindings.findChildViewById(rootView, id);
      if (sectionDefaultValues == null) {
        break missingId;
      }
      HioscreenConfigurationDefaultValuesBinding binding_sectionDefaultValues = HioscreenConfigurationDefaultValuesBinding.bind(sectionDefaultValues);

      id = R.id.section_orders_configuration;
      View sectionOrdersConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (sectionOrdersConfiguration == null) {
        break missingId;
      }
      HioscreenConfigurationOrdersBinding binding_sectionOrdersConfiguration = HioscreenConfigurationOrdersBinding.bind(sectionOrdersConfiguration);

      id = R.id.section_printer;
      View sectionPrinter = ViewBindings.findChildViewById(rootView, id);
      if (sectionPrinter == null) {
        break missingId;
      }
      HioscreenConfigurationPrinterBinding binding_sectionPrinter = HioscreenConfigurationPrinterBinding.bind(sectionPrinter);

      id = R.id.section_states;
      View sectionStates = ViewBindings.findChildViewById(rootView, id);
      if (sectionStates == null) {
        break missingId;
      }
      HioscreenConfigurationStatesBinding binding_sectionStates = HioscreenConfigurationStatesBinding.bind(sectionStates);

      id = R.id.section_work_mode;
      View sectionWorkMode = ViewBindings.findChildViewById(rootView, id);
      if (sectionWorkMode == null) {
        break missingId;
      }
      HioscreenConfigurationWorkModeBinding binding_sectionWorkMode = HioscreenConfigurationWorkModeBinding.bind(sectionWorkMode);

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if rootView
      // is not a RelativeLayout, and that happens after all the lookups and nested binds have run.
      return new HioscreenConfigurationActivityBinding((RelativeLayout) rootView, iconPos,
          labelPosIp, labelPosName, labelShopCode, mainContent, mainMenu, mainScroll, messageBox,
          posInfoLayout, binding_sectionAlarms, binding_sectionDefaultValues,
          binding_sectionOrdersConfiguration, binding_sectionPrinter, binding_sectionStates,
          binding_sectionWorkMode, separator);
    }
    // Reached only through a break; getResourceName turns the numeric id back into its full
    // package:type/entry name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
