package icg.android.bakery.controls.custom;

import android.graphics.Rect;

/**
 * A control placed by the rectangle it takes in its parent.
 */
public interface ICustomLayout {

	void setLayout(Rect bounds);
}
