package icg.android.controls.form;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.controls.OnPressedListener;

/** A panel that groups controls of a form; a touch on its free area reports it as pressed. */
public class FormGroupPanel extends RelativeLayout {
	private OnPressedListener listener;

	public FormGroupPanel(Context context) {
		super(context);
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null || !isEnabled())
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight())
			listener.onPressed(this);
		return true;
	}
}
