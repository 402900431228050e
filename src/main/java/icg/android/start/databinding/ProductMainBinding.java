/*
 * Holds typed references to the views of the product_main layout: the product name field, the
 * article check box, the left and right containers and three tax rows, each with a label and a
 * combo. Callers get an instance from an inflate overload, which inflates the layout and hands its
 * root to bind, or call bind directly on a root inflated elsewhere. bind looks up every required
 * child by id in a fixed order. It then either builds the binding with final fields or throws,
 * naming the first id it could not find.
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

import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormEditText;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class ProductMainBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot; it is typed LinearLayout, so bind only
   * succeeds when the layout's root is one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FormCheckBox checkArticle;

  @NonNull
  public final FormComboBox comboTaxPurchase;

  @NonNull
  public final FormComboBox comboTaxSale;

  @NonNull
  public final FormComboBox comboTaxTakeAway;

  @NonNull
  public final LinearLayout containerLeft;

  @NonNull
  public final LinearLayout containerRight;

  @NonNull
  public final FormEditText editProductName;

  @NonNull
  public final CustomTextView labelTaxPurchase;

  @NonNull
  public final CustomTextView labelTaxSale;

  @NonNull
  public final CustomTextView labelTaxTakeAway;

  @NonNull
  public final CustomTextView productName;

  @NonNull
  public final LinearLayout rowTaxPurchase;

  @NonNull
  public final LinearLayout rowTaxSale;

  @NonNull
  public final LinearLayout rowTaxTakeAway;

  private ProductMainBinding(@NonNull LinearLayout rootView,
      @NonNull FormCheckBox checkArticle, @NonNull FormComboBox comboTaxPurchase,
      @NonNull FormComboBox comboTaxSale, @NonNull FormComboBox comboTaxTakeAway,
      @NonNull LinearLayout containerLeft, @NonNull LinearLayout containerRight,
      @NonNull FormEditText editProductName, @NonNull CustomTextView labelTaxPurchase,
      @NonNull CustomTextView labelTaxSale, @NonNull CustomTextView labelTaxTakeAway,
      @NonNull CustomTextView productName, @NonNull LinearLayout rowTaxPurchase,
      @NonNull LinearLayout rowTaxSale, @NonNull LinearLayout rowTaxTakeAway) {
    this.rootView = rootView;
    this.checkArticle = checkArticle;
    this.comboTaxPurchase = comboTaxPurchase;
    this.comboTaxSale = comboTaxSale;
    this.comboTaxTakeAway = comboTaxTakeAway;
    this.containerLeft = containerLeft;
    this.containerRight = containerRight;
    this.editProductName = editProductName;
    this.labelTaxPurchase = labelTaxPurchase;
    this.labelTaxSale = labelTaxSale;
    this.labelTaxTakeAway = labelTaxTakeAway;
    this.productName = productName;
    this.rowTaxPurchase = rowTaxPurchase;
    this.rowTaxSale = rowTaxSale;
    this.rowTaxTakeAway = rowTaxTakeAway;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not apply the layout_* attributes of the root until the
   * caller adds the root to some container itself.
   */
  @NonNull
  public static ProductMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Giving parent to the inflater while deferring attachment lets it build layout params for the
   * root from the parent, yet still return the root rather than the parent. addView then attaches
   * it only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ProductMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductMainBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed and the message can name it.
    int id;
    // Any failed lookup breaks out of this block, skipping the return and falling through to the
    // throw. The lookups follow the order of the constructor's parameters.
    missingId: {
      id = R.id.check_article;
      // findChildViewById searches the children of rootView, not rootView itself. Its result type
      // is inferred from this assignment, so a view of another class under this id fails with
      // ClassCastException instead.
      FormCheckBox checkArticle = ViewBindings.findChildViewById(rootView, id);
      if (checkArticle == null) {
        break missingId;
      }

      id = R.id.combo_tax_purchase;
      FormComboBox comboTaxPurchase = ViewBindings.findChildViewById(rootView, id);
      if (comboTaxPurchase == null) {
        break missingId;
      }

      id = R.id.combo_tax_sale;
      FormComboBox comboTaxSale = ViewBindings.findChildViewById(rootView, id);
      if (comboTaxSale == null) {
        break missingId;
      }

      id = R.id.combo_tax_take_away;
      FormComboBox comboTaxTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (comboTaxTakeAway == null) {
        break missingId;
      }

      id = R.id.containerLeft;
      LinearLayout containerLeft = ViewBindings.findChildViewById(rootView, id);
      if (containerLeft == null) {
        break missingId;
      }

      id = R.id.containerRight;
      LinearLayout containerRight = ViewBindings.findChildViewById(rootView, id);
      if (containerRight == null) {
        break missingId;
      }

      id = R.id.edit_product_name;
      FormEditText editProductName = ViewBindings.findChildViewById(rootView, id);
      if (editProductName == null) {
        break missingId;
      }

      id = R.id.label_tax_purchase;
      CustomTextView labelTaxPurchase = ViewBindings.findChildViewById(rootView, id);
      if (labelTaxPurchase == null) {
        break missingId;
      }

      id = R.id.label_tax_sale;
      CustomTextView labelTaxSale = ViewBindings.findChildViewById(rootView, id);
      if (labelTaxSale == null) {
        break missingId;
      }

      id = R.id.label_tax_take_away;
      CustomTextView labelTaxTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (labelTaxTakeAway == null) {
        break missingId;
      }

      id = R.id.product_name;
      CustomTextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.row_tax_purchase;
      LinearLayout rowTaxPurchase = ViewBindings.findChildViewById(rootView, id);
      if (rowTaxPurchase == null) {
        break missingId;
      }

      id = R.id.row_tax_sale;
      LinearLayout rowTaxSale = ViewBindings.findChildViewById(rootView, id);
      if (rowTaxSale == null) {
        break missingId;
      }

      id = R.id.row_tax_take_away;
      LinearLayout rowTaxTakeAway = ViewBindings.findChildViewById(rootView, id);
      if (rowTaxTakeAway == null) {
        break missingId;
      }

      // Assumes the layout root is a LinearLayout; any other root type fails here with
      // ClassCastException, not the missing-id exception.
      return new ProductMainBinding((LinearLayout) rootView, checkArticle, comboTaxPurchase,
          comboTaxSale, comboTaxTakeAway, containerLeft, containerRight, editProductName,
          labelTaxPurchase, labelTaxSale, labelTaxTakeAway, productName, rowTaxPurchase, rowTaxSale,
          rowTaxTakeAway);
    }
    // getResourceName gives the full package:type/entry name. For example, if check_article is
    // found but combo_tax_purchase is not, id still holds the combo's id and the message ends with
    // id/combo_tax_purchase.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
