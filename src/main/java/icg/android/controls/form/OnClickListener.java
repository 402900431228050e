package icg.android.controls.form;

import android.view.View;

/** Clicks on the form and its image views, as View.OnClickListener. */
public interface OnClickListener extends View.OnClickListener {
}
