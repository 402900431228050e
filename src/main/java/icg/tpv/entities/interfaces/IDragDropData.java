package icg.tpv.entities.interfaces;

/**
 * An item that can be dragged in the product and family editors. The top and bottom items are the
 * fixed ends of the list, which cannot be moved.
 */
public interface IDragDropData {
    boolean isTopItem();

    boolean isBottomItem();
}
