package icg.android.controls.summary;

import android.graphics.Canvas;

/** A control of a SummaryLayout: the layout places it (setBounds), draws it and tests its touches. */
public interface ISummaryControl {
	int getId();

	/** Height in pixels. */
	int getHeight();

	void setBounds(int left, int top, int width, int height);

	void draw(Canvas canvas);

	boolean isClicked(int x, int y);

	boolean isVisible();

	void setVisibility(boolean visible);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	/** A fixed control stays in place while the others scroll. */
	boolean isFixed();
}
