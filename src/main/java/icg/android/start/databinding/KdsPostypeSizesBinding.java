/*
 * Holds typed references to the views of the kds_postype_sizes layout, whose top view is a
 * ScrollView containing four label, combo box and row-layout groups plus a caption and separator.
 * inflate creates the view tree and passes its root to bind. bind looks up fifteen children in a
 * fixed order and stops at the first one it cannot find, throwing an exception that names it.
 * Otherwise it builds the binding, so every public field is non-null on any instance that exists.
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

import icg.android.controls.form.FormComboBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsPostypeSizesBinding implements ViewBinding {
  /**
   * bind casts the view it receives to ScrollView, so a root of any other type fails only after
   * every child lookup has succeeded.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomTextView caption;

  /**
   * The combo box fields are found by id anywhere beneath the root, not only among its direct
   * children.
   */
  @NonNull
  public final FormComboBox comboDishesFont;

  @NonNull
  public final FormComboBox comboOtherSituationsFont;

  @NonNull
  public final FormComboBox comboSummaryWidth;

  @NonNull
  public final FormComboBox comboTitleFont;

  @NonNull
  public final LinearLayout content;

  /**
   * Label fields pair by name with the combo boxes and row layouts; bind checks them
   * independently, so each must be present on its own.
   */
  @NonNull
  public final CustomTextView labelDishesFont;

  @NonNull
  public final CustomTextView labelOtherSituationsFont;

  @NonNull
  public final CustomTextView labelSummaryWidth;

  @NonNull
  public final CustomTextView labelTitleFont;

  /**
   * Row layout fields, looked up after all combo boxes and labels have been found.
   */
  @NonNull
  public final LinearLayout layoutDishesFont;

  @NonNull
  public final LinearLayout layoutOtherSituationsFont;

  @NonNull
  public final LinearLayout layoutSummaryWidth;

  @NonNull
  public final LinearLayout layoutTitleFont;

  @NonNull
  public final View separator;

  /**
   * Private, so the only caller is bind, after each of the fifteen lookups has returned a non-null
   * view.
   */
  private KdsPostypeSizesBinding(@NonNull ScrollView rootView, @NonNull CustomTextView caption,
      @NonNull FormComboBox comboDishesFont, @NonNull FormComboBox comboOtherSituationsFont,
      @NonNull FormComboBox comboSummaryWidth, @NonNull FormComboBox comboTitleFont,
      @NonNull LinearLayout content, @NonNull CustomTextView labelDishesFont,
      @NonNull CustomTextView labelOtherSituationsFont, @NonNull CustomTextView labelSummaryWidth,
      @NonNull CustomTextView labelTitleFont, @NonNull LinearLayout layoutDishesFont,
      @NonNull LinearLayout layoutOtherSituationsFont, @NonNull LinearLayout layoutSummaryWidth,
      @NonNull LinearLayout layoutTitleFont, @NonNull View separator) {
    this.rootView = rootView;
    this.caption = caption;
    this.comboDishesFont = comboDishesFont;
    this.comboOtherSituationsFont = comboOtherSituationsFont;
    this.comboSummaryWidth = comboSummaryWidth;
    this.comboTitleFont = comboTitleFont;
    this.content = content;
    this.labelDishesFont = labelDishesFont;
    this.labelOtherSituationsFont = labelOtherSituationsFont;
    this.labelSummaryWidth = labelSummaryWidth;
    this.labelTitleFont = labelTitleFont;
    this.layoutDishesFont = layoutDishesFont;
    this.layoutOtherSituationsFont = layoutOtherSituationsFont;
    this.layoutSummaryWidth = layoutSummaryWidth;
    this.layoutTitleFont = layoutTitleFont;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsPostypeSizesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves the returned root detached and
    // ignores the XML root's layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsPostypeSizesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater only reads layout parameters from parent;
    // attaching happens separately, and it requires parent to be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.kds_postype_sizes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsPostypeSizesBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so at a break it holds exactly the id that failed.
    int id;
    // Lookups run in field order and the first null exits this block; for example, if
    // combo_title_font is missing, id is left at that value and the ten lookups after it never
    // run.
    missingId: {
      id = R.id.caption;
      CustomTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.combo_dishes_font;
      FormComboBox comboDishesFont = ViewBindings.findChildViewById(rootView, id);
      if (comboDishesFont == null) {
        break missingId;
      }

      id = R.id.combo_other_situations_font;
      FormComboBox comboOtherSituationsFont = ViewBindings.findChildViewById(rootView, id);
      if (comboOtherSituationsFont == null) {
        break missingId;
      }

      id = R.id.combo_summary_width;
      FormComboBox comboSummaryWidth = ViewBindings.findChildViewById(rootView, id);
      if (comboSummaryWidth == null) {
        break missingId;
      }

      id = R.id.combo_title_font;
      FormComboBox comboTitleFont = ViewBindings.findChildViewById(rootView, id);
      if (comboTitleFont == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label_dishes_font;
      CustomTextView labelDishesFont = ViewBindings.findChildViewById(rootView, id);
      if (labelDishesFont == null) {
        break missingId;
      }

      id = R.id.label_other_situations_font;
      CustomTextView labelOtherSituationsFont = ViewBindings.findChildViewById(rootView, id);
      if (labelOtherSituationsFont == null) {
        break missingId;
      }

      id = R.id.label_summary_width;
      CustomTextView labelSummaryWidth = ViewBindings.findChildViewById(rootView, id);
      if (labelSummaryWidth == null) {
        break missingId;
      }

      id = R.id.label_title_font;
      CustomTextView labelTitleFont = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleFont == null) {
        break missingId;
      }

      id = R.id.layout_dishes_font;
      LinearLayout layoutDishesFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutDishesFont == null) {
        break missingId;
      }

      id = R.id.layout_other_situations_font;
      LinearLayout layoutOtherSituationsFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutOtherSituationsFont == null) {
        break missingId;
      }

      id = R.id.layout_summary_width;
      LinearLayout layoutSummaryWidth = ViewBindings.findChildViewById(rootView, id);
      if (layoutSummaryWidth == null) {
        break missingId;
      }

      id = R.id.layout_title_font;
      LinearLayout layoutTitleFont = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleFont == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast is the last point that can still
      // fail.
      return new KdsPostypeSizesBinding((ScrollView) rootView, caption, comboDishesFont,
          comboOtherSituationsFont, comboSummaryWidth, comboTitleFont, content, labelDishesFont,
          labelOtherSituationsFont, labelSummaryWidth, labelTitleFont, layoutDishesFont,
          layoutOtherSituationsFont, layoutSummaryWidth, layoutTitleFont, separator);
    }
    // getResourceName yields package:type/entry, e.g. a message ending in ":id/combo_title_font"
    // for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
