/*
 * Builds the image selection screen's top menu. After setting double menu mode and size, it clears
 * all items, adds Accept and Cancel on the right, and adds a title item whose width comes from the
 * screen width, the Cancel item's x position and a scaled 45. setTitle upper-cases the title and
 * ellipsizes it to that width.
 */
package icg.android.imageselection;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.StringUtils;

public class MainMenuImageSelection extends MainMenuBase{

	private final MenuItem title;
	
	public MainMenuImageSelection(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isDoubleMenu())
			this.setDoubleMenuMode(true);
		
		initializeSize();
		clear();
		
		//right menu adds
		addItemRight(2, MsgCloud.getMessage("Accept"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_finish));
		MenuItem item = addItemRight(5, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_cancel));

		//title item
		title = addTitleItem(9999, "", false);
		title.itemWidth = ScreenHelper.screenWidth + item.position.x - ScreenHelper.getScaled(45);
	}
	
	@Override
	public void setTitle(String title) {
		// A null or empty title is ignored, so the previous caption stays in place.
		if (title != null && !title.isEmpty()){

			String newTitle = StringUtils.ellipsize(title.toUpperCase(), this.title.itemWidth);
			this.title.setCaption(newTitle);
			invalidate();
		}
	}
}
