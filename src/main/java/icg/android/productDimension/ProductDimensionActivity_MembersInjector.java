package icg.android.productDimension;

import icg.android.database.models.dimension.ProductDimensionEditor;

/**
 * Writes the fields ProductDimensionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class ProductDimensionActivity_MembersInjector {
  public static void injectEditor(ProductDimensionActivity instance, ProductDimensionEditor editor) {
    instance.editor = editor;
  }
}
