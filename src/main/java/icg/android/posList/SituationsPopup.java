/*
 * Shows a popup with 50 kitchen situations as checkbox rows. A selection is exchanged as a string
 * of '0'/'1' characters, one per row in order. setSituations reads such a string into the rows'
 * flags, and tapping a row flips its flag. Accept builds a new string from the list box values,
 * passes it to the listener, and hides the popup. setConfiguration rebuilds the rows so their
 * names come from the given configuration, and rebuilding clears every flag, so setSituations must
 * follow it to show a selection.
 */
package icg.android.posList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenPrint.KitchenPrintersController;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

public class SituationsPopup extends RelativeLayoutForm implements OnItemSelectedListener {

	private final int WINDOW_WIDTH = 500;
	private final int WINDOW_HEIGHT = 560;
	
	private OnSituationsPopupListener listener;
	private final int BUTTON_OK = 30;
	private final ScrollListBox listBox;
	private IConfiguration configuration;
	
	/**
	 * Holds the same Item objects that are added to the list box, so a flag changed here is what
	 * the row template draws.
	 */
	List<Item> items = new ArrayList<Item>();
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
		// Rebuilding discards any selection shown so far.
		setItems(50);
	}
	
	public SituationsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		addShape(0, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.messagebox));
		int captionTextSize = 29;
		
		addLabel(0, 20, 35, MsgCloud.getMessage("Situations"), 460, FontType.BEBAS, captionTextSize, 0xFFFFFFFF, Gravity.CENTER);
		addLine(0, 40, 85, 460, 85, 0xFFFFFFFF);
		
		listBox = new ScrollListBox(context, attrs);
        listBox.setId(Utils.generateViewId());

        listBox.setItemTemplate(new TemplateEntity(context));
        // The box is placed at (30,115) scaled and is 410 wide, matching the row template's width.
        RelativeLayout.LayoutParams fixedParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fixedParams.width = ScreenHelper.getScaled(410);
        fixedParams.height = ScreenHelper.getScaled(350);
        fixedParams.setMargins(ScreenHelper.getScaled(30), ScreenHelper.getScaled(115), 0, 0);
        listBox.setLayoutParams(fixedParams);
        listBox.setOnItemSelectedListener(this);
        listBox.setClickOnTouchDown(false);
		
        listBox.setVerticalScrollBarEnabled(true);
		listBox.setScrollbarFadingEnabled(false);
		
		addView(listBox);
		
		addFlatButton(BUTTON_OK, 180, 475, 140, 45, MsgCloud.getMessage("Accept")).setBlackStyle();
		
		int KITCHEN_SITUATIONS_COUNT = 50;
		setItems(KITCHEN_SITUATIONS_COUNT);
	}
	
	/**
	 * Both lists are cleared first, so repeated calls replace the rows rather than append.
	 * Situation names are looked up with 1-based indexes 1..count, and a count of 0 leaves the box
	 * empty.
	 */
	public void setItems(int count){
		listBox.clear();
		items.clear();
		for (int i=1; i<=count; i++){
			Item item = new Item();
			item.name = KitchenPrintersController.getKitchenSituationName(configuration, i);
			item.selected = false;
			items.add(item);
			listBox.addItem(item);
		}				
	}

	@Override
	public void centerInScreen() {
		// At scale 1 on a 1280×800 screen, this gives margins of 640 − 250 = 390 and 400 − 280 =
		// 120.
		setMargins(ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(WINDOW_WIDTH) / 2, ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(WINDOW_HEIGHT) / 2);
	}
	
	public void setListener(OnSituationsPopupListener listener) {
		this.listener = listener;
	}
	
	/**
	 * All flags are reset first, so rows past the end of a short string stay unchecked. Characters
	 * past the row count are skipped. Only '1' checks a row, so "0110" checks rows 2 and 3. The
	 * argument must not be null, because toCharArray is called on it.
	 */
	public void setSituations(String situations){
		
		for (Item item:items)
			item.selected = false;
		
		int i=0;
		for (Character situation:situations.toCharArray()){
			if (i<items.size())
				items.get(i).selected = (situation == '1');	
			i++;
		}
		listBox.refresh();
	}
	
	@Override
	public void onItemSelected(Object sender, int position, Object selectedItem) {
		Item item = (Item)selectedItem;
		// Only the flag is toggled, and refresh redraws the row with the matching checkbox bitmap.
		item.selected = !item.selected;
		listBox.refresh();
	}
	
	@Override
	protected void buttonClick(int buttonCode) {
		if (buttonCode == BUTTON_OK)
			closeAndAccept();
	}
	
	private void closeAndAccept(){
		
		StringBuilder sitations = new StringBuilder(); 
		// One character is written per list box value, so 50 rows give a 50-character string in
		// the format setSituations reads. The double cast lets the values be iterated as the Item
		// objects added in setItems, and a null entry writes '0'.
		for (Item item:(List<Item>)(List)listBox.getValues()){
			if (item != null && item.selected)
				sitations.append("1");
			else
				sitations.append("0");
		}
		
		// The listener must be set with setListener before Accept is pressed.
		listener.onSituationsChanged(sitations.toString());
		hide();
	}

	private static class Item{
		private String name;
		private boolean selected;
	}
	
	/**
	 * Draws a row as a checkbox bitmap at (30,7) and the situation name at x 70 with baseline 30.
	 * It uses only the item's own flag, not the selected, pressed or focus arguments.
	 */
	private static class TemplateEntity extends ListBoxItemTemplate {

        private final Bitmap bmpChecked;
        private final Bitmap bmpUnChecked;
        private final TextPaint textPaint;
        
		@Override
		public int getWidth() {
			return ScreenHelper.getScaled(410);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(50);
		}

		public TemplateEntity(Context context) {
        	textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        	Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf");
        	textPaint.setTypeface(typeface);
        	textPaint.setTextSize(ScreenHelper.getScaled(24));
        	textPaint.setTextAlign(Paint.Align.LEFT);
        	textPaint.setColor(0xffffffff); //white

        	Paint paint = new Paint();
           	paint.setAntiAlias(true);    	
           	paint.setStyle(Paint.Style.STROKE);
           	paint.setStrokeWidth((float)(ScreenHelper.getScale() * 0.8f));
           	paint.setColor(Color.WHITE);
           	
           	bmpChecked = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_selected_black);
           	bmpUnChecked = ImageLibrary.INSTANCE.getImage(context, R.drawable.check_black);
		}
		
		@Override
		public void draw(Canvas canvas, boolean selected, boolean pressed, boolean isInFocus, Object itemObject) {
			
			final Item item = (Item)itemObject;

			if (item != null) {
				// The colour is reset on every draw so each row uses white regardless of earlier
				// calls.
				textPaint.setColor(0xffffffff); //white
				
				//bitmap
				if (item.selected)
					 DrawBitmapHelper.drawBitmap(canvas, bmpChecked, ScreenHelper.getScaled(30) , ScreenHelper.getScaled(7), null);
				else			 
					 DrawBitmapHelper.drawBitmap(canvas, bmpUnChecked, ScreenHelper.getScaled(30) , ScreenHelper.getScaled(7), null);
				
				//text
				canvas.drawText(item.name, ScreenHelper.getScaled(70), ScreenHelper.getScaled(30), textPaint);
			}
		}
	}	
}
