package icg.android.productProperties.productPropertiesEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the product properties screen: its title and Close.
 */
public class MainMenuProductPropertiesEditor extends MainMenuBase {

	public MainMenuProductPropertiesEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
