/*
 * Gives typed access to the alarms section of the configuration screen. Its root is a ScrollView
 * holding four numbered sets of row layout, label, combo box and colour button, plus a caption, a
 * content container and a separator. It can be bound on its own through inflate, or by the
 * activity binding, which calls bind on the section view it has already found. bind resolves the
 * nineteen children in a fixed order and stops at the first missing one with a
 * NullPointerException naming it, so a returned instance never has an unset field.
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
import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/** Generated from {@code hioscreen_configuration_alarms.xml}. */
public final class HioscreenConfigurationAlarmsBinding implements ViewBinding {
  /**
   * The root passed to bind, held as the ScrollView it was cast to; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * alarm1 to alarm4 are the row containers; each index matches the same index in the label, combo
   * and colour fields.
   */
  @NonNull
  public final LinearLayout alarm1;

  @NonNull
  public final LinearLayout alarm2;

  @NonNull
  public final LinearLayout alarm3;

  @NonNull
  public final LinearLayout alarm4;

  /**
   * One CustomImageButton per alarm index.
   */
  @NonNull
  public final CustomImageButton alarmColor1;

  @NonNull
  public final CustomImageButton alarmColor2;

  @NonNull
  public final CustomImageButton alarmColor3;

  @NonNull
  public final CustomImageButton alarmColor4;

  @NonNull
  public final CustomTextView caption;

  /**
   * One FormComboBox per alarm index, found by id like the rest.
   */
  @NonNull
  public final FormComboBox comboAlarm1;

  @NonNull
  public final FormComboBox comboAlarm2;

  @NonNull
  public final FormComboBox comboAlarm3;

  @NonNull
  public final FormComboBox comboAlarm4;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CustomTextView labelAlarm1;

  @NonNull
  public final CustomTextView labelAlarm2;

  @NonNull
  public final CustomTextView labelAlarm3;

  @NonNull
  public final CustomTextView labelAlarm4;

  /**
   * Uses the same id name as the activity layout's separator; here it is searched for only beneath
   * the ScrollView passed to bind.
   */
  @NonNull
  public final View separator;

  /**
   * Private; bind is the only caller and supplies all nineteen views in declaration order.
   */
  private HioscreenConfigurationAlarmsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout alarm1, @NonNull LinearLayout alarm2, @NonNull LinearLayout alarm3,
      @NonNull LinearLayout alarm4, @NonNull CustomImageButton alarmColor1,
      @NonNull CustomImageButton alarmColor2, @NonNull CustomImageButton alarmColor3,
      @NonNull CustomImageButton alarmColor4, @NonNull CustomTextView caption,
      @NonNull FormComboBox comboAlarm1, @NonNull FormComboBox comboAlarm2,
      @NonNull FormComboBox comboAlarm3, @NonNull FormComboBox comboAlarm4,
      @NonNull LinearLayout content, @NonNull CustomTextView labelAlarm1,
      @NonNull CustomTextView labelAlarm2, @NonNull CustomTextView labelAlarm3,
      @NonNull CustomTextView labelAlarm4, @NonNull View separator) {
    this.rootView = rootView;
    this.alarm1 = alarm1;
    this.alarm2 = alarm2;
    this.alarm3 = alarm3;
    this.alarm4 = alarm4;
    this.alarmColor1 = alarmColor1;
    this.alarmColor2 = alarmColor2;
    this.alarmColor3 = alarmColor3;
    this.alarmColor4 = alarmColor4;
    this.caption = caption;
    this.comboAlarm1 = comboAlarm1;
    this.comboAlarm2 = comboAlarm2;
    this.comboAlarm3 = comboAlarm3;
    this.comboAlarm4 = comboAlarm4;
    this.content = content;
    this.labelAlarm1 = labelAlarm1;
    this.labelAlarm2 = labelAlarm2;
    this.labelAlarm3 = labelAlarm3;
    this.labelAlarm4 = labelAlarm4;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationAlarmsBinding inflate(@NonNull LayoutInflater inflater) {
    // The form with no parent: the root is returned detached and without layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationAlarmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand; a true flag with a null parent fails
    // at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.hioscreen_configuration_alarms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Uses the same bind path that the activity binding uses for this section.
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationAlarmsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step records the id before the lookup, so a break leaves id pointing at the missing
    // view. For example, with only combo_alarm_3 absent, the eleven earlier lookups succeed and
    // the message names combo_alarm_3.
    missingId: {
      id = R.id.alarm_1;
      // Lookups follow the alphabetical order of the id names, so when several views are missing,
      // only the first in that order is reported.
      LinearLayout alarm1 = ViewBindings.findChildViewById(rootView, id);
      if (alarm1 == null) {
        break missingId;
      }

      id = R.id.alarm_2;
      LinearLayout alarm2 = ViewBindings.findChildViewById(rootView, id);
      if (alarm2 == null) {
        break missingId;
      }

      id = R.id.alarm_3;
      LinearLayout alarm3 = ViewBindings.findChildViewById(rootView, id);
      if (alarm3 == null) {
        break missingId;
      }

      id = R.id.alarm_4;
      LinearLayout alarm4 = ViewBindings.findChildViewById(rootView, id);
      if (alarm4 == null) {
        break missingId;
      }

      id = R.id.alarm_color_1;
      CustomImageButton alarmColor1 = ViewBindings.findChildViewById(rootView, id);
      if (alarmColor1 == null) {
        break missingId;
      }

      id = R.id.alarm_color_2;
      CustomImageButton alarmColor2 = ViewBindings.findChildViewById(rootView, id);
      if (alarmColor2 == null) {
        break missingId;
      }

      id = R.id.alarm_color_3;
      CustomImageButton alarmColor3 = ViewBindings.findChildViewById(rootView, id);
      if (alarmColor3 == null) {
        break missingId;
      }

      id = R.id.alarm_color_4;
      CustomImageButton alarmColor4 = ViewBindings.findChildViewById(rootView, id);
      if (alarmColor4 == null) {
        break missingId;
      }

      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.combo_alarm_1;
      FormComboBox comboAlarm1 = ViewBindings.findChildViewById(rootView, id);
      if (comboAlarm1 == null) {
        break missingId;
      }

      id = R.id.combo_alarm_2;
      FormComboBox comboAlarm2 = ViewBindings.findChildViewById(rootView, id);
      if (comboAlarm2 == null) {
        break missingId;
      }

      id = R.id.combo_alarm_3;
      FormComboBox comboAlarm3 = ViewBindings.findChildViewById(rootView, id);
      if (comboAlarm3 == null) {
        break missingId;
      }

      id = R.id.combo_alarm_4;
      FormComboBox comboAlarm4 = ViewBindings.findChildViewById(rootView, id);
      if (comboAlarm4 == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label_alarm_1;
      CustomTextView labelAlarm1 = ViewBindings.findChildViewById(rootView, id);
      if (labelAlarm1 == null) {
        break missingId;
      }

      id = R.id.label_alarm_2;
      CustomTextView labelAlarm2 = ViewBindings.findChildViewById(rootView, id);
      if (labelAlarm2 == null) {
        break missingId;
      }

      id = R.id.label_alarm_3;
      CustomTextView labelAlarm3 = ViewBindings.findChildViewById(rootView, id);
      if (labelAlarm3 == null) {
        break missingId;
      }

      id = R.id.label_alarm_4;
      CustomTextView labelAlarm4 = ViewBindings.findChildViewById(rootView, id);
      if (labelAlarm4 == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Runs only after all nineteen lookups succeed; the cast throws ClassCastException if the
      // given root is not a ScrollView.
      return new HioscreenConfigurationAlarmsBinding((ScrollView) rootView, alarm1, alarm2, alarm3,
          alarm4, alarmColor1, alarmColor2, alarmColor3, alarmColor4, caption, comboAlarm1,
          comboAlarm2, comboAlarm3, comboAlarm4, content, labelAlarm1, labelAlarm2, labelAlarm3,
          labelAlarm4, separator);
    }
    // Reached only through a break; the numeric id is converted to its full resource name so the
    // exception text identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
