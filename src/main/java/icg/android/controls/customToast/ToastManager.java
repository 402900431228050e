package icg.android.controls.customToast;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.toast.ToastDialog;

/**
 * Shows short messages of a screen in a ToastDialog placed at the bottom centre of its layout,
 * from any thread.
 */
public class ToastManager {

	private static final int DEFAULT_SECONDS = 3;

	private final Activity activity;
	private final RelativeLayout layout;
	private ToastDialog toast;

	public ToastManager(Activity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	public void show(String message) {
		show(message, DEFAULT_SECONDS);
	}

	/** Shows the message for the given seconds. */
	public void show(String message, int seconds) {
		if (message == null || activity == null || layout == null)
			return;
		activity.runOnUiThread(() -> {
			if (toast == null) {
				toast = new ToastDialog(activity);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.bottomMargin = ScreenHelper.getScaled(105);
				layout.addView(toast, params);
			}
			toast.show(message, seconds);
		});
	}
}
