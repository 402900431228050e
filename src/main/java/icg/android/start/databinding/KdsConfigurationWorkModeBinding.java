/*
 * Holds typed references to the views of the kds_configuration_work_mode layout, so callers can
 * reach them without repeated lookups. A caller either uses an inflate overload, which inflates
 * the layout and passes the new root to bind, or passes an already inflated root straight to bind.
 * bind looks up each required child by resource ID in a fixed order and stops at the first one
 * that is absent, throwing with that ID's resource name. Only when all eighteen are found does it
 * build the binding through the private constructor, and the root must be a ScrollView because
 * bind casts it.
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

public final class KdsConfigurationWorkModeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is assigned once in the constructor from bind's lookups, and is non-null
   * because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final CustomImageButton buttonGridMode;

  @NonNull
  public final CustomImageButton buttonRowsMode;

  @NonNull
  public final LinearLayout buttonsWorkMode;

  @NonNull
  public final CustomTextView caption;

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

  @NonNull
  public final View separator;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor only stores references and performs no checks of its own.
   */
  private KdsConfigurationWorkModeBinding(@NonNull ScrollView rootView,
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
    // Returns the same ScrollView that bind received, already narrowed so callers need no cast.
    return rootView;
  }

  @NonNull
  public static KdsConfigurationWorkModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build LayoutParams for the root,
    // and the root stays unattached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsConfigurationWorkModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the inflater can build LayoutParams from the root's layout attributes.
    // attach is always false so that inflate returns the new root and not the parent; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.kds_configuration_work_mode, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so when a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static KdsConfigurationWorkModeBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out to report its resource ID.
    int id;
    // Each successful lookup falls through to the return at the end of the block. A null breaks
    // out with id still holding the failing ID: if combo_rows is absent, id equals R.id.combo_rows
    // when control reaches the throw.
    missingId: {
      // Lookups run in this fixed order, so if several views are missing, only the first one in
      // this sequence is reported.
      id = R.id.button_grid_mode;
      // The result is cast to the declared type on assignment, so a view that has this ID but a
      // different class fails with ClassCastException instead of reaching the throw below.
      CustomImageButton buttonGridMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonGridMode == null) {
        break missingId;
      }

      id = R.id.button_rows_mode;
      CustomImageButton buttonRowsMode = ViewBindings.findChildViewById(rootView, id);
      if (buttonRowsMode == null) {
        break missingId;
      }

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

      // The root is cast, not looked up, so bind throws ClassCastException if the root it is given
      // is not a ScrollView.
      return new KdsConfigurationWorkModeBinding((ScrollView) rootView, buttonGridMode,
          buttonRowsMode, buttonsWorkMode, caption, comboColumns, comboOrderSize, comboRows,
          comboRowsExtra, content, labelColumns, labelOrderSize, labelRows, labelRowsExtra,
          layoutColumns, layoutOrderSize, layoutRows, layoutRowsExtra, separator);
    }
    // Reached only through a break. It converts the numeric ID to its full resource name
    // (package:type/entry), so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // No partially filled binding is ever returned: bind either returns a complete instance or
    // throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
