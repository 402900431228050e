package icg.android.companyConfiguration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the company screen: its title and Close.
 */
public class MainMenuCompanyConfiguration extends MainMenuBase {

	public MainMenuCompanyConfiguration(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
