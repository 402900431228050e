package icg.android.sellerProfile;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the user profiles screen: its title and Close.
 */
public class MainMenuSellerProfile extends MainMenuBase {

	public MainMenuSellerProfile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
