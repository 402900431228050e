/*
 * Binds the product_gallery layout, exposing its search box, family and product lists, business
 * selector, captions and container layouts as typed final fields. The inflate overloads create the
 * view tree from that resource and hand the root to bind. bind looks up eighteen children by id in
 * a fixed order and constructs the binding only when every one is found. Otherwise it throws an
 * exception carrying the resource name of the first missing id. Snake_case ids such as
 * button_delete_search map to camelCase fields such as buttonDeleteSearch, while camelCase ids
 * keep their names.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormEditText;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.recyclerview.CustomRecyclerView;
import icg.android.controls.textview.CustomTextView;
import icg.android.imageselection.MainMenuImageSelection;
import icg.android.productGallery.businessPopup.GalleryBusinessSelector;
import icg.android.start.R;

public final class ProductGalleryBinding implements ViewBinding {
  /**
   * The same RelativeLayout instance backs getRoot() and the public layout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView buttonDeleteSearch;

  @NonNull
  public final CustomTextView captionFamily;

  @NonNull
  public final FormComboBox comboBusinessType;

  @NonNull
  public final CustomRecyclerView familyList;

  @NonNull
  public final FormEditText familyNameBox;

  @NonNull
  public final GalleryBusinessSelector galleryBusinessSelector;

  /**
   * The root cast in bind, and distinct from mainContent, which is a child RelativeLayout found by
   * id.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearLayout layoutFamilyName;

  @NonNull
  public final LinearLayout layoutSelectedProducts;

  /**
   * Must exist under the R.id.main_content id and be a RelativeLayout. It is looked up like the
   * other children, unlike the root layout field.
   */
  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final MainMenuImageSelection mainMenu;

  @NonNull
  public final MessageBox messageBox;

  @NonNull
  public final CustomRecyclerView productGrid;

  @NonNull
  public final FormEditText searchBox;

  @NonNull
  public final CustomRecyclerView selectedProducts;

  @NonNull
  public final CustomTextView selectedProductsCaption;

  /**
   * Typed as plain View, so any view class under R.id.separator satisfies the lookup. Only its
   * absence makes bind fail.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout topLayout;

  private ProductGalleryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView buttonDeleteSearch, @NonNull CustomTextView captionFamily,
      @NonNull FormComboBox comboBusinessType, @NonNull CustomRecyclerView familyList,
      @NonNull FormEditText familyNameBox,
      @NonNull GalleryBusinessSelector galleryBusinessSelector, @NonNull RelativeLayout layout,
      @NonNull LinearLayout layoutFamilyName, @NonNull LinearLayout layoutSelectedProducts,
      @NonNull RelativeLayout mainContent, @NonNull MainMenuImageSelection mainMenu,
      @NonNull MessageBox messageBox, @NonNull CustomRecyclerView productGrid,
      @NonNull FormEditText searchBox, @NonNull CustomRecyclerView selectedProducts,
      @NonNull CustomTextView selectedProductsCaption, @NonNull View separator,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.buttonDeleteSearch = buttonDeleteSearch;
    this.captionFamily = captionFamily;
    this.comboBusinessType = comboBusinessType;
    this.familyList = familyList;
    this.familyNameBox = familyNameBox;
    this.galleryBusinessSelector = galleryBusinessSelector;
    this.layout = layout;
    this.layoutFamilyName = layoutFamilyName;
    this.layoutSelectedProducts = layoutSelectedProducts;
    this.mainContent = mainContent;
    this.mainMenu = mainMenu;
    this.messageBox = messageBox;
    this.productGrid = productGrid;
    this.searchBox = searchBox;
    this.selectedProducts = selectedProducts;
    this.selectedProductsCaption = selectedProductsCaption;
    this.separator = separator;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the tree with no parent and leaves it unattached, so getRoot() must be added to a
   * hierarchy by the caller.
   */
  @NonNull
  public static ProductGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated unattached and only added to parent afterwards when attachToParent
   * is true. This way bind receives the layout's own root instead of the parent. A given parent
   * still shapes the root's layout params, and a true attachToParent requires it to be non-null
   * for addView.
   */
  @NonNull
  public static ProductGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in this order: button_delete_search, caption_family, combo_business_type,
   * familyList, family_name_box, galleryBusinessSelector, then the root cast, then the remaining
   * twelve. id always holds the id under test. Example: if caption_family and search_box are both
   * missing, the loop stops at caption_family first, so only that id is reported. A child found
   * with the wrong class throws ClassCastException on assignment instead.
   */
  @NonNull
  public static ProductGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Each null check breaks out of this labeled block to the single throw below, so there is one
    // error path for all eighteen children.
    missingId: {
      id = R.id.button_delete_search;
      ImageView buttonDeleteSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteSearch == null) {
        break missingId;
      }

      id = R.id.caption_family;
      CustomTextView captionFamily = ViewBindings.findChildViewById(rootView, id);
      if (captionFamily == null) {
        break missingId;
      }

      id = R.id.combo_business_type;
      FormComboBox comboBusinessType = ViewBindings.findChildViewById(rootView, id);
      if (comboBusinessType == null) {
        break missingId;
      }

      id = R.id.familyList;
      CustomRecyclerView familyList = ViewBindings.findChildViewById(rootView, id);
      if (familyList == null) {
        break missingId;
      }

      id = R.id.family_name_box;
      FormEditText familyNameBox = ViewBindings.findChildViewById(rootView, id);
      if (familyNameBox == null) {
        break missingId;
      }

      id = R.id.galleryBusinessSelector;
      GalleryBusinessSelector galleryBusinessSelector = ViewBindings.findChildViewById(rootView, id);
      if (galleryBusinessSelector == null) {
        break missingId;
      }

      // Runs only after the first six lookups succeed. If the root is not a RelativeLayout,
      // ClassCastException is raised here instead of a missing-view error.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.layout_family_name;
      LinearLayout layoutFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (layoutFamilyName == null) {
        break missingId;
      }

      id = R.id.layout_selected_products;
      LinearLayout layoutSelectedProducts = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedProducts == null) {
        break missingId;
      }

      id = R.id.main_content;
      RelativeLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mainMenu;
      MainMenuImageSelection mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.messageBox;
      MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
      if (messageBox == null) {
        break missingId;
      }

      id = R.id.productGrid;
      CustomRecyclerView productGrid = ViewBindings.findChildViewById(rootView, id);
      if (productGrid == null) {
        break missingId;
      }

      id = R.id.search_box;
      FormEditText searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.selectedProducts;
      CustomRecyclerView selectedProducts = ViewBindings.findChildViewById(rootView, id);
      if (selectedProducts == null) {
        break missingId;
      }

      id = R.id.selected_products_caption;
      CustomTextView selectedProductsCaption = ViewBindings.findChildViewById(rootView, id);
      if (selectedProductsCaption == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.top_layout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. The three CustomRecyclerView
      // arguments, familyList, productGrid and selectedProducts, share one type, so swapping them
      // would still compile.
      return new ProductGalleryBinding((RelativeLayout) rootView, buttonDeleteSearch,
          captionFamily, comboBusinessType, familyList, familyNameBox, galleryBusinessSelector,
          layout, layoutFamilyName, layoutSelectedProducts, mainContent, mainMenu, messageBox,
          productGrid, searchBox, selectedProducts, selectedProductsCaption, separator, topLayout);
    }
    // The message uses the full resource name of the first id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
