package icg.tpv.entities.product;

/**
 * Marks the records (families, departments, brands, seasons ...) a product filter tree shows as
 * nodes.
 */
public interface ITreeData {
}
