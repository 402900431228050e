/*
 * A row with an info image, a text label and a check box, inflated from the setup_check_option
 * layout into this RelativeLayout.
 */
package icg.android.setup;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.form.FormCheckBox;
import icg.android.start.R;

public class SetupCheckInfo extends RelativeLayout {
	private SetupInfoImage setupInfoImage;
	private FormCheckBox checkBox;
	
	public SetupCheckInfo(Context context) {
		super(context);
		
		// Inflates into this view, so the findViewById lookups below search the inflated children.
		inflate(context, R.layout.setup_check_option, this);
		setupInfoImage = findViewById(R.id.info_image);
		checkBox = findViewById(R.id.checkbox_info);
	}
	
	/**
	 * Looks up the label on every call and changes it only when both the view and the text exist,
	 * so null text leaves the old label in place.
	 */
	public void initialize(int imageId, String text){
		TextView textInfo = findViewById(R.id.text_info);
		
		if (textInfo != null){
			if (text != null)
				textInfo.setText(text);
		}		
	}
	
	/**
	 * Returns the check box found at construction, or null if the layout has no checkbox_info.
	 */
	public FormCheckBox getCheckBox(){
		return checkBox;
	}	
}
