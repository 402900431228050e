/*
 * Shows a popup from which the user picks one electronic payment. The constructor stacks a titled
 * background window, whose Cancel button hides the popup, with a scrolling list drawn by the inner
 * item template. initialize fills the list. Picking an item notifies the listener and then hides
 * the popup. show recentres the popup before displaying it. Sizes are scaled and depend on the
 * screen orientation at construction time.
 */
package icg.android.epaymentslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.popupWindow.PopupWindow;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.List;

public class ElectronicPaymentsListPopup extends RelativeLayoutForm implements OnItemSelectedListener {

	/**
	 * Holds the item from the most recent selection.
	 */
	private DocumentPaymentMean selectedPaymentMean = null;
	private OnElectronicPaymentListener listener;
	private ScrollListBox paymentListBox;
	/**
	 * Window height is 660 in landscape and 740 in portrait before scaling, fixed when the popup
	 * is created.
	 */
	private int WINDOW_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 660 : 740);
	private int WINDOW_WIDTH = ScreenHelper.getScaled(520);

	
	public ElectronicPaymentsListPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		BackgroundWindow backgroundWindow = new BackgroundWindow(context);
		backgroundWindow.setOrientationMode();
		RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.width = WINDOW_WIDTH;
		layoutParams.height = WINDOW_HEIGHT;
		backgroundWindow.setSize(layoutParams.width, layoutParams.height);		
		backgroundWindow.setLayoutParams(layoutParams);
		backgroundWindow.setTitle(MsgCloud.getMessage("SelectOriginalTransaction"));
		backgroundWindow.setButtonCaption(MsgCloud.getMessage("Cancel"));
		backgroundWindow.setParent(this);
		addView(backgroundWindow);		

		// The list starts below the title at a scaled top offset. Its height is the window height
		// minus a scaled margin: in landscape at scale 1 that is 660 - 200 = 460, starting at 100.
		int top = ScreenHelper.isHorizontal? 100 : 120;
		int margin = ScreenHelper.isHorizontal? 200 : 250;
		
		paymentListBox = new ScrollListBox(context, attrs);
		ElectronicPaymentTemplate itemTemplate = new ElectronicPaymentTemplate();
		paymentListBox.setItemTemplate(itemTemplate);						
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		// The list is exactly one item wide, so each item fills the row.
		layoutParams.width = itemTemplate.getWidth();
		layoutParams.height = this.WINDOW_HEIGHT - ScreenHelper.getScaled(margin);
		layoutParams.setMargins(ScreenHelper.getScaled(20), ScreenHelper.getScaled(top), 0, 0); 		
		paymentListBox.setLayoutParams(layoutParams);
		paymentListBox.setOnItemSelectedListener(this);
		paymentListBox.setClickOnTouchDown(false);
		addView(paymentListBox);
	}

	/**
	 * Clearing first makes repeated calls replace the contents rather than append to them. A null
	 * list throws NullPointerException in the loop.
	 */
	public void initialize(List<DocumentPaymentMean> paymentMeans) {
		paymentListBox.clear();
		for (DocumentPaymentMean paymentMean : paymentMeans)
			paymentListBox.addItem(paymentMean);		
	}

	public void setOnElectronicPaymentListener(OnElectronicPaymentListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemSelected(Object source, int selectedIndex, Object selectedItem) {
		// Events from any other source are ignored.
		if (source == paymentListBox) {
			selectedPaymentMean = (DocumentPaymentMean) selectedItem;
			if (this.listener != null) {
				listener.onElectronicPaymentSelected(selectedPaymentMean);
			}
			// The popup hides after the callback even when no listener is set.
			hide();
		}
	}
		
	@Override
	public void centerInScreen() {
		// Centres the window, then shifts it down by a scaled 30. On a 1280x800 screen at scale 1,
		// the left margin is 640 - 260 = 380 and the top margin is 400 - 330 + 30 = 100.
		int marginLeft = ScreenHelper.screenWidth / 2 - WINDOW_WIDTH / 2;
		int marginTop = ScreenHelper.screenHeight / 2 - this.WINDOW_HEIGHT / 2 + ScreenHelper.getScaled(30);
		
		 //we have to change the margins.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
		// The cast assumes the popup's layout params are RelativeLayout params.
		layoutParams.setMargins(marginLeft, marginTop, 0, 0);
	}

	@Override
	public void show() {
		// Centring runs before the base show, so the popup appears at the new position.
		centerInScreen();
		super.show();
	}
				
	public void closeWindow() {
		hide();		
	}
		
	/**
	 * Window frame whose button closes the owning popup; setParent must be called before the
	 * button can be clicked.
	 */
	private static class BackgroundWindow extends PopupWindow {	
		private ElectronicPaymentsListPopup parent;

		public BackgroundWindow(Context context) {
			super(context);
		}
		
		public void setParent(ElectronicPaymentsListPopup controlPopup) {
			this.parent = controlPopup;			
		}
		
		@Override
		protected void buttonClick() {
			parent.closeWindow();
		}
	}
		
	/**
	 * Draws one payment per row: a rounded frame, the amount label on the left, the formatted
	 * amount on the right, and the transaction data on a smaller second line.
	 */
	private class ElectronicPaymentTemplate extends ListBoxItemTemplate {

		private TextPaint textPaint, transactionDataPaint, amountPaint;
		private ShapeDrawable boundsShape;

		ElectronicPaymentTemplate() {
			textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(23));
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setColor(0xFFFFFFFF);

			transactionDataPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			transactionDataPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			transactionDataPaint.setTextSize(ScreenHelper.getScaled(16));
			transactionDataPaint.setTextAlign(Paint.Align.LEFT);
			transactionDataPaint.setColor(0xffeeeeee);

			amountPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
			amountPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			amountPaint.setTextSize(ScreenHelper.getScaled(23));
			amountPaint.setTextAlign(Paint.Align.RIGHT);
			amountPaint.setColor(0xFFFFFFFF);

			float radius = 3;
			// All eight values (an x and y radius per corner) use the same unscaled radius of 3,
			// while the stroke width below is scaled.
			float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		    RoundRectShape rectShape = new RoundRectShape(outerR, null, null);

		    boundsShape = new ShapeDrawable(rectShape);
			boundsShape.getPaint().setAntiAlias(true);
		    boundsShape.getPaint().setStrokeWidth((float) (0.8f * ScreenHelper.getScale()));
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getScaled(480);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(75);
		}

		@Override
		public void draw(Canvas canvas, boolean isSelected, boolean isFocused, boolean isPressed, Object object) {

			DocumentPaymentMean paymentMean = (DocumentPaymentMean) object;

			if (paymentMean != null) {
				int border = ScreenHelper.getScaled(5);
				
				// The frame is inset by a scaled border on every side of the row cell.
				Rect rect = new Rect(border, border, getWidth() - border, getHeight() - border);
				boundsShape.setBounds(rect);

				// Selected or pressed rows get a filled blue frame; other rows get only a light
				// outline.
				if (isSelected || isPressed) {
					boundsShape.getPaint().setStyle(Paint.Style.FILL);
					boundsShape.getPaint().setColor(0xEE497AC4);
				}
				else {
					boundsShape.getPaint().setStyle(Paint.Style.STROKE);
					boundsShape.getPaint().setColor(0xEEDDDDDD);
				}
				boundsShape.draw(canvas);

				canvas.save();
				// The clip keeps long text inside the frame; the restore below removes it before
				// the next row.
				canvas.clipRect(rect);

				// The shown amount is net minus returned, formatted with the currency's decimal
				// count and its initials before or after the number. For example, net 50.00 with
				// 20.00 returned shows 30.00.
				String amountStr = DecimalUtils.getAmountAsString(paymentMean.getNetAmount().subtract(paymentMean.getReturnedAmount()), 
						paymentMean.getCurrency().decimalCount, paymentMean.getCurrency().getInitials(), paymentMean.getCurrency().initialsBefore); 								

				canvas.drawText(MsgCloud.getMessage("Amount"), 2 * border, ScreenHelper.getScaled(30), textPaint);			
				// amountPaint is right-aligned, so this x is where the amount ends, two borders in
				// from the right edge.
				canvas.drawText(amountStr, getWidth() - 2 * border, ScreenHelper.getScaled(30), amountPaint);			
					
				//transaction data
				canvas.drawText(paymentMean.transactionData, 2 * border, ScreenHelper.getScaled(60), transactionDataPaint);

				canvas.restore();
			}
		}
	}
}
