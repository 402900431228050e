/*
 * Binds the product_activity layout, whose root is a RelativeLayoutForm, to typed fields for a
 * separator view, the main menu, a message box, a tab pager and the product title text. inflate
 * creates the tree and passes its root to bind. bind looks up each child by id and either returns
 * a complete binding or throws, naming the first child not found.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPager.TabPager;
import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class ProductActivityBinding implements ViewBinding {
  /**
   * Typed as RelativeLayoutForm rather than RelativeLayout, so getRoot returns it with that type
   * and callers need no cast.
   */
  @NonNull
  private final RelativeLayoutForm rootView;

  /**
   * Kept as a plain View, so a view of any type with this id satisfies bind.
   */
  @NonNull
  public final View formLine;

  @NonNull
  public final MainMenuBase mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final TabPager tabPager;

  @NonNull
  public final CustomTextView titleProduct;

  private ProductActivityBinding(@NonNull RelativeLayoutForm rootView, @NonNull View formLine,
      @NonNull MainMenuBase mainMenu, @NonNull MessageBox messageBox, @NonNull TabPager tabPager,
      @NonNull CustomTextView titleProduct) {
    this.rootView = rootView;
    this.formLine = formLine;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.tabPager = tabPager;
    this.titleProduct = titleProduct;
  }

  @Override
  @NonNull
  public RelativeLayoutForm getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets this layout's root rather than parent;
    // attaching afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.product_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The title_product id fills the field titleProduct; the error message uses the resource name,
   * so a missing title is reported as title_product rather than by the field name.
   */
  @NonNull
  public static ProductActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.formLine;
      View formLine = ViewBindings.findChildViewById(rootView, id);
      if (formLine == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.tabPager;
      TabPager tabPager = ViewBindings.findChildViewById(rootView, id);
      if (tabPager == null) {
        break missingId;
      }

      id = R.id.title_product;
      CustomTextView titleProduct = ViewBindings.findChildViewById(rootView, id);
      if (titleProduct == null) {
        break missingId;
      }

      // The root must be a RelativeLayoutForm; any other root type fails this cast with
      // ClassCastException after all the children were found.
      return new ProductActivityBinding((RelativeLayoutForm) rootView, formLine, mainMenu,
          messageBox, tabPager, titleProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
