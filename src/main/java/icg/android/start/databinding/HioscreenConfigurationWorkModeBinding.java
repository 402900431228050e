/*
 * Binds the work mode configuration layout to typed fields: a ScrollView root with a caption, a
 * content LinearLayout, a separator, two mode buttons inside a button container, and four setting
 * rows. Each row, for columns, order size, rows and rows extra, consists of a layout, a label and
 * a combo field. Callers inflate through either overload or pass an existing view to bind. bind
 * resolves all eighteen children in a fixed order and builds the binding only if none is missing,
 * so every public field is non-null afterwards.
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
 * Only stores references; every field is final and assigned once by the private constructor.
 */
public final class HioscreenConfigurationWorkModeBinding implements ViewBinding {
  /**
   * The layout root as a ScrollView, which getRoot returns with that concrete type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomImageButton buttonGridMode;

  @NonNull
  public final CustomImageButton buttonRowsMode;

  /**
   * Looked up by its own id like the two mode buttons, so bind still requires it even when both
   * buttons are found.
   */
  @NonNull
  public final LinearLayout buttonsWorkMode;

  @NonNull
  public final CustomTextView caption;

  /**
   * Each of the four settings has a combo, label and layout field with matching names, and each is
   * resolved separately in bind.
   */
  @NonNull
  public final FormComboBox comboColumns;

  @NonNull
  public final FormComboBox comboOrderSize;

  @NonNull
  public final FormComboBox comboRows;

  @NonNull
  public final FormComboBox comboRowsExtra;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CustomTextView labelColumns;

  @NonNull
  public final CustomTextView labelOrderSize;

  @NonNull
  public final CustomTextView labelRows;

  @NonNull
  public final CustomTextView labelRowsExtra;

  @NonNull
  public final LinearLayout layoutColumns;

  @NonNull
  public final LinearLayout layoutOrderSize;

  @NonNull
  public final LinearLayout layoutRows;

  @NonNull
  public final LinearLayout layoutRowsExtra;

  /**
   * Typed as View, so any view class with this id satisfies the lookup.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so the only way to get an instance is bind, which has already checked every argument
   * for null.
   */
  private HioscreenConfigurationWorkModeBinding(@NonNull ScrollView rootView,
      @NonNull CustomImageButton buttonGridMode, @NonNull CustomImageButton buttonRowsMode,
      @NonNull LinearLayout buttonsWorkMode, @NonNull CustomTextView caption,
      @NonNull FormComboBox comboColumns, @NonNull FormComboBox comboOrderSize,
      @NonNull FormComboBox comboRows, @NonNull FormComboBox comboRowsExtra,
      @NonNull LinearLayout content, @NonNull CustomTextView labelColumns,
      @NonNull CustomTextView labelOrderSize, @NonNull CustomTextView labelRows,
      @NonNull CustomTextView labelRowsExtra, @NonNull LinearLayout layoutColumns,
      @NonNull LinearLayout layoutOrderSize, @NonNull LinearLayout layoutRows,
      @NonNull LinearLayout layoutRowsExtra, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonGridMode = buttonGridMode;
    this.buttonRowsMode = buttonRowsMode;
    this.buttonsWorkMode = buttonsWorkMode;
    this.caption = caption;
    this.comboColumns = comboColumns;
    this.comboOrderSize = comboOrderSize;
    this.comboRows = comboRows;
    this.comboRowsExtra = comboRowsExtra;
    this.content = content;
    this.labelColumns = labelColumns;
    this.labelOrderSize = labelOrderSize;
    this.labelRows = labelRows;
    this.labelRowsExtra = labelRowsExtra;
    this.layoutColumns = layoutColumns;
    this.layoutOrderSize = layoutOrderSize;
    this.layoutRows = layoutRows;
    this.layoutRowsExtra = layoutRowsExtra;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HioscreenConfigurationWorkModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HioscreenConfigurationWorkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at this call, so the inflater returns the layout root rather than the
    // parent; attaching, when asked, is done by addView.
    View root = inflater.inflate(R.layout.hioscreen_configuration_work_mode, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, even though the parameter is marked
      // nullable; a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HioscreenConfigurationWorkModeBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out with id still set to that lookup's id, skipping the
    // constructor; the first missing child in this order is the one reported, e.g. if
    // button_grid_mode and separator are both absent, button_grid_mode is named.
    missingId: {
      id = R.id.button_grid_mode;
      CustomImageButton buttonGridMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonGridMode == null) {
        break missingId;
      }

      id = R.id.button_rows_mode;
      CustomImageButton buttonRowsMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonRowsMode == null) {
        break missingId;
      }

      // The button container is checked after the two buttons, so a layout missing both the
      // buttons and their container reports a button first.
      id = R.id.buttons_work_mode;
      LinearLayout buttonsWorkMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonsWorkMode == null) {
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

      id = R.id.combo_order_size;
      FormComboBox comboOrderSize = ViewBindings.findChildViewById(rootView, id);
      if (comboOrderSize == null) {
        break missingId;
      }

      id = R.id.combo_rows;
      FormComboBox comboRows = ViewBindings.findChildViewById(rootView, id);
      if (comboRows == null) {
        break missingId;
      }

      id = R.id.combo_rows_extra;
      FormComboBox comboRowsExtra = ViewBindings.findChildViewById(rootView, id);
      if (comboRowsExtra == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label_columns;
      CustomTextView labelColumns = ViewBindings.findChildViewById(rootView, id);
      if (labelColumns == null) {
        break missingId;
      }

      id = R.id.label_order_size;
      CustomTextView labelOrderSize = ViewBindings.findChildViewById(rootView, id);
      if (labelOrderSize == null) {
        break missingId;
      }

      id = R.id.label_rows;
      CustomTextView labelRows = ViewBindings.findChildViewById(rootView, id);
      if (labelRows == null) {
        break missingId;
      }

      id = R.id.label_rows_extra;
      CustomTextView labelRowsExtra = ViewBindings.findChildViewById(rootView, id);
      if (labelRowsExtra == null) {
        break missingId;
      }

      id = R.id.layout_columns;
      LinearLayout layoutColumns = ViewBindings.findChildViewById(rootView, id);
      if (layoutColumns == null) {
        break missingId;
      }

      id = R.id.layout_order_size;
      LinearLayout layoutOrderSize = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderSize == null) {
        break missingId;
      }

      id = R.id.layout_rows;
      LinearLayout layoutRows = ViewBindings.findChildViewById(rootView, id);
      if (layoutRows == null) {
        break missingId;
      }

      id = R.id.layout_rows_extra;
      LinearLayout layoutRowsExtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutRowsExtra == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The ScrollView cast is the final step, so a wrong root type surfaces as ClassCastException
      // only after all children were found.
      return new HioscreenConfigurationWorkModeBinding((ScrollView) rootView, buttonGridMode,
          buttonRowsMode, buttonsWorkMode, caption, comboColumns, comboOrderSize, comboRows,
          comboRowsExtra, content, labelColumns, labelOrderSize, labelRows, labelRowsExtra,
          layoutColumns, layoutOrderSize, layoutRows, layoutRowsExtra, separator);
    }
    // The resource name makes the message identify the view by name instead of by numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
