package icg.android.salesGoalsEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the sales goals screen: its title, Accept and Cancel.
 */
public class MainMenuSalesGoalsEditor extends MainMenuBase {

	public MainMenuSalesGoalsEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
