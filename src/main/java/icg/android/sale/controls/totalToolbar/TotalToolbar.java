/*
 * Draws a horizontal strip of rounded keys on a custom View and reports taps to a CommandListener
 * by command id. The strip can hold document-type keys or fast-total keys, an optional subtotal
 * key, and a final totalize key that shows the net amount. initialize stores the configuration and
 * user, then runs updateAvailableOptions to decide from permissions and configuration which keys
 * to show, and initializeKeys to build the key list; onLayout and onSizeChanged rebuild that list
 * again. onMeasure computes key widths and margins, calculatePositions turns them into each key's
 * bounds, and onDraw and onTouchEvent both work from those bounds. Enabled state is held per key
 * and in areKeysEnabled, so rebuilt keys inherit the toolbar's current state.
 */
package icg.android.sale.controls.totalToolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Locale;

public class TotalToolbar extends View implements IDockable {
	
	/**
	 * Per-key state: the command id sent on tap, an optional image and caption, bounds rewritten
	 * by calculatePositions, and the flags read by onDraw and by the hit test.
	 */
	private static class KeyItem {
		public int idCommand;
		public Bitmap image;
		public String caption;
		public RectF bounds;
		public boolean isPushed;
		public boolean isTotalizeKey;
		public boolean isEnabled;
		public boolean isSubtotalKey;
		
		public KeyItem(int commandId, Bitmap bmp, String caption, RectF bounds, boolean isTotalizeKey, boolean isEnabled, boolean isSubtotalKey){
			this.idCommand=commandId;
			this.image=bmp;
			this.caption=caption;
			this.bounds=bounds;
			this.isPushed=false;
			this.isTotalizeKey=isTotalizeKey;
			this.isEnabled=isEnabled;
			this.isSubtotalKey = isSubtotalKey;
		}
	}
	
	private final Paint bitmapPaint;
	private final Paint keyPaint;
	private final TextPaint totalTextPaint;
	private final TextPaint keyTextPaint;
	private int width, height;
	/**
	 * Inset of a key's image from its left edge; twice this value is taken off keyWidth to get the
	 * image width, and calculateDimensionsForSuperMarket replaces it.
	 */
	private int marginInnerImage = ScreenHelper.scale(25,31);
	private float keyWidth;
	private float keyHeight;
	private float marginTop;
	private float marginBetweenKeys;
	private float marginLeft;
	/**
	 * Order matters here: calculatePositions places keys left to right in list order, and
	 * initializeKeys keeps the totalize key last.
	 */
	private final ArrayList<KeyItem> itemList;
	private final int radius;
	private String netAmount;
	private int saleMode;
	
	private User user;
	private IConfiguration configuration;
	private KeyItem currentKey;
	/**
	 * Enabled state given to keys created later, so a rebuild after setEnabled keeps the toolbar's
	 * current state.
	 */
	private boolean areKeysEnabled = true;
	private boolean isContrastMode = false;
	
	//options
	private boolean showDocTypeMode;
	/**
	 * Flags copied by updateAvailableOptions and read by initializeKeys to decide which keys
	 * exist.
	 */
	private boolean showFastTotal1, showFastTotal2, showSubTotal; 
	private int paymentIdFastTotal, paymentIdFastTotalTwo;
	private boolean showTotalizeInvoice,showTotalizeTicket, showTotalizeDeliveryNote, showTotalizeOrder;
	/**
	 * Reused by drawScaledImage so that drawing allocates no Rect per image; being static, every
	 * instance shares them, and each constructor replaces them.
	 */
	private static Rect bitmapRect, targetBitmapRect;
	private boolean isVisible = true;

	private final String cashDroInitials = "CD";
	/**
	 * A no-op default lets onCommand call the listener without a null check.
	 */
	private CommandListener listener = (commandId, data) -> { };
	private boolean isInitialized = false;
	/**
	 * Set by updateAvailableOptions; while it is false, setEnabled keeps the totalize key
	 * disabled.
	 */
	boolean canTotalize = false;
	
	public TotalToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		itemList = new ArrayList<>();
		
		totalTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		totalTextPaint.setTextAlign(Paint.Align.CENTER);
		totalTextPaint.setColor(Color.WHITE);
		totalTextPaint.setTextSize(AppFont.PMedium34.size);
		totalTextPaint.setTypeface(AppFont.PMedium34.typeface);
		
		keyTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		keyTextPaint.setTextAlign(Paint.Align.CENTER);
		keyTextPaint.setColor(0xff666666);
		keyTextPaint.setTextSize(AppFont.PMedium28.size);
		keyTextPaint.setTypeface(AppFont.PMedium28.typeface);
		
		keyPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);

		bitmapRect = new Rect();
		targetBitmapRect = new Rect();
		
		radius = ScreenHelper.isHorizontal ? ScreenHelper.scale(7, 7) : ScreenHelper.scale(15, 15);
		
		//container size
		setBackgroundColor(Color.WHITE);
		// Gives the view a starting size before the first measure pass; onMeasure overwrites width
		// and height.
		setSize();
	}

	private void setSize() {

		width=ScreenHelper.screenWidth;
		height=getDockHeight();
		setMeasuredDimension(width, height);
	}

	//set total amount
	public void setNetAmount(String totalAmount) {
		this.netAmount = totalAmount;
		invalidate();
	}

	public void setCommandListener(CommandListener listener) {
		// A null listener is replaced by a no-op, so touch handling never has to test for one.
		this.listener = Objects.requireNonNullElse(listener, (commandId, data) -> { });
	}

	public void setUser(User user){
		this.user = user;
	}

	/**
	 * True when a subtotal key exists in contrast mode, which is the case where that key is drawn
	 * two key widths wide.
	 */
	private boolean extraWidthForSubtotalNeeded() {
		for (KeyItem item: itemList) {
			if (item.isSubtotalKey && isContrastMode) return true;
		}
		return false;
	}

	/**
	 * Lays out keys left to right in list order, each slot keyWidth plus marginBetweenKeys wide,
	 * starting at marginLeft; the totalize key then stretches to width minus marginLeft.
	 */
	private void calculatePositions(){
		float x;
		int count = 0;
		
		for (KeyItem item: itemList){
			if (!item.isTotalizeKey){
				x=(keyWidth+marginBetweenKeys)*count+marginLeft;
			} else if (extraWidthForSubtotalNeeded()) {
				// Equals (keyWidth+marginBetweenKeys)*count+marginLeft+keyWidth, so the totalize
				// key moves one extra key width right to clear the double-width subtotal key.
				// Example with keyWidth 100, gap 8, marginLeft 5 and count 3: 24+200+5+200 = 429,
				// versus 329 without the shift.
				x=(marginBetweenKeys * count + keyWidth * (count - 1) + marginLeft + keyWidth * 2);
			} else {
				x=(keyWidth+marginBetweenKeys)*count+marginLeft;
			}

			if (!item.isTotalizeKey){
				item.bounds.left=x;
				item.bounds.top=marginTop;
				item.bounds.right=x + (item.isSubtotalKey && isContrastMode ? keyWidth * 2 : keyWidth);
				item.bounds.bottom=marginTop+keyHeight;
			} else {
				item.bounds.left=x;
				item.bounds.top=marginTop;
				// Reduces to width - marginLeft, so the totalize key fills all remaining space and
				// mirrors the left margin.
				item.bounds.right=x + (width - x - marginLeft);
				item.bounds.bottom=marginTop+keyHeight;
			}
			
			count++;
		}		
	}

	/**
	 * Splits the inner width (width less both margins) so that seven key widths take 95% of it and
	 * six gaps take 5%. Example, width 1000 on a non-mobile screen: marginLeft is 5, the inner
	 * width 990, each gap 8.25 and keyWidth about 134.4, and 7*134.4+6*8.25 comes to about 990.
	 */
	private void calculateDimensions() {

		marginTop = ScreenHelper.scale(0, 0);
		float horizontalMargin = width * (ScreenHelper.isMobileScreen ? 0.06f : 0.01f);
		float marginBottom = ScreenHelper.scale(18, 18);
		
		//margins
		marginLeft = horizontalMargin / 2;
		
		//distances
		float totalMarginsBetweenKeys = width - (marginLeft * 2);
		marginBetweenKeys = (totalMarginsBetweenKeys * 0.05f) / 6f;

		//keys
		float totalKeysWidth = width - (marginLeft * 2);
		keyWidth = (totalKeysWidth * 0.95f) / 7f;
		keyHeight = height - marginTop - marginBottom;
	}

	/**
	 * Layout used when saleMode is 6: four key widths take 93% of the inner width and each of six
	 * gaps takes 13%/6 of it, with fixed scaled margins and a smaller image inset.
	 */
	private void calculateDimensionsForSuperMarket() {
		marginTop = ScreenHelper.scale(5, 5);
		float marginBottom = ScreenHelper.scale(6, 6);
		
		//margins
		marginLeft = ScreenHelper.scale(6, 10);
		marginInnerImage = ScreenHelper.scale(20,20);
		
		//distances
		float totalMarginsBetweenKeys = width - (marginLeft * 2);
		marginBetweenKeys = (totalMarginsBetweenKeys * 0.13f) / 6;

		//keys
		float totalKeysWidth = width - (marginLeft * 2);
		keyWidth = (totalKeysWidth * 0.93f) / 4;
		keyHeight = height - marginTop - marginBottom;
	}

	//the visible options depends on user's permissions and configuration
	public void updateAvailableOptions(){
		// Requires initialize to have set configuration and user, since both are dereferenced.
		// This method only recomputes the show flags and repaints; the key list changes on the
		// next initializeKeys, which runs from initialize, onLayout or onSizeChanged.
		boolean usePremiumOptions;
		boolean isCashDroActive;
		boolean canTotalizeFastTotal1;
		boolean canTotalizeFastTotal2;
		boolean canSubtotal;
		boolean hasCashdroConfiguration = false;
		if (configuration.getCashdroConfiguration()!=null){
			hasCashdroConfiguration = configuration.getCashdroConfiguration().isActive();
		}
		isCashDroActive = hasCashdroConfiguration;
		usePremiumOptions = (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense());
		// Totalizing needs permission 35 and an unlocked totalization in the POS type
		// configuration, and both fast totals depend on it.
		canTotalize = user.hasPermission(35) && !configuration.getPosTypeConfiguration().totalizationLocked;
		
		int paymentMeanIdFastTotal = configuration.getPosTypeConfiguration().fastTotalPaymentMean;
		int paymentMeanIdFastTotalTwo = configuration.getPosTypeConfiguration().fastTotalTwoPaymentMean;

		canTotalizeFastTotal1 = canTotalize && configuration.getPosTypeConfiguration().isFastTotalAllowed()
				&& !configuration.isFrance()&& isFastTotalAllowed(paymentMeanIdFastTotal, isCashDroActive); //fast total is not allowed in France

		canTotalizeFastTotal2 = canTotalize && configuration.getPosTypeConfiguration().isFastTotalTwoAllowed()
				&& !configuration.isFrance()&& isFastTotalAllowed(paymentMeanIdFastTotalTwo, isCashDroActive); //fast total is not allowed in France

		// Subtotal is offered only without the premium, retail, distribution or supermarket
		// licenses, outside sale mode 2, and with permissions 39 and 267.
		canSubtotal = !usePremiumOptions && !configuration.isRetailLicense() && !configuration.isDistributionLicense() && !configuration.isSupermarketLicense()
				&& user.hasPermission(39)  && (saleMode != 2) && user.hasPermission(267);

		// Document-type keys are shown only when neither fast total is available, the
		// configuration asks for a document type on totalize, and at least one of the four types
		// is allowed; Colombia turns them off regardless.
		showDocTypeMode = !(canTotalizeFastTotal1 ||
				canTotalizeFastTotal2||
				(!configuration.getPosTypeConfiguration().selectDocTypeOnTotalize) ||
				(!configuration.getPosTypeConfiguration().canTotalizeTicket &&
				!configuration.getPosTypeConfiguration().canTotalizeInvoice &&
				!configuration.getPosTypeConfiguration().canTotalizeDeliveryNote &&
				!configuration.getPosTypeConfiguration().canTotalizeOrder));
		if (configuration.isColombia()) showDocTypeMode = false;

		if (!showDocTypeMode){
			// The first call always copies the values because isInitialized is still false; later
			// calls copy them only on a change, which ends with the same values.
			if (!isInitialized || showFastTotal1 != canTotalizeFastTotal1 || showFastTotal2 != canTotalizeFastTotal2
					|| paymentIdFastTotal != paymentMeanIdFastTotal
					|| paymentIdFastTotalTwo != paymentMeanIdFastTotalTwo
					|| showSubTotal != canSubtotal)
			{
				showFastTotal1 = canTotalizeFastTotal1;
				showFastTotal2 = canTotalizeFastTotal2;
				showSubTotal = canSubtotal;

				paymentIdFastTotal = paymentMeanIdFastTotal;
				paymentIdFastTotalTwo = paymentMeanIdFastTotalTwo;
			}
		}
		else {
			boolean canTotalizeInvoice= false;
			boolean canTotalizeTicket= false;
			boolean canTotalizeDeliveryNote= false;
			boolean canTotalizeOrder= false;

			// When all four types are allowed there is no choice to make, so none of the document
			// keys are shown.
			if(configuration.getPosTypeConfiguration().canTotalizeTicket &&
					configuration.getPosTypeConfiguration().canTotalizeInvoice &&
					configuration.getPosTypeConfiguration().canTotalizeDeliveryNote &&
					configuration.getPosTypeConfiguration().canTotalizeOrder) {

				//if all document types are allowed, do not show the controls.
				canTotalizeTicket = false;
				canTotalizeInvoice = false;
				canTotalizeDeliveryNote = false;
				canTotalizeOrder = false;
			}
			else{
				canTotalizeTicket = configuration.getPosTypeConfiguration().canTotalizeTicket;
				canTotalizeInvoice = configuration.getPosTypeConfiguration().canTotalizeInvoice;
				canTotalizeDeliveryNote = configuration.getPosTypeConfiguration().canTotalizeDeliveryNote;
				canTotalizeOrder = configuration.getPosTypeConfiguration().canTotalizeOrder;
			}

			if (!isInitialized || showTotalizeTicket != canTotalizeTicket ||
					showTotalizeInvoice != canTotalizeInvoice ||
					showTotalizeDeliveryNote != canTotalizeDeliveryNote ||
					showTotalizeOrder != canTotalizeOrder ||
					showSubTotal != canSubtotal){

				showTotalizeTicket = canTotalizeTicket;
				showTotalizeInvoice = canTotalizeInvoice;
				showTotalizeDeliveryNote = canTotalizeDeliveryNote;
				showTotalizeOrder = canTotalizeOrder;

				showSubTotal = canSubtotal;
			}

		}
 
		invalidate();
	}

	/**
	 * Payment mean 1 passes when it exists, or when CashDro is active and payment mean 1000000
	 * exists; 1000000 passes only with CashDro active and that mean present; any other id passes
	 * without checking the configuration.
	 */
	private boolean isFastTotalAllowed(int paymentMeanIdFastTotal, boolean isCashDroActive) {
		switch (paymentMeanIdFastTotal){
			case 1 -> {
				return configuration.getPaymentMean(1) != null || (isCashDroActive && configuration.getPaymentMean(1000000) != null);
			}
			case 1000000 -> {
				return isCashDroActive && configuration.getPaymentMean(1000000) != null;
			}
			default -> {
				return true;
			}
		}
	}

	//call when the received options change.
	public void initialize(IConfiguration configuration, User user){
		// Order matters: configuration and user must be set before updateAvailableOptions reads
		// them, the key list is built from the flags it just computed, and isInitialized is set
		// last so that this first pass always copies the flags.
		this.configuration = configuration;
		this.isContrastMode = configuration.getPosTypeConfiguration().contrastMode;
		this.user = user;
		updateAvailableOptions();
		initializeKeys(!showDocTypeMode);
		isInitialized = true;
	}

	//loads the image which corresponds with the defined fast total payment means
	private Bitmap getFastTotalImage(int paymentMeanIdFastTotal){
		Bitmap bmp;

		switch (paymentMeanIdFastTotal) {
			case 1: //cash
				bmp = ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.img_cash_gray);
				break;
			case 2: //creditCard
				bmp = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_credit_card_gray);
				break;
			case 3: //pending
				bmp = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_pending_gray);
				break;
			// Any other payment mean gets no image, so its key shows the caption initials instead.
			default:
				bmp = null;
		}
		return bmp;
	}

	//load an image for the specified totalize option
	private Bitmap getTotalizeImage(int idCommand){
		Bitmap bmp;

		switch (idCommand) {
			case 407: //totalize ticket
				bmp = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_ticket_gray);
				break;
			case 406: //totalize invoice
				bmp = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_invoice_gray);
				break;
			case 408: //totalize delivery note
				bmp = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_delivery_note_gray);
				break;
			case 409: //totalize order
				bmp = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_order2_gray);
				break;
			default:
				bmp = null;
		}
		return bmp;
	}

	/**
	 * Returns the first key with this command id, or null.
	 */
	private KeyItem findKey(int idCommand){
		for (KeyItem item: itemList) {
			if (item.idCommand == idCommand)
				return item;
		}
		return null;
	}

	/**
	 * initializeKeys adds an id only when it is absent, so at most one key matches here.
	 */
	private void deleteKey(int idCommand){
		KeyItem foundKey = null;
		for (KeyItem item: itemList) {
			if (item.idCommand == idCommand)
				foundKey = item;
		}
		if (foundKey != null)
			itemList.remove(foundKey);
	}

	/**
	 * Rebuilds the key list for one mode: fast-total mode removes the document keys and adds or
	 * refreshes keys 401 and 402, and document mode does the reverse; subtotal key 403 follows
	 * showSubTotal in both. Keys already present stay in place, new ones are appended with
	 * areKeysEnabled, and positions are recomputed at the end.
	 */
	private void initializeKeys(boolean isFastTotalMode) {
		// The totalize key's enabled state is saved before removal so the rebuild keeps it; when
		// there is no earlier key it starts enabled.
		KeyItem existingTotalizeKey = findKey(400);
		boolean isTotalizeKeyEnabled = true;
		
		if (existingTotalizeKey != null)
			isTotalizeKeyEnabled = existingTotalizeKey.isEnabled;
		
		// Removing and re-adding the totalize key puts it last, which calculatePositions needs in
		// order to stretch it over the remaining width.
		deleteKey(400);
		
		if (!isFastTotalMode){
			//deactivate fast totals
			deleteKey(401);
			deleteKey(402);

			//totalize (going to total sale mode)
			if (showTotalizeOrder){
				if (findKey(409) == null){
					itemList.add(new KeyItem(409, getTotalizeImage(409), null, new RectF(0, marginTop, 0, marginTop + keyHeight), false, areKeysEnabled, false));
				}
			}
			else deleteKey(409);

			if (showTotalizeDeliveryNote){
				if (findKey(408) == null){
					itemList.add(new KeyItem(408, getTotalizeImage(408), null, new RectF(0, marginTop, 0, marginTop+keyHeight), false, areKeysEnabled,false));
				}
			}
			else deleteKey(408);

			if (showTotalizeTicket){
				if (findKey(407) == null){
					itemList.add(new KeyItem(407, getTotalizeImage(407), "",new RectF(0, marginTop, 0, marginTop+keyHeight), false, areKeysEnabled, false));
				}
			}
			else deleteKey(407);

			if (showTotalizeInvoice){
				if (findKey(406) == null){
					itemList.add(new KeyItem(406, getTotalizeImage(406), "",new RectF(0, marginTop, 0, marginTop+keyHeight), false, areKeysEnabled, false));
				}
			}
			else deleteKey(406);
		}
		else{
			//deactivate document types
			deleteKey(406);
			deleteKey(407);
			deleteKey(408);
			deleteKey(409);

			//fast total
			if (showFastTotal1 && paymentIdFastTotal > 0){
				KeyItem fastTotalKey = findKey(401);
				if (fastTotalKey == null){
					itemList.add(new KeyItem(401, getFastTotalImage(paymentIdFastTotal), getPaymentMeanInitials(configuration.getPaymentMean(paymentIdFastTotal)), new RectF(0, marginTop, 0, marginTop+keyHeight), false, areKeysEnabled, false));
				} else {
					// An existing key is refreshed rather than re-added, so a changed payment mean
					// updates the image and caption without moving the key.
					fastTotalKey.image = getFastTotalImage(paymentIdFastTotal);
					fastTotalKey.caption = getPaymentMeanInitials(configuration.getPaymentMean(paymentIdFastTotal));
				}
			}
			else deleteKey(401);

			if (showFastTotal2 && paymentIdFastTotalTwo > 0){
				KeyItem fastTotalTwoKey = findKey(402);
				if (fastTotalTwoKey == null){
					itemList.add(new KeyItem(402, getFastTotalImage(paymentIdFastTotalTwo), getPaymentMeanInitials(configuration.getPaymentMean(paymentIdFastTotalTwo)), new RectF(0, marginTop, 0, marginTop + keyHeight), false, areKeysEnabled, false));
				} else {
					fastTotalTwoKey.image = getFastTotalImage(paymentIdFastTotalTwo);
					fastTotalTwoKey.caption = getPaymentMeanInitials(configuration.getPaymentMean(paymentIdFastTotalTwo));
				}
			}
			else deleteKey(402);
		}

		if (showSubTotal){
			if (findKey(403) == null){
				// Contrast mode uses a different printer image to match the contrast-mode
				// background that onDraw gives an enabled subtotal key.
				itemList.add(new KeyItem(403, ImageLibrary.INSTANCE.getImage(getContext(),isContrastMode ? R.drawable.img_printer_white2 : R.drawable.img_printer_gray), "", new RectF(0, marginTop, 0, marginTop+keyHeight), false, areKeysEnabled,true));
			}
		}
		else deleteKey(403);

		// The totalize key has no image and is flagged isTotalizeKey, so onDraw paints the net
		// amount on it.
		itemList.add(new KeyItem(400, null, "", new RectF(0, marginTop, 0, marginTop+keyHeight), true, isTotalizeKeyEnabled, false));
		
		calculatePositions();
	}

	/**
	 * Returns "CD" for the payment mean named CashDro, otherwise its first three letters in upper
	 * case: "Visa" gives "VIS" and "Ab" gives "AB"; a null mean gives "".
	 */
	private String getPaymentMeanInitials(PaymentMean paymentMean) {
		if (paymentMean != null){
			if (paymentMean.getName().equals("CashDro")) {
				return cashDroInitials;
			} else if (paymentMean.getName().length() >= 3) {
				return paymentMean.getName().substring(0, 3).toUpperCase(Locale.ROOT);
			} else {
				return paymentMean.getName().toUpperCase(Locale.ROOT);
			}
		}
		else
			return "";
	}

	/**
	 * Hit test with inclusive edges: the first enabled key that contains the point wins, and a
	 * touch on a disabled key returns null.
	 */
	private KeyItem getPushedButton(float x, float y){
		for (KeyItem item: itemList){
			if (x >= item.bounds.left && x <= item.bounds.right) {
				if (y >= item.bounds.top && y <= item.bounds.bottom) {
					if (item.isEnabled) {
						return item;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Commands carry no data; the listener receives only the key's command id.
	 */
	protected void onCommand(int command){
		listener.onCommand(command, null);
	}

	//this optimized method reduces memory DRAM allocations
	public void drawScaledImage(Canvas canvas, Bitmap bmp, int x, int y, int newWidth) {
		// Keeps the bitmap's aspect ratio with integer math, multiplying before dividing: a
		// 200x100 image drawn at width 80 gets height 40.
		int newHeight = bmp.getHeight() * newWidth / bmp.getWidth();
		targetBitmapRect.set(x, y, x + newWidth, y + newHeight);
		bitmapRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
		canvas.drawBitmap(bmp, bitmapRect, targetBitmapRect, bitmapPaint);
	}

	@Override
	public void setEnabled(boolean isEnabled){
		for (KeyItem item: itemList){
			if (isEnabled
					&& !canTotalize
					&& item.idCommand == 400)
				item.isEnabled = false;
			else
				item.isEnabled=isEnabled;
		}
		areKeysEnabled=isEnabled;
		invalidate();
	}
	
	public void clear(){
		// Drops the amount so the totalize key draws none; it does not repaint by itself.
		netAmount = null;
	}

	public void setSaleMode(int saleMode){
		// Read at the next onMeasure to pick the dimension set, and by onDraw for text placement;
		// updateAvailableOptions also reads it to hide subtotal in sale mode 2.
		this.saleMode = saleMode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The size measured from the parent replaces the screen-based size set in the constructor,
		// and key dimensions are derived from it.
		width=this.getMeasuredWidth();
		height=this.getMeasuredHeight();
		setMeasuredDimension(width, height);

		if (saleMode == 6)
			calculateDimensionsForSuperMarket();
		else
			calculateDimensions();
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
        // Rebuilds and repositions the keys on every layout pass, so their bounds follow the
        // dimensions computed in onMeasure.
        initializeKeys(!showDocTypeMode);
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initializeKeys(!showDocTypeMode);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Each key is painted as a rounded rectangle, then its image if it has one, otherwise its
		// caption, otherwise (for the totalize key) the amount.
		int keyBackgroundColor;
		
		for (KeyItem item : itemList){

			if (item.isPushed){
				// Totalize keys and sale-mode-6 fast-total keys use their own pressed, enabled and
				// disabled shades, separate from those of the other keys.
				keyBackgroundColor = (!item.isTotalizeKey && !isFastTotalInSupermarket(item)) ? 0xffc7c7c7 : 0xff668d1e;
			} else {
				if (!item.isTotalizeKey && !isFastTotalInSupermarket(item)){
					// The contrast-mode background applies only to an enabled subtotal key.
					if (item.isSubtotalKey && item.isEnabled && isContrastMode) {
						keyBackgroundColor = 0xff323232;
					} else {
						keyBackgroundColor = 0xffeeebec;
					}
				} else {
					if (item.isEnabled){
						keyBackgroundColor = 0xff8aab4f;
					} else {
						keyBackgroundColor = 0xffc9d4b5;
					}
				}
			}
			
			keyPaint.setColor(keyBackgroundColor);
			canvas.drawRoundRect(item.bounds, radius, radius, keyPaint);
		
			if(item.image !=null) {
				
				if (isFastTotalInSupermarket(item))
					bitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)); //set image color to white
				else
					bitmapPaint.setColorFilter(null);

				// Disabled keys draw their image at alpha 102 of 255, about 40%.
				bitmapPaint.setAlpha((item.isEnabled) ? 255 : 102);
				
				if (item.image != null){
					// The image width is keyWidth less the inset on both sides; the subtotal key
					// is centred rather than left-inset, so its image stays in the middle when
					// that key is double width.
					float myKeyWith = (keyWidth - marginInnerImage * 2);
					int xLocation = (int) (!item.isSubtotalKey ? (item.bounds.left + marginInnerImage) : (item.bounds.centerX() - myKeyWith / 2f));
					int yLocation = (int) ((item.bounds.top + (saleMode != 6 ? ScreenHelper.scale(20, 17) : ScreenHelper.scale(25, 20))));
					drawScaledImage(canvas, item.image, xLocation, yLocation,(int) myKeyWith);
				}
			} else if (item.caption != null && !item.caption.isEmpty()) {
				float tY=item.bounds.top + ScreenHelper.scale(50, 45);
				
				//change the text size
				if (saleMode == 6) { 
					keyTextPaint.setTextSize(AppFont.PMedium20.size);
					tY=item.bounds.top + ScreenHelper.scale(43, 43);
				}

				if (saleMode == 1) {
					tY=item.bounds.top + ScreenHelper.scale(55, 45);
				}
				if (isFastTotalInSupermarket(item)){ //text color
					keyTextPaint.setColor(Color.WHITE);
				}
				
				// configureTextAppearance works on a copy, so the CashDro size and alpha do not
				// stick to keyTextPaint.
				TextPaint charPaint = configureTextAppearance(keyTextPaint, item.caption, item.isEnabled);
				
				canvas.drawText(item.caption, item.bounds.left + (item.bounds.right-item.bounds.left)/2f, tY, charPaint);
			} else if (item.isTotalizeKey) {
				// With no amount the totalize key stays blank, except in sale mode 6, where a
				// localized "Total" label is drawn in smaller text.
				if (netAmount != null && !netAmount.isEmpty()) {
					totalTextPaint.setTextSize(AppFont.PMedium34.size);
					canvas.drawText(netAmount, item.bounds.left + (item.bounds.right - item.bounds.left) / 2f, item.bounds.top + ScreenHelper.scale(55, 50), totalTextPaint);
				} else if (saleMode == 6) {
					
					//change the text size
					totalTextPaint.setTextSize(AppFont.PMedium20.size);
					canvas.drawText(MsgCloud.getMessage("Total"), item.bounds.left + (item.bounds.right - item.bounds.left) / 2f, item.bounds.top + (saleMode != 6 ? ScreenHelper.scale(38, 38) : ScreenHelper.scale(43, 43)), totalTextPaint);
				}
			}
		}
	}
	
	private boolean isFastTotalInSupermarket(KeyItem item) {
		// Fast-total keys 401 and 402 in sale mode 6 are painted like the totalize key, with a
		// white image and white text.
		return  (item.idCommand == 401 || item.idCommand == 402) && saleMode == 6;
	}

	private TextPaint configureTextAppearance(TextPaint basePaint, String buttonText, boolean state){
		TextPaint paint;
		
		paint = new TextPaint(basePaint);
		
		// Only the CashDro initials get state-dependent alpha and larger bold text; other captions
		// keep the base paint.
		if (buttonText.equals(cashDroInitials)){
			if (!state)
				paint.setAlpha(102);
			else
				paint.setAlpha(255);
			
			paint.setTextSize(AppFont.PMedium38.size);
			paint.setTypeface(AppFont.PBold35.typeface);
		}

		return paint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Press, release and cancel are consumed. The command fires on release for the key pressed
		// on down, wherever the finger is lifted, and a press outside any enabled key sends
		// nothing.
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN: {
				currentKey=getPushedButton(event.getX(),event.getY());
				if (currentKey!=null){
					currentKey.isPushed = true;
				}
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_UP: {
				if (currentKey != null){
					onCommand(currentKey.idCommand);
					currentKey.isPushed=false;
				}
				invalidate();
				return true;
			}
			case MotionEvent.ACTION_CANCEL: {
				if (currentKey != null){
					currentKey.isPushed=false;
					// Cancel forgets the key, so a following release sends nothing.
					currentKey = null;
				}
				invalidate();
				return true;
			}
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	public int getDockHeight() {
		return ScreenHelper.scale(100, ScreenHelper.isHorizontal ? 60 : 95);
	}

	@Override
	public void setVisible(boolean visible) {
		this.isVisible = visible;

		// INVISIBLE keeps the toolbar's space in the layout, and isVisible reports the flag set
		// here rather than reading getVisibility.
		if (visible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}
}
