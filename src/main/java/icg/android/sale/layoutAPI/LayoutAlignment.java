package icg.android.sale.layoutAPI;

/**
 * Where a row or column sits in its parent: against one side with its fixed size, or filling
 * what the others leave (FILL zones share it equally).
 */
public enum LayoutAlignment {
	TOP,
	BOTTOM,
	LEFT,
	RIGHT,
	FILL
}
