package icg.tpv.entities.fieldsMetadata;

/**
 * Dimension whose dynamic (module) fields a label can print: the product or its size.
 */
public enum DimensionsMetadata {
    Product,
    ProductSize
}
