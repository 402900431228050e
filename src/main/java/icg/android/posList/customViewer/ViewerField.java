/*
 * Holds the layout and state of one field in a custom viewer: its caption, typed value slots,
 * pixel positions, and press and enable flags. The constructor derives the check box position from
 * the label position and field width. setPxCheck moves the check box only when hasCheck is set,
 * and setPy moves it only then too. Three hit tests report whether a point falls on the value box,
 * on a 60-pixel button strip to its right, or on the 30×30 check box.
 */
package icg.android.posList.customViewer;

import android.graphics.Bitmap;
import android.text.Layout;

import icg.android.controls.ScreenHelper;

// class designed to keep the definition of each field in the viewer
public class ViewerField {
	public int fieldType;
	public String caption;
	public String value;
	public boolean booleanValue;
	public int intValue;
	public double doubleValue;
	public int pxLabel, pxCheck, pyCheck;
	public int px, py;
	public int width;
	public int height;
	public Bitmap buttonImage;
	public Bitmap bitmapValue;
	public boolean isPressed = false;
	public boolean isButtonPressed = false;
	public boolean isCheckPressed = false;
	public boolean isEnabled = true;
	public int pyLabel;
	public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	public boolean hasCheck = false;
	
	public ViewerField(int fieldType, String caption, int pxLabel, int px, int py, int width){
		// The default height is 29 scaled pixels, and the overload taking a height replaces it
		// after this constructor runs.
		this.height = ScreenHelper.getScaled(29);
		this.fieldType = fieldType;
		this.caption = caption;
		this.pxLabel = pxLabel;
		this.px = px;
		this.py = py;
		this.width = width;
		
		// At scale 1, with pxLabel 10, width 200 and py 100, this gives pxCheck = 10 + 450 = 460
		// and pyCheck = 80.
		int captionWidth = width + ScreenHelper.getScaled(250);
		this.pxCheck = pxLabel + captionWidth;
		this.pyCheck = py - ScreenHelper.getScaled(20); 
	}
	
	public ViewerField(int fieldType, String caption, int pxLabel, int px, int py, int width, Bitmap buttonImage){
		this(fieldType, caption, pxLabel, px, py, width);
		this.buttonImage = buttonImage;
	}	
	
	public ViewerField(int fieldType, String caption, int pxLabel, int px, int py, int width, int height){
		this(fieldType, caption, pxLabel, px, py, width);
		this.height = height;		
	}	
	
	/**
	 * The constructor sets pxCheck regardless, but later moves apply only when hasCheck is true,
	 * which defaults to false.
	 */
	public void setPxCheck(int pxCheck){
		if (this.hasCheck)
			this.pxCheck = pxCheck;
	}
	
	/**
	 * py always changes, while pyCheck follows it at 20 scaled pixels above only for fields with a
	 * check box.
	 */
	public void setPy(int py){
		this.py = py;
		if (this.hasCheck)
			this.pyCheck = py - ScreenHelper.getScaled(20);
	}	

	public boolean testHit(int x, int y){
		// The vertical span runs from 25 scaled pixels above py, exclusive, for height pixels. For
		// py 100 and height 29 at scale 1, y hits from 76 through 104.
		return (x >= this.px && x <= (this.px + this.width) &&
				y > this.py - ScreenHelper.getScaled(25) && y <= this.py - ScreenHelper.getScaled(25) + this.height);
	}
	
	public boolean testButtonHit(int x, int y){
		// The x range starts at px + width, the same edge where testHit ends, so a point exactly
		// on that edge hits both the field and the button.
		return (x >= this.px + this.width && x <= (this.px + this.width + ScreenHelper.getScaled(60)) &&
				y > this.py - ScreenHelper.getScaled(25) && y <= this.py - ScreenHelper.getScaled(25) + this.height);
	}

	public boolean testCheckHit(int x, int y){
		// The check box is a square of 30 scaled pixels from (pxCheck, pyCheck), inclusive on all
		// four edges.
		return(x >= this.pxCheck && x <= (this.pxCheck + ScreenHelper.getScaled(30)) &&
			   y >= this.pyCheck && y <= (this.pyCheck + ScreenHelper.getScaled(30)));
	}
}
