/*
 * Shows a popup listing each seller's scheduled services for one day, with a coloured dot for each
 * service's state, over a dimmed backdrop in the parent activity. The constructor builds the
 * background window, title, close button and a scrolling RelativeLayout. Callers then fill that
 * layout through clearServices, addSellerName, addService and addEmptyServices, and each call
 * stacks its row below the previous one using the shared lastMarginTopList offset. setCaption
 * stores the day that the window's add action passes to the activity's customer selection. setTime
 * decides whether that add button is drawn. parent must be assigned before show or closeWindow,
 * because showBackground dereferences it.
 */
package icg.android.popups.schedulePopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormImageButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.popupWindow.PopupWindow;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.schedule.ScheduleActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class WeekViewDetailsPopup extends RelativeLayoutForm{

	private BackgroundWindow window;
	public ScheduleActivity parent;
	private Date day;
	private RelativeLayout rel;
	/**
	 * Unscaled design width; the title, divider and close button are placed by subtracting offsets
	 * from it.
	 */
	private int NO_SCALED_WIDTH = 450;  // Width of the panel without scaling (pixels to design unscaled)

	/**
	 * Unscaled top offset for the next row inside rel; it is scaled on each add and reset to 0
	 * only by clearServices.
	 */
	private int lastMarginTopList = 0;
	/**
	 * Maps a service state to its dot bitmap, built once here; a state with no entry makes
	 * colors.get return null in addService.
	 */
	private HashMap<Integer, Bitmap> colors = new HashMap<Integer, Bitmap>();
	/**
	 * Scaled side of each dot bitmap and width of its ImageView.
	 */
	private int squareSpace = ScreenHelper.getScaled(28); 
	/**
	 * Set by setTime; it stays 0 until then, so showNewButton hides the add button because 0 is
	 * before today's midnight.
	 */
	private long timeMillis = 0;

	public WeekViewDetailsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		//Filling colors that will show state in PopupDetails, keyed by service state
		colors.put(1, CircularBitmap(squareSpace, context.getResources().getColor(R.color.dirty_blue)));
		colors.put(2, CircularBitmap(squareSpace, context.getResources().getColor(R.color.dirty_yellow)));
		colors.put(7, CircularBitmap(squareSpace, context.getResources().getColor(R.color.dirty_green)));
		colors.put(3, CircularBitmap(squareSpace, context.getResources().getColor(R.color.dirty_lime)));
		colors.put(4, CircularBitmap(squareSpace, context.getResources().getColor(R.color.dirty_red)));
		// States 4 and 10 get the same red dot.
		colors.put(10, CircularBitmap(squareSpace, context.getResources().getColor(R.color.dirty_red)));
		colors.put(5, CircularBitmap(squareSpace, context.getResources().getColor(R.color.desactivated)));

		//CREATED BACKGROUND WINDOWS
		int WINDOW_WIDTH = ScreenHelper.getScaled(450);
		int WINDOW_HEIGHT = ScreenHelper.getScaled(510);

		window = new BackgroundWindow(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);

		lp.width = WINDOW_WIDTH;
		lp.height = WINDOW_HEIGHT;

		window.setSize(lp.width, lp.height);
		window.setLayoutParams(lp);
		window.setId(100);
		window.setButtonCaption(MsgCloud.getMessage("Accept"));
		window.setParent(this);

		addView(window);

		// Stores the scaled size in the form's own fields as well as on the window.
		this.WINDOW_HEIGHT = WINDOW_HEIGHT;
		this.WINDOW_WIDTH = WINDOW_WIDTH;

		//ADDING LABEL TO THE WINDOW
		this.addLabel(-1, 38, 20, MsgCloud.getMessage("Filters"), NO_SCALED_WIDTH-25, FontType.SEGOE_LIGHT,  26, Color.WHITE, Gravity.START);
		// The title label above has id -1, which setCaption looks up to replace its text.
		this.addLine(-2, 38, 60, NO_SCALED_WIDTH-25, 62, Color.TRANSPARENT, false, 2);

		//ADD CLOSE BUTTON AT THE TOP
		addImageButton(-99, NO_SCALED_WIDTH-60, 22, 30, 30, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_close));

		((FormImageButton)getViewById(-99)).setOnPressedListener(new OnPressedListener() {
			
			@Override
			public void onPressed(Object sender) {
				// Closing through closeWindow also hides the activity's dimmed overlay, not just
				// this form.
				closeWindow();
				
			}
		});
		//END OF FILLING BACKGROUND PANEL

		ScrollView scroll = new ScrollView(context);
		scroll.setId(101);

		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(370), ScreenHelper.getScaled(325));
		scrollParams.leftMargin = 50-ScreenHelper.getScaled(10);
		scrollParams.topMargin = ScreenHelper.getScaled(85);
		scroll.setLayoutParams(scrollParams);

		// Holds every row; rows are placed only by their top margins, not by relative rules, so
		// the order of add calls sets the vertical order.
		rel  = new RelativeLayout(context);		

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
		rel.setLayoutParams (relParams);

		scroll.addView(rel);

		addView(scroll);
	}

	/**
	 * The add button's visibility is refreshed at once, so calling this again after show updates
	 * the drawn window.
	 */
	public void setTime(Date time){
		timeMillis = time.getTime();
		window.showNewButton();
	}

	/**
	 * radio is the bitmap side, and the circle is drawn at a fixed 6 px radius at the centre. For
	 * example, a side of 28 gives a centre of (14,14); odd sides lose the half pixel to integer
	 * division.
	 */
	private Bitmap CircularBitmap(int radio, int color){
		Bitmap mutableBitmap = Bitmap.createBitmap(radio, radio, Bitmap.Config.ARGB_8888);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);

		Canvas canvas = new Canvas(mutableBitmap);
		canvas.drawCircle(radio/2, radio/2, 6, paint);

		return mutableBitmap;
	}

	/**
	 * Sets the title text and keeps day for the window's add action.
	 */
	public void setCaption(String seller, Date day){
		TextView text = (TextView) getViewById(-1);
		text.setText(seller);
		this.day = day;
	}

	/**
	 * Must run before refilling; otherwise new rows continue from the old offset below the
	 * existing ones.
	 */
	public void clearServices(){
		rel.removeAllViews();
		lastMarginTopList = 0;
	}

	/**
	 * Adds a name row with id sellerId and advances the offset by 25. For example, a name at 0
	 * followed by a service row at 25 leaves the next row at 55.
	 */
	public void addSellerName(int sellerId, String name){
		TextView textView = new TextView(getContext());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		int pixels = ScreenHelper.getScaled(lastMarginTopList);
		lp.setMargins(0, pixels, 0, 0);
		textView.setLayoutParams(lp);

		//set an id
		textView.setId(sellerId);
		textView.setText(name);
		textView.setTextColor(Color.WHITE);
		textView.getPaint().setTextSize(ScreenHelper.getScaled(20));
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textView.setWidth(ScreenHelper.getScaled(310));
		textView.setHeight(ScreenHelper.getScaled(30));
		textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textView.getPaint().setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textView.getPaint().setAntiAlias(true);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		rel.addView(textView, lp);
		lastMarginTopList+=25;
	}


	/**
	 * Adds a dot and a text row at the same top margin, the dot at left 3 and the text at left 25,
	 * then advances by 30. The text id is sellerId*100 + service.sellerId, so 4 and 4 give 404.
	 */
	public void addService(ScheduleService service, int sellerId){
		ImageView view = new ImageView(getContext());
		view.setId(Utils.generateViewId());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (squareSpace, MarginLayoutParams.MATCH_PARENT);
		int pixels = ScreenHelper.getScaled(lastMarginTopList);
		lp.setMargins(ScreenHelper.getScaled(3), pixels, 0, 0);

		// With an unmapped state the ImageView gets a null bitmap and shows no dot.
		view.setImageBitmap(colors.get(service.state)); 

		rel.addView(view, lp);

		TextView textView = new TextView(getContext());
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		lp2.setMargins(ScreenHelper.getScaled(25), pixels, 0, 0);
		textView.setLayoutParams(lp2);

		//create a unique id
		textView.setId(sellerId * 100 + service.sellerId);
		textView.setText(getServiceDescription(service));
		//for ellipsize text
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		textView.setTextColor(Color.WHITE);
		textView.getPaint().setTextSize(ScreenHelper.getScaled(20));
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textView.setWidth(ScreenHelper.getScaled(345));
		textView.setHeight(ScreenHelper.getScaled(40));
		textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textView.getPaint().setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textView.getPaint().setAntiAlias(true);

		rel.addView(textView, lp2);
		
		lastMarginTopList+=30;
	}

	/**
	 * Adds a single "-" in the service text column, for a seller with no services, and advances by
	 * 30 like a service row.
	 */
	public void addEmptyServices(){
		TextView textView = new TextView(getContext());
		textView.setId(Utils.generateViewId());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		int pixels = ScreenHelper.getScaled(lastMarginTopList);
		lp.setMargins(ScreenHelper.getScaled(25), pixels, 0, 0);
		textView.setLayoutParams(lp);

		textView.setText("-");

		textView.setTextColor(Color.WHITE);
		textView.getPaint().setTextSize(ScreenHelper.getScaled(20));
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textView.setWidth(ScreenHelper.getScaled(345));
		textView.setHeight(ScreenHelper.getScaled(40));
		textView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textView.getPaint().setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textView.getPaint().setAntiAlias(true);

		rel.addView(textView, lp);
		
		lastMarginTopList+=30;	
	}

	/**
	 * Builds "HH:mm-HH:mm product" and appends the size only when sizeName is neither null nor
	 * empty, for example "09:00-09:30 Cut M".
	 */
	private String getServiceDescription(ScheduleService service){
		String serviceDescription = DateUtils.getDateAsStringLocalized(service.startTime, "HH:mm") + "-" + DateUtils.getDateAsStringLocalized(service.endTime, "HH:mm");

		if (service.sizeName != null && !service.sizeName.equals(""))
			return serviceDescription + " " + service.productName + " " + service.sizeName;
		else
			return serviceDescription + " " + service.productName;
	}

	/**
	 * The overlay is shown before the popup so the popup draws on top of the dimmed activity.
	 */
	public void show(){
		showBackground(true);
		super.show();
	}

	public void closeWindow(){
		hide();
		showBackground(false);
	}

	/**
	 * Shows the overlay at full size, or hides it and shrinks its layout size to 0 by 0.
	 */
	private void showBackground(boolean show){
		if (show){
			parent.layBackgroundDisabled.setVisibility(View.VISIBLE);
			parent.layBackgroundDisabled.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
			parent.layBackgroundDisabled.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		else{
			parent.layBackgroundDisabled.setVisibility(View.GONE);
			parent.layBackgroundDisabled.getLayoutParams().width = 0;
			parent.layBackgroundDisabled.getLayoutParams().height = 0;
		}
	}

	//Background for this popup window
	private class BackgroundWindow extends PopupWindow{
		/**
		 * This popup reference shadows the outer parent field; the activity is reached through
		 * WeekViewDetailsPopup.this.parent.
		 */
		private WeekViewDetailsPopup parent;

		public BackgroundWindow(Context context) {
			super(context);
		}

		/**
		 * Resets a calendar to today's local midnight and draws the add button only when
		 * timeMillis is at or after it. For example, a time of yesterday 23:00 hides the button,
		 * and today 00:00 shows it.
		 */
		private void showNewButton() {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 00);
			calendar.set(Calendar.MINUTE, 00);
			calendar.set(Calendar.SECOND, 00);
			calendar.set(Calendar.MILLISECOND, 00);
			super.setDrawNewButton(calendar.getTimeInMillis() <= timeMillis);
			// The button state is only drawn, so invalidate forces a redraw.
			super.invalidate();
		}

		public void setParent(WeekViewDetailsPopup parent) {
			this.parent = parent;

		}

		/**
		 * The Accept button only closes the popup.
		 */
		@Override
		protected void buttonClick() {
			//No need to check anything here, just closing window
			parent.closeWindow();
		} 

		/**
		 * Opens the activity's customer selection for the stored day first, then closes the popup
		 * and its overlay.
		 */
		@Override
		protected void addClick() {
			WeekViewDetailsPopup.this.parent.openCustomerSelection(day);
			parent.closeWindow();
		}
	}

}
