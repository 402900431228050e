package icg.android.controls;

public interface OnPageSelectedListener {
	/** The sender moved to the page with the given number, counted from 1 as the pager shows it. */
	void onPageSelected(Object sender, int pageNumber);
}
