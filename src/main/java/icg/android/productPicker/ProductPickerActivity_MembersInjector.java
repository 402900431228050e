package icg.android.productPicker;

import icg.android.productPicker.model.ProductPickerController;

/**
 * Writes the fields ProductPickerActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class ProductPickerActivity_MembersInjector {
  public static void injectController(ProductPickerActivity instance, ProductPickerController controller) {
    instance.controller = controller;
  }

  public static void injectProductListEditor(ProductPickerActivity instance, ProductListEditor productListEditor) {
    instance.productListEditor = productListEditor;
  }
}
