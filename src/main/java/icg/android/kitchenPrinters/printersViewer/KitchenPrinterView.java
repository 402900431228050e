/*
 * Shows one kitchen printer's settings as a row in a custom viewer. A left column holds the device
 * or situation name with edit, situation and delete actions; the right area holds labels,
 * read-only editions, check boxes and buttons. The constructor lays out every control once, in one
 * of two arrangements chosen by ScreenHelper.isHorizontal, and onDraw then reads the PrinterDevice
 * passed to setDevice and sets each control's value and visibility before painting. onMeasure must
 * run before drawing, because it sizes the name column and measures the "Edit" text that positions
 * every left-column item. onTouchEvent hit-tests against the icon rectangles last placed by onDraw
 * and reports delete and situation taps to the listener; taps on the name area go through
 * performClick.
 */
package icg.android.kitchenPrinters.printersViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout.Alignment;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.database.models.user.User;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.utils.ResourceGetter;
import icg.tpv.entities.devices.PrinterDevice;

import java.util.List;

public class KitchenPrinterView extends CustomViewerPart {

	/**
	 * Label ids sit in the 1000s. Editions, check boxes and buttons use smaller ids that repeat
	 * across kinds: edition 14 and check box 14, edition 13 and button 13, edition 18 and button
	 * 18. Each one is addressed through its own kind's set methods.
	 */
	private final int LABEL_BAUDS = 1012;
	private final int LABEL_COLUMNS = 1009;
	private final int LABEL_CONNECTION = 1008;
	private final int LABEL_DEVICE = 1010;
	private final int LABEL_DOTS = 1005;
	private final int LABEL_IP = 1002;
	private final int LABEL_MEODY_BOX_MODEL = 1007;
	private final int LABEL_MEODY_BOX_SEQ = 1006;
	private final int LABEL_PORT = 1003;
	private final int LABEL_SERIAL_PORT = 1011;
	private final int LABEL_SITUATION = 1004;
	private final int LABEL_SOUND_NUMBER = 1013;
    private final int LABEL_KITCHEN_LINES_SIZE = 1014;
	private final int LABEL_ALTERNATIVE_PRINTER = 1015;
	private final int LABEL_PRINT_BY_SERVICE_TYPE = 1016;

	/**
	 * Queried for permission 268 in onDraw and onTouchEvent, so setUser must be called before the
	 * view is drawn with a device or receives any touch.
	 */
	private User user;
	private PrinterDevice printerDevice;
	/**
	 * True only from an ACTION_DOWN in the name area until the next UP or MOVE there;
	 * drawClickedName paints the highlight while it holds.
	 */
	private boolean isNameClicked = false;
	private final Paint selectedBackgroundPaint;
	private final Paint selectedBorderPaint;
	private final TextPaint editNamePaint;
	/**
	 * The left name column, 148 scaled wide and the measured height less 10 scaled, set in
	 * onMeasure; onDraw clips to it and getEditNameAreaRect copies it for hit tests.
	 */
	private final Rect situationNameRect;
	/**
	 * These start at the origin with their bitmap's size and are moved beside their texts by
	 * onDraw; onTouchEvent uses whatever position the last draw left.
	 */
	private final Rect editIconRect;
	private final Rect deleteIconRect;
	private final Rect situationIconRect;
	private OnPrintersViewerListener listener;
	/**
	 * Bounds of the localized "Edit" text, refreshed in onMeasure. Its width and height centre
	 * every left-column text and icon, instead of each text's own size.
	 */
	private final Rect editNameLitBounds;
	private final Bitmap editIcon;
	private final Bitmap deleteIcon;
	private final Bitmap situationIcon;

	/**
	 * Positions below are built step by step from shared spacings. The worked numbers in these
	 * comments take getScaled as returning its argument.
	 */
	public KitchenPrinterView(Context context) {
		super(context);

		situationNameRect = new Rect();
		editIconRect = new Rect();
        deleteIconRect=new Rect();
		situationIconRect=new Rect();

		selectedBackgroundPaint = new Paint();
		selectedBorderPaint = new Paint();
		editNameLitBounds = new Rect();
		editNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		//label for the situation name
		int situationLabelX = ScreenHelper.getScaled(5);
		int situationLabelY = ScreenHelper.getScaled(63);
		int situationLabelWidth = ScreenHelper.getScaled(130);
		int situationLabelHeight = ScreenHelper.getScaled(60);
		// The situation label fills the name column below the top bitmap; onDraw sets it to the
		// same name it draws.
		addDroidLabel(LABEL_SITUATION, "", situationLabelX, situationLabelY, situationLabelWidth, situationLabelHeight, Alignment.ALIGN_CENTER, ScreenHelper.getScaled(18), 0xFF666666);

		// Horizontally this gives main width 140, short width 55, row distance 33 and edit height
		// 36; vertically 160, 70, 40 and 42.
		int mainLabelX = ScreenHelper.getScaled(160);
		int mainLabelY = ScreenHelper.getScaled(10);
		int mainLabelWidth = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 140 : 160);
		int labelWidth = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 55 : 70);
		int rowDistance = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 33 : 40);
		int columnDistance = ScreenHelper.getScaled(10);
		int labelHeight = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 20 : 26);
		int labelSpaceHeight = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 30 : 38);
		int editHeight = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 36 : 42);

		//printer model
		addSegoeCondensedLabel(1000, MsgCloud.getMessage("Model"), mainLabelX, mainLabelY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		// Each edition sits one rowDistance below its label. columnStep moves past a main-width
		// field plus the gap: 140 + 10 = 150 horizontally.
		int editY = mainLabelY + rowDistance;
		addEdition(10, mainLabelX, editY, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);
		int columnStep = mainLabelWidth + columnDistance;

		//number of columns
		int columnsX = mainLabelX + columnStep;
		// Horizontally the columns field starts at 160 + 150 = 310, and connection then starts at
		// 310 + 55 + 10 = 375.
		addSegoeCondensedLabel(LABEL_COLUMNS, MsgCloud.getMessage("NumberColumns"), columnsX, mainLabelY, labelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(15, columnsX, editY, labelWidth, editHeight, Alignment.ALIGN_OPPOSITE, labelHeight, true);

		//connection
		int connectionX = columnsX + (labelWidth + columnDistance);
		addSegoeCondensedLabel(LABEL_CONNECTION, MsgCloud.getMessage("Connection"), connectionX, mainLabelY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(11, connectionX, editY, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		int secondColumnX;
		// Vertically the address fields drop to a second row back at x 160, with mainLabelY moving
		// down by 42 + 40 + 10 = 92 to 102; horizontally they continue the first row at 375 + 150
		// = 525. mainLabelY keeps the moved value, and later vertical rows are derived from it.
		if (!ScreenHelper.isHorizontal) {//change row
			secondColumnX = ScreenHelper.getScaled(160);
			mainLabelY += editHeight + rowDistance + columnDistance;
		} else//same row
			secondColumnX = connectionX + columnStep;

		//ip address
		addSegoeCondensedLabel(LABEL_IP, MsgCloud.getMessage("IPAddress"), secondColumnX, mainLabelY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		// IP, device and serial port share one position, as do TCP port and bauds; onDraw shows at
		// most one of each group, picked by the connection value.
		int secondEditY = mainLabelY + rowDistance;
		addEdition(13, secondColumnX, secondEditY, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		//device
		addSegoeCondensedLabel(LABEL_DEVICE, MsgCloud.getMessage("Device"), secondColumnX, mainLabelY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(12, secondColumnX, secondEditY, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		//com port
		addSegoeCondensedLabel(LABEL_SERIAL_PORT, MsgCloud.getMessage("Port"), secondColumnX, mainLabelY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(18, secondColumnX, secondEditY, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		//tcp port
		int portX = secondColumnX + columnStep;
		addSegoeCondensedLabel(LABEL_PORT, MsgCloud.getMessage("Port"), portX, mainLabelY, labelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(14, portX, secondEditY, labelWidth, editHeight, Alignment.ALIGN_OPPOSITE, labelHeight, true);

        //bauds
		addSegoeCondensedLabel(LABEL_BAUDS, MsgCloud.getMessage("Bauds"), portX, mainLabelY, labelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(19, portX, secondEditY, labelWidth, editHeight, Alignment.ALIGN_OPPOSITE, labelHeight, true);

		//offline check
		int doubleColumnDistance = columnDistance * 2;
		// Horizontally the offline check follows the port column after a double gap; vertically it
		// is anchored 215 scaled from the right screen edge, near the top. Its empty caption
		// leaves only the box.
		int checkStartX = (ScreenHelper.isHorizontal) ? portX + (labelWidth + doubleColumnDistance) : ScreenHelper.screenWidth - ScreenHelper.getScaled(215);
		int checkStartY = (ScreenHelper.isHorizontal) ? secondEditY : ScreenHelper.getScaled(47);
		addCheckBox(14, checkStartX, checkStartY, ScreenHelper.getScaled(50), editHeight, "").setOnOf(true);

		//test button (custom device)
		int buttonStartX = (ScreenHelper.isHorizontal) ? ScreenHelper.getScaled(820) : ScreenHelper.screenWidth - ScreenHelper.getScaled(150);
		// Horizontally the test button has a fixed x; vertically it is anchored 150 scaled from
		// the right edge. getTestButton finds it by id 13.
		int buttonStartY = (ScreenHelper.isHorizontal) ? ScreenHelper.getScaled(35) : ScreenHelper.getScaled(40);
		int buttonWidth = (ScreenHelper.isHorizontal) ? ScreenHelper.getScaled(90) : ScreenHelper.getScaled(105);
		int buttonHeight = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 45 : 50);
		addGreenFlatButton(13, MsgCloud.getMessage("Test"), buttonStartX, buttonStartY, buttonWidth, buttonHeight);

		// rowDistanceCheck centres a check box beside a label-and-edit pair: (30 + 36) / 2 = 33
		// horizontally. rowStep is a full row, 36 + 33 + 10 = 79, and compactRowStep a tighter
		// one, 36 + 33 - 10 = 59. Vertically these are 92 and 72, and rowDistanceCheck is reset
		// below to 42 / 2 = 21.
		int rowDistanceCheck = (labelSpaceHeight + editHeight) / 2;
		int sequenceWidth = mainLabelWidth + labelWidth + columnDistance;
		int checkBoxWidth = sequenceWidth + ScreenHelper.getScaled(15);
		int rowStep = editHeight + rowDistance + columnDistance;
		int compactRowStep = editHeight + rowDistance - columnDistance;

		int melodyBoxY;
		// Horizontally the melody box row is row two, at y 79. Vertically it follows the address
		// row at 102 + 92 = 194, and check boxes widen from 255 to 277.
		if (ScreenHelper.isHorizontal) {
			melodyBoxY = rowStep;
		} else {
			melodyBoxY = mainLabelY + rowStep;
			checkBoxWidth += ScreenHelper.getScaled(22);
			rowDistanceCheck = editHeight / 2;
		}

		//melody box
		int checkColumnX = ScreenHelper.getScaled(160);
		addCheckBox(110, checkColumnX, melodyBoxY + rowDistanceCheck, checkBoxWidth, editHeight, MsgCloud.getMessage("MelodyBox"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);
		int checkBoxStep = checkBoxWidth + columnDistance;

        //melody box model
		int melodyBoxModelX = checkColumnX + checkBoxStep;
        addSegoeCondensedLabel(LABEL_MEODY_BOX_MODEL, MsgCloud.getMessage("Configuration"), melodyBoxModelX, melodyBoxY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		int melodyBoxEditY = melodyBoxY + rowDistance;
		addEdition(113, melodyBoxModelX, melodyBoxEditY, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		//melody box sequence
		int sequenceX = melodyBoxModelX + columnStep;
		addSegoeCondensedLabel(LABEL_MEODY_BOX_SEQ, MsgCloud.getMessage("Sequence"), sequenceX, melodyBoxY, sequenceWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(111, sequenceX, melodyBoxEditY, sequenceWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		int oneProductY;
		int extraSpaceY;
		int optionsY;
		// Horizontally the options row is row three at 158. Vertically each option gets its own
		// row: one product at 194 + 92 = 286, extra space at 358, options from 430. oneProductY
		// and extraSpaceY are only read in the vertical layout.
		if (ScreenHelper.isHorizontal) {
			optionsY = rowStep * 2;
			extraSpaceY = 0;
			oneProductY = 0;
		} else {
			oneProductY = melodyBoxY + rowStep;
			extraSpaceY = oneProductY + compactRowStep;
			optionsY = compactRowStep + extraSpaceY;
		}

		//consumption mode
		int graphicModeX = ScreenHelper.getScaled(160);
		addCheckBox(115, graphicModeX, (ScreenHelper.isHorizontal) ? optionsY + rowDistanceCheck : optionsY, checkBoxWidth, editHeight, MsgCloud.getMessage("ConsumptionMode"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999).setSingleTextLineMode(true);
		// Horizontally graphic mode sits to the right of consumption mode on the same row;
		// vertically it moves down one compact row, to 502.
		if (ScreenHelper.isHorizontal) {
			graphicModeX += checkBoxStep;
		} else {
			optionsY += compactRowStep;
		}

		//graphic mode
		int graphicModeWidth = (ScreenHelper.isHorizontal) ? mainLabelWidth : checkBoxWidth;
		addCheckBox(16, graphicModeX, (ScreenHelper.isHorizontal) ? optionsY + rowDistanceCheck : optionsY, graphicModeWidth, editHeight, MsgCloud.getMessage("GraphicMode"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999).setSingleTextLineMode(true);

		//width dots
		int dotsX = graphicModeX + (graphicModeWidth + columnDistance);
		// Vertically graphicModeX stays 160, so dots start at 160 + 277 + 10 = 447. The label is
		// lifted by 2 × 21 = 42 to 460, and the edit lands at 500.
		addSegoeCondensedLabel(LABEL_DOTS, MsgCloud.getMessage("WidthDots"), dotsX, (ScreenHelper.isHorizontal) ? optionsY : optionsY - rowDistanceCheck * 2, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(17, dotsX, (ScreenHelper.isHorizontal) ? optionsY + rowDistance : optionsY - rowDistanceCheck * 2 + rowDistance, mainLabelWidth, editHeight, Alignment.ALIGN_OPPOSITE, labelHeight, true);

		// drawClickedName paints both paints over situationNameRect: first the fill, then the
		// border.
		selectedBackgroundPaint.setStyle(Paint.Style.FILL);
		selectedBackgroundPaint.setColor(0xFFF5F6F7);

		selectedBorderPaint.setStyle(Paint.Style.STROKE);
		selectedBorderPaint.setColor(0xFF8CB983);

		editNamePaint.setColor(0xFF848484);

		editNamePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		editNamePaint.setTextSize((ScreenHelper.isHorizontal) ? ScreenHelper.getScaled(18) : ScreenHelper.getScaled(26));

		TextPaint labelEditNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		labelEditNamePaint.setColor(0xFF848484);

		labelEditNamePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		labelEditNamePaint.setTextSize((ScreenHelper.isHorizontal) ? ScreenHelper.getScaled(21) : ScreenHelper.getScaled(29));

		// Each icon rectangle takes its bitmap's size here. onDraw keeps that width and height and
		// only moves the rectangle.
		editIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit);
		editIconRect.set(0, 0, editIcon.getWidth(), editIcon.getHeight());

        deleteIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete);
        deleteIconRect.set(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());

		situationIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_printer);
		situationIconRect.set(0, 0, situationIcon.getWidth(), situationIcon.getHeight());

		//alternative printer
		int alternativeMainLabelX = dotsX + (((ScreenHelper.isHorizontal) ? mainLabelWidth : 0) + doubleColumnDistance);
		// Vertically the alternative label and edit use mainLabelY and secondEditY, so they sit on
		// the address row at 447 + 20 = 467. The edit is four thirds of the main width.
		if (!ScreenHelper.isHorizontal)
			optionsY -= rowStep * 3;

		addSegoeCondensedLabel(LABEL_ALTERNATIVE_PRINTER, MsgCloud.getMessage("Alternative"), alternativeMainLabelX, (ScreenHelper.isHorizontal) ? optionsY : mainLabelY, mainLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(256, alternativeMainLabelX, (ScreenHelper.isHorizontal) ? optionsY + rowDistance : secondEditY, mainLabelWidth * 4 / 3, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		int printOptionsY = (ScreenHelper.isHorizontal) ? rowStep * 3 : optionsY + rowStep;

        //one product/receipt
		int printOptionsX = ScreenHelper.getScaled(160);
		addCheckBox(112, printOptionsX, (ScreenHelper.isHorizontal) ? printOptionsY : oneProductY, checkBoxWidth, editHeight, MsgCloud.getMessage("PrintOneProductForReceipt"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);

		//receipt for kitchen order
		int kitchenOrderX = printOptionsX + checkBoxStep;
		// Only horizontally, the kitchen-order check box is 25 scaled wider, and the check boxes
		// after it shift right by the same amount.
		int addWidth = 0;
		if (ScreenHelper.isHorizontal)
			addWidth = ScreenHelper.getScaled(25);
		addCheckBox(118, kitchenOrderX, (ScreenHelper.isHorizontal) ? printOptionsY : oneProductY, checkBoxWidth + addWidth, editHeight, MsgCloud.getMessage("PrintReceiptForKitchenOrder"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);

		//Extra space added
		int extraSpaceX = (ScreenHelper.isHorizontal) ? kitchenOrderX + (checkBoxStep + addWidth) : ScreenHelper.getScaled(160);
		// Three check-box widths give 660 horizontally, used in full by the vertical column; half
		// of that, 330, sizes the right-hand check boxes of the horizontal rows.
		int wideCheckBoxWidth = checkBoxWidth * 3;
		int halfWideCheckBoxWidth = wideCheckBoxWidth / 2;
		addCheckBox(119, extraSpaceX, (ScreenHelper.isHorizontal) ? printOptionsY : extraSpaceY, halfWideCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintExtraSpaceOnTop"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);

		int assignedSituationsX = ScreenHelper.getScaled(160);
		// Horizontally assigned situations and prices per line share y 4 × 79 − 33 = 283. The
		// first spans two check boxes plus a double gap, 460 wide. Only the horizontal layout has
		// check box 121; vertically check boxes 120, 122 and 123 are added further down.
		int assignedSituationsY = rowStep * 4 - rowDistanceCheck;
		if (ScreenHelper.isHorizontal) {
			int doubleCheckBoxWidth = checkBoxWidth * 2 + doubleColumnDistance;
			addCheckBox(120, assignedSituationsX, assignedSituationsY, doubleCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintOnlyAssignedSituations"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);
			addCheckBox(121, assignedSituationsX + (doubleCheckBoxWidth + addWidth), assignedSituationsY, halfWideCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintPricesPerLine"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);
		}

		int tableSaleX = ScreenHelper.getScaled(160);
		int fifthRowY = rowStep * 5;
		// Horizontally table sale and customer data share y 395 − 2 × 33 = 329.
		int tableSaleY = fifthRowY - rowDistanceCheck * 2;
		if (ScreenHelper.isHorizontal) {
			int doubleCheckBoxWidth = checkBoxWidth * 2 + doubleColumnDistance;
			addCheckBox(122, tableSaleX, tableSaleY, doubleCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintOnlyTableSale"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);
			addCheckBox(123, tableSaleX + (doubleCheckBoxWidth + addWidth), tableSaleY, halfWideCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintCustomerData"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);
		}

		int bottomRowY;
		// bottomRowY is 395 − 33 = 362 horizontally and 6 × 92 = 552 vertically. The sounds button
		// sits one rowDistance below it.
		if (ScreenHelper.isHorizontal) {
			bottomRowY = fifthRowY - rowDistanceCheck;
		} else {
			bottomRowY = rowStep * 6;
		}

		//load sounds
		int soundsX = ScreenHelper.getScaled(160);
		int soundsEditY = bottomRowY + rowDistance;
		addFlatButton(18, MsgCloud.getMessage("LoadSounds"), soundsX, soundsEditY, mainLabelWidth, editHeight);

		//insert sound number(hio-pos)
		int doubleLabelWidth = mainLabelWidth * 2;
		int soundNumberX = soundsX + columnStep;
		addSegoeCondensedLabel(LABEL_SOUND_NUMBER, MsgCloud.getMessage("InsertSoundNumber"), soundNumberX, bottomRowY, doubleLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(116, soundNumberX, soundsEditY, mainLabelWidth, editHeight, Alignment.ALIGN_OPPOSITE, labelHeight, true);

		// Horizontally kitchen line size stays on the sounds row at 160 + 230 + 140 + 10 = 540;
		// vertically it takes the next row, 552 + 92 = 644, at x 160.
		mainLabelX = ScreenHelper.getScaled(160);
		if (ScreenHelper.isHorizontal) {//same row
			mainLabelX += checkBoxStep + mainLabelWidth + columnDistance;
		} else//change row
			bottomRowY += rowStep;

		//kitchen line size
		addSegoeCondensedLabel(LABEL_KITCHEN_LINES_SIZE, MsgCloud.getMessage("KitchenLinesSize"), mainLabelX, bottomRowY, doubleLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
		addEdition(117, mainLabelX, bottomRowY + rowDistance, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);

		// Vertically three full-width check boxes stack one compact row apart below kitchen size,
		// at 736, 808 and 880; the service type label then sits one edit height plus gap lower, at
		// 932. Horizontally service type takes the next row, 362 + 79 = 441, with an edit two main
		// widths wide.
		if (!ScreenHelper.isHorizontal){
            int checkY = bottomRowY + rowStep;
            addCheckBox(120, mainLabelX, checkY, wideCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintOnlyAssignedSituations"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);

            checkY += compactRowStep;
            addCheckBox(122, mainLabelX, checkY, wideCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintOnlyTableSale"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);

            checkY += compactRowStep;
            addCheckBox(123, mainLabelX, checkY, wideCheckBoxWidth, editHeight, MsgCloud.getMessage("PrintCustomerData"), CustomTypeFace.getSegoeCondensedTypeface(), labelHeight, 0xFF999999);

            checkY += editHeight + columnDistance;

            //print by service type
            addSegoeCondensedLabel(LABEL_PRINT_BY_SERVICE_TYPE, MsgCloud.getMessage("PrintByServiceType"), mainLabelX, checkY, doubleLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
            addEdition(124, mainLabelX,  checkY + rowDistance, mainLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);
        }
        else{
            int serviceTypeY = bottomRowY + rowStep;
            int serviceTypeX = ScreenHelper.getScaled(160);

            //print by service type
            addSegoeCondensedLabel(LABEL_PRINT_BY_SERVICE_TYPE, MsgCloud.getMessage("PrintByServiceType"), serviceTypeX, serviceTypeY, doubleLabelWidth, labelSpaceHeight, Alignment.ALIGN_NORMAL, labelHeight, 0xFF999999);
            addEdition(124, serviceTypeX,  serviceTypeY + rowDistance, doubleLabelWidth, editHeight, Alignment.ALIGN_NORMAL, labelHeight, true);
        }
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height is read from the spec. The name column width is fixed, and the "Edit"
        // bounds are measured here so that onDraw and getEditNameAreaRect have them.
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        int w = ScreenHelper.getScaled(148);

        situationNameRect.set(0, 0, w, h - ScreenHelper.getScaled(10));

        String text = MsgCloud.getMessage("Edit");
        editNamePaint.getTextBounds(text, 0, text.length(), editNameLitBounds);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The listener may be null; onTouchEvent checks it before each callback.
     */
    public void setOnPrintersViewerListener(OnPrintersViewerListener listener){
		this.listener = listener;
	}

	/**
	 * Only stores the device; its values reach the controls on the next onDraw.
	 */
	public void setDevice(PrinterDevice printerDevice) {
		this.printerDevice = printerDevice;
	}

    public PrinterDevice getDevice(){
        return this.printerDevice;
    }

    public void setUser(User user){
        this.user = user;
    }

    /**
     * A copy of the name column. With permission 268, its bottom stops 15 scaled above the delete
     * icon's top, so taps near the delete icon are not taken as name taps.
     */
    private Rect getEditNameAreaRect(){
        Rect editNameArea=new Rect(situationNameRect);

        //delete permission
        if(this.user.hasPermission(268))
            editNameArea.bottom= deleteIconRect.top- ScreenHelper.getScaled(15);

        return editNameArea;
    }

    /**
     * Returns a copy grown to include the caption drawn right of the icon. An icon spanning x
     * 20–44 and y 50–74 gives a hit area of x −35 to 139 and y 42 to 104.
     */
    private Rect getExpandedAreaRect(Rect rect){
        Rect expandedAreaRect=new Rect(rect);
        expandedAreaRect.left-=ScreenHelper.getScaled(55);
        expandedAreaRect.right+=ScreenHelper.getScaled(95);
        expandedAreaRect.top-=ScreenHelper.getScaled(8);
        expandedAreaRect.bottom+=ScreenHelper.getScaled(30);
        return expandedAreaRect;
    }

    /**
     * Linear search of the inherited buttons for id 13; returns null if none matches.
     */
    public CustomViewerButton getTestButton(){
        for (CustomViewerButton b: this.buttons)
            if(b.getId()==13)
                return b;
        return null;
    }

	@Override
	protected void onDraw(Canvas canvas) {
		if (printerDevice != null) {
			// A device counts as connected when its model is non-empty and its connection is not
			// 5. A model of "" with connection 1 gives false, as does any model with connection 5.
			boolean hasConnection = !printerDevice.getModel().isEmpty() && printerDevice.connection != 5;
			boolean printOneProductForReceipt = printerDevice.isPrintOneProductUnitForReceipt();
			boolean printReceiptForKitchenOrder = printerDevice.isPrintReceiptForKitchenOrder();
			boolean extraSpaceAdded = printerDevice.isExtraSpaceAdded();
			boolean graphicMode = printerDevice.graphicMode;
			boolean melodyBox = printerDevice.melodyBox;
			boolean isStarPrinter = printerDevice.isStarPrinter();
            boolean isSol1080 = printerDevice.getModel().equals(ResourceGetter.Printer.SOL1080.getName());

			//printer model
			setEditionValue(10, getPrinterModel(printerDevice.getModel()));

			//number of columns
			setLabelVisible(LABEL_COLUMNS, hasConnection);
			setEditionVisible(15, hasConnection);
			setEditionValue(15, (hasConnection) ? String.valueOf(printerDevice.numCols) : "");//numcolsedit

			//connection
			setLabelVisible(LABEL_CONNECTION, hasConnection);
			setEditionVisible(11, hasConnection);
			setEditionValue(11, getConnectionDescription(printerDevice.connection));//connection

			// Every address field is hidden first, then at most one group is shown below. These
			// fields share positions, so this prevents leftovers from a previous device's
			// connection type.
			setLabelVisible(LABEL_IP, false);
			setEditionVisible(13, false);

			setLabelVisible(LABEL_DEVICE, false);
			setEditionVisible(12, false);

			setLabelVisible(LABEL_SERIAL_PORT, false);
			setEditionVisible(18, false);

			setLabelVisible(LABEL_PORT, false);
			setEditionVisible(14, false);//port

			setLabelVisible(LABEL_BAUDS, false);
			setEditionVisible(19, false);//bauds

			// Connection 0 with a non-empty IP is treated like 1, matching
			// getConnectionDescription.
			if (hasConnection) {
				//IP address
				if (printerDevice.connection == 1 || (printerDevice.connection == 0 && !printerDevice.getIpAddress().isEmpty())) {
					setLabelVisible(LABEL_IP, true);
					setEditionVisible(13, true);
					setEditionValue(13, printerDevice.getIpAddress());//ip address

					//port
					setLabelVisible(LABEL_PORT, true);
					// For star printers the port label stays visible while its edit is hidden.
					setEditionVisible(14, !printerDevice.isStarPrinter());
					setEditionValue(14, String.valueOf(printerDevice.ipPort));//tcp port
				} else if (printerDevice.connection == 3 || printerDevice.connection == 2) {//usb or bluetooth
					setLabelVisible(LABEL_DEVICE, true);
					setEditionVisible(12, true);
					setEditionValue(12, printerDevice.getDeviceName());//device
				} else if (printerDevice.connection == 4) {
					//com port
					setLabelVisible(LABEL_SERIAL_PORT, true);
					setEditionVisible(18, true);

					setLabelVisible(LABEL_BAUDS, true);
					setEditionVisible(19, true);
					setEditionValue(18, printerDevice.comPort);//comport
					setEditionValue(19, String.valueOf(printerDevice.comBauds)); //bauds
				}
			}

			//uses melody box
			setCheckBoxVisible(110, hasConnection && !isStarPrinter);
			setCheckBoxValue(110, melodyBox);

			//melody box model
			setLabelVisible(LABEL_MEODY_BOX_MODEL, hasConnection && melodyBox && !isStarPrinter && !isSol1080);
			// The model edit needs a connection, the melody box and a model that is neither star
			// nor SOL1080. The sequence edit below does not check hasConnection.
			setEditionVisible(113, hasConnection && melodyBox && !isStarPrinter && !isSol1080);
			setEditionValue(113, getMelodyBoxModel(printerDevice.getMelodyBoxSeq()));// modelMelodyBox

			//melody box sequence
			String seq = printerDevice.getMelodyBoxSeq();
            // A sequence counts as custom when it is non-empty and differs from the default
            // literal. getMelodyBoxModel compares against the same literal, so the two must stay
            // equal.
            boolean isCustomMelodySeq = !seq.isEmpty() && !seq.equals("27,112,1,255,255,27,112,1,255,255");
			setLabelVisible(LABEL_MEODY_BOX_SEQ, melodyBox && isCustomMelodySeq && !isStarPrinter && !isSol1080);
			setEditionVisible(111, melodyBox && isCustomMelodySeq && !isStarPrinter && !isSol1080);
			setEditionValue(111, printerDevice.getMelodyBoxSeq());//sequenceMelodyBox

			//one print per product unit for the receipt
			setCheckBoxVisible(112, hasConnection || printerDevice.connection == 5);
			setCheckBoxValue(112, printOneProductForReceipt);

			//print receipt for kitchen order
			setCheckBoxVisible(118, hasConnection || printerDevice.connection == 5);
			setCheckBoxValue(118, printReceiptForKitchenOrder);

			//extra space added
			setCheckBoxVisible(119, hasConnection || printerDevice.connection == 5);
			setCheckBoxValue(119, extraSpaceAdded);

            //graphic mode
			setCheckBoxVisible(16, hasConnection);
			setCheckBoxValue(16, graphicMode);

			//width dots
			setLabelVisible(LABEL_DOTS, graphicMode);
			// Width dots visibility follows graphicMode alone, whatever the connection.
			setEditionVisible(17, graphicMode);
			setEditionValue(17, String.valueOf(printerDevice.horizontalDots));//widthDots

			setCheckBoxVisible(115, hasConnection || printerDevice.connection == 5);
			setCheckBoxValue(115, printerDevice.isConsumptionModeActive);

            // The sound number label and edit show for any HIOPOS model; the load-sounds button
            // only when it is also on connection 3.
            boolean isHioPos = printerDevice.getModel().equals(ResourceGetter.Printer.HIOPOS.getName());
			boolean isUsbHIOPrinter = isHioPos && printerDevice.connection == 3;

			//number sound(hio-pos)
			setLabelVisible(LABEL_SOUND_NUMBER, isHioPos);
			setButtonVisible(18, isUsbHIOPrinter);//loadSounds
			setEditionVisible(116, isHioPos);
			setEditionValue(116, String.valueOf(printerDevice.playSoundIndex));//playSound

            //kitchen line size
			setLabelVisible(LABEL_KITCHEN_LINES_SIZE, hasConnection);
			setEditionVisible(117, hasConnection);
			setEditionValue(117, getKitchenLinesSizeLiteral(printerDevice.kitchenLineSize));

            //offline
			setCheckBoxValue(14, printerDevice.isOffLine);

			// The offline check box above gets only a value, with no visibility change.
			setCheckBoxVisible(120, hasConnection || printerDevice.connection == 5);
			setCheckBoxValue(120, printerDevice.printOnlyAssignedSituations);

			// Check box 121 shows only when hasConnection holds, with no connection 5 exception.
			setCheckBoxValue(121, printerDevice.printPricesPerLine);
			setCheckBoxVisible(121, hasConnection);

			setCheckBoxVisible(122, hasConnection|| printerDevice.connection == 5);
			setCheckBoxValue(122, printerDevice.printOnlyTableSale);

            //situation service type ids
            setLabelVisible(LABEL_PRINT_BY_SERVICE_TYPE, hasConnection);
            setEditionVisible(124, hasConnection);
            // The literal is "All" for an empty id list, otherwise a count followed by a word.
            setEditionValue(124, getSituationServiceTypeIdsLiteral(printerDevice));

            setCheckBoxVisible(123, hasConnection || printerDevice.connection == 5);
            setCheckBoxValue(123, printerDevice.printCustomerDataForDelivery);

			setEditionVisible(256, hasConnection);
			setLabelVisible(LABEL_ALTERNATIVE_PRINTER, hasConnection);
			setEditionValue(256, printerDevice.getAlternativePrinterName());
		}

        //white background
        drawBox(canvas, 0, 0, getWidth(), getHeight() - 10, 0xFFFFFFFF);

        // The highlight is drawn after the white box so it shows, and before the name texts so
        // they stay on top.
        drawClickedName(canvas);

        // Without a device only the background, highlight and base drawing happen, and the icon
        // rectangles keep their last positions.
        if (printerDevice == null) {
            super.onDraw(canvas);
            return;
        }

        // The clip cuts long names at the name column's edge; canvas.restore below lifts it before
        // the divider is drawn.
        canvas.save();
        canvas.clipRect(situationNameRect);

        String situationName=(printerDevice.getDeviceName().isEmpty()) ? MsgCloud.getMessage("Situation") + " " + printerDevice.situation:printerDevice.getDeviceName();
        // Every left-column text starts at the x that centres the "Edit" text. Baselines sit at
        // 95, 55 and 15 scaled (plus the text height) above the column bottom for name, Edit and
        // Delete.
        float x = (situationNameRect.width() - editNameLitBounds.width()) / 2.0F;
        float y = situationNameRect.height() - editNameLitBounds.height() - ScreenHelper.getScaled(95);
        canvas.drawText(situationName, x, y, editNamePaint);

        int margin=ScreenHelper.getScaled(10);

        //situation icon
        int situationIconWidth=situationIconRect.width();
        int situationIconHeight=situationIconRect.height();

        // Each icon sits a margin of 10 scaled left of the shared text start, raised by the text
        // height and a quarter of its own height from an offset 3 scaled below its text's.
        situationIconRect.left=((situationNameRect.width() - editNameLitBounds.width()) / 2)-situationIconWidth-margin;
        situationIconRect.top=(situationNameRect.height() - editNameLitBounds.height() - ScreenHelper.getScaled(92))-editNameLitBounds.height()-situationIconHeight/4;
        situationIconRect.right=situationIconRect.left+situationIconWidth;
        situationIconRect.bottom=situationIconRect.top+situationIconHeight;

        canvas.drawBitmap(situationIcon,situationIconRect.left,situationIconRect.top,null);

        //edit icon
        String editText = MsgCloud.getMessage("Edit");
        x = (situationNameRect.width() - editNameLitBounds.width()) / 2.0F;
        y = situationNameRect.height() - editNameLitBounds.height() - ScreenHelper.getScaled(55);
        canvas.drawText(editText, x, y, editNamePaint);

        int editIconWidth=editIconRect.width();
        int editIconHeight=editIconRect.height();

        editIconRect.left=((situationNameRect.width() - editNameLitBounds.width()) / 2)-editIconWidth-margin;
        editIconRect.top=(situationNameRect.height() - editNameLitBounds.height() - ScreenHelper.getScaled(52))-editNameLitBounds.height()-editIconHeight/4;
        editIconRect.right=editIconRect.left+editIconWidth;
        editIconRect.bottom=editIconRect.top+editIconHeight;

        canvas.drawBitmap(editIcon,editIconRect.left,editIconRect.top,null);

        //delete icon
        if(user.hasPermission(268)){
            // Only with permission 268 is the delete action drawn and its rectangle moved;
            // onTouchEvent checks the same permission before hit-testing that rectangle.
            String deleteText = MsgCloud.getMessage("Delete");
            x = (situationNameRect.width() - editNameLitBounds.width()) / 2.0F;
            y = situationNameRect.height() - editNameLitBounds.height() - ScreenHelper.getScaled(15);
            canvas.drawText(deleteText, x, y, editNamePaint);

            int deleteIconWidth=deleteIconRect.width();
            int deleteIconHeight=deleteIconRect.height();

            deleteIconRect.left=((situationNameRect.width() - editNameLitBounds.width()) / 2)-deleteIconWidth-margin;
            deleteIconRect.top=(situationNameRect.height() - editNameLitBounds.height() - ScreenHelper.getScaled(12))-editNameLitBounds.height()-deleteIconHeight/4;
            deleteIconRect.right=deleteIconRect.left+deleteIconWidth;
            deleteIconRect.bottom=deleteIconRect.top+deleteIconHeight;

            canvas.drawBitmap(deleteIcon,deleteIconRect.left, deleteIconRect.top,null);
        }

        // The bitmap with id 10 from the inherited resources is centred in the name column,
        // shifted 10 scaled left and 2 scaled down.
        Bitmap bitmap = resources.getBitmap(10);
        DrawBitmapHelper.drawBitmap(canvas, bitmap, ((situationNameRect.width() - bitmap.getWidth()) / 2)-ScreenHelper.getScaled(10), ScreenHelper.getScaled(2), null);

        // The situation label gets the same text drawn above: the device name, or "Situation" plus
        // the situation number when the name is empty.
        String torreteName=printerDevice.getDeviceName();
        if (printerDevice.getDeviceName().isEmpty())
            setLabelValue(LABEL_SITUATION,  MsgCloud.getMessage("Situation")+" "+printerDevice.situation);
        else
            setLabelValue(LABEL_SITUATION, torreteName);

		canvas.restore();

		// A one-pixel grey divider at x 148 scaled separates the name column from the settings.
		drawLine(canvas, ScreenHelper.getScaled(148), 0, ScreenHelper.getScaled(148), getHeight() - ScreenHelper.getScaled(10), 0xFFCDCDCD, 1);

		super.onDraw(canvas);
	}

	/**
	 * Paints only while isNameClicked holds, i.e. between a name-area DOWN and the next UP or MOVE
	 * there.
	 */
	private void drawClickedName(Canvas canvas) {
		if (isNameClicked) {
			canvas.drawRect(situationNameRect, selectedBackgroundPaint);
			canvas.drawRect(situationNameRect, selectedBorderPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point point = new Point((int) event.getX(), (int) event.getY());

        // Zones are tested in order: delete first (only with permission), then the situation icon,
        // then the edit and name area. An overlap goes to the earlier zone, and every event inside
        // a zone is consumed even without a listener.
        if (user.hasPermission(268) && intersects(getExpandedAreaRect(deleteIconRect), point)) {
            if (event.getAction()==MotionEvent.ACTION_UP) {
                if (printerDevice != null && listener != null)
                    listener.onPrinterDeleteClick(printerDevice);
            }

            return true;
        }

        if (intersects(getExpandedAreaRect(situationIconRect), point)) {
            if (event.getAction()==MotionEvent.ACTION_UP) {
                if (printerDevice != null && listener != null)
                    listener.onPrinterSituationClick(printerDevice);
            }

            return true;
        }

		// Without permission 268 the name area is the whole column; areas already claimed by the
		// zones above never reach here.
		if (intersects(editIconRect, point) || intersects(getEditNameAreaRect(), point)) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isNameClicked = true;
					invalidate();
					break;
				// UP clears the highlight and calls performClick for a device on any connection
				// except 3 and 2, the usb and bluetooth ones.
				case MotionEvent.ACTION_UP:
					isNameClicked = false;
					invalidate();

					//not for usb or bluetooth printers
					if (printerDevice != null)
						if (printerDevice.connection != 3 && printerDevice.connection != 2)
							performClick();

					break;
				// MOVE drops the highlight but still consumes the event; a later UP inside the
				// area still performs the click.
				case MotionEvent.ACTION_MOVE:
					isNameClicked = false;
					invalidate();
					break;
			}

			return true;
		}

		// Touches outside all three zones go to the base class, which handles the other controls.
		return super.onTouchEvent(event);
	}

	/**
	 * Several known model names map to their friendly names, and two map to the localized
	 * "Terminal". Any other model, including "", is returned unchanged.
	 */
	private String getPrinterModel(String model) {
		if (model.equals(ResourceGetter.Printer.JePower.getName()) || model.equals(ResourceGetter.Printer.HioPos_T508A_Q.getName())) {
			return MsgCloud.getMessage("Terminal");
		} else if (model.equals(ResourceGetter.Printer.POS_BANK.getName())) {
			return ResourceGetter.Printer.POS_BANK.getFriendlyName();
		} else if (model.equals(ResourceGetter.Printer.POS_HP.getName())) {
			return ResourceGetter.Printer.POS_HP.getFriendlyName();
		} else if (model.equals(ResourceGetter.Printer.EPSON_PRINTER.getName())) {
			return ResourceGetter.Printer.EPSON_PRINTER.getFriendlyName();
		} else if (model.equals(ResourceGetter.Printer.STAR_TSP100III.getName())) {
			return ResourceGetter.Printer.STAR_TSP100III.getFriendlyName();
		} else if (model.equals(ResourceGetter.Printer.STAR_TSP650II.getName())) {
			return ResourceGetter.Printer.STAR_TSP650II.getFriendlyName();
		} else if (model.equals(ResourceGetter.Printer.DOT_MATRIX.getName())) {
			return ResourceGetter.Printer.DOT_MATRIX.getFriendlyName();
		}

		return model;
	}

	/**
	 * Edges are inclusive, so a point on the rectangle's border counts as inside.
	 */
	private boolean intersects(Rect rect, Point point) {
        return (rect.left <= point.x && point.x <= rect.right && rect.top <= point.y && point.y <= rect.bottom);
    }

	/**
	 * A null or empty sequence gives "MelodyBox", the default literal gives a fixed model label,
	 * and anything else gives the localized "Custom".
	 */
	private String getMelodyBoxModel(String melodyBoxSeq) {
		if (melodyBoxSeq == null || melodyBoxSeq.isEmpty()) {
			return "MelodyBox";
		} else {
			String defaultSeq = "27,112,1,255,255,27,112,1,255,255";

			if (melodyBoxSeq.equals(defaultSeq)) {
				return "Buzzer TK21";
			} else {
				return MsgCloud.getMessage("Custom");
			}
		}
	}

	/**
	 * Connection 0 with an IP reads as local network, like 1. Connection 0 without an IP, 5 and
	 * any other unlisted value give "". Both 4 and 10 read as serial port.
	 */
	private String getConnectionDescription(int conexion) {
		if (conexion == 0 && printerDevice != null) {
			if (!printerDevice.getIpAddress().isEmpty()) {
				return MsgCloud.getMessage("LocalNetwork").toUpperCase();
			}
		}

		switch (conexion) {
			case 1:
				return MsgCloud.getMessage("LocalNetwork").toUpperCase();
			case 2:
				return MsgCloud.getMessage("BlueTooth").toUpperCase();
			case 3:
				return MsgCloud.getMessage("USBPort").toUpperCase();
			case 4:
			case 10:
				return MsgCloud.getMessage("SerialPort").toUpperCase();
			default:
				return "";
		}
	}

    /**
     * 100 maps to "Small" and 101 to "Big"; any other size shows an empty edit.
     */
    private String getKitchenLinesSizeLiteral(int i){
        switch (i){
            case 100:
                return MsgCloud.getMessage("Small");
            case 101:
                return MsgCloud.getMessage("Big");
            default:
                return "";
        }
    }

    /**
     * One id gives "1 TYPE" and three give "3 TYPES", with the localized word upper-cased; an
     * empty list shows "All".
     */
    private String getSituationServiceTypeIdsLiteral(PrinterDevice device){
        List serviceTypeIds=device.getAllowedServiceTypeIds();

        if(serviceTypeIds.isEmpty())
            return MsgCloud.getMessage("All");
        else if(serviceTypeIds.size()==1)
            return serviceTypeIds.size()+" "+MsgCloud.getMessage("Type").toUpperCase();
        else
            return serviceTypeIds.size()+" "+MsgCloud.getMessage("Types").toUpperCase();
    }
}
