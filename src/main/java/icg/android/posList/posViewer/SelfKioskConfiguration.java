/*
 * A settings panel for a self-service kiosk point of sale. initialize lays out a column of
 * ViewerField rows whose set depends on the licence type, and records the hit rectangles for trash
 * and edit buttons. onDraw copies the current KioskConfiguration into those fields and draws each
 * one according to its fieldType. touchDown records which button or field was hit, and touchUp
 * turns that hit into one or more sendFieldClick calls to the PosViewer before clearing the
 * pressed state. initialize must run before any draw or touch, because every one of these paths
 * reads the fields array.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerResources;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class SelfKioskConfiguration extends PosImageBaseConfiguration {
	// field identifiers
	private static final int ALLOW_CASH_PAYMENT_FIELD = 0;
	private static final int ALLOW_CARD_PAYMENT_FIELD = 1;
	private static final int ALIAS_FOR_SALES_FIELD = 2;
	private static final int INACTIVITY_TIME_FIELD = 3;
	private static final int COVER_IMAGE_FIELD = 4;
	private static final int BANNER_IMAGE_FIELD = 5;
	private static final int TITLE_PAYMENTMEANS = 6;
	private static final int TITLE_PROPERTIES = 7;
	private static final int TITLE_IMAGES = 8;
	private static final int MAX_TICKET_AMOUNT = 9;
	private static final int END_LITERAL_TIME = 10;
	private static final int OUT_OF_SERVICE_IMAGE_FIELD = 11;
	private static final int COVER_MODE_SELECTOR = 12;
	private static final int COVER_IMAGE_SEQUENCE_INTERVAL = 13;
	private static final int TITLE_LOYALTY_CARD = 14;
	private static final int KIOSK_ONLY_ACCEPT_LOYALTY = 17;
	private static final int TITLE_OPTIONS = 18;
	private static final int OPTION_WORK_WITHOUT_WEIGHT_VALIDATION = 19;
	private static final int OPTION_ALLOW_REMOVE_PRODUCTS = 20;
	private static final int DOOR_CONTROL_IP = 21;
	private static final int OPTION_PRINT_TICKET = 22;
	private static final int DEFAULT_LANGUAGE = 23;
	private static final int SCALE_POSITION = 24;
	private static final int END_SALE_IMAGE = 25;
	private static final int OPTION_SEND_TICKET = 26;
	private static final int RFID_READER_IP = 27;
	private static final int RFID_RANGE_START = 28;
	private static final int RFID_RANGE_END = 29;
	private static final int RFID_ANTENNA_POWER_1 = 30;
	private static final int RFID_ANTENNA_POWER_2 = 31;
	private static final int RFID_ANTENNA_POWER_3 = 32;
	private static final int RFID_ANTENNA_POWER_4 = 33;
	
	/**
	 * Indexed by the constants above, and sized 34 so that the highest index, 33, fits. Slots for
	 * rows that the licence type excludes stay null, which is why every loop skips nulls. A
	 * field's fieldType is separate from its index and is what the draw and touch switches test.
	 * For example, slot 0 holds fieldType 44 and slot 19 holds 200.
	 */
	private ViewerField[] fields;
	private PosViewer viewer;
	/**
	 * Can be null until initialize or setDataContext supplies it; onDraw then skips the value
	 * sync. onDraw also writes to it by clearing anImageHasChanged.
	 */
	private KioskConfiguration posConfiguration;
	/**
	 * Its licence type decides which rows exist and how images are placed. It is also passed with
	 * every click sent to the viewer.
	 */
	private Pos pos;
	
	// Trash buttons
	private final Rect coverImageTrashButton = new Rect();
	/**
	 * The trash rectangles and the three per-payment-mean edit rectangles are filled by
	 * initialize. editKioskPaymentMeansBounds is filled only when the payment means title is
	 * drawn, so it stays empty until the first onDraw.
	 */
	private final Rect bannerImageTrashButton = new Rect();
	private final Rect logoImageTrashButton = new Rect();
	private final Rect loyaltyImageTrashButton = new Rect();
	private final Rect outOfServiceImageTrashButton = new Rect();
	private final Rect endSaleImageTrashButton = new Rect();
	private final Rect editKioskPaymentMeansBounds = new Rect();
	private final Rect editCashPaymentMeanBounds = new Rect();
	private final Rect editCreditCardPaymentMeanBounds = new Rect();
	private final Rect editLoyaltyPaymentMeanBounds = new Rect();
	/**
	 * Each flag is set by touchDown from a rectangle hit and read by touchUp, which fires at most
	 * one of them. touchUp then resets them all.
	 */
	private boolean coverImageTrashPressed = false;
	private boolean bannerImageTrashPressed = false;
	private boolean logoImageTrashPressed = false;
	private boolean loyaltyCardTrashPressed = false;
	private boolean outOfServiceImageTrashPressed = false;
	private boolean endSaleImageTrashPressed = false;
	private boolean editKioskPaymentMeansPressed = false;
	private boolean editCashPaymentMeanPressed = false;
	private boolean editCreditCardPaymentMeanPressed = false;
	private boolean editLoyaltyPaymentMeanPressed = false;

	/**
	 * One Paint is reused for every edit button, so its alpha is set again on each call rather
	 * than left over from the previous button.
	 */
	private final Paint editButtonPaint = new Paint();
	
//	--------------------------------------------------------------------------
//	Constructor: receives as a parameter the context
//	--------------------------------------------------------------------------
	
	public SelfKioskConfiguration(Context context) {
		// fields is still null here. The touch handlers and the draw loop iterate it, so
		// initialize has to be called before the view is drawn or touched.
		super(context);
	}
	
//	--------------------------------------------------------------------------
//	Method in charge of initializing this custom control.
//	--------------------------------------------------------------------------
	
	/**
	 * Method in charge of initializing this custom control: fields are created.
	 */
	public int initialize(Pos pos, KioskConfiguration posConfiguration) {
		
		// Builds the rows top to bottom, adding a row height to ypos before each one. Rows that
		// only SELF_CHECKOUT or RKIOSK licences get are created inside licence checks, so their
		// array slots stay null otherwise. Edit-button and trash-button rectangles are computed
		// from the same ypos as the row they belong to, so they line up with it.
		int ypos, xpos, pbControlWidth;
		this.pos = pos;
		this.posConfiguration = posConfiguration;
		// All slots start null, and those never assigned stay null; the draw and touch loops
		// depend on skipping them.
		this.fields = new ViewerField[34];
		
		// Captions start at the scaled x 60 and controls at the scaled x 300 with a scaled width
		// of 220. Title underlines run from 60 to 300 + 220, so at scale 1 they end at 520.
		xpos = ScreenHelper.getScaled(60);
		int x2 = ScreenHelper.getScaled(300);
		ypos = ScreenHelper.getScaled(25);
		pbControlWidth = ScreenHelper.getScaled(220);

		fields[TITLE_OPTIONS] = new ViewerField(TITLE_OPTIONS, MsgCloud.getMessage("Options"), xpos, x2, ypos, pbControlWidth);

		if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT) {
			ypos += STANDARD_EDITION_HEIGHT;
			// Only SELF_CHECKOUT gets this row, and ypos advances only when it exists, so the
			// following rows move up when it is absent. The check's x is x2 + width − 28, which is
			// 492 at scale 1, so the check sits at the right end of the control column.
			fields[OPTION_WORK_WITHOUT_WEIGHT_VALIDATION] = new ViewerField(200, MsgCloud.getMessage("WorkWithoutWeightValidation"), xpos, x2 + pbControlWidth - ScreenHelper.getScaled(28), ypos, pbControlWidth);
		}

		ypos += STANDARD_EDITION_HEIGHT;
		fields[OPTION_ALLOW_REMOVE_PRODUCTS] = new ViewerField(201, MsgCloud.getMessage("AllowRemoveProductsFromSale"), xpos, x2 + pbControlWidth - ScreenHelper.getScaled(28), ypos, pbControlWidth);

		ypos += STANDARD_EDITION_HEIGHT;
		fields[OPTION_PRINT_TICKET] = new ViewerField(203, MsgCloud.getMessage("PrintTicket"), xpos, x2 + pbControlWidth - ScreenHelper.getScaled(28), ypos, pbControlWidth);

		ypos += STANDARD_EDITION_HEIGHT;
		fields[TITLE_PAYMENTMEANS] = new ViewerField(TITLE_PAYMENTMEANS, MsgCloud.getMessage("PaymentMeans"), xpos, x2, ypos, pbControlWidth);
		ypos += STANDARD_EDITION_HEIGHT;
		// Payment-mean rows put the check at xpos and indent the caption by 25, leaving room for
		// the separate edit button placed by defineCheckWithEditButtonBounds.
		fields[ALLOW_CASH_PAYMENT_FIELD] = new ViewerField(44, MsgCloud.getMessage("AllowCash"), xpos + ScreenHelper.getScaled(25), xpos, ypos, pbControlWidth);
		defineCheckWithEditButtonBounds(ypos, editCashPaymentMeanBounds);
		ypos = ypos + STANDARD_EDITION_HEIGHT;
		fields[ALLOW_CARD_PAYMENT_FIELD] = new ViewerField(45, MsgCloud.getMessage("AllowCreditCard"), xpos + ScreenHelper.getScaled(25), xpos, ypos, pbControlWidth);
		defineCheckWithEditButtonBounds(ypos, editCreditCardPaymentMeanBounds);
		ypos = ypos + STANDARD_EDITION_HEIGHT;
		fields[KIOSK_ONLY_ACCEPT_LOYALTY] = new ViewerField(70, MsgCloud.getMessage("OnlyAcceptLoyalty"), xpos + ScreenHelper.getScaled(25), xpos, ypos, pbControlWidth);
		defineCheckWithEditButtonBounds(ypos, editLoyaltyPaymentMeanBounds);
		
		ypos += STANDARD_EDITION_HEIGHT;
		fields[TITLE_PROPERTIES] = new ViewerField(TITLE_PROPERTIES, MsgCloud.getMessage("Properties"), xpos, x2, ypos, pbControlWidth);
		ypos += STANDARD_EDITION_HEIGHT;
		fields[ALIAS_FOR_SALES_FIELD] = new ViewerField(50, MsgCloud.getMessage("AliasToAsign"), xpos, x2, ypos, pbControlWidth);
		
		ypos += STANDARD_EDITION_HEIGHT;
		fields[INACTIVITY_TIME_FIELD] = new ViewerField(49, MsgCloud.getMessage("InactivityTime"), xpos, x2, ypos, pbControlWidth);

		ypos += STANDARD_EDITION_HEIGHT;
		fields[END_LITERAL_TIME] = new ViewerField(54, MsgCloud.getMessage("EndLiteralTime"), xpos, x2, ypos, pbControlWidth);
		
		ypos += STANDARD_EDITION_HEIGHT;
		fields[MAX_TICKET_AMOUNT] = new ViewerField(53, MsgCloud.getMessage("MaxTiquetAmount"), xpos, x2, ypos, pbControlWidth);
		
		ypos += STANDARD_EDITION_HEIGHT;
		fields[DOOR_CONTROL_IP] = new ViewerField(202, MsgCloud.getMessage("DoorControlIP"), xpos, x2, ypos, pbControlWidth);
		
		//Set default language
		ypos += STANDARD_EDITION_HEIGHT;
		fields[DEFAULT_LANGUAGE] = new ViewerField(211, MsgCloud.getMessage("DefaultKioskLanguage"), xpos, x2, ypos, pbControlWidth);

		// scale position for self checkout arms
		if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT) {
			ypos += STANDARD_EDITION_HEIGHT;
			fields[SCALE_POSITION] = new ViewerField(212, MsgCloud.getMessage("ScalePosition"), xpos, x2, ypos, pbControlWidth);
		}

		// RFID settings
		if (pos.getLicenseType() == LicenseType.RKIOSK) {
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_READER_IP] = new ViewerField(204, MsgCloud.getMessage("RFIDReaderIP"), xpos, x2, ypos, pbControlWidth);
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_RANGE_START] = new ViewerField(215, MsgCloud.getMessage("RFIDRangeStart"), xpos, x2, ypos, pbControlWidth);
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_RANGE_END] = new ViewerField(216, MsgCloud.getMessage("RFIDRangeEnd"), xpos, x2, ypos, pbControlWidth);
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_ANTENNA_POWER_1] = new ViewerField(217, String.format("%s %s", MsgCloud.getMessage("RFIDAntennaPower"), 1), xpos, x2, ypos, pbControlWidth);
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_ANTENNA_POWER_2] = new ViewerField(218, String.format("%s %s", MsgCloud.getMessage("RFIDAntennaPower"), 2), xpos, x2, ypos, pbControlWidth);
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_ANTENNA_POWER_3] = new ViewerField(219, String.format("%s %s", MsgCloud.getMessage("RFIDAntennaPower"), 3), xpos, x2, ypos, pbControlWidth);
			ypos += STANDARD_EDITION_HEIGHT;
			fields[RFID_ANTENNA_POWER_4] = new ViewerField(220, String.format("%s %s", MsgCloud.getMessage("RFIDAntennaPower"), 4), xpos, x2, ypos, pbControlWidth);
		}

		// The image section opens with TITLE_LABEL_HEIGHT of spacing instead of the standard row
		// height.
		ypos += TITLE_LABEL_HEIGHT;
		fields[TITLE_IMAGES] = new ViewerField(TITLE_IMAGES, MsgCloud.getMessage("Pictures"), xpos, x2, ypos, pbControlWidth);
		ypos += STANDARD_EDITION_HEIGHT;
		fields[COVER_MODE_SELECTOR] = new ViewerField(59, MsgCloud.getMessage("CoverMode"), xpos, x2, ypos, pbControlWidth);
		ypos += STANDARD_EDITION_HEIGHT;
		// Image rows use the square IMAGE_FIELD_SIZE constructor, so the row after one advances by
		// IMAGE_FIELD_SIZE + 5 instead of the standard height.
		fields[COVER_IMAGE_FIELD] = new ViewerField(46, MsgCloud.getMessage("SelectImageCover"), xpos, x2, ypos, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
		defineTrashButtonBounds(x2, ypos, coverImageTrashButton);
		ypos += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
		fields[COVER_IMAGE_SEQUENCE_INTERVAL] = new ViewerField(60, MsgCloud.getMessage("IntervalTime"), xpos, x2, ypos, pbControlWidth);
		ypos += STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(5);
		fields[BANNER_IMAGE_FIELD] = new ViewerField(47, MsgCloud.getMessage("SelectImageBanner"), xpos, x2, ypos, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
		defineTrashButtonBounds(x2, ypos, bannerImageTrashButton);
		// The logo trash rectangle gets the same position as the banner's. touchUp tests the
		// banner flag first, so a press there reports fieldType 47.
		defineTrashButtonBounds(x2, ypos, logoImageTrashButton);

		// For RKIOSK the banner is not drawn, and ypos does not advance, so the out-of-service
		// image takes the banner's row.
		if (pos.getLicenseType() != LicenseType.RKIOSK) {
			ypos += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5);
		}
		fields[OUT_OF_SERVICE_IMAGE_FIELD] = new ViewerField(58, MsgCloud.getMessage("SelectImage"), xpos, x2, ypos, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
		defineTrashButtonBounds(x2, ypos, outOfServiceImageTrashButton);

		// The value returned is the top y of the last image row; that image's own height is not
		// included.
		return ypos;
	}

	//	--------------------------------------------------------------------------
//	Methods in charge of defining specific Bounds needed by the control
//	--------------------------------------------------------------------------
	
	/**
	 * Method in charge of defining bounds for the edit button, associated with checkbox.
	 * @param top
	 * @param bounds
	 */
	private void defineCheckWithEditButtonBounds(int top, Rect bounds) {
		// For a row at top 100 at scale 1, this gives the rectangle (400, 75, 525, 105). That is
		// 30 px tall, straddling the row's text baseline.
		bounds.set(ScreenHelper.getScaled(400), top - ScreenHelper.getScaled(25), ScreenHelper.getScaled(525), top + ScreenHelper.getScaled(5));
	}
	
	/**
	 * Method in charge of defining bounds for the trash button, associated with the image.
	 * @param left
	 * @param top
	 * @param bounds
	 */
	private void defineTrashButtonBounds(int left, int top, Rect bounds) {
		// offsetTo keeps the rectangle's current size, which is zero on the first call. The next
		// two lines then make it a 60-scaled square. Its left edge is 5 px past the right of an
		// image field that starts at left, and its top is 148 scaled px below the row's y.
		bounds.offsetTo( left + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(148));
		bounds.right = bounds.left + ScreenHelper.getScaled(60);
		bounds.bottom = bounds.top + ScreenHelper.getScaled(60);
	}

	//	--------------------------------------------------------------------------
	
	public void setPosViewer(PosViewer posViewer) {
		this.viewer = posViewer;
	}
	
	/**
	 * Only swaps the reference; the new values reach the fields on the next onDraw, which copies
	 * them over.
	 */
	public void setDataContext(KioskConfiguration posConfiguration) {
		this.posConfiguration = posConfiguration;
	}
	
//	--------------------------------------------------------------------------
//	Method in charge of drawing the control
//	--------------------------------------------------------------------------
	
	/**
	 * Method in charge of drawing the control.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Set only in image-sequence cover mode during the sync step below; the cover image case
		// reads it later in the same draw.
		boolean showSupportIcon = false;
		
		// Values are copied from the configuration into the fields on every draw, so edits made
		// elsewhere appear on the next redraw. With a null configuration the fields keep whatever
		// they last held.
		if (posConfiguration != null) {
			fields[ALLOW_CASH_PAYMENT_FIELD].booleanValue = posConfiguration.allowCash;
			fields[ALLOW_CARD_PAYMENT_FIELD].booleanValue = posConfiguration.allowCreditCard;
			fields[KIOSK_ONLY_ACCEPT_LOYALTY].booleanValue = posConfiguration.allowOnlyLoyaltyCard;
			fields[ALIAS_FOR_SALES_FIELD].value = posConfiguration.alias;

			fields[INACTIVITY_TIME_FIELD].intValue = posConfiguration.inactivityPeriod;
			fields[END_LITERAL_TIME].intValue = posConfiguration.endLiteralTime;
			// A null maxTicketAmount is shown as 0.
			fields[MAX_TICKET_AMOUNT].doubleValue = posConfiguration.maxTicketAmount != null? posConfiguration.maxTicketAmount.doubleValue() : 0;

			// This guard, like the SCALE_POSITION and RFID ones, matches the condition under which
			// initialize created the field. Without it, the slot would be null and writing to it
			// would throw.
			if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT) {
				fields[OPTION_WORK_WITHOUT_WEIGHT_VALIDATION].booleanValue = posConfiguration.workWithoutWeightValidation;
			}
			fields[OPTION_ALLOW_REMOVE_PRODUCTS].booleanValue = posConfiguration.allowRemoveProducts;
			fields[OPTION_PRINT_TICKET].booleanValue = posConfiguration.printTicket;
			fields[DOOR_CONTROL_IP].value = posConfiguration.doorControlIp;
			if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT) {
				fields[SCALE_POSITION].intValue = posConfiguration.scalePosition;
			}

			// Bitmaps are rebuilt only when the configuration marks an image as changed, or when
			// neither cover nor banner has a bitmap yet. If both stay null after loading, the
			// rebuild repeats on every draw.
			if (posConfiguration.anImageHasChanged || (fields[COVER_IMAGE_FIELD].bitmapValue == null && fields[BANNER_IMAGE_FIELD].bitmapValue == null)) {
				fields[COVER_IMAGE_FIELD].bitmapValue = getCoverBitmapValue(posConfiguration);
				fields[BANNER_IMAGE_FIELD].bitmapValue = getBitmapValue(posConfiguration.bannerImage);
				fields[OUT_OF_SERVICE_IMAGE_FIELD].bitmapValue = getBitmapValue(posConfiguration.outOfServiceImage);
				// Clearing the flag stops later draws from rebuilding the bitmaps until something
				// sets it again.
				posConfiguration.anImageHasChanged = false;
			}

			fields[COVER_MODE_SELECTOR].intValue = posConfiguration.coverMode;

			// cover modes: 0 and 100000 single image, 100001 image sequence, 100002 video
			if (posConfiguration.coverMode == 0 || posConfiguration.coverMode == 100000){
				fields[COVER_IMAGE_FIELD].caption = MsgCloud.getMessage("SelectImageCover");
			} else if (posConfiguration.coverMode == 100001) {
				// The first literal "{0}" in the message is replaced by the interval. An interval
				// of 5 puts "5" in its place; the braces are escaped because replaceFirst takes a
				// regex.
				fields[COVER_IMAGE_SEQUENCE_INTERVAL].value = MsgCloud.getMessage("IntervalSeconds").replaceFirst("\\{0\\}", String.valueOf(posConfiguration.coverImageSequenceInterval));
				fields[COVER_IMAGE_SEQUENCE_INTERVAL].intValue = posConfiguration.coverImageSequenceInterval;
				
				fields[COVER_IMAGE_FIELD].caption = MsgCloud.getMessage("EditImageSequence");
				showSupportIcon = true;
			} else if (posConfiguration.coverMode == 100002) {
				fields[COVER_IMAGE_FIELD].caption = MsgCloud.getMessage("SelectVideoCover");
			}
			
			// A defaultLanguageId of 0 counts as unset, and the local configuration's language is
			// shown instead.
			if (posConfiguration.defaultLanguageId != 0) {
				fields[DEFAULT_LANGUAGE].intValue = posConfiguration.defaultLanguageId;
			}
			else {
				fields[DEFAULT_LANGUAGE].intValue = configuration.getLocalConfiguration().languageId;
			}

			// RFID settings
			if (pos.getLicenseType() == LicenseType.RKIOSK) {
				fields[RFID_READER_IP].value = posConfiguration.rfidReaderIp;
				fields[RFID_RANGE_START].intValue = posConfiguration.rfidRangeStart;
				fields[RFID_RANGE_END].intValue = posConfiguration.rfidRangeEnd;
				fields[RFID_ANTENNA_POWER_1].intValue = posConfiguration.rfidAntennaPower1;
				fields[RFID_ANTENNA_POWER_2].intValue = posConfiguration.rfidAntennaPower2;
				fields[RFID_ANTENNA_POWER_3].intValue = posConfiguration.rfidAntennaPower3;
				fields[RFID_ANTENNA_POWER_4].intValue = posConfiguration.rfidAntennaPower4;
			}
		}
		
		//draw
		for (ViewerField currentField : this.fields) {
			if (currentField != null) {
				//draw it
				switch (currentField.fieldType) {

				// Only the payment means title, whose fieldType is 6, gets the "+ Others" link.
				// Drawing it also sets the rectangle touchDown tests for that link.
				case 6:
					drawSubTitle2WithOthersButton(canvas, currentField.px, currentField.py, currentField.pxLabel, currentField.caption, currentField.width, currentField.height);
					drawThickLine(canvas, currentField.pxLabel, currentField.py + ScreenHelper.getScaled(5), currentField.px + currentField.width, currentField.py + ScreenHelper.getScaled(5));
					break;

				case 7:
				case 8:
				case 14:
				case 18:
					drawSubTitle2(canvas, currentField.pxLabel, currentField.py, currentField.caption);
					drawThickLine(canvas, currentField.pxLabel, currentField.py + ScreenHelper.getScaled(5), currentField.px + currentField.width, currentField.py + ScreenHelper.getScaled(5));
					break;

				case 40:
				case 41:
				case 42:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					drawCheck(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(18), currentField.booleanValue);
					drawEditButton(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(18), false);
					break;

				// payment means checks with their own edit button
				case 44:
				case 45:
				case 70:
					// The edit button uses the rectangle precomputed in initialize. It is drawn
					// fully opaque only while the check is on, which matches touchDown ignoring
					// presses on it when the check is off.
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					drawCheck(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(18), currentField.booleanValue);
					Rect editButtonRect = getEditButtonRect(currentField.fieldType);
					drawEditButton(canvas, editButtonRect.left, editButtonRect.top, currentField.booleanValue);
					break;

				// cover image
				case 46:
					// The size text shown inside the button depends on the POS orientation:
					// landscape or portrait screen dimensions.
					if (pos.isHorizontalMode) {
						drawImageButton(canvas, currentField, MsgCloud.getMessage("ScreenWithLanguages"), "(1920x1080)", coverImageTrashButton, null);
					} else {
						drawImageButton(canvas, currentField, MsgCloud.getMessage("ScreenWithLanguages"), "(1080x1872)", coverImageTrashButton, null);	
					}
							
					// The support icon is 45 scaled px square. It is centred horizontally on the
					// cover image button and raised 20 scaled px above the vertical centre.
					if (showSupportIcon) {
						int iconWidth = ScreenHelper.getScaled(45);
						int iconHeight = ScreenHelper.getScaled(45);
						int pxSupportImage = ScreenHelper.getScaled(20);
						drawImageButton(canvas, currentField.px + (currentField.width - iconWidth) / 2, currentField.py + (currentField.height - iconHeight) / 2 - pxSupportImage, iconWidth, iconHeight);
					}
					break;

				// banner image
				case 47: {
					String bannerSize = pos.isHorizontalMode ? "(764x110)" : "(1080x297)";
					// RKIOSK licences skip the banner, so neither the image nor its trash button
					// is shown; the out-of-service image occupies this row instead.
					if (pos.getLicenseType() != LicenseType.RKIOSK) {
						drawImageButton(canvas, currentField, bannerSize, bannerImageTrashButton, null);
					}
					break;
				}

				// logo image
				case 48:
					drawImageButton(canvas, currentField, "(150x150)", logoImageTrashButton, null);
					break;

				// inactivity time, end literal time
				case 49:
				case 54:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					// The integer is shown with a double-quote mark appended.
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, 
							currentField.intValue + "\"", Layout.Alignment.ALIGN_OPPOSITE, false, true);
					break; 

				// max ticket amount
				case 53:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					// The double is wrapped in a BigDecimal built from its exact binary value
					// before formatting, so the decimals shown depend entirely on
					// getAmountAsString.
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, 
							DecimalUtils.getAmountAsString(new BigDecimal(currentField.doubleValue), 2), Layout.Alignment.ALIGN_OPPOSITE, false, true);
					break;

				// text values: alias, door control IP, RFID reader IP
				case 50:
				case 56:
				case 64:
				case 202:
				case 204:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, currentField.value, Layout.Alignment.ALIGN_NORMAL, false, true);
					break;

				// plain checks
				case 51:
				case 52:
				case 55:
				case 57:
				case 68:
				case 71:
				case 120:
				case 200:
				case 201:
				case 203:
				case 213:
				case 214:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					drawCheck(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(18), currentField.booleanValue);
					break;

				// out of service image
				case 58:	
					if (pos.isHorizontalMode) {
						drawImageButton(canvas, currentField, MsgCloud.getMessage("OutOfService").toLowerCase(), "(1920x1080)", outOfServiceImageTrashButton, null);
					} else {
						drawImageButton(canvas, currentField, MsgCloud.getMessage("OutOfService").toLowerCase(), "(1080x1872)", outOfServiceImageTrashButton, null);
					}
					break;

				// cover mode
				case 59:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, getCoverModeLiteral(currentField.intValue), Layout.Alignment.ALIGN_NORMAL, false, true);
					break;

				// cover image sequence interval
				case 60:
					// The interval row is drawn only in image-sequence mode, 100001; touchUp
					// applies the same check, so the row is also inert in other modes.
					if (posConfiguration != null) {
						if(posConfiguration.coverMode == 100001) {
							drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
							drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, currentField.value, Layout.Alignment.ALIGN_OPPOSITE, false, true);
						}
					}
					break;

				// loyalty card image
				case 65:
					drawImageButton(canvas, currentField, "(500x500)", loyaltyImageTrashButton, null);
					break;

				// default language
				case 211:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					// The language id, either from the configuration or from the local fallback
					// set above, is turned into a display name here.
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, Language.getLanguageById(currentField.intValue).getName(), Layout.Alignment.ALIGN_NORMAL, false, true);
					break;

				// scale position
				case 212:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width,
							currentField.height, getScalePosLiteral(currentField.intValue), Layout.Alignment.ALIGN_NORMAL, false, true);
					break;

				// RFID range and antenna powers
				case 215:
				case 216:
				case 217:
				case 218:
				case 219:
				case 220:
					drawEditLabel(canvas, currentField.pxLabel, currentField.py, currentField.caption, currentField.isEnabled);
					// RFID range and antenna power values are shown as plain integers.
					drawEdit(canvas, currentField.px, currentField.py - ScreenHelper.getScaled(23), currentField.width, currentField.height, String.valueOf(currentField.intValue), Layout.Alignment.ALIGN_NORMAL, false, true);
					break;
				} 
			}
		}
	}
	
	/**
	 * Maps a payment-mean fieldType to its edit-button rectangle. Any other type gets a new empty
	 * Rect, which places the button at the origin.
	 */
	private Rect getEditButtonRect(int fieldId) {
		switch (fieldId) {
		case 44:
			return editCashPaymentMeanBounds;
		case 45:
			return editCreditCardPaymentMeanBounds;
		case 70:
			return editLoyaltyPaymentMeanBounds;
		default:
			return new Rect();
		}
	}

	/**
	 * Methods in charge of drawing the custom buttons for the view.
	 * @param canvas
	 * @param left
	 * @param top
	 * @param enable
	 */
    private void drawEditButton(Canvas canvas, int left, int top, boolean enable) {
		
		// The edit icon is drawn at 255 alpha when enabled and 125 when disabled. The "Edit" text
		// is always gray and unaffected by the alpha.
		Bitmap bitmap = resources.getBitmap(ViewerResources.BitmapType.edit);

		if (enable) {
			editButtonPaint.setAlpha(255);
		} else {
			editButtonPaint.setAlpha(125);
		}

		editButtonPaint.setAntiAlias(true);
		editButtonPaint.setFilterBitmap(true);
		// The icon is offset 38, 8 scaled px and the label 62, 26 from left and top. The top-left
		// of a bounds rectangle therefore places both inside it.
		DrawBitmapHelper.drawBitmap(canvas, bitmap, left + ScreenHelper.getScaled(38), top + ScreenHelper.getScaled(8), editButtonPaint);
		TextPaint textPaint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY);
		canvas.drawText(MsgCloud.getMessage("Edit"), left + ScreenHelper.getScaled(62), top + ScreenHelper.getScaled(26), textPaint);
	}

	protected final void drawSubTitle2WithOthersButton(Canvas canvas, int x, int y, int xLabel, String label, int fieldWidth, int fieldHeight) {

		// The title sits left at xLabel. The "+ Others" link is right-aligned to x + fieldWidth,
		// so it ends where the title underline ends.
		TextPaint paint = resources.getSegoeLight(ScreenHelper.getScaled(20), Color.DKGRAY);
		canvas.drawText(label, xLabel, y, paint);
		paint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY);
		// Right alignment makes the x argument the text's right end. The alignment is set back to
		// LEFT afterwards so this paint object is not left right-aligned.
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText("+ " + MsgCloud.getMessage("Others"), x + fieldWidth, y, paint);
		paint.setTextAlign(Paint.Align.LEFT);

		// The hit area spans the whole title row, from the caption to the right edge and
		// fieldHeight above the baseline. Because it is set here, it exists only after the first
		// draw.
		editKioskPaymentMeansBounds.set(xLabel, y - fieldHeight, x + fieldWidth, y);

	}

//	--------------------------------------------------------------------------
//	Control events handling
//	--------------------------------------------------------------------------

	/**
	 * Handler method of the touch down event.
	 */
	@Override
	protected void touchDown(int x, int y) {
		
		// Every special button is tested on each press, and candidate records whether any matched.
		// If one did, field hit-testing is skipped, so a press never marks both a button and a
		// field. Field isPressed values from an earlier gesture are not cleared on that path;
		// touchUp and touchCancel reset them.
		coverImageTrashPressed = coverImageTrashButton.contains(x, y);
		bannerImageTrashPressed = bannerImageTrashButton.contains(x, y);
		
		//shared mechanism for the trash buttons
		boolean candidate = (coverImageTrashPressed || bannerImageTrashPressed);
		
		logoImageTrashPressed = logoImageTrashButton.contains(x, y);
		
		//shared mechanism for the trash buttons
		candidate = (candidate || logoImageTrashPressed);
		
		outOfServiceImageTrashPressed = outOfServiceImageTrashButton.contains(x, y);
		
		//shared mechanism for the trash buttons
		candidate = candidate || outOfServiceImageTrashPressed;
		
		endSaleImageTrashPressed = endSaleImageTrashButton.contains(x, y);
		
		candidate = candidate || endSaleImageTrashPressed;
		
		loyaltyCardTrashPressed = loyaltyImageTrashButton.contains(x, y);
		
		//shared mechanism for the trash buttons
		candidate = candidate || loyaltyCardTrashPressed;		
		
		editKioskPaymentMeansPressed = editKioskPaymentMeansBounds.contains(x,  y);
		
		candidate = candidate || editKioskPaymentMeansPressed;

		// A payment-mean edit button counts only while its check is on. This reads fields slots 0,
		// 1 and 17, which initialize always creates.
		editCashPaymentMeanPressed = editCashPaymentMeanBounds.contains(x,  y) && fields[ALLOW_CASH_PAYMENT_FIELD].booleanValue;
		candidate = candidate || editCashPaymentMeanPressed;

		editCreditCardPaymentMeanPressed = editCreditCardPaymentMeanBounds.contains(x,  y) && fields[ALLOW_CARD_PAYMENT_FIELD].booleanValue;
		candidate = candidate || editCreditCardPaymentMeanPressed;

		editLoyaltyPaymentMeanPressed = editLoyaltyPaymentMeanBounds.contains(x,  y) && fields[KIOSK_ONLY_ACCEPT_LOYALTY].booleanValue;
		candidate = candidate || editLoyaltyPaymentMeanPressed;
		
		// A field is marked pressed only if it is enabled and testHit accepts the point.
		if (!candidate) {
			//check the fields
			for (ViewerField currentField : this.fields)
				if (currentField != null)
					currentField.isPressed = currentField.isEnabled && currentField.testHit(x, y);
		}
	}
	
	/**
	 * Handler method of the touch up event.
	 * Click is translated as an event and sent to the viewer.
	 */
	@Override
	protected void touchUp(int x, int y) {
		
		// Every field still marked pressed sends a click, with a value that depends on its
		// fieldType. Nothing is sent when no viewer is set, but the reset at the end still runs.
		for (ViewerField currentField : this.fields) {
			if (currentField != null) {
				if (currentField.isEnabled && currentField.isPressed && this.viewer != null) {
					
					switch (currentField.fieldType) {
					
					case 49:
					case 54:
					case 59:
					case 215:
					case 216:
						// Numeric selectors send their current integer, from which the viewer can
						// open an editor.
						this.viewer.sendFieldClick(currentField.fieldType, pos, currentField.intValue);
						break;
						
					// The interval field clicks only in image-sequence mode, 100001, matching the
					// condition under which it is drawn.
					case 60:
						if (posConfiguration != null) {
							if(posConfiguration.coverMode == 100001) {
								this.viewer.sendFieldClick(currentField.fieldType, pos, currentField.intValue);
							}
						}
						break;
							
					case 40:
					case 41:
					case 42:
					case 44:
					case 45:
					case 51:
					case 52:
					case 55:
					case 57:
					case 68:
					case 70:
					case 71:
					case 120:
					case 200:
					case 201:
					case 203:
					case 213:
					case 214:
						// Checks send the negation of their current value, the state being
						// requested. The field itself changes only when the configuration does and
						// onDraw copies it back.
						this.viewer.sendFieldClick(currentField.fieldType, pos, !currentField.booleanValue);
						break;
						
					case 46:
					case 47:
					case 48:
					case 58:
					case 65:
					case 211:
					case 212:
					case 217:
					case 218:
					case 219:
					case 220:
						// Image fields send false here. Their trash buttons send the same
						// fieldTypes, 46, 47, 48, 58 and 65, with true, so the boolean tells
						// selecting an image from removing it.
						this.viewer.sendFieldClick(currentField.fieldType, pos, false);
						break;
						
					case 50:
					case 56:
					case 64:
					case 202:
					case 204:
						// Text rows send their current string; the max ticket amount below sends
						// its double.
						this.viewer.sendFieldClick(currentField.fieldType, pos, currentField.value);
						break;
						
					case 53:
						this.viewer.sendFieldClick(currentField.fieldType, pos, currentField.doubleValue);
						break;
					}
				}
			}
		}
		
		// This is an else-if chain, so only the first matching flag produces a click. The ids 69,
		// 72, 73 and 74 belong to no field and identify the "Others" link and the three
		// payment-mean edit buttons.
		if (this.viewer != null) {
			if(coverImageTrashPressed){
				this.viewer.sendFieldClick(46, pos, true);
			} else if(bannerImageTrashPressed){
				this.viewer.sendFieldClick(47, pos, true);
			} else if(logoImageTrashPressed){
				this.viewer.sendFieldClick(48, pos, true);
			} else if(outOfServiceImageTrashPressed){
				this.viewer.sendFieldClick(58, pos, true);
			} else if(loyaltyCardTrashPressed){
				this.viewer.sendFieldClick(65, pos, true);
			}
			else if (editKioskPaymentMeansPressed) {
				this.viewer.sendFieldClick(69, pos, true);
			}
			else if (editCashPaymentMeanPressed) {
				this.viewer.sendFieldClick(72, pos, true);
			}
			else if (editCreditCardPaymentMeanPressed) {
				this.viewer.sendFieldClick(73, pos, true);
			}
			else if (editLoyaltyPaymentMeanPressed) {
				this.viewer.sendFieldClick(74, pos, true);
			}
		}
		
		//for next time
		for (ViewerField currentField : this.fields)
			if (currentField != null)
				currentField.isPressed = false;
		
		coverImageTrashPressed = false;
		bannerImageTrashPressed = false;
		logoImageTrashPressed = false;
		outOfServiceImageTrashPressed = false;
		endSaleImageTrashPressed = false;
		loyaltyCardTrashPressed = false;
		editKioskPaymentMeansPressed = false;
		editCashPaymentMeanPressed = false;
		editCreditCardPaymentMeanPressed = false;
		editLoyaltyPaymentMeanPressed = false;
	}
	
	/**
	 * Handler method of the touch cancel event.
	 */
	@Override
	protected void touchCancel() {
		// Clears field presses and most button flags without sending anything. The cash, card and
		// loyalty edit flags are not cleared here.
		for (ViewerField currentField : this.fields)
			if (currentField != null)
				currentField.isPressed = false;
		
		coverImageTrashPressed = false;
		bannerImageTrashPressed = false;
		logoImageTrashPressed = false;
		outOfServiceImageTrashPressed = false;
		endSaleImageTrashPressed = false;
		loyaltyCardTrashPressed = false;
		editKioskPaymentMeansPressed = false;
	}

	/**
	 * Maps a scale position to its message: 0 to "Left" and 1 to "Right". Any other value gives an
	 * empty string, so the scale position box shows blank.
	 */
	protected String getScalePosLiteral(int scalePos) {
		switch (scalePos) {
			case 0:
				return MsgCloud.getMessage("Left");
			case 1:
				return MsgCloud.getMessage("Right");
		}
		return "";
	}

}
