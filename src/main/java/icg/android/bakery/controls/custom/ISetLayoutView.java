package icg.android.bakery.controls.custom;

/**
 * A view placed in its parent by position and size.
 */
public interface ISetLayoutView {

	void setLayout(int left, int top, int width, int height);
}
