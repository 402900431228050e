package icg.android.companyConfiguration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the company screen, under its menu.
 */
public class CompanyConfigurationFrame extends RelativeLayout {

	public CompanyConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
