package icg.tpv.entities.product;

/**
 * A product as the drag and drop editors of families and products draw it: its id, its image
 * (once loaded) and its colour.
 */
public interface IDragDropProduct {

	int getId();

	boolean isImageLoaded();

	byte[] getImage();

	long getColor();
}
