/*
 * Draws the receipt's header straight onto its canvas: the seller and the sale's table or alias on
 * the first row, the customer and service type on the second, and a rule beneath them. A navigator
 * child docked at the bottom is shown only in fraction mode. The setters for text invalidate the
 * view; setConfiguration and setServiceTypeManager do not. The row height sets the text baselines,
 * calculateHeight and the touch area alike, so a change to one has to be matched in the others. A
 * touch released in the text area asks the parent receipt to send the header selection.
 */
package icg.android.sale.controls.receiptControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.controls.genericNavigator.GenericNavigator;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The top of the receipt: the seller, the table or alias of the sale, its customer and service
 * type, and, when the sale is split, the navigator among its parts. Touching it opens the sale's
 * header options (the receipt tells its listener).
 */
public class ReceiptHeader extends RelativeLayout {

	/**
	 * Used as a baseline step: the first row is drawn at ROW_HEIGHT and the second at twice that.
	 */
	private static final int ROW_HEIGHT = ScreenHelper.scale(45, 40);
	private static final int NAVIGATOR_HEIGHT = ScreenHelper.scale(70, 70);
	private static final int MARGIN = ReceiptLinesResources.LATERAL_TEXT_MARGIN;

	/** The receipt that holds the header. */
	public ReceiptControl parent;
	public ReceiptLinesResources resources;

	private final GenericNavigator navigator;
	private final TextPaint titlePaint;
	private final TextPaint textPaint;
	private final Paint linePaint;
	private CommandListener commandListener;
	private IConfiguration configuration;
	private ServiceTypeManager serviceTypeManager;
	private String sellerName = "";
	private Document document;
	private boolean fractionModeVisible = false;

	public ReceiptHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A RelativeLayout skips onDraw by default, and without this call none of the header text
		// would be drawn.
		setWillNotDraw(false);
		setBackgroundColor(Color.WHITE);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setTypeface(AppFont.PMedium26.typeface);
		titlePaint.setTextSize(AppFont.PMedium26.size);
		titlePaint.setColor(0xFF333333);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(AppFont.PRegular22.typeface);
		textPaint.setTextSize(AppFont.PRegular22.size);
		textPaint.setColor(0xFF777777);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(ScreenHelper.scale(2, 2));
		linePaint.setColor(0xFFD8D9D5);

		navigator = new GenericNavigator(context, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, NAVIGATOR_HEIGHT);
		// Docked at the bottom, so it sits below the text rows once calculateHeight adds
		// NAVIGATOR_HEIGHT; it starts hidden.
		params.addRule(ALIGN_PARENT_BOTTOM);
		addView(navigator, params);
		navigator.setVisibility(GONE);
	}

	public void setCommandListener(CommandListener listener) {
		this.commandListener = listener;
	}

	public void setRecordChangeListener(GenericNavigator.RecordChangeListener listener) {
		navigator.setRecordChangeListener(listener);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
		this.serviceTypeManager = serviceTypeManager;
	}

	public void setSellerName(String sellerName) {
		// A null name becomes empty, so onDraw always has a string to ellipsize.
		this.sellerName = sellerName == null ? "" : sellerName;
		invalidate();
	}

	public void setDocument(Document document) {
		this.document = document;
		invalidate();
	}

	/** The navigator among the parts of a split sale. */
	public void setFractionModeVisible(boolean visible) {
		fractionModeVisible = visible;
		// The flag also adds NAVIGATOR_HEIGHT to calculateHeight; no relayout is requested here.
		navigator.setVisibility(visible ? VISIBLE : GONE);
	}

	public boolean isFractionModeVisible() {
		return fractionModeVisible;
	}

	public void setRecordCount(int count) {
		navigator.setRecordCount(count);
	}

	public void setCurrentRecord(int record) {
		navigator.setCurrentRecord(record);
	}

	/** Two rows of text, plus the navigator of a split sale. */
	public int calculateHeight() {
		// Two text rows plus a gap, the same bound onTouchEvent uses; the rule is drawn at two
		// rows plus scale(18, 18), just above the end of this area.
		return ROW_HEIGHT * 2 + ScreenHelper.scale(20, 20) + (fractionModeVisible ? NAVIGATOR_HEIGHT : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int top = ROW_HEIGHT;
		// The seller is drawn even with no document and is ellipsized to the left half of the
		// width less the margin.
		canvas.drawText(TextUtils.ellipsize(sellerName, titlePaint, width / 2f - MARGIN, TextUtils.TruncateAt.END).toString(), MARGIN, top, titlePaint);
		if (document == null)
			return;
		String place = getPlace();
		if (!place.isEmpty()) {
			// titlePaint is shared with the seller text, so its alignment is set back to LEFT
			// straight after; otherwise the seller would be right-aligned on the next draw.
			titlePaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(TextUtils.ellipsize(place, titlePaint, width / 2f - MARGIN, TextUtils.TruncateAt.END).toString(), width - MARGIN, top, titlePaint);
			titlePaint.setTextAlign(Paint.Align.LEFT);
		}
		top += ROW_HEIGHT;
		// Empty when the header has no customer; a null name is caught by the test below.
		String customer = document.getHeader().getCustomer() != null ? document.getHeader().getCustomer().getName() : "";
		if (customer != null && !customer.isEmpty())
			canvas.drawText(TextUtils.ellipsize(customer, textPaint, width / 2f - MARGIN, TextUtils.TruncateAt.END).toString(), MARGIN, top, textPaint);
		String serviceType = getServiceTypeName();
		if (!serviceType.isEmpty()) {
			// Same restore of alignment as for titlePaint, because the customer text uses
			// textPaint left-aligned.
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(serviceType, width - MARGIN, top, textPaint);
			textPaint.setTextAlign(Paint.Align.LEFT);
		}
		int lineY = ROW_HEIGHT * 2 + ScreenHelper.scale(18, 18);
		canvas.drawLine(MARGIN, lineY, width - MARGIN, lineY, linePaint);
	}

	private String getPlace() {
		// A table name takes precedence; the alias is used only when the table name is null or
		// empty.
		if (document.getHeader().tableName != null && !document.getHeader().tableName.isEmpty())
			return MsgCloud.getMessage("Table") + " " + document.getHeader().tableName;
		return document.getHeader().getAlias();
	}

	private String getServiceTypeName() {
		// Empty when either dependency is missing or the service type id is zero or negative;
		// otherwise the name is looked up by id, language and country.
		if (serviceTypeManager == null || configuration == null || document.getHeader().serviceTypeId <= 0)
			return "";
		String name = serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, MsgCloud.getLanguageId(), configuration.getCountryIsoCode());
		return name == null ? "" : name;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release counts, and only within the two text rows. Returning true for every
		// event keeps the down event, which is needed to receive the release that follows.
		if (event.getAction() == MotionEvent.ACTION_UP && parent != null && event.getY() < ROW_HEIGHT * 2 + ScreenHelper.scale(20, 20))
			parent.sendHeaderSelected();
		return true;
	}
}
