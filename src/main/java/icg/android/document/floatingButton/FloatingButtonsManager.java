package icg.android.document.floatingButton;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import icg.guice.GuiceActivity;

/**
 * Builds the floating buttons of a screen on the given layout. Subclasses hand out each button by
 * its id (building it on first request) and tell whether it was built already. A built button
 * reports its taps to the activity when the activity listens to clicks.
 */
public abstract class FloatingButtonsManager {

	protected final GuiceActivity context;
	protected final RelativeLayout coordinatorLayout;
	/** Distance of the buttons from the edge they stand at. */
	protected int marginY = 20;

	public FloatingButtonsManager(GuiceActivity context, RelativeLayout coordinatorLayout) {
		this.context = context;
		this.coordinatorLayout = coordinatorLayout;
	}

	/** The button with that id, built on first request; null for an id the screen doesn't have. */
	public abstract FloatingButton getButtonById(int id);

	public abstract boolean isInitialized(int id);

	/**
	 * A new button covering the layout, with its default position at the right edge, marginY from
	 * the top, or from the bottom when useDefaultPosition2 is set. It starts hidden.
	 */
	protected FloatingButton createFloatingButton(boolean useDefaultPosition2, int id, String positionKey, Bitmap image, Bitmap imageSelected) {
		FloatingButton button = new FloatingButton(context, null);
		button.setId(id);
		button.setUseDefaultPosition2(useDefaultPosition2);
		button.setConfiguration(positionKey, image, imageSelected, 0, marginY);
		if (context instanceof View.OnClickListener)
			button.setOnClickListener((View.OnClickListener) context);
		coordinatorLayout.addView(button, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		button.setVisibility(View.INVISIBLE);
		return button;
	}
}
