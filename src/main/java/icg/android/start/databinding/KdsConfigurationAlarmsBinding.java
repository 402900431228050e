/*
 * Binds the views of the kds_configuration_alarms layout, which holds four alarm rows. Each row
 * groups a row layout, a color button, a combo box and a label that share the row's number,
 * together with a caption, a content container and a separator. `bind` resolves every id in a
 * fixed order and throws a NullPointerException naming the first missing one, so an instance
 * exists only when all nineteen views were found. The root must be a ScrollView. The configuration
 * activity's binding calls `bind` on the root of its `section_alarms` view.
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

/**
 * The class is immutable and only created through `bind` or `inflate`, so every public field is
 * guaranteed non-null.
 */
public final class KdsConfigurationAlarmsBinding implements ViewBinding {
  /**
   * The root is typed as ScrollView because `bind` casts to it, and `getRoot` returns that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The alarm fields come in groups of four indexed 1 to 4, and the same number links a row, its
   * color button, its combo and its label. For example, `alarm2`, `alarmColor2`, `comboAlarm2` and
   * `labelAlarm2` all belong to the second row.
   */
  @NonNull
  public final LinearLayout alarm1;

  @NonNull
  public final LinearLayout alarm2;

  @NonNull
  public final LinearLayout alarm3;

  @NonNull
  public final LinearLayout alarm4;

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

  @NonNull
  public final View separator;

  private KdsConfigurationAlarmsBinding(@NonNull ScrollView rootView,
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
  public static KdsConfigurationAlarmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConfigurationAlarmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so the inflater returns this layout's root rather than the parent. The
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.kds_configuration_alarms, parent, false);
    // `parent` must be non-null when attaching is requested, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsConfigurationAlarmsBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out of the block with its id set.
    int id;
    // `id` is assigned before each lookup, so a break carries the id of the view that was not
    // found to the throw after the block.
    missingId: {
      // The row layouts are checked first, then the color buttons, the caption, the combos, the
      // content container, the labels and finally the separator. That order decides which id is
      // named when more than one is missing.
      id = R.id.alarm_1;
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

      // The caption lookup sits between the color buttons and the combos. A missing caption is
      // therefore reported ahead of any missing combo or label.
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

      // The separator is the last lookup. Reaching the constructor call means all nineteen views
      // resolved.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root cast requires a ScrollView. When this is called from the configuration activity's
      // binding, the `section_alarms` view must be a ScrollView, or this throws ClassCastException
      // instead of the missing-view exception.
      return new KdsConfigurationAlarmsBinding((ScrollView) rootView, alarm1, alarm2, alarm3, alarm4,
          alarmColor1, alarmColor2, alarmColor3, alarmColor4, caption, comboAlarm1, comboAlarm2,
          comboAlarm3, comboAlarm4, content, labelAlarm1, labelAlarm2, labelAlarm3, labelAlarm4,
          separator);
    }
    // The resource name of the missing id is put in the exception message, so the error identifies
    // the layout entry by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
