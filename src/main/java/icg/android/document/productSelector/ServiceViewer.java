/*
 * Paints each page item as a card for either a ScheduleService or a BonusSold, taken from the
 * ServiceViewerItemWrapper stored on the item. drawItem picks the painter by the wrapped type.
 * Each painter insets a card frame into the shared bounds Rect and draws, in order, a coloured
 * left bar with date or unit count, the text lines, and the state bar and buttons on the right.
 * Button rectangles are worked out from bounds by setButtonBounds and setButton2Bounds.
 * updateHotAreas reuses those two methods, so the tap areas follow whatever frame the last draw
 * left in bounds. The two TemplateFont fields are shared and changed in place by every step, so
 * each step sets all the font properties it needs before drawing.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.template.TemplateBase;
import icg.android.controls.template.TemplateFont;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.Calendar;

public class ServiceViewer extends PageViewer {

	/**
	 * Ids registered as hot areas in updateHotAreas and compared with item.areaClickId to tell
	 * which button of a selected item was tapped.
	 */
	public static final int BUTTON_AREA = 1002;
	public static final int BUTTON2_AREA = 1004;
	public static final int DATE_AREA = 1003;
	
	/**
	 * Always false here, so the selection outline check in drawScheduleService always runs.
	 */
	private final boolean hideEmptyButtons = false;
	/**
	 * Shared by every draw and changed in place; colour, size and alignment are set again before
	 * each use.
	 */
	private final TemplateFont normalFont = new TemplateFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(20), Color.WHITE,	Layout.Alignment.ALIGN_CENTER, false);
	private final TemplateFont lightFont = new TemplateFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(20), 0xff555555, Layout.Alignment.ALIGN_NORMAL, false);
	
	/**
	 * Set once by setBlackStyle and never cleared; drawItem reads it for each ScheduleService.
	 */
	private boolean blackStyled = false;
	private final Bitmap invoicedBitmap;
	/**
	 * Reused to pull the month out of a start date without allocating a calendar per item.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Added to text sizes before scaling in portrait; for example the day number grows from 30 to
	 * 35.
	 */
	private final int extraTextSize;
	private final TemplateBase drawHelper;
	
	private final NinePatchDrawable flatButtonBitmap;
	private final NinePatchDrawable selectedButtonBitmap;
	private final NinePatchDrawable denyButtonBitmap;
	/**
	 * Reused on every draw. bounds is the inset card frame, and the two button rectangles are
	 * derived from it.
	 */
	private final Rect buttonBounds, button2Bounds, bounds;

	public ServiceViewer (Context context, AttributeSet attrs) {
		super(context, attrs);
		
		invoicedBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.check_big);
		
		// Landscape adds nothing; portrait enlarges the text by 5 before scaling.
		extraTextSize = ScreenHelper.isHorizontal? 0 : 5;
		drawHelper = new TemplateBase();
		flatButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat2);
		selectedButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_green);
		denyButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_red);
		buttonBounds = new Rect();
		button2Bounds = new Rect();
		bounds = new Rect();
		
		setSelectionMode(PageViewer.SelectionMode.SINGLE);
		// The base size is 24 in landscape or 29 in portrait; the bold name lines later read it
		// back through fontSize.
		setFontSize(24 + extraTextSize);
	}
	
	/**
	 * Switches ScheduleService items to the extra black-style layer; no method turns it off again.
	 */
	public void setBlackStyle() {
		blackStyled = true;
	}
	
	/**
	 * Items without a data context draw nothing. The data context must be a
	 * ServiceViewerItemWrapper or the cast throws. A wrapped object that is neither type also
	 * draws nothing.
	 */
	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {

		if (item.hasDataContex()) {
			
			ServiceViewerItemWrapper itemWrapper = (ServiceViewerItemWrapper)item.getDataContext();

			Object dataContext = itemWrapper.getDataContext();
			
			if (dataContext instanceof ScheduleService) {

				ScheduleService scheduleService = (ScheduleService) dataContext;
				
				// State 10 is the only state that skips the black-style layer. For every other
				// state with black style on, both painters run, and drawScheduleService paints on
				// top.
				boolean isAboutToExpire = (scheduleService.state == 10);
				
				if(blackStyled && !isAboutToExpire)
					drawBlackStyle(canvas, item);
				drawScheduleService(canvas, item, scheduleService);

			}
			else if (dataContext instanceof BonusSold) {
				
				BonusSold bonusSold = (BonusSold) dataContext;
				drawBonusSold(canvas, item, bonusSold);
				
			}
		}
	}
	
	/**
	 * Draws a purchased bonus: units left, name, purchase and expiry dates, a Plan button (or an
	 * expired label) and a More Info button. Each button is highlighted only when the item is
	 * selected through its own hot area.
	 */
	private void drawBonusSold(Canvas canvas, PVPItem item, BonusSold bonusSold) {
		
		boolean isItemSelected = (item.isSelected && item.areaClickId == BUTTON_AREA);
		boolean isItem2Selected = (item.isSelected && item.areaClickId == BUTTON2_AREA);
		boolean isBonusExpired = bonusSold.isExpired();
		
		// Moves the origin to the item and clips to its size, so all later coordinates are
		// relative to the item; the matching restore comes at the end.
		canvas.save();
		canvas.translate(item.getPosition().x, item.getPosition().y);
		canvas.clipRect(0, 0, item.getBounds().width(), item.getBounds().height());
		
		// Insets the frame by 2 sideways and 5 vertically; with a scale of 1 an item of 600 by 130
		// gives (2, 5, 598, 125).
		bounds.set(ScreenHelper.getScaled(2), ScreenHelper.getScaled(5), item.getBounds().width() - ScreenHelper.getScaled(2), item.getBounds().height() - ScreenHelper.getScaled(5));
		drawHelper.drawRectangle(canvas, bounds, 0xffcdcdcd, 0xffffffff);
		
		//LEFT BAR
		drawHelper.drawRectangle(canvas, bounds.left + ScreenHelper.getScaled(5), bounds.top + ScreenHelper.getScaled(5),
				bounds.left + ScreenHelper.getScaled(110), bounds.bottom - ScreenHelper.getScaled(5), 
				0xff777777, ServiceState.getColor(isBonusExpired ? 4 : 1));

		//Remaining
		int yPos = ScreenHelper.getScaled(15);
		// The left bar uses state colour 4 when expired and 1 otherwise. The remaining-unit count
		// is drawn large at its top.
		normalFont.setTextColor(Color.BLACK);
		normalFont.setTextSize(ScreenHelper.getScaled(30 + extraTextSize));
		String text = Integer.toString(bonusSold.getBonusAvailableUnits());
		drawHelper.drawText(canvas, text, bounds.left + ScreenHelper.getScaled(5), bounds.top + yPos, ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
			
		//Units
		yPos += normalFont.getTextSize() + ScreenHelper.getScaled(5);
		// yPos was advanced by the count's text size plus 5, so the label sits below the number;
		// with a scale of 1 in landscape this is 15 + 30 + 5 = 50.
		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		drawHelper.drawText(canvas, MsgCloud.getMessage("Units"), bounds.left + ScreenHelper.getScaled(5), bounds.top + yPos, ScreenHelper.getScaled(100), ScreenHelper.getScaled(30), normalFont);

		//draw NAME of the PLAN
		int textHeight;
		// The name is bold and ellipsized to the item width minus 280. Bold is reset right after
		// so the date lines are drawn plain.
		lightFont.setBold(true);
		lightFont.setTextSize(fontSize);
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = .75f;
		textHeight = ScreenHelper.getScaled(35);
		drawHelper.drawTextEllipsize(canvas, bonusSold.getBonusName(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(8), itemWidth - ScreenHelper.getScaled(280), textHeight, lightFont);
		lightFont.setBold(false);
		
		//draw Purchase Date
		lightFont.setTextSize(ScreenHelper.getScaled(18));
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = .75f;
		textHeight = ScreenHelper.getScaled(22);
		// Purchase date line; its width is the item width minus 390, which leaves room for the
		// right-hand buttons.
		drawHelper.drawText(canvas, MsgCloud.getMessage("Date") + ": " + bonusSold.getBonusSaleDate(), bounds.left + ScreenHelper.getScaled(120),
							bounds.top + ScreenHelper.getScaled(35), itemWidth - ScreenHelper.getScaled(390), textHeight, lightFont);
		lightFont.setBold(false);
		
		//draw expiration date
		lightFont.setTextSize(ScreenHelper.getScaled(18));
		// An expired bonus shows its expiry line in bold dark red; otherwise it uses the same grey
		// as the other lines.
		lightFont.setBold(isBonusExpired ? true : false);
		lightFont.setTextColor(isBonusExpired ? 0xff7e0000 : 0xff555555);
		lightFont.spacing = .75f;
		textHeight = ScreenHelper.getScaled(22);
		
		// Landscape fits label and date on one line at 57. Portrait puts the label at 57 and the
		// date below it at 79.
		if (ScreenHelper.isHorizontal) {
			drawHelper.drawText(canvas, MsgCloud.getMessage("ExpirationDate") + ": " + bonusSold.getBonusExpirationDate(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(57), itemWidth - ScreenHelper.getScaled(390), textHeight, lightFont);
		} else {
			drawHelper.drawText(canvas, MsgCloud.getMessage("ExpirationDate") + ":", bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(57), itemWidth - ScreenHelper.getScaled(390), textHeight, lightFont);
			drawHelper.drawText(canvas, bonusSold.getBonusExpirationDate().toString(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(79), itemWidth - ScreenHelper.getScaled(390), textHeight, lightFont);
		}
		
		// textHeight is for the More Info label and textHeight2 for the right-hand top box, which
		// is taller when it shows the expired text.
		textHeight = ScreenHelper.getScaled(40);
		int textHeight2 = ScreenHelper.getScaled(isBonusExpired ? 45 : 40);
				
		// Must come after bounds is set for this item, because both rectangles are measured from
		// its top and right edges.
		setButtonBounds();
		setButton2Bounds();
		
		// In portrait, More Info moves down 20 and the second button is cut to 60 high. The second
		// button then spans top+10 to top+70, and More Info starts exactly at top+70.
		if (!ScreenHelper.isHorizontal) {
			buttonBounds.top += ScreenHelper.getScaled(20);
			
			textHeight = ScreenHelper.getScaled(20);
			textHeight2 = ScreenHelper.getScaled(isBonusExpired ? 35 : 30);
			
			button2Bounds.bottom = button2Bounds.top + ScreenHelper.getScaled(60);
		}
		
		// An expired bonus gets a box in state colour 4 with the expired text instead of a Plan
		// button. The text drops to size 15 when it would be wider than 130.
		if (isBonusExpired) {
			drawHelper.drawRectangle(canvas, button2Bounds.left, button2Bounds.top, button2Bounds.right, button2Bounds.bottom, 0xff888888, ServiceState.getColor(4));

			normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
			normalFont.setTextColor(ServiceState.getFontColor(4));
			
			String textButton = MsgCloud.getMessage("ExpiredBonus");
			if(drawHelper.getTextWidth(textButton, normalFont) > ScreenHelper.getScaled(130)) {
				normalFont.setTextSize(ScreenHelper.getScaled(15 + extraTextSize));
			}
			
			drawHelper.drawText(canvas, textButton, 
					button2Bounds.left, button2Bounds.top + ScreenHelper.getScaled(3), ScreenHelper.getScaled(130), textHeight2, normalFont);			
			
		} else {

			//button PLAN
			if (isItem2Selected)
				drawHelper.drawNinePatch(canvas, button2Bounds, selectedButtonBitmap);
			else
				drawHelper.drawNinePatch(canvas, button2Bounds, flatButtonBitmap);

			// The Plan label is white on the highlighted patch and grey on the flat one.
			normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
			normalFont.setTextColor(isItem2Selected ? 0xffffffff : 0xff555555);
			normalFont.setAlignment(Layout.Alignment.ALIGN_CENTER);
			// Portrait pushes the label 15 down instead of 6 to centre it in the taller button.
			int top = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 6 : 15);
			drawHelper.drawText(canvas, MsgCloud.getMessage("Plan").toUpperCase(), button2Bounds.left, button2Bounds.top + top, button2Bounds.width(), textHeight2, normalFont);
		}
			
		//button MORE INFO
		if (isItemSelected)
			drawHelper.drawNinePatch(canvas, buttonBounds, selectedButtonBitmap);
		else
			drawHelper.drawNinePatch(canvas, buttonBounds, flatButtonBitmap);

		// More Info is drawn whether or not the bonus has expired, with a smaller 14 base size.
		normalFont.setTextSize(ScreenHelper.getScaled(14 + extraTextSize));
		normalFont.setTextColor(isItemSelected ? 0xffffffff : 0xff555555);
		normalFont.setAlignment(Layout.Alignment.ALIGN_CENTER);
		int top = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 6 : 15);
		drawHelper.drawText(canvas, MsgCloud.getMessage("MoreInfo").toUpperCase(), buttonBounds.left, buttonBounds.top + top, buttonBounds.width(), textHeight, normalFont);
		
		// Pairs with the save at the start so the translate and clip do not leak into the next
		// item.
		canvas.restore();
	}
	
	/**
	 * Draws a scheduled service card: the date block, time, a charged mark, name and seller, the
	 * state box and one action button whose label depends on state.
	 */
	private void drawScheduleService(Canvas canvas, PVPItem item, ScheduleService service) {
		
		String info;
		int posY;
		
		canvas.save();
		canvas.translate(item.getPosition().x, item.getPosition().y);
		canvas.clipRect(0, 0, item.getBounds().width(), item.getBounds().height());
		bounds.set(ScreenHelper.getScaled(2), ScreenHelper.getScaled(5), item.getBounds().width() - ScreenHelper.getScaled(2), item.getBounds().height() - ScreenHelper.getScaled(5));

		// Selecting the card tints it light blue. Selecting through a button leaves it white, so
		// the highlight shows on the button instead.
		boolean isItemSelected = item.isSelected;
		boolean isItemSubSelected = isItemSelected && (item.areaClickId == BUTTON_AREA || item.areaClickId == BUTTON2_AREA);
		int cellColor = isItemSelected ? 0xffe6f2ff : 0xffffffff;
		
		if (isItemSubSelected) {
			cellColor = 0xffffffff;
		}
		
		if (!item.hasDataContex()) {
			drawHelper.drawRectangle(canvas, bounds, 0xffdddddd, 0);
		} else {
			drawHelper.drawRectangle(canvas, bounds, 0xffcdcdcd, cellColor);
		}
		
		int left = bounds.left;
		int top = bounds.top;
		int right = bounds.right;
		int bottom = bounds.bottom;
		
		// With no service or start date, only the frame is drawn. restore comes before the return
		// to keep save and restore balanced.
		if (service == null || service.getStartDate() == null) {
			canvas.restore();
			return;
		}
		
		//LEFT BAR
		drawHelper.drawRectangle(canvas, bounds.left + ScreenHelper.getScaled(5), bounds.top + ScreenHelper.getScaled(5), 
						left + ScreenHelper.getScaled(110), bottom - ScreenHelper.getScaled(5), 
							0xff777777, ServiceState.getColor(service.state));

		// Below the early return startDate is known to be non-null.
		Date startDate = service.getStartDate();

		//Day of week
		info = startDate != null ? DateUtils.GetDayOfWeekAsString(startDate) : "";
		normalFont.setTextColor(Color.BLACK);
		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		// Portrait shifts each line of the date block down, for example the weekday from 5 to 17.
		posY = ScreenHelper.isHorizontal ? 5 : 17;
		drawHelper.drawText(canvas, info, bounds.left + ScreenHelper.getScaled(5), bounds.top + ScreenHelper.getScaled(posY), ScreenHelper.getScaled(100), ScreenHelper.getScaled(30),	normalFont);
		
		//Date
		normalFont.setTextSize(ScreenHelper.getScaled(30 + extraTextSize));
		info = startDate != null ? DateUtils.getDateAsString(startDate, "dd") : "";
		posY = ScreenHelper.isHorizontal ? 22 : 39;
		drawHelper.drawText(canvas, info, bounds.left + ScreenHelper.getScaled(5), bounds.top + ScreenHelper.getScaled(posY), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
		
		//Year & Month
		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		// Calendar.MONTH counts from 0, so 1 is added before asking for the short month name;
		// March gives 2 + 1 = 3.
		calendar.setTime(startDate);
		String year = startDate != null ? DateUtils.getDateAsString(startDate, "yyyy") : "";
		String month = startDate != null ? DateUtils.getMonthStrShort(calendar.get(Calendar.MONTH) + 1) : "";
		posY = (ScreenHelper.isHorizontal ? 56 : 78);
		drawHelper.drawText(canvas, month + " " + year, bounds.left + ScreenHelper.getScaled(5), bounds.top + ScreenHelper.getScaled(posY), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		// A missing start time is shown as 00:00.
		info = (service.startTime != null) ? DateUtils.getTimeLocalized(service.startTime) : "00:00";

		//Time
		normalFont.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
		normalFont.setTextColor(0xff555555);
		posY = ScreenHelper.isHorizontal ? 110 : 105;
		drawHelper.drawText(canvas, info, left + ScreenHelper.getScaled(posY), top + ScreenHelper.getScaled(8), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
		
		// Charged services get the check image, 35 wide, under the time.
		if(service.isCharged) {
			posY = ScreenHelper.isHorizontal ? 140 : 140;
			drawHelper.drawScaledImage(canvas, left + ScreenHelper.getScaled(posY), top + ScreenHelper.getScaled(45), ScreenHelper.getScaled(35), invoicedBitmap, 255);
		}
		
		//draw Service Name
		int textHeight;
		lightFont.setBold(true);
		lightFont.setTextSize(fontSize);
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = .75f;
		
		// The name column starts 210 in from the left in landscape and 200 in portrait.
		posY = ScreenHelper.isHorizontal ? 210 : 200; 
		int left2 = left + ScreenHelper.getScaled(posY);
		
		posY = ScreenHelper.isHorizontal ? 60 : 70;
		textHeight = ScreenHelper.getScaled(posY);

		// Names longer than 52 characters are cut to 50 plus two dots and written back to the
		// service. A 60-character name becomes 52 characters, so later draws leave it as is.
		if (service.productName.length() > 52)
			service.productName = service.productName.substring(0, 50) + "..";
		
		drawHelper.drawText(canvas, service.productName, left2, top + ScreenHelper.getScaled(8), itemWidth - ScreenHelper.getScaled(390), textHeight, lightFont);
		lightFont.setBold(false);
		
		//draw Seller
		posY = ScreenHelper.isHorizontal ? 57 : 87;
		textHeight = ScreenHelper.getScaled(60);
		// Seller line, with a fixed width of 400 scaled.
		drawHelper.drawText(canvas, service.sellerName, left2, top + ScreenHelper.getScaled(posY), ScreenHelper.getScaled(400), textHeight, lightFont);

		//STATE BAR RIGHT
		
		posY = ScreenHelper.isHorizontal ? 140 : 172; 
		// State box at the right edge; it is 130 wide in landscape (140 − 10) and 162 in portrait
		// (172 − 10).
		drawHelper.drawRectangle(canvas, right - ScreenHelper.getScaled(posY), top + ScreenHelper.getScaled(10),
				right - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(45), 0xff888888, ServiceState.getColor(service.state));

		//draw State
		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		normalFont.setTextColor(ServiceState.getFontColor(service.state));
		
		// A description wider than 130 is drawn at size 15 and moved 3 lower so it stays centred.
		String currentState = ServiceState.getStateDescripton(service.state);
		posY = ScreenHelper.isHorizontal ? 140 : 151;
		posY = right - ScreenHelper.getScaled(posY);
		int posY2 = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 11);
		
		// long descriptions get a smaller font
		if(drawHelper.getTextWidth(currentState, normalFont) > ScreenHelper.getScaled(130)) {
			normalFont.setTextSize(ScreenHelper.getScaled(15 + extraTextSize));
			posY2 += ScreenHelper.getScaled(3);
		}
		
		drawHelper.drawText(canvas, currentState, posY, top + posY2, ScreenHelper.getScaled(130), ScreenHelper.getScaled(45), normalFont);
		
		// Only matters for state 1, where a service dated today offers Start and any other date
		// offers Replan.
		boolean dateIsToday = DateUtils.isSameDate(DateUtils.getCurrentDate(), service.getStartDate());
		
		// rect is the shared buttonBounds. It is highlighted when either button area was tapped,
		// but the label turns white only for BUTTON_AREA.
		Rect rect = setButtonBounds();
		
		if (isItemSubSelected)
			drawHelper.drawNinePatch(canvas, rect, selectedButtonBitmap);
		else
			drawHelper.drawNinePatch(canvas, rect, flatButtonBitmap);

		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		normalFont.setTextColor(isItemSubSelected && item.areaClickId !=BUTTON2_AREA ? 0xffffffff : 0xff555555);
		normalFont.setAlignment(Layout.Alignment.ALIGN_CENTER);
		
		posY = ScreenHelper.isHorizontal ? 6 : 21; 
		posY2 = ScreenHelper.getScaled(posY);
		
		//draw button Action
		switch(service.state) {
		case 1:
			info = dateIsToday ? MsgCloud.getMessage("Start").toUpperCase() : MsgCloud.getMessage("Replan").toUpperCase();
			drawHelper.drawText(canvas, info, rect.left, rect.top + posY2, rect.width(), ScreenHelper.getScaled(40), normalFont);
			break;
			
		case 2:
			info = MsgCloud.getMessage("Finalize").toUpperCase();
			drawHelper.drawText(canvas, info, rect.left, rect.top + posY2, rect.width(), ScreenHelper.getScaled(40), normalFont);
			break;
			
		case 3:
			info = MsgCloud.getMessage("Repeat").toUpperCase();
			drawHelper.drawText(canvas, info, rect.left, rect.top + posY2, rect.width(), ScreenHelper.getScaled(40), normalFont);
			break;
			
		case 8:
			break;
			
		case 10:
			info = MsgCloud.getMessage("Ok").toUpperCase();
			drawHelper.drawText(canvas, info, rect.left, rect.top + posY2, rect.width(), ScreenHelper.getScaled(40), normalFont);
			break;
			
		default:
			info = MsgCloud.getMessage("Replan").toUpperCase();
			drawHelper.drawText(canvas, info, rect.left, rect.top + posY2, rect.width(), ScreenHelper.getScaled(40), normalFont);
			break;
		}
		
		// The green outline follows the service's own isSelected flag, not the item selection.
		if (!hideEmptyButtons) {
			if (service.isSelected)
				drawHelper.drawRectangle(canvas, left + ScreenHelper.getScaled(1), top + ScreenHelper.getScaled(1), right - ScreenHelper.getScaled(1), bottom - ScreenHelper.getScaled(1), 0xff70a965, 0);
		}

		// Pairs with the save at the start of the method.
		canvas.restore();
	}
	
	/**
	 * Underlay for black-style services. It does not translate the canvas; it offsets by
	 * item.getBounds() directly and insets 4 vertically. It uses fixed landscape positions and
	 * sizes without extraTextSize, and adds a customer line.
	 */
	private void drawBlackStyle(Canvas canvas, PVPItem item) {
		
		boolean isItemSubSelected = item.isSelected && (item.areaClickId == BUTTON_AREA || item.areaClickId == BUTTON2_AREA);
		
		bounds.set(item.getBounds().left + ScreenHelper.getScaled(2), item.getBounds().top + ScreenHelper.getScaled(4), item.getBounds().right - ScreenHelper.getScaled(2), item.getBounds().bottom - ScreenHelper.getScaled(4));
		
		if (!item.hasDataContex()) {
			drawHelper.drawRectangle(canvas, bounds, 0xffdddddd, 0);
		} else {
			drawHelper.drawRectangle(canvas, bounds, 0xffcdcdcd, 0xffffffff);
		}
		
		int left = bounds.left;
		int top = bounds.top;
		int right = bounds.right;
		int bottom = bounds.bottom;
		
		// drawItem calls this only after checking that the wrapped object is a ScheduleService, so
		// the cast holds on that path.
		ScheduleService service = (ScheduleService) ((ServiceViewerItemWrapper) item.getDataContext()).getDataContext();
		
		if (service == null)
			return;
		
		//LEFT BAR
		drawHelper.drawRectangle(canvas, left + ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(5), 
				left + ScreenHelper.getScaled(110), bottom - ScreenHelper.getScaled(5), 
				0xff777777, ServiceState.getColor(service.state));

		Date startDate = service.getStartDate();
		
		//Day Of Week
		String dayOfWeek = startDate != null ? DateUtils.GetDayOfWeekAsString(startDate) : "";
		normalFont.setTextColor(Color.BLACK);
		normalFont.setTextSize(ScreenHelper.getScaled(18));
		drawHelper.drawText(canvas, dayOfWeek, left + ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(5), ScreenHelper.getScaled(100), ScreenHelper.getScaled(30),	normalFont);
		//Date
		normalFont.setTextSize(ScreenHelper.getScaled(30));
		String date = startDate != null ? DateUtils.getDateAsString(startDate, "dd") : "";
		drawHelper.drawText(canvas, date, left + ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(22), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
		//Year & Month
		normalFont.setTextSize(ScreenHelper.getScaled(18));
		// Month and year come from a single "MMM yyyy" pattern here instead of the calendar field.
		String month = startDate != null ? DateUtils.getDateAsString(startDate, "MMM yyyy") : "";
		drawHelper.drawText(canvas, month, left + ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(56), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		String time = (service.startTime != null) ? DateUtils.getTimeLocalized(service.startTime) : "00:00";

		//Time
		normalFont.setTextSize(ScreenHelper.getScaled(22));
		normalFont.setTextColor(0xff555555);
		drawHelper.drawText(canvas, time, left + ScreenHelper.getScaled(110), top + ScreenHelper.getScaled(8), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		if(service.isCharged) {
			drawHelper.drawScaledImage(canvas, left + ScreenHelper.getScaled(140), top + ScreenHelper.getScaled(45), ScreenHelper.getScaled(35), invoicedBitmap, 255);
		}
		
		//draw Service Name
		int textHeight;
		lightFont.setBold(true);
		lightFont.setTextSize(fontSize);
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = .75f;
		textHeight = ScreenHelper.getScaled(30);
		drawHelper.drawText(canvas, service.productName, left + ScreenHelper.getScaled(210), top + ScreenHelper.getScaled(8), itemWidth - ScreenHelper.getScaled(390), textHeight, lightFont);
		lightFont.setBold(false);
		
		//draw Customer
		drawHelper.drawText(canvas, service.customerName, left + ScreenHelper.getScaled(210), top + ScreenHelper.getScaled(29), ScreenHelper.getScaled(400), ScreenHelper.getScaled(30), lightFont);

		//draw Seller
		drawHelper.drawText(canvas, service.sellerName, left + ScreenHelper.getScaled(210), top + ScreenHelper.getScaled(57), ScreenHelper.getScaled(400), ScreenHelper.getScaled(30), lightFont);

		//STATE BAR RIGHT
		if (item.isSelected && item.areaClickId == BUTTON2_AREA) {
			// The state box turns light green when the item was selected through BUTTON2_AREA.
			drawHelper.drawRectangle(canvas, right - ScreenHelper.getScaled(140), top + ScreenHelper.getScaled(10),
					right - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(45), 0xff888888, 0xff99ff99);
		} else {
			drawHelper.drawRectangle(canvas, right - ScreenHelper.getScaled(140), top + ScreenHelper.getScaled(10),
					right - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(45), 0xff888888, ServiceState.getColor(service.state));
		}

		//draw State
		normalFont.setTextSize(ScreenHelper.getScaled(18));
		normalFont.setTextColor(ServiceState.getFontColor(service.state));
		
		String currentState = ServiceState.getStateDescripton(service.state);
		drawHelper.drawText(canvas, currentState, right - ScreenHelper.getScaled(140), top + ScreenHelper.getScaled(16), ScreenHelper.getScaled(130), ScreenHelper.getScaled(45), normalFont);
		
		//button
		buttonBounds.set(right  - ScreenHelper.getScaled(142), top + ScreenHelper.getScaled(50), right  - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(85));

		// buttonBounds now holds the landscape rectangle; drawScheduleService recomputes it
		// afterwards through setButtonBounds.
		normalFont.setTextSize(ScreenHelper.getScaled(18));
		normalFont.setTextColor(isItemSubSelected && item.areaClickId !=BUTTON2_AREA ? 0xffffffff : 0xff555555);
		normalFont.setAlignment(Layout.Alignment.ALIGN_CENTER);
		
		//draw button Action
		if (service.state == 8) {
			// Only state 8 gets a visible button here, a red one labelled Deny.
			drawHelper.drawNinePatch(canvas, buttonBounds, denyButtonBitmap);
			String deny = MsgCloud.getMessage("Deny");
			drawHelper.drawText(canvas, deny.toUpperCase(), buttonBounds.left, buttonBounds.top + ScreenHelper.getScaled(6), 
					buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
		}
		
		// Same outline rule as in drawScheduleService, again driven by the service flag.
		if (service.isSelected)
			drawHelper.drawRectangle(canvas, left + ScreenHelper.getScaled(1), top + ScreenHelper.getScaled(1), right - ScreenHelper.getScaled(1), bottom - ScreenHelper.getScaled(1), 0xff70a965, 0);
	}
	
	/**
	 * Top-right button rectangle from bounds. In landscape it runs from 142 to 10 in from the
	 * right and from 10 to 45 down. In portrait it is wider and taller, from 177 to 5 and from 10
	 * to 85.
	 */
	private void setButton2Bounds() {
		
		int top = bounds.top;
		int right = bounds.right;
		
		if (ScreenHelper.isHorizontal) {
			button2Bounds.set(right - ScreenHelper.getScaled(142), top + ScreenHelper.getScaled(10), right - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(45));
		} else {
			button2Bounds.set(right - ScreenHelper.getScaled(177), top + ScreenHelper.getScaled(10), right - ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(85));
		}
		
	}

	/**
	 * Lower button rectangle under the top-right one. It returns the shared Rect itself, so a
	 * caller holding it sees any later change.
	 */
	private Rect setButtonBounds() {
		
		int top = bounds.top;
		int right = bounds.right;
		
		if (ScreenHelper.isHorizontal) {
			buttonBounds.set(right  - ScreenHelper.getScaled(142), top + ScreenHelper.getScaled(50), right  - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(85));
		} else {
			buttonBounds.set(right  - ScreenHelper.getScaled(177), top + ScreenHelper.getScaled(50), right  - ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(125));
		}
		
		return buttonBounds;
	}
	
	/**
	 * Rebuilds the tap areas from scratch. Both button rectangles come from the current bounds, so
	 * they only match the drawn buttons after an item has set it.
	 */
	public void updateHotAreas() {
		
		getHotAreas().clear();
		setHotAreasEnabled(true);
		
		Rect rect = setButtonBounds();
		addHotArea(BUTTON_AREA, rect);
		
		setButton2Bounds();
		addHotArea(BUTTON2_AREA, button2Bounds);
		
		// The date area covers the full-height strip of the left bar, 110 wide.
		addHotArea(DATE_AREA, new Rect(0, 0, ScreenHelper.getScaled(110), itemHeight));
	}
	
	/**
	 * No margin between items; the gap between cards comes only from the inset applied to bounds.
	 */
	@Override
	protected int getMargin() {
		return 0;
	}

	/**
	 * Returns the itemWidth field unchanged; it is the same width the text widths above subtract
	 * from.
	 */
	@Override
	protected int getItemWidth() {
		return itemWidth;
	}

	@Override
	protected int getItemHeight() {
		return itemHeight;
	}
	
}
