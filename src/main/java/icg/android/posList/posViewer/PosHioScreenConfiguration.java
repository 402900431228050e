/*
 * Renders and edits one point-of-sale terminal's HioScreen configuration on a single canvas. It
 * has a main settings page plus kitchen, orders, tasks, call-screen, kitchen-printer and
 * march-order detail pages, chosen by the editing* flags. The constructor builds every ViewerField
 * once, at a fixed list position or array slot with a precomputed y coordinate. setDataContext
 * supplies the Pos and HioScreenConfiguration; each onDraw then copies configuration values into
 * the fields through the load* methods, lays them out again and draws the active page. touchDown
 * marks the fields that were hit, and touchUp forwards them to the PosViewer as field or situation
 * clicks or opens a detail page.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kitchenScreen.KitchenScreenState;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerResources;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.hioscreen.HioScreenSituation;
import icg.tpv.entities.shop.Pos;

import java.util.ArrayList;
import java.util.List;

/**
 * configuration, resources and the draw* helpers used throughout are not declared here and come
 * from the superclass. touchDown, touchUp and touchCancel override its touch callbacks, and onDraw
 * overrides the view's drawing.
 */
public class PosHioScreenConfiguration extends Hilt_PosHioScreenConfiguration {

	/**
	 * Static lists of situation field ids, one list per page column. Every constructor rebuilds
	 * them (clearLists, then the layout loops), and all instances share them. onDraw and touchUp
	 * test membership with contains() to decide whether a field is drawn as a situation check and
	 * whether its tap goes through sendSituationsConfigFieldClick. ordersSituations holds the
	 * orders-page ids and tasksSituations the tasks-page ids.
	 */
	public static List<Integer> ordersSituations = new ArrayList<>();
	public static List<Integer> tasksSituations = new ArrayList<>();
	/**
	 * kitchenSituations through kitchen4Situations hold the check ids of kitchen columns 1 to 4,
	 * one id per situation, in situation order.
	 */
	public static List<Integer> kitchenSituations = new ArrayList<>();
	public static List<Integer> kitchen2Situations = new ArrayList<>();
	public static List<Integer> kitchen3Situations = new ArrayList<>();
	public static List<Integer> kitchen4Situations = new ArrayList<>();
	/**
	 * callScreenSituations holds the check ids of the plain call-screen page. The four lists below
	 * serve the per-situation page and are parallel: entry k of each belongs to situation k+1.
	 * They give, in order, the check's array slot, the check's id, the image's array slot and the
	 * image's id.
	 */
	public static List<Integer> callScreenSituations = new ArrayList<>();
	public static List<Integer> callScreenSitBySituation = new ArrayList<>();
	public static List<Integer> callScreenSitBySituationIds = new ArrayList<>();
	public static List<Integer> callScreenSitImgBySituation = new ArrayList<>();
	public static List<Integer> callScreenSitImgBySituationIds = new ArrayList<>();
	/**
	 * Horizontal extent, in scaled pixels, of page titles and the lines drawn under them. The
	 * main-page header also places the IP and the customer id relative to RIGHT.
	 */
	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);
	/**
	 * Regex for the literal placeholder {0} in localized messages. It is used with replaceFirst,
	 * so only the first occurrence is substituted: a message containing {0} and the value 5 comes
	 * out with 5 in its place.
	 */
	private final String paramRegex = "\\{0\\}";

	//screen situations
	public static final int startOrdersTasksSituationsIds = 10000;
	/**
	 * Base slots for situation fields in the sparse arrays: kitchen columns use screenFields from
	 * 5000, orders/tasks use screenFields from 10000, and plain call-screen checks use
	 * callScreenFields from 3500. With n situations the kitchen block spans slots 5000 to
	 * 5000+7n-1 with ids up to 5000+8n-1. The orders/tasks block reaches slot 10000+3n-1, which
	 * must stay below the 11000 entries of screenFields.
	 */
	public static final int startKitchenSituationsIds = 5000;
	public static final int startCallScreenSituationsIds = 3500;
	/**
	 * Per-situation call-screen page: check slots in callScreenBySituationFields start at 7, right
	 * after the fixed slots 0 to 6, and image slots follow at 7+n. The matching ids start at 1406,
	 * one past DURATION_BY_SIT_ID, with image ids from 1406+n. The 200-entry array holds this only
	 * while 7+2n stays at or below 200.
	 */
	public static final int startCallScreenSitBySituation = 7;
	public static final int startCallScreenSitImgBySituation = 1406;

	//Kitchen Screens fields
	public static final int STATUS_PENDING = 1001;
	/**
	 * Public constants are the fieldType ids that ViewerFields carry and that are sent to the
	 * viewer; private *_FIELD constants are positions in the fields list. Those positions hold
	 * only while the constructor adds rows in its current order. HIOSCREEN_FONT_SIZE goes to
	 * hioScreenFields, so after TITLE_STATUS at 0 and the five states at 1 to 5, the printer row
	 * is 6, the default-values title 7 and ORIENTATION 8.
	 */
	private static final int STATUS_PENDING_FIELD = 1;
	public static final int STATUS_TO_PREPARE = 1002;
	private static final int STATUS_TO_PREPARE_FIELD = 2;
	public static final int STATUS_PREPARING = 1003;
	private static final int STATUS_PREPARING_FIELD = 3;
	public static final int STATUS_READY = 1004;
	private static final int STATUS_READY_FIELD = 4;
	public static final int STATUS_SERVED = 1005;
	private static final int STATUS_SERVED_FIELD = 5;
	public static final int TITLE_DEFAULT_VALUES = 1006;
	public static final int ORIENTATION = 1007;
	private static final int ORIENTATION_FIELD = 8;
	/**
	 * MARCH_ORDER and the title rows have no position constant because nothing reads their values.
	 * They are only drawn, and MARCH_ORDER's Edit button is hit-tested through
	 * editMarchOrderBounds.
	 */
	public static final int MARCH_ORDER = 1008;
	public static final int DEFAULT_SCREEN = 1009;
	private static final int DEFAULT_SCREEN_FIELD = 10;
	public static final int VISIBLE_KITCHEN = 1010;
	private static final int VISIBLE_KITCHEN_FIELD = 11;
	public static final int VISIBLE_ORDER = 1011;
	private static final int VISIBLE_ORDER_FIELD = 12;
	public static final int VISIBLE_TASK = 1012;
	private static final int VISIBLE_TASK_FIELD = 13;
	public static final int IS_CALLSCREEN = 1013;
	private static final int IS_CALLSCREEN_FIELD = 14;
	public static final int TITLE_ALARMS = 1014;
	public static final int ALARM_1 = 1015;
	private static final int ALARM_1_FIELD = 18;
	public static final int ALARM_2 = 1016;
	private static final int ALARM_2_FIELD = 19;
	public static final int ALARM_3 = 1017;
	private static final int ALARM_3_FIELD = 20;
	public static final int ALARM_4 = 1018;
	private static final int ALARM_4_FIELD = 21;
	public static final int TITLE_ORDERS = 1019;
	/**
	 * Order-name rows 1 to 9 carry ids 1020 to 1028. createMissingOrders gives orders 10 and
	 * beyond the next ids, from 1029 upward. onDraw and touchUp handle those through range checks
	 * that stop below REDUCED_SIZE, so ids 1029 to 1049 cover orders 10 to 30.
	 */
	public static final int ORDER_1 = 1020;
	private static final int ORDER_1_FIELD = 23;
	public static final int ORDER_2 = 1021;
	public static final int ORDER_3 = 1022;
	public static final int ORDER_4 = 1023;
	public static final int ORDER_5 = 1024;
	public static final int ORDER_6 = 1025;
	public static final int ORDER_7 = 1026;
	public static final int ORDER_8 = 1027;
	public static final int ORDER_9 = 1028;
	public static final int REDUCED_SIZE = 1050;
	private static final int REDUCED_SIZE_FIELD = 15;
	public static final int SCREEN_FOR_SITUATION = 1051;
	private static final int SCREEN_FOR_SITUATION_FIELD = 16;
	/**
	 * HIOSCREEN_PRINTER is both the main-page row id and the click sent when that row's Edit
	 * button opens the printer page.
	 */
	public static final int HIOSCREEN_PRINTER = 1080;
	public static final int HIOSCREEN_FONT_SIZE = 1088;
	/**
	 * Slot 24 of the 25-entry hioScreenFields array; the font-size row is the only entry that
	 * array holds.
	 */
	private static final int HIOSCREEN_FONT_SIZE_FIELD = 24;

	//Hio Screen Printer
	public static final int PRINTER_TITLE = 1081;
	/**
	 * Printer-page ids. kitchenPrintFields holds them in this order: title, model, columns, IP,
	 * port, on/off, test. loadKitchenPrinterFields relies on positions 1 to 5.
	 */
	public static final int PRINTER_MODEL = 1082;
	public static final int PRINTER_COLUMNS = 1083;
	public static final int PRINTER_IP = 1084;
	public static final int PRINTER_PORT = 1085;
	public static final int PRINTER_ONOFF = 1086;
	public static final int PRINTER_TEST = 1087;

	//Kitchen Screens Coordinates
	public static final int TITLE_STATUS = 1000;
	/**
	 * TITLE_STATUS_FIELD is a position in fields, while TITLE_KITCHEN_FIELD is a slot in
	 * screenFields; slot constants of different containers can share a value.
	 */
	private static final int TITLE_STATUS_FIELD = 0;
	public static final int TITLE_KITCHEN = 1100;
	private static final int TITLE_KITCHEN_FIELD = 0;
	public static final int TITLE_COLUMN1 = 1101;
	private static final int TITLE_COLUMN1_FIELD = 1;
	public static final int TITLE_COLUMN2 = 1102;
	private static final int TITLE_COLUMN2_FIELD = 2;
	public static final int TITLE_COLUMN3 = 1103;
	private static final int TITLE_COLUMN3_FIELD = 3;
	public static final int TITLE_COLUMN4 = 1104;
	private static final int TITLE_COLUMN4_FIELD = 4;
	/**
	 * Four columns times four states: ids 1185 to 1200 sit in screenFields slots 85 to 100. Every
	 * fixed screenFields slot is its id minus 1100 (title 1100 at 0, column titles 1101 to 1104 at
	 * 1 to 4, and 1201 to 1203 at 101 to 103), far below the situation blocks at 5000 and 10000.
	 */
	public static final int COL_PENDING1 = 1185;
	private static final int COL_PENDING1_FIELD = 85;
	public static final int COL_TOPREPARE1 = 1186;
	private static final int COL_TOPREPARE1_FIELD = 86;
	public static final int COL_PREPARING1 = 1187;
	private static final int COL_PREPARING1_FIELD = 87;
	public static final int COL_READY1 = 1188;
	private static final int COL_READY1_FIELD = 88;
	public static final int COL_PENDING2 = 1189;
	private static final int COL_PENDING2_FIELD = 89;
	public static final int COL_TOPREPARE2 = 1190;
	private static final int COL_TOPREPARE2_FIELD = 90;
	public static final int COL_PREPARING2 = 1191;
	private static final int COL_PREPARING2_FIELD = 91;
	public static final int COL_READY2 = 1192;
	private static final int COL_READY2_FIELD = 92;
	public static final int COL_PENDING3 = 1193;
	private static final int COL_PENDING3_FIELD = 93;
	public static final int COL_TOPREPARE3 = 1194;
	private static final int COL_TOPREPARE3_FIELD = 94;
	public static final int COL_PREPARING3 = 1195;
	private static final int COL_PREPARING3_FIELD = 95;
	public static final int COL_READY3 = 1196;
	private static final int COL_READY3_FIELD = 96;
	public static final int COL_PENDING4 = 1197;
	private static final int COL_PENDING4_FIELD = 97;
	public static final int COL_TOPREPARE4 = 1198;
	private static final int COL_TOPREPARE4_FIELD = 98;
	public static final int COL_PREPARING4 = 1199;
	private static final int COL_PREPARING4_FIELD = 99;
	public static final int COL_READY4 = 1200;
	private static final int COL_READY4_FIELD = 100;
	/**
	 * Slots 101 to 103 hold the orders title, the tasks title and the group-by row used only on
	 * the orders page.
	 */
	public static final int ORDER_BY_ACTIVE_ORDERS = 1203;
	private static final int ORDER_BY_ACTIVE_ORDERS_FIELD = 103;

	//Order and Task Screens Coordinates
	public static final int TITLE_ORDER = 1201;
	private static final int TITLE_ORDER_FIELD = 101;
	public static final int TITLE_TASK = 1202;
	private static final int TITLE_TASK_FIELD = 102;

	//Call Screen - Settings coordinates
	public static final int TITLE_CALLSCREEN = 1300;
	private static final int TITLE_CALLSCREEN_FIELD = 0;
	public static final int SAMPLE_NAME = 1301;
	private static final int SAMPLE_NAME_FIELD = 1;
	public static final int HEADER = 1302;
	private static final int HEADER_FIELD = 2;
	public static final int SLIDES = 1303;
	private static final int SLIDES_FIELD = 3;
	public static final int STEP_TIME = 1304;
	private static final int STEP_TIME_FIELD = 4;
	public static final int LOGO_IMAGE = 1305;
	private static final int LOGO_IMAGE_FIELD = 5;
	public static final int TITLE = 1306;
	private static final int TITLE_FIELD = 6;
	public static final int TITLE_COLOR = 1307;
	private static final int TITLE_COLOR_FIELD = 7;
	public static final int SEPARATOR_COLOR = 1308;
	private static final int SEPARATOR_COLOR_FIELD = 8;
	public static final int BACKGROUND_COLOR = 1309;
	private static final int BACKGROUND_COLOR_FIELD = 9;
	public static final int BACKGROUND_IMAGE = 1310;
	private static final int BACKGROUND_IMAGE_FIELD = 10;
	public static final int FONT_TYPE_FACE = 1311;
	private static final int FONT_TYPE_FACE_FIELD = 11;
	public static final int TEXT_COLOR = 1312;
	private static final int TEXT_COLOR_FIELD = 12;
	public static final int TEXT_SEPARATOR_COLOR = 1313;
	private static final int TEXT_SEPARATOR_COLOR_FIELD = 13;
	public static final int VISIBLE_SERVICE_TYPES = 1335;
	private static final int VISIBLE_SERVICE_TYPES_FIELD = 14;
	public static final int FONT_SIZE_DESCRIPTION = 1336;
	private static final int FONT_SIZE_DESCRIPTION_FIELD = 16;
	public static final int FONT_SIZE_STATE = 1337;
	private static final int FONT_SIZE_STATE_FIELD = 17;
	public static final int BLINK_DURATION = 1338;
	private static final int BLINK_DURATION_FIELD = 18;
	public static final int BLINK_MODE = 1339;
	private static final int BLINK_MODE_FIELD = 19;
	public static final int CALLSCREEN_PREPARING = 1315;
	public static final int CALLSCREEN_PICKUP = 1316;
	private static final int TITLE_CALLSCREEN_SITUATIONS_FIELD = 15;
	public static final int TITLE_CALLSCREEN_SITUATIONS = 1314;

	//Call Screen - Situations coordinates
	private static final int TILE_BY_SIT = 0;
	public static final int FONT_BY_SIT_ID = 1401;
	private static final int FONT_BY_SIT = 1;
	public static final int TEXTCOLOR_BY_SIT_ID = 1402;
	private static final int TEXTCOLOR_BY_SIT = 2;
	public static final int SEPCOLOR_BY_SIT_ID = 1403;
	private static final int SEPCOLOR_BY_SIT = 3;
	public static final int SERVTYPES_BY_SIT_ID = 1404;
	private static final int SERVTYPES_BY_SIT = 4;
	public static final int DURATION_BY_SIT_ID = 1405;
	private static final int DURATION_BY_SIT = 6;
	private static final int SITUATIONS_BY_SIT = 5;

	//March Order coordinates
	public static final int TITLE_MARCHORDER = 2400;
	/**
	 * March-order ids fall in three ranges that onDraw and touchUp classify by bounds. Checks
	 * start at 2402, send types at 2501, and delay times at 2601 up to MARCH_ORDER_END_TIME, so
	 * the check and time ranges fit 99 orders each. Extra orders from createMissingOrders continue
	 * each series.
	 */
	public static final int MARCH_ORDER_ALL = 2401;
	public static final int MARCH_ORDER_1 = 2402;
	public static final int MARCH_ORDER_2 = 2403;
	public static final int MARCH_ORDER_3 = 2404;
	public static final int MARCH_ORDER_4 = 2405;
	public static final int MARCH_ORDER_5 = 2406;
	public static final int MARCH_ORDER_6 = 2407;
	public static final int MARCH_ORDER_7 = 2408;
	public static final int MARCH_ORDER_8 = 2409;
	public static final int MARCH_ORDER_9 = 2410;
	public static final int MARCH_ORDER_1_TYPE = 2501;
	public static final int MARCH_ORDER_2_TYPE = 2502;
	public static final int MARCH_ORDER_3_TYPE = 2503;
	public static final int MARCH_ORDER_4_TYPE = 2504;
	public static final int MARCH_ORDER_5_TYPE = 2505;
	public static final int MARCH_ORDER_6_TYPE = 2506;
	public static final int MARCH_ORDER_7_TYPE = 2507;
	public static final int MARCH_ORDER_8_TYPE = 2508;
	public static final int MARCH_ORDER_9_TYPE = 2509;
	public static final int MARCH_ORDER_1_TIME = 2601;
	public static final int MARCH_ORDER_2_TIME = 2602;
	public static final int MARCH_ORDER_3_TIME = 2603;
	public static final int MARCH_ORDER_4_TIME = 2604;
	public static final int MARCH_ORDER_5_TIME = 2605;
	public static final int MARCH_ORDER_6_TIME = 2606;
	public static final int MARCH_ORDER_7_TIME = 2607;
	public static final int MARCH_ORDER_8_TIME = 2608;
	public static final int MARCH_ORDER_9_TIME = 2609;
	public static final int MARCH_ORDER_END_TIME = 2700;

	//Edit button coordinates
	public static final int EDIT_KITCHENSCREEN = 1076;
	public static final int EDIT_ORDERSCREEN = 1077;
	public static final int EDIT_TASKSCREEN = 1078;
	public static final int EDIT_CALLSCREEN = 1079;
	public static final int EDIT_MARCHORDER = 1075;

	//Image size
	private final int IMAGE_FIELD_SIZE = ScreenHelper.getScaled(220);

	//Label Height
	private final int TITLE_LABEL_HEIGHT = ScreenHelper.getScaled(50);
	/**
	 * Vertical steps shared by every layout chain: TITLE_LABEL_HEIGHT comes before a section title
	 * and before the first row under a title, and STANDARD_EDITION_HEIGHT separates ordinary rows.
	 * Image rows instead advance by IMAGE_FIELD_SIZE, the side of the square image fields, plus 10
	 * scaled pixels.
	 */
	private final int STANDARD_EDITION_HEIGHT = ScreenHelper.getScaled(38);

	//Check position
	private final int PX_LABEL = ScreenHelper.getScaled(60);
	/**
	 * Column x positions. PX_LABEL3 and PX_LABEL4 are set in the constructor from the screen
	 * resolution.
	 */
	private final int PX_LABEL2 = ScreenHelper.getScaled(240);
	private final int PX_LABEL3;
	private final int PX_LABEL4;
	/**
	 * Horizontal distance from a situation's label x to its check x.
	 */
	private final int DX_CHECK = ScreenHelper.getScaled(100);
	private final int PX_EDIT = ScreenHelper.getScaled(300);
	/**
	 * Static, so getMarchOrderNumbers can read the march-order checks without an instance. Each
	 * constructor replaces both lists, so static readers see the fields of the most recently
	 * constructed instance.
	 */
	private static List<ViewerField> marchOrderFields;
	private static List<ViewerField> kitchenPrintFields;
	/**
	 * Main settings page rows, read and written by list position through the *_FIELD constants;
	 * createMissingOrders appends extra order rows at the end.
	 */
	private final List<ViewerField> fields;
	/**
	 * Sparse slot arrays. screenFields serves the kitchen, orders and tasks pages;
	 * callScreenFields the plain call-screen page; hioScreenFields only the font-size row;
	 * callScreenBySituationFields the per-situation page. Unused slots stay null, and every loop
	 * over these arrays skips them.
	 */
	private final ViewerField[] screenFields;
	private final ViewerField[] callScreenFields;
	private final ViewerField[] hioScreenFields;
	private final ViewerField[] callScreenBySituationFields;

	/**
	 * Icon drawn beside every Edit caption on the main page and inside the slides field.
	 */
	private final Bitmap editBitmap;

	/**
	 * Hit rectangles of the main-page Edit buttons, fixed in scaled pixels rather than derived
	 * from the rows. In unscaled units the constructor's row baselines are 282 (printer), 446
	 * (march order), then 522, 560, 598 and 636 (kitchen, orders, tasks, call screen), and each
	 * rectangle encloses its row. Inserting a main-page row above them means moving these
	 * rectangles too.
	 */
	private final Rect editKitchenPrinterBounds;
	private final Rect editKitchenScreenBounds;
	private final Rect editOrderScreenBounds;
	private final Rect editTaskScreenBounds;
	private final Rect editCallScreenBounds;
	private final Rect editMarchOrderBounds;

	/**
	 * Fixed rectangles of the printer page's on/off switch and Test button; onOffTextBounds is
	 * refilled from onOffBounds on each draw.
	 */
	private final Rect onOffBounds;
	private final Rect onOffTextBounds;
	private final Rect testBounds;
	
	/**
	 * touchDown sets each isXPressed flag when a touch starts inside its Edit button; the
	 * main-page branch of touchUp and touchCancel clear it. The main-page branch of touchUp sets
	 * the matching editingX flag on release; that flag picks the page onDraw shows until
	 * disableEditingDetail clears it. touchUp sets editing flags only while none is set.
	 */
	private boolean isEditKitchenPrinterPressed = false;
	private boolean editingKitchenPrinter = false;
	private boolean isEditMarchOrderPressed = false;
	private boolean editingMarchOrder = false; 
	private boolean isEditCallScreenPressed = false;
	private boolean editingCallScreen = false;
	private boolean isEditKitchenScreenPressed = false;
	private boolean editingKitchenScreen = false;
	private boolean isEditOrderScreenPressed = false;
	private boolean editingOrderScreen = false;
	private boolean isEditTaskScreenPressed = false;
	private boolean editingTaskScreen = false;
	private boolean isOnOFFPressed = false;
	private boolean isTestPressed = false;
	/**
	 * Drawn state of the printer on/off switch; onDraw overwrites it from the loaded
	 * printerEnabled value just before drawing the switch.
	 */
	private boolean onOffChecked = false;

	/**
	 * Trash icon and its hit rectangles for the logo and background images.
	 * defineTrashButtonBounds places the rectangles, and they move whenever loadCallScreenFields
	 * changes the layout.
	 */
	private final Bitmap trashBitmap;
	private final Rect logoImageTrashButton = new Rect();
	private final Rect backgroundImageTrashButton = new Rect();
	private boolean logoImageTrashPressed = false;
	private boolean backgroundImageTrashPressed = false;
	/**
	 * Parallel lists with one entry per situation, in situation order: the trash rectangle beside
	 * each situation image, and whether the current touch began on it.
	 */
	private final List<Rect> sitImageTrashButtons;
	private final List<Boolean> sitImageTrashButtonsPressed;

	/**
	 * Receiver of every click; touchUp forwards field clicks only while it is set.
	 */
	private PosViewer viewer;
	private Pos pos;
	/**
	 * Null until setDataContext; onDraw skips every load* call while it is null.
	 */
	private HioScreenConfiguration posConfiguration;
	/**
	 * Paint for the Test button caption. It is centre-aligned so that drawGreenFlatButton can pass
	 * the button's centre x directly.
	 */
	private final TextPaint textPaint;

	/**
	 * Builds every page's fields once, and the order of the steps matters. The two trash-state
	 * lists must exist before clearLists clears them, and rows must be added to fields in the
	 * order the *_FIELD positions assume. The situation loops read the shop's situation count n
	 * from configuration and fill the static id lists as they go.
	 */
	public PosHioScreenConfiguration(Context context) {
		super(context);
		textPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		
		sitImageTrashButtons = new ArrayList<>();
		sitImageTrashButtonsPressed = new ArrayList<>();

		clearLists();

		fields = new ArrayList<>();
		// The array sizes bound the slots in use: screenFields reaches 10000+3n-1 through the
		// orders/tasks block, callScreenFields 3500+n-1, and callScreenBySituationFields 7+2n-1.
		screenFields = new ViewerField[11000];
		callScreenFields = new ViewerField[4000];
		hioScreenFields = new ViewerField[25];
		callScreenBySituationFields = new ViewerField[200];
		marchOrderFields = new ArrayList<>();
		kitchenPrintFields = new ArrayList<>();

		// py is the first title's baseline. pyField, pyFieldCol, pyFieldOrder, pyFieldTask and
		// pCheckOrder are passed as the last ViewerField argument, the value createMissingOrders
		// reads back through width.
		final int py = ScreenHelper.getScaled(42);
		final int pyField = ScreenHelper.getScaled(220);
		final int pyFieldCol = ScreenHelper.getScaled(165);
		final int pyFieldOrder = ScreenHelper.getScaled(355);
		final int pyFieldTask = ScreenHelper.getScaled(155);
		final int pCheckOrder = ScreenHelper.getScaled(50);

		// On a 4:3 screen (RES4_3), kitchen columns 3 and 4 reuse the x of columns 1 and 2, and
		// all their rows are moved down by dyH, 1050 scaled pixels, which stacks them under the
		// first two columns. Otherwise dyH is 0 and they sit at 420 and 600 on the same rows.
		PX_LABEL3 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3 ? PX_LABEL : ScreenHelper.getScaled(420);
		PX_LABEL4 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3 ? PX_LABEL2 : ScreenHelper.getScaled(600);
		int dyH = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3 ? ScreenHelper.getScaled(1050) : 0;

		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		textPaint.setColor(Color.WHITE);

		screenFields[TITLE_KITCHEN_FIELD] = new ViewerField(TITLE_KITCHEN, MsgCloud.getMessage("KitchenScreens"), PX_LABEL, PX_EDIT, py, pyField);
		
		// Header row at position 0, built with an empty message key. It keeps PENDING at position
		// 1 and gives onDraw the baseline for the terminal header, which is drawn at
		// fields.get(0).py.
		fields.add(new ViewerField(TITLE_STATUS, MsgCloud.getMessage(""), PX_LABEL, 0, py, pyField));

		// pyField2 walks down the page: a section title adds TITLE_LABEL_HEIGHT and each later row
		// adds STANDARD_EDITION_HEIGHT. In unscaled units that gives 42, 92, 130 and 168 for the
		// header, Pending, To prepare and Preparing.
		int pyField2 = py + TITLE_LABEL_HEIGHT;
		fields.add(new ViewerField(STATUS_PENDING, MsgCloud.getMessage("Pending"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(STATUS_TO_PREPARE, MsgCloud.getMessage("ToPrepare"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(STATUS_PREPARING, MsgCloud.getMessage("Preparing"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(STATUS_READY, MsgCloud.getMessage("Ready"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(STATUS_SERVED, MsgCloud.getMessage("Served"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(HIOSCREEN_PRINTER, MsgCloud.getMessage("Printer"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		// Placed in hioScreenFields rather than fields, so it takes a row on screen but no list
		// position; the *_FIELD positions after it are one lower than the count of rows above
		// them.
		hioScreenFields[HIOSCREEN_FONT_SIZE_FIELD] = new ViewerField(HIOSCREEN_FONT_SIZE, MsgCloud.getMessage("FontSize"), PX_LABEL, PX_EDIT, pyField2, pyField);

		// A title step opens each section: default values here, then alarms and order names
		// further down.
		pyField2 += TITLE_LABEL_HEIGHT;
		fields.add(new ViewerField(TITLE_DEFAULT_VALUES, MsgCloud.getMessage("DefaultValues"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORIENTATION, MsgCloud.getMessage("ScreenOrientation"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(MARCH_ORDER, MsgCloud.getMessage("MarchOrder"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(DEFAULT_SCREEN, MsgCloud.getMessage("StartScreen"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(VISIBLE_KITCHEN, MsgCloud.getMessage("KitchenScreens"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(VISIBLE_ORDER, MsgCloud.getMessage("OrdersScreen"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(VISIBLE_TASK, MsgCloud.getMessage("TasksScreen"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(IS_CALLSCREEN, MsgCloud.getMessage("CallScreen"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(REDUCED_SIZE, MsgCloud.getMessage("ReducedSize"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(SCREEN_FOR_SITUATION, MsgCloud.getMessage("ScreenForSituation"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += TITLE_LABEL_HEIGHT;
		fields.add(new ViewerField(TITLE_ALARMS, MsgCloud.getMessage("Alarms"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		// Alarm and order captions append the row number to the localized word.
		fields.add(new ViewerField(ALARM_1, MsgCloud.getMessage("Alarm") + " 1", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ALARM_2, MsgCloud.getMessage("Alarm") + " 2", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ALARM_3, MsgCloud.getMessage("Alarm") + " 3", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ALARM_4, MsgCloud.getMessage("Alarm") + " 4", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += TITLE_LABEL_HEIGHT;
		fields.add(new ViewerField(TITLE_ORDERS, MsgCloud.getMessage("OrderName"), PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_1, MsgCloud.getMessage("Order") + " 1", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_2, MsgCloud.getMessage("Order") + " 2", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_3, MsgCloud.getMessage("Order") + " 3", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_4, MsgCloud.getMessage("Order") + " 4", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_5, MsgCloud.getMessage("Order") + " 5", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_6, MsgCloud.getMessage("Order") + " 6", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_7, MsgCloud.getMessage("Order") + " 7", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_8, MsgCloud.getMessage("Order") + " 8", PX_LABEL, PX_EDIT, pyField2, pyField));

		pyField2 += STANDARD_EDITION_HEIGHT;
		fields.add(new ViewerField(ORDER_9, MsgCloud.getMessage("Order") + " 9", PX_LABEL, PX_EDIT, pyField2, pyField));

		// Both icons are loaded once here and reused by every draw.
		editBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit);
		trashBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2);

		editKitchenPrinterBounds = new Rect(ScreenHelper.getScaled(360), ScreenHelper.getScaled(258) , ScreenHelper.getScaled(450), ScreenHelper.getScaled(288));
		editKitchenScreenBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(494) , ScreenHelper.getScaled(620), ScreenHelper.getScaled(524));
		editOrderScreenBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(532) , ScreenHelper.getScaled(620), ScreenHelper.getScaled(562));
		editTaskScreenBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(570) , ScreenHelper.getScaled(620), ScreenHelper.getScaled(600));
		editCallScreenBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(608) , ScreenHelper.getScaled(620), ScreenHelper.getScaled(638));
		editMarchOrderBounds = new Rect(ScreenHelper.getScaled(360), ScreenHelper.getScaled(418) , ScreenHelper.getScaled(450), ScreenHelper.getScaled(448));

		// Column state rows: label and box share the same x and the caption is null. onDraw writes
		// the state name into the box using the state's colour. The column 3 and 4 rows are
		// lowered by dyH.
		int pyField3 = py + TITLE_LABEL_HEIGHT;
		screenFields[COL_PENDING1_FIELD] = new ViewerField(COL_PENDING1, null, PX_LABEL, PX_LABEL, pyField3, pyFieldTask);
		screenFields[COL_PENDING2_FIELD] = new ViewerField(COL_PENDING2, null, PX_LABEL2, PX_LABEL2, pyField3, pyFieldTask);
		screenFields[COL_PENDING3_FIELD] = new ViewerField(COL_PENDING3, null, PX_LABEL3, PX_LABEL3, pyField3 + dyH, pyFieldTask);
		screenFields[COL_PENDING4_FIELD] = new ViewerField(COL_PENDING4, null, PX_LABEL4, PX_LABEL4, pyField3 + dyH, pyFieldTask);

		pyField3 += STANDARD_EDITION_HEIGHT;
		screenFields[COL_TOPREPARE1_FIELD] = new ViewerField(COL_TOPREPARE1, null, PX_LABEL, PX_LABEL, pyField3, pyFieldTask);
		screenFields[COL_TOPREPARE2_FIELD] = new ViewerField(COL_TOPREPARE2, null, PX_LABEL2, PX_LABEL2, pyField3, pyFieldTask);
		screenFields[COL_TOPREPARE3_FIELD] = new ViewerField(COL_TOPREPARE3, null, PX_LABEL3, PX_LABEL3, pyField3 + dyH, pyFieldTask);
		screenFields[COL_TOPREPARE4_FIELD] = new ViewerField(COL_TOPREPARE4, null, PX_LABEL4, PX_LABEL4, pyField3 + dyH, pyFieldTask);

		pyField3 += STANDARD_EDITION_HEIGHT;
		screenFields[COL_PREPARING1_FIELD] = new ViewerField(COL_PREPARING1, null, PX_LABEL, PX_LABEL, pyField3, pyFieldTask);
		screenFields[COL_PREPARING2_FIELD] = new ViewerField(COL_PREPARING2, null, PX_LABEL2, PX_LABEL2, pyField3, pyFieldTask);
		screenFields[COL_PREPARING3_FIELD] = new ViewerField(COL_PREPARING3, null, PX_LABEL3, PX_LABEL3, pyField3 + dyH, pyFieldTask);
		screenFields[COL_PREPARING4_FIELD] = new ViewerField(COL_PREPARING4, null, PX_LABEL4, PX_LABEL4, pyField3 + dyH, pyFieldTask);

		pyField3 += STANDARD_EDITION_HEIGHT;
		screenFields[COL_READY1_FIELD] = new ViewerField(COL_READY1, null, PX_LABEL, PX_LABEL, pyField3, pyFieldTask);
		screenFields[COL_READY2_FIELD] = new ViewerField(COL_READY2, null, PX_LABEL2, PX_LABEL2, pyField3, pyFieldTask);
		screenFields[COL_READY3_FIELD] = new ViewerField(COL_READY3, null, PX_LABEL3, PX_LABEL3, pyField3 + dyH, pyFieldTask);
		screenFields[COL_READY4_FIELD] = new ViewerField(COL_READY4, null, PX_LABEL4, PX_LABEL4, pyField3 + dyH, pyFieldTask);

		pyField3 += TITLE_LABEL_HEIGHT;
		// Column titles come one title step below the state rows; the ListCode message gets its
		// {0} replaced by the column letter A to D.
		screenFields[TITLE_COLUMN1_FIELD] = new ViewerField(TITLE_COLUMN1, MsgCloud.getMessage("ListCode").replaceFirst(paramRegex, "A"), PX_LABEL, PX_LABEL, pyField3, pyFieldTask);
		screenFields[TITLE_COLUMN2_FIELD] = new ViewerField(TITLE_COLUMN2, MsgCloud.getMessage("ListCode").replaceFirst(paramRegex, "B"), PX_LABEL2, PX_LABEL2, pyField3, pyFieldTask);
		screenFields[TITLE_COLUMN3_FIELD] = new ViewerField(TITLE_COLUMN3, MsgCloud.getMessage("ListCode").replaceFirst(paramRegex, "C"), PX_LABEL3, PX_LABEL3, pyField3 + dyH, pyFieldTask);
		screenFields[TITLE_COLUMN4_FIELD] = new ViewerField(TITLE_COLUMN4, MsgCloud.getMessage("ListCode").replaceFirst(paramRegex, "D"), PX_LABEL4, PX_LABEL4, pyField3 + dyH, pyFieldTask);

		// Each situation uses four field slots (index i + 2n*ks) whose ids are the following odd offsets
		int x = 1;
		// With n = 3, the first pass (i = 5000) creates slots 5000, 5006, 5012 and 5018 carrying
		// ids 5003, 5009, 5015 and 5021, and adds those ids to the four kitchen lists. x numbers
		// the situation from 1 and selects its caption.
		for (int i = startKitchenSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startKitchenSituationsIds; i++) {
			int x2 = i + configuration.getShopConfiguration().shopKitchenSituations;
			kitchenSituations.add(x2);

			int x3 = x2 + configuration.getShopConfiguration().shopKitchenSituations;
			int x4 = x3 + configuration.getShopConfiguration().shopKitchenSituations;
			kitchen2Situations.add(x4);

			int x5 = x4 + configuration.getShopConfiguration().shopKitchenSituations;
			int x6 = x5 + configuration.getShopConfiguration().shopKitchenSituations;
			kitchen3Situations.add(x6);

			int x7 = x6 + configuration.getShopConfiguration().shopKitchenSituations;
			int x8 = x7 + configuration.getShopConfiguration().shopKitchenSituations;
			kitchen4Situations.add(x8);

			// On the last situation the returned row height is discarded. loadScreenFields
			// recomputes all of these y values whenever the kitchen page is shown.
			if (i == configuration.getShopConfiguration().shopKitchenSituations + (startKitchenSituationsIds - 1)){
				addKitchenScreenSituation(i, x2, x3, x4, x5, x6, x7, x8, x, pyField3, dyH, pCheckOrder);
			}else{
				pyField3 += addKitchenScreenSituation(i, x2, x3, x4, x5, x6, x7, x8, x, pyField3, dyH, pCheckOrder);
			}

			x++;
		}
		
		// The orders and tasks pages restart at the top. Both titles share a row because only one
		// of the two pages is drawn at a time.
		final int pySubTitle = ScreenHelper.getScaled(42);
		this.screenFields[TITLE_ORDER_FIELD] = new ViewerField(TITLE_ORDER, MsgCloud.getMessage("Orders2"), PX_LABEL, PX_EDIT, pySubTitle, pyFieldTask); 
		this.screenFields[TITLE_TASK_FIELD] = new ViewerField(TITLE_TASK, MsgCloud.getMessage("Tasks"), PX_LABEL, PX_EDIT, pySubTitle, pyFieldTask); 

		int pyCol = pySubTitle + TITLE_LABEL_HEIGHT;
		// The group-by row appears only on the orders page; the tasks page puts its first
		// situation on this row instead.
		this.screenFields[ORDER_BY_ACTIVE_ORDERS_FIELD] = new ViewerField(ORDER_BY_ACTIVE_ORDERS, MsgCloud.getMessage("GroupByVisibleOrder"), PX_LABEL, PX_EDIT, pyCol, pyFieldTask);
		
		x = 1;
		// Each pass stores an orders check in slot i with id i+n and a tasks check in slot i+2n
		// with id i+3n. With n = 3 the first pass fills slots 10000 and 10006 with ids 10003 and
		// 10009.
		for (int i = startOrdersTasksSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startOrdersTasksSituationsIds; i++) {
			int x2 = i + configuration.getShopConfiguration().shopKitchenSituations;
			ordersSituations.add(x2);

			int x3 = x2 + configuration.getShopConfiguration().shopKitchenSituations;
			int x4 = x3 + configuration.getShopConfiguration().shopKitchenSituations;
			tasksSituations.add(x4);
			
			// The first situation sits a title step below the group-by row, later ones one row
			// step apart, and the last one's step is discarded.
			if (i == startOrdersTasksSituationsIds){
				pyCol += addOrderAndTaskScreenSituation(i, x2, x3, x4, x, pyCol, TITLE_LABEL_HEIGHT, pCheckOrder);
			}else if (i == configuration.getShopConfiguration().shopKitchenSituations + (startOrdersTasksSituationsIds - 1)){
				addOrderAndTaskScreenSituation(i, x2, x3, x4, x, pyCol, pCheckOrder);
			} else {
				pyCol += addOrderAndTaskScreenSituation(i, x2, x3, x4, x, pyCol, pCheckOrder);
			}

			x++;
		}

		//Call Screen Page
		int pySubTitleCall = ScreenHelper.getScaled(42);
		// The per-situation call-screen page is built first, in its own array and with its own
		// coordinates.
		fillCallScreenBySituationsFields(pyField, pCheckOrder);

		// The plain call-screen page restarts at the top. Image rows (slides, logo, background)
		// advance by IMAGE_FIELD_SIZE plus 10 instead of a row height.
		callScreenFields[TITLE_CALLSCREEN_FIELD] = new ViewerField(TITLE_CALLSCREEN, MsgCloud.getMessage("CallScreen"), PX_LABEL, PX_EDIT, pySubTitleCall, pyField);

		int pyField4 = pySubTitleCall + TITLE_LABEL_HEIGHT;
		callScreenFields[SAMPLE_NAME_FIELD] = new ViewerField(SAMPLE_NAME, MsgCloud.getMessage("Template"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[HEADER_FIELD] = new ViewerField(HEADER, MsgCloud.getMessage("Header"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[SLIDES_FIELD] = new ViewerField(SLIDES, MsgCloud.getMessage("EditImageSequence"), PX_LABEL, PX_EDIT, pyField4, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);

		pyField4 += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
		callScreenFields[STEP_TIME_FIELD] = new ViewerField(STEP_TIME, MsgCloud.getMessage("Duration"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[LOGO_IMAGE_FIELD] = new ViewerField(LOGO_IMAGE, MsgCloud.getMessage("SelectImageLogo"), PX_LABEL, PX_EDIT, pyField4, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
		// Initial trash position beside the logo image; loadCallScreenFields recomputes it after
		// moving the logo.
		defineTrashButtonBounds(PX_EDIT, pyField4, logoImageTrashButton);

		pyField4 += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
		callScreenFields[TITLE_FIELD] = new ViewerField(TITLE, MsgCloud.getMessage("Title"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[TITLE_COLOR_FIELD] = new ViewerField(TITLE_COLOR, MsgCloud.getMessage("TitleColor"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[SEPARATOR_COLOR_FIELD] = new ViewerField(SEPARATOR_COLOR, MsgCloud.getMessage("TitleSeparatorColor"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[BACKGROUND_COLOR_FIELD] = new ViewerField(BACKGROUND_COLOR, MsgCloud.getMessage("BackgroundColor"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[BACKGROUND_IMAGE_FIELD] = new ViewerField(BACKGROUND_IMAGE, MsgCloud.getMessage("SelectImageBackground"), PX_LABEL, PX_EDIT, pyField4, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);
		defineTrashButtonBounds(PX_EDIT, pyField4, backgroundImageTrashButton);

		pyField4 += IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
		callScreenFields[FONT_TYPE_FACE_FIELD] = new ViewerField(FONT_TYPE_FACE, MsgCloud.getMessage("Font"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[FONT_SIZE_DESCRIPTION_FIELD] = new ViewerField(FONT_SIZE_DESCRIPTION, MsgCloud.getMessage("FontSizeDescription"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[FONT_SIZE_STATE_FIELD] = new ViewerField(FONT_SIZE_STATE, MsgCloud.getMessage("FontSizeState"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[BLINK_DURATION_FIELD] = new ViewerField(BLINK_DURATION, MsgCloud.getMessage("BlinkDuration"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[BLINK_MODE_FIELD] = new ViewerField(BLINK_MODE, MsgCloud.getMessage("BlinkMode"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[TEXT_COLOR_FIELD] = new ViewerField(TEXT_COLOR, MsgCloud.getMessage("TextColor"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[TEXT_SEPARATOR_COLOR_FIELD] = new ViewerField(TEXT_SEPARATOR_COLOR, MsgCloud.getMessage("TextSeparatorColor"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[VISIBLE_SERVICE_TYPES_FIELD] = new ViewerField(VISIBLE_SERVICE_TYPES, MsgCloud.getMessage("ServiceTypes"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		// Indexed by its id 1315 (and PICKUP by 1316) rather than by a slot constant; the
		// 4000-entry array leaves room for both.
		callScreenFields[CALLSCREEN_PREPARING] = new ViewerField(CALLSCREEN_PREPARING, MsgCloud.getMessage("Preparing"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenFields[CALLSCREEN_PICKUP] = new ViewerField(CALLSCREEN_PICKUP, MsgCloud.getMessage("PickUpReady"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += TITLE_LABEL_HEIGHT;
		callScreenFields[TITLE_CALLSCREEN_SITUATIONS_FIELD] = new ViewerField(TITLE_CALLSCREEN_SITUATIONS, MsgCloud.getMessage("Situations"), PX_LABEL, PX_EDIT, pyField4, pyField);
		
		//Start callScreenSituations
		int y = 1;
		// Each pass stores a check in slot i with id i+n, so with n = 3 slots 3500 to 3502 carry
		// ids 3503 to 3505. As in the kitchen loop, the last pass discards its step.
		for (int i = startCallScreenSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startCallScreenSituationsIds; i++) {
			int x2 = i + configuration.getShopConfiguration().shopKitchenSituations;
			callScreenSituations.add(x2);

			if (i == configuration.getShopConfiguration().shopKitchenSituations + (startCallScreenSituationsIds - 1)){
				addCallScreenSituation(i, x2, y, pyField4, pCheckOrder, false);
			}else{
				pyField4 += addCallScreenSituation(i, x2, y, pyField4, pCheckOrder, false);
			}
			
			y++;
		}
		//End callScreenSituations

		//March order
		int pySubMarchOrder = ScreenHelper.getScaled(42);
		// marchOrderFields positions: 0 is the title and 1 the all-orders check. Then come three
		// entries per zero-based order k: the check at 2+3k, the send type at 3+3k and the delay
		// time at 4+3k. loadMarchOrderFields, isAutomaticMarchOrder, selectMarchOrder and
		// getMarchOrderNumbers all depend on this layout.
		marchOrderFields.add(new ViewerField(TITLE_MARCHORDER, MsgCloud.getMessage("MarchOrder"), PX_LABEL, PX_EDIT, pySubMarchOrder, pyField));

		int pyField5 = pySubMarchOrder + TITLE_LABEL_HEIGHT;
		// Check rows put the check box at PX_LABEL and shift the caption right by pCheckOrder.
		marchOrderFields.add(new ViewerField(MARCH_ORDER_ALL, MsgCloud.getMessage("AllOrders"), PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_1, MsgCloud.getMessage("Order") + " 1", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		// Type and time rows have empty captions. The type shares the check's row and the time row
		// sits one row lower, though loadMarchOrderFields repositions all three.
		marchOrderFields.add(new ViewerField(MARCH_ORDER_1_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_1_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_2, MsgCloud.getMessage("Order") + " 2", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_2_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_2_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_3, MsgCloud.getMessage("Order") + " 3", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_3_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_3_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_4, MsgCloud.getMessage("Order") + " 4", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_4_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_4_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_5, MsgCloud.getMessage("Order") + " 5", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_5_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_5_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_6, MsgCloud.getMessage("Order") + " 6", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_6_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_6_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_7, MsgCloud.getMessage("Order") + " 7", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_7_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_7_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_8, MsgCloud.getMessage("Order") + " 8", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_8_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_8_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));

		pyField5 += TITLE_LABEL_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_9, MsgCloud.getMessage("Order") + " 9", PX_LABEL + pCheckOrder, PX_LABEL, pyField5, pCheckOrder));
		marchOrderFields.add(new ViewerField(MARCH_ORDER_9_TYPE, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldOrder));

		pyField5 += STANDARD_EDITION_HEIGHT;
		marchOrderFields.add(new ViewerField(MARCH_ORDER_9_TIME, "", PX_LABEL, PX_LABEL2, pyField5, pyFieldCol));
		//End march order

		//Kitchen Printer page
		int pySubKitchenPrinter = ScreenHelper.getScaled(42);
		// kitchenPrintFields positions: 0 title, 1 model, 2 columns, 3 IP, 4 port, 5 on/off, 6
		// test. The on/off and test entries reuse the port row's y, but they are drawn in
		// onOffBounds and testBounds.
		kitchenPrintFields.add(new ViewerField(PRINTER_TITLE, MsgCloud.getMessage("Printer"), PX_LABEL, PX_EDIT, pySubKitchenPrinter, pyField));

		int pyField6 = pySubKitchenPrinter + TITLE_LABEL_HEIGHT;
		kitchenPrintFields.add(new ViewerField(PRINTER_MODEL, MsgCloud.getMessage("Model"), PX_LABEL, PX_LABEL2, pyField6, pyFieldCol));

		pyField6 += STANDARD_EDITION_HEIGHT;
		kitchenPrintFields.add(new ViewerField(PRINTER_COLUMNS, MsgCloud.getMessage("NumberColumns"), PX_LABEL, PX_LABEL2, pyField6, pyFieldCol));

		pyField6 += STANDARD_EDITION_HEIGHT;
		kitchenPrintFields.add(new ViewerField(PRINTER_IP, MsgCloud.getMessage("IPAddress"), PX_LABEL, PX_LABEL2, pyField6, pyFieldCol));

		pyField6 += STANDARD_EDITION_HEIGHT;
		kitchenPrintFields.add(new ViewerField(PRINTER_PORT, MsgCloud.getMessage("Port"), PX_LABEL, PX_LABEL2, pyField6, pyFieldCol));

		kitchenPrintFields.add(new ViewerField(PRINTER_ONOFF, "", PX_LABEL, PX_LABEL2, pyField6, pyFieldCol));
		kitchenPrintFields.add(new ViewerField(PRINTER_TEST, "", PX_LABEL, PX_LABEL2, pyField6, pyFieldCol));
		//End Kitchen Printer page

		this.onOffBounds = new Rect(ScreenHelper.getScaled(290), ScreenHelper.getScaled(225), ScreenHelper.getScaled(340), ScreenHelper.getScaled(261));
		this.onOffTextBounds = new Rect();

		this.testBounds = new Rect(ScreenHelper.getScaled(270), ScreenHelper.getScaled(275), ScreenHelper.getScaled(360), ScreenHelper.getScaled(320));
	}

	/**
	 * Empties the static id lists before the constructor refills them, so a new instance starts
	 * without a previous instance's ids. It also empties the two instance trash lists, which are
	 * still empty at that point.
	 */
	private void clearLists() {
		ordersSituations.clear();
		tasksSituations.clear();
		kitchenSituations.clear();
		kitchen2Situations.clear();
		kitchen3Situations.clear();
		kitchen4Situations.clear();
		callScreenSituations.clear();
		callScreenSitBySituation.clear();
		callScreenSitBySituationIds.clear();
		callScreenSitImgBySituation.clear();
		callScreenSitImgBySituationIds.clear();
		sitImageTrashButtons.clear();
		sitImageTrashButtonsPressed.clear();
	}

	/**
	 * Lays out the per-situation call-screen page. It adds fixed rows for font, colours, service
	 * types and duration, then a Situations heading, then for each situation a check row and an
	 * image field with its own trash button. Along the way it fills the four parallel id lists and
	 * the trash lists with n entries each.
	 */
	private void fillCallScreenBySituationsFields(int pyField, int pCheckOrder){
		int pySubTitleCall = ScreenHelper.getScaled(42);
		callScreenBySituationFields[TILE_BY_SIT] = new ViewerField(0, MsgCloud.getMessage("CallScreen"), PX_LABEL, PX_EDIT, pySubTitleCall, pyField);

		int pyField4 = pySubTitleCall + STANDARD_EDITION_HEIGHT + ScreenHelper.getScaled(10);
		callScreenBySituationFields[FONT_BY_SIT] = new ViewerField(FONT_BY_SIT_ID, MsgCloud.getMessage("Font"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenBySituationFields[TEXTCOLOR_BY_SIT] = new ViewerField(TEXTCOLOR_BY_SIT_ID, MsgCloud.getMessage("TextColor"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenBySituationFields[SEPCOLOR_BY_SIT] = new ViewerField(SEPCOLOR_BY_SIT_ID, MsgCloud.getMessage("TextSeparatorColor"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenBySituationFields[SERVTYPES_BY_SIT] = new ViewerField(SERVTYPES_BY_SIT_ID, MsgCloud.getMessage("ServiceTypes"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += STANDARD_EDITION_HEIGHT;
		callScreenBySituationFields[DURATION_BY_SIT] = new ViewerField(DURATION_BY_SIT_ID, MsgCloud.getMessage("Duration"), PX_LABEL, PX_EDIT, pyField4, pyField);

		pyField4 += TITLE_LABEL_HEIGHT;
		callScreenBySituationFields[SITUATIONS_BY_SIT] = new ViewerField(5, MsgCloud.getMessage("Situations"), PX_LABEL, PX_EDIT, pyField4, pyField);

		//Start callScreenSituations
		int i = startCallScreenSitBySituation;
		int iId = startCallScreenSitImgBySituation;
		// Check slots run from 7 and image slots from 7+n; ids run from 1406 and from 1406+n. With
		// n = 3, the checks occupy slots 7 to 9 with ids 1406 to 1408, and the images slots 10 to
		// 12 with ids 1409 to 1411.
		int x = startCallScreenSitBySituation + configuration.getShopConfiguration().shopKitchenSituations;
		int xId = startCallScreenSitImgBySituation + configuration.getShopConfiguration().shopKitchenSituations;
		int pyFieldImg;
		int y = 1;
		for (int ii = 0; ii < configuration.getShopConfiguration().shopKitchenSituations; ii++) {
			// addCallScreenSituation places the check one row below pyField4 and returns that row
			// height, so the image field starts on the check's row, at PX_EDIT to its right.
			pyFieldImg = pyField4 + addCallScreenSituation(i, iId, y, pyField4, pCheckOrder, true);

			callScreenBySituationFields[x] = new ViewerField(xId, "", PX_LABEL, PX_EDIT, pyFieldImg, IMAGE_FIELD_SIZE, IMAGE_FIELD_SIZE);

			callScreenSitBySituation.add(i);
			callScreenSitBySituationIds.add(iId);

			callScreenSitImgBySituation.add(x);
			callScreenSitImgBySituationIds.add(xId);

			Rect rect = new Rect();
			sitImageTrashButtons.add(rect);
			sitImageTrashButtonsPressed.add(false);
			defineTrashButtonBounds(PX_EDIT, pyFieldImg, rect);

			// The next situation starts 10 scaled pixels below this image.
			pyField4 = pyFieldImg + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);

			i++;
			iId++;
			x++;
			xId++;
			y++;
		}
		//End callScreenSituations
	}
	
	/**
	 * Creates one situation's check in each of the four kitchen columns, at slots i, x3, x5 and x7
	 * with ids x2, x4, x6 and x8, one row below pyField3. Columns 3 and 4 are lowered by dyH.
	 * Returns the row height for the caller to add.
	 */
	private int addKitchenScreenSituation(int i, int x2, int x3, int x4, int x5, int x6, int x7, int x8,
			int sts, int pyField3, int dyH, int pCheckOrder){
		
		pyField3 += STANDARD_EDITION_HEIGHT;
		screenFields[i] = new ViewerField(x2, getKitchenSituationName(sts), PX_LABEL, PX_LABEL + DX_CHECK, pyField3, pCheckOrder);
		screenFields[x3] = new ViewerField(x4, getKitchenSituationName(sts), PX_LABEL2, PX_LABEL2 + DX_CHECK, pyField3, pCheckOrder);
		screenFields[x5] = new ViewerField(x6, getKitchenSituationName(sts), PX_LABEL3, PX_LABEL3 + DX_CHECK, pyField3 + dyH, pCheckOrder);
		screenFields[x7] = new ViewerField(x8, getKitchenSituationName(sts), PX_LABEL4, PX_LABEL4 + DX_CHECK, pyField3 + dyH, pCheckOrder);
		
		return STANDARD_EDITION_HEIGHT;
	}

	/**
	 * Default-step overload: advances by one row height.
	 */
	private int addOrderAndTaskScreenSituation(int i, int x2, int x3, int x4, int sts, int py, int pCheckOrder){
		return addOrderAndTaskScreenSituation(i, x2, x3, x4, sts, py, STANDARD_EDITION_HEIGHT, pCheckOrder);
	}

	/**
	 * Places the orders check one dy below py and the tasks check a title height above that. The
	 * tasks page lacks the group-by row, so its checks start one title step higher. Returns dy.
	 */
	private int addOrderAndTaskScreenSituation(int i, int x2, int x3, int x4, int sts, int py, int dy, int pCheckOrder){
		py = py + dy;
		screenFields[i] = new ViewerField(x2, getKitchenSituationName(sts), PX_LABEL, PX_LABEL + DX_CHECK, py, pCheckOrder);
		screenFields[x3] = new ViewerField(x4, getKitchenSituationName(sts), PX_LABEL, PX_LABEL + DX_CHECK, py - TITLE_LABEL_HEIGHT, pCheckOrder);

		return dy;
	}

	/**
	 * Adds one call-screen situation check one row below py: into the per-situation array when
	 * bySituation is true, otherwise into the plain page's array. Returns the row height.
	 */
	private int addCallScreenSituation(int i, int x2, int sts, int py, int pCheckOrder, boolean bySituation){
		py = py + STANDARD_EDITION_HEIGHT;
		if (bySituation)
			callScreenBySituationFields[i] = new ViewerField(x2, getKitchenSituationName(sts), PX_LABEL, PX_LABEL + DX_CHECK, py, pCheckOrder);
		else
			callScreenFields[i] = new ViewerField(x2, getKitchenSituationName(sts), PX_LABEL, PX_LABEL + DX_CHECK, py, pCheckOrder);

		return STANDARD_EDITION_HEIGHT;
	}

	/**
	 * Extends the main page and the march-order page when the configuration has more than nine
	 * orders. For each order index i from 9 it adds an order-name row with id ORDER_1+i, one row
	 * below the previous, plus a check/type/time triple for the march-order page. With 11 orders
	 * it adds ids 1029 and 1030, captioned with 10 and 11.
	 */
	private void createMissingOrders() {
		// Starts from the last row's y and width (ORDER_9 right after construction), so the new
		// rows continue below it.
		int py = fields.get(fields.size() - 1).py;
		int pxField = fields.get(fields.size() - 1).width;

		final int pyFieldOrder = ScreenHelper.getScaled(355);
		final int pyFieldCol = ScreenHelper.getScaled(165);
		final int pCheckOrder = ScreenHelper.getScaled(50);

		int x = 9;
		// Returns before adding anything when hioScreenConfig is null.
		if (posConfiguration.hioScreenConfig == null) return;
		for (int i = x; i < posConfiguration.hioScreenConfig.getHioscreenOrders().size(); i++) {
			py += STANDARD_EDITION_HEIGHT;
			fields.add(new ViewerField(ORDER_1 + i, MsgCloud.getMessage("Order") + " " + (i + 1), PX_LABEL, PX_EDIT, py, pxField));

			// March-order rows get the settings-page y here; loadMarchOrderFields moves them into
			// their own layout.
			marchOrderFields.add(new ViewerField(MARCH_ORDER_1 + i, MsgCloud.getMessage("Order") + " " + (i + 1), PX_LABEL + pCheckOrder, PX_LABEL, py, pCheckOrder));
			marchOrderFields.add(new ViewerField(MARCH_ORDER_1_TYPE + i, "", PX_LABEL, PX_LABEL2, py, pyFieldOrder));
			marchOrderFields.add(new ViewerField(MARCH_ORDER_1_TIME + i, "", PX_LABEL, PX_LABEL2, py, pyFieldCol));
		}
	}

	/**
	 * Reloads the fields from posConfiguration on every draw, then draws exactly one page. The
	 * main page shows when no editing flag is set; otherwise the first set flag wins, in the order
	 * kitchen, orders, tasks, call screen, printer, with march order as the fallback. Field py
	 * values are text baselines, and input boxes are drawn pyRow (23) scaled pixels above them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final int pyOrigin = 9;
		final int pyRow = 23;
		int py = pyOrigin;
		String displayedValue = null;

		if (posConfiguration != null) {
			loadFields();
			loadScreenFields();
			loadCallScreenBySituationFields();
			loadCallScreenFields();
			loadMarchOrderFields();
			loadKitchenPrinterFields();
		}

		if (!editingMarchOrder && !editingCallScreen && !editingKitchenScreen && !editingOrderScreen && !editingTaskScreen && !editingKitchenPrinter) {

			///Settings Page
			DrawBitmapHelper.drawBitmap(canvas, this.resources.getBitmap(ViewerResources.BitmapType.pos), LEFT, py, null);
			// Terminal header: license type and number, IP (empty when unknown) and customer id,
			// with a line under them. pos must already be set by setDataContext.
			drawSubTitle(canvas, LEFT + ScreenHelper.getScaled(50), fields.get(0).py, pos.getLicenseType().getName() + " " + pos.getPosNumberAsString());
			drawSubTitle(canvas, RIGHT - ScreenHelper.getScaled(210), fields.get(0).py, pos.ip == null ? "" : pos.ip);
			drawSubTitle(canvas, RIGHT - ScreenHelper.getScaled(50), fields.get(0).py, "(" + configuration.getLocalConfiguration().customerId + ")");
			drawSubTitleLine(canvas, LEFT, fields.get(0).py + ScreenHelper.getScaled(13), RIGHT, fields.get(0).py + ScreenHelper.getScaled(13));

			for (ViewerField field : fields) {
				if (field != null) {
					displayedValue = null;
					// Each case draws a caption and a box whose text depends on the field type:
					// Show/Hide for pending and served, Active/Inactive for the three middle
					// states, Yes/No for the reduced-size and per-situation flags, and
					// Horizontal/Vertical for orientation.
					switch (field.fieldType) {
						case STATUS_PENDING:
						case STATUS_SERVED:
							displayedValue = field.booleanValue ? MsgCloud.getMessage("Show") : MsgCloud.getMessage("Hide");
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
						case STATUS_TO_PREPARE:
						case STATUS_PREPARING:
						case STATUS_READY:
							displayedValue = field.booleanValue ? MsgCloud.getMessage("Active") : MsgCloud.getMessage("Inactive");
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
						case REDUCED_SIZE:
						case SCREEN_FOR_SITUATION:
							displayedValue = MsgCloud.getMessage(field.booleanValue ? "Yes" : "No");
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
						// Instead of a value box, the printer and march-order rows show an Edit
						// icon and caption at fixed x 370 and 397, inside their Edit rectangles,
						// highlighted while pressed.
						case HIOSCREEN_PRINTER:
							if (isEditKitchenPrinterPressed)
								drawSelectionRect(canvas, editKitchenPrinterBounds.left, editKitchenPrinterBounds.top, editKitchenPrinterBounds.width(), editKitchenPrinterBounds.height());
							DrawBitmapHelper.drawBitmap(canvas, editBitmap, ScreenHelper.getScaled(370), field.py - ScreenHelper.getScaled(18), null);
							canvas.drawText(MsgCloud.getMessage("Edit"), ScreenHelper.getScaled(397), field.py, resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY));

							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							break;
						case TITLE_DEFAULT_VALUES:
						case TITLE_ALARMS:
						case TITLE_ORDERS:
							drawSubTitle2(canvas, field.pxLabel, field.py, field.caption);
							drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
							break;
						case ORIENTATION:
							displayedValue = field.booleanValue ? MsgCloud.getMessage("Horizontal") : MsgCloud.getMessage("Vertical");
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
						case MARCH_ORDER:
							if (isEditMarchOrderPressed)
								drawSelectionRect(canvas, editMarchOrderBounds.left, editMarchOrderBounds.top, editMarchOrderBounds.width(), editMarchOrderBounds.height());
							DrawBitmapHelper.drawBitmap(canvas, editBitmap, ScreenHelper.getScaled(370), field.py - ScreenHelper.getScaled(18), null);
							canvas.drawText(MsgCloud.getMessage("Edit"), ScreenHelper.getScaled(397), field.py, resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY));

							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							break;
						// intValue 1 to 4 selects kitchen, orders, tasks or call screen; any other
						// value leaves the box text null.
						case DEFAULT_SCREEN:
							switch (field.intValue) {
								case 1:
									displayedValue = MsgCloud.getMessage("Kitchen");
									break;
								case 2:
									displayedValue = MsgCloud.getMessage("Orders");
									break;
								case 3:
									displayedValue = MsgCloud.getMessage("Tasks");
									break;
								case 4:
									displayedValue = MsgCloud.getMessage("CallScreen");
									break;
							}

							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
						case VISIBLE_KITCHEN:
						case VISIBLE_ORDER:
						case VISIBLE_TASK:
						case IS_CALLSCREEN:
							// A screen's Edit button is drawn only while that screen is set to
							// Yes; touchDown applies the same condition before letting it be
							// pressed.
							if (field.booleanValue) {
								displayedValue = MsgCloud.getMessage("Yes");

								if (field.fieldType == VISIBLE_KITCHEN && isEditKitchenScreenPressed)
									drawSelectionRect(canvas, editKitchenScreenBounds.left, editKitchenScreenBounds.top, editKitchenScreenBounds.width(), editKitchenScreenBounds.height());
								else if (field.fieldType == VISIBLE_ORDER && isEditOrderScreenPressed)
									drawSelectionRect(canvas, editOrderScreenBounds.left, editOrderScreenBounds.top, editOrderScreenBounds.width(), editOrderScreenBounds.height());
								else if (field.fieldType == VISIBLE_TASK && isEditTaskScreenPressed)
									drawSelectionRect(canvas, editTaskScreenBounds.left, editTaskScreenBounds.top, editTaskScreenBounds.width(), editTaskScreenBounds.height());
								else if (field.fieldType == IS_CALLSCREEN && isEditCallScreenPressed)
									drawSelectionRect(canvas, editCallScreenBounds.left, editCallScreenBounds.top, editCallScreenBounds.width(), editCallScreenBounds.height());

								DrawBitmapHelper.drawBitmap(canvas, editBitmap, ScreenHelper.getScaled(540), field.py - ScreenHelper.getScaled(18), null);
								canvas.drawText(MsgCloud.getMessage("Edit"), ScreenHelper.getScaled(567), field.py, resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY));
							} else {
								displayedValue = MsgCloud.getMessage("No");
							}
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
						case ALARM_1:
						case ALARM_2:
						case ALARM_3:
						case ALARM_4:
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_OPPOSITE, false, true);
							break;
						case ORDER_1:
						case ORDER_2:
						case ORDER_3:
						case ORDER_4:
						case ORDER_5:
						case ORDER_6:
						case ORDER_7:
						case ORDER_8:
						case ORDER_9:
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;
					}

					// Extra order rows from createMissingOrders (ids 1029 to 1049) match no case
					// in the switch above and are drawn here with their name.
					if (field.fieldType > 1028 && field.fieldType < 1050) {
						if (displayedValue == null) displayedValue = field.value;

						drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
						drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
					}
				}
			}

			// The font-size row lives in hioScreenFields and is drawn after the list.
			for (ViewerField field : hioScreenFields) {
				if (field != null) {
					if (field.fieldType == HIOSCREEN_FONT_SIZE){
						drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
						drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_NORMAL, false, true);
					}
				}
			}
		} else if (editingKitchenScreen) {
			/// Kitchen Screen Page
			for (ViewerField field : screenFields) {
				if (field != null) {
					switch (field.fieldType) {
						case TITLE_KITCHEN:
							drawSubTitle(canvas, LEFT, field.py, field.caption);
							drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
							break;
						case TITLE_COLUMN1:
						case TITLE_COLUMN2:
						case TITLE_COLUMN3:
						case TITLE_COLUMN4:
							// Columns 1 and 2 show whenever the kitchen screen is visible; columns
							// 3 and 4 also need the horizontal orientation.
							if (isShowKitchenScreen() && (field.fieldType == TITLE_COLUMN1 || field.fieldType == TITLE_COLUMN2 || isHorizontal())) {
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.caption, Layout.Alignment.ALIGN_CENTER, false, true, ViewerResources.ColorStyle.green);
							}
							break;
						case COL_PENDING1:
						case COL_PENDING2:
						case COL_PENDING3:
						case COL_PENDING4:
							// A column state row also needs its main-page state to be on; its box
							// is drawn with the column's own booleanValue and the state's colour.
							if (isShowKitchenScreen() && isShowPending() && (field.fieldType == COL_PENDING1 || field.fieldType == COL_PENDING2 || isHorizontal())) {
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, MsgCloud.getMessage("Pending"), Layout.Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.pendingKitchenStateColor);
							}
							break;
						case COL_TOPREPARE1:
						case COL_TOPREPARE2:
						case COL_TOPREPARE3:
						case COL_TOPREPARE4:
							if (isShowKitchenScreen() && isShowToPrepare() && (field.fieldType == COL_TOPREPARE1 || field.fieldType == COL_TOPREPARE2 || isHorizontal())) {
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, MsgCloud.getMessage("ToPrepare"), Layout.Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.toPrepareKitchenStateColor);
							}
							break;
						case COL_PREPARING1:
						case COL_PREPARING2:
						case COL_PREPARING3:
						case COL_PREPARING4:
							if (isShowKitchenScreen() && isShowPreparing() && (field.fieldType == COL_PREPARING1 || field.fieldType == COL_PREPARING2 || isHorizontal())) {
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, MsgCloud.getMessage("Preparing"), Layout.Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.preparingKitchenStateColor);
							}
							break;
						case COL_READY1:
						case COL_READY2:
						case COL_READY3:
						case COL_READY4:
							if (isShowKitchenScreen() && isShowReady() && (field.fieldType == COL_READY1 || field.fieldType == COL_READY2 || isHorizontal())) {
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, MsgCloud.getMessage("Ready"), Layout.Alignment.ALIGN_NORMAL, field.booleanValue, true, KitchenScreenState.readyKitchenStateColor);
							}
							break;
					}
										
					// && binds tighter than ||, so each contains test pairs with its own isEmpty
					// guard. Columns 1 and 2 show whenever the kitchen screen does; columns 3 and
					// 4 below also need horizontal.
					if (!kitchenSituations.isEmpty() && kitchenSituations.contains(field.fieldType) || !kitchen2Situations.isEmpty() && kitchen2Situations.contains(field.fieldType)) {
						if (isShowKitchenScreen()) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
						}
					}
					if (!kitchen3Situations.isEmpty() && kitchen3Situations.contains(field.fieldType) || !kitchen4Situations.isEmpty() && kitchen4Situations.contains(field.fieldType)) {
						if (isShowKitchenScreen() && isHorizontal()) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
						}
					}
				}
			}
		} else if (editingOrderScreen) {
			/// Order Screen Page
			for (ViewerField field : screenFields) {
				if (field != null) {
					if (field.fieldType == TITLE_ORDER) {
						drawSubTitle(canvas, LEFT, field.py, field.caption);
						drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
					}
					
					if (field.fieldType == ORDER_BY_ACTIVE_ORDERS) {
						displayedValue = MsgCloud.getMessage(field.booleanValue ? "Yes" : "No");
						drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
						drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
					}

					if (!ordersSituations.isEmpty() && ordersSituations.contains(field.fieldType)) {
						if (isShowOrdersScreen()) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
						}
					}
				}
			}
		} else if (editingTaskScreen) {
			/// Task Screen Page
			for (ViewerField field : screenFields) {
				if (field != null) {
					if (field.fieldType == TITLE_TASK) {
						drawSubTitle(canvas, LEFT, field.py, field.caption);
						drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
					}

					if (tasksSituations.contains(field.fieldType)) {
						if (isShowTasksScreen()) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
						}
					}
				}
			}
		} else if (editingCallScreen) {
			/// Call Screen Page
			int stepTimeColor;
			// With screenForSituation on, the per-situation array is drawn instead of the plain
			// call-screen page.
			if (posConfiguration != null && posConfiguration.hioScreenConfig != null && posConfiguration.hioScreenConfig.screenForSituation) {
				for (ViewerField field : callScreenBySituationFields) {
					if (field != null) {
						displayedValue = null;
						switch (field.fieldType) {
							case 0:
								drawSubTitle(canvas, LEFT, field.py, field.caption);
								drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
								break;
							case 5:
								drawSubTitle2(canvas, field.pxLabel, field.py, field.caption);
								drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
								break;
							case FONT_BY_SIT_ID:
								// intValue 0 to 3 picks one of four font names; any other value
								// leaves the box text null. The plain page's font row uses the
								// same mapping.
								switch (field.intValue) {
									case 0:
										displayedValue = "Open Sans Light";
										break;
									case 1:
										displayedValue = "DK Crayon Crumble";
										break;
									case 2:
										displayedValue = "Segoe UI";
										break;
									case 3:
										displayedValue = "Glyphicons Halflings";
										break;
								}

								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
								break;
							case TEXTCOLOR_BY_SIT_ID:
							case SEPCOLOR_BY_SIT_ID:
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								// This drawEdit overload takes the colour int itself.
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.intValue);
								break;
							case DURATION_BY_SIT_ID:
								// Shows the raw number of seconds from intValue, not the formatted
								// value text that loadCallScreenBySituationFields also fills.
								stepTimeColor = field.intValue;
								displayedValue = String.valueOf(stepTimeColor);

								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_OPPOSITE, false, true);
								break;
							case SERVTYPES_BY_SIT_ID:
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								// Counts the '1' characters of the service-type mask: 0 shows
								// None, 1 to 5 show the count followed by Types, and 6 or more
								// show All. For example, 101100 counts 3 and shows 3  TYPES.
								stepTimeColor = getSelectedServiceTypesCount(field.value);

								displayedValue = MsgCloud.getMessage("All").toUpperCase();
								if (stepTimeColor == 0)
									displayedValue = MsgCloud.getMessage("None").toUpperCase();
								else if (stepTimeColor < 6)
									displayedValue = String.valueOf(stepTimeColor) + "  " + MsgCloud.getMessage("Types").toUpperCase();

								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_OPPOSITE, false, true);
								break;
						}
						if (callScreenSitBySituationIds.contains(field.fieldType)) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
						}
						// An image field maps back to its trash rectangle by subtracting the first
						// image id, 1406+n. With n = 3, id 1410 gives index 1, the second
						// situation.
						if (callScreenSitImgBySituationIds.contains(field.fieldType)) {
							int pos = field.fieldType - (configuration.getShopConfiguration().shopKitchenSituations + startCallScreenSitImgBySituation);
							drawImageButton(canvas, field, sitImageTrashButtons.get(pos));
						}
					}
				}
			}else{
				for (ViewerField field : callScreenFields) {
					if (field != null) {
						displayedValue = null;
						switch (field.fieldType) {
							case TITLE_CALLSCREEN:
								drawSubTitle(canvas, LEFT, field.py, field.caption);
								drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
								break;
							// These cases fall through. SAMPLE_NAME and TITLE set their text;
							// HEADER fills in Banner or Logo-and-title only if nothing is set yet;
							// FONT_TYPE_FACE maps its font index in the same way. All four reach
							// the shared draw below.
							case SAMPLE_NAME:
							case TITLE:
								displayedValue = field.value;
							case HEADER:
								if (displayedValue == null) {
									displayedValue = field.booleanValue ? MsgCloud.getMessage("Banner") : MsgCloud.getMessage("LogoAndTitle");
								}
							case FONT_TYPE_FACE:
								if (displayedValue == null) {
									switch (field.intValue) {
										case 0:
											displayedValue = "Open Sans Light";
											break;
										case 1:
											displayedValue = "DK Crayon Crumble";
											break;
										case 2:
											displayedValue = "Segoe UI";
											break;
										case 3:
											displayedValue = "Glyphicons Halflings";
											break;
									}
								}
								// Every row of this group is drawn except TITLE while the banner
								// header is in use.
								if (field.fieldType != TITLE || !isUseBanner()) {
									drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
									drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
								}
								break;
							case STEP_TIME:
								// Step time and slides show only in banner mode, while the logo
								// and title colours show only without it, matching the isEnabled
								// flags that loadCallScreenFields sets.
								if (isUseBanner()) {
									drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
									drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_OPPOSITE, false, true);
								}
								break;
							case TITLE_COLOR:
							case SEPARATOR_COLOR:
								// In banner mode the title and separator colours stop here.
								// Otherwise they fall through to the colour-swatch draw shared
								// with the text and background colours.
								if ((field.fieldType == TITLE_COLOR || field.fieldType == SEPARATOR_COLOR) && isUseBanner()) break;
							case TEXT_COLOR:
							case TEXT_SEPARATOR_COLOR:
							case BACKGROUND_COLOR:
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.intValue);
								break;
							case LOGO_IMAGE:
								if (!isUseBanner()) {
									drawImageButton(canvas, field, logoImageTrashButton);
								}
								break;
							// Slides draws its frame without a trash button, then a 45-pixel icon
							// centred horizontally and 20 pixels above the vertical centre. For a
							// 220-wide field at px, the icon's left is px + 87 (unscaled).
							case SLIDES:
								if (isUseBanner()) {
									drawImageButton(canvas, field, null);
									int pxIcon = ScreenHelper.getScaled(45);
									int pyIcon = ScreenHelper.getScaled(45);
									int dyIcon = ScreenHelper.getScaled(20);
									drawImageButton(canvas, field.px + (field.width - pxIcon) / 2, field.py + (field.height - pyIcon) / 2 - dyIcon, pxIcon, pyIcon);
								}
								break;
							case BACKGROUND_IMAGE:
								drawImageButton(canvas, field, backgroundImageTrashButton);
								break;
							case VISIBLE_SERVICE_TYPES:
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								stepTimeColor = getSelectedServiceTypesCount(field.value);

								displayedValue = MsgCloud.getMessage("All").toUpperCase();
								if (stepTimeColor == 0)
									displayedValue = MsgCloud.getMessage("None").toUpperCase();
								else if (stepTimeColor < 6)
									displayedValue = String.valueOf(stepTimeColor) + "  " + MsgCloud.getMessage("Types").toUpperCase();

								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_OPPOSITE, false, true);
								break;
							case FONT_SIZE_DESCRIPTION:
							case FONT_SIZE_STATE:
							case BLINK_DURATION:
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_OPPOSITE, false, true);
								break;
							case BLINK_MODE:
								switch (field.intValue) {
									case 0:
										displayedValue = MsgCloud.getMessage("Never");
										break;
									case 1:
										displayedValue = MsgCloud.getMessage("BlinkModeOnReceive");
										break;
									case 2:
										displayedValue = MsgCloud.getMessage("BlinkModeOnPrepare");
										break;
									case 3:
										displayedValue = MsgCloud.getMessage("Always");
										break;
								}
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_NORMAL, false, true);
								break;
							case CALLSCREEN_PREPARING:
							case CALLSCREEN_PICKUP:
								drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
								drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_NORMAL, false, true);
								break;
							case TITLE_CALLSCREEN_SITUATIONS:
								drawSubTitle2(canvas, field.pxLabel, field.py, field.caption);
								drawThickLine(canvas, field.pxLabel, field.py + ScreenHelper.getScaled(5), field.px + field.width, field.py + ScreenHelper.getScaled(5));
								break;
						}

						if (callScreenSituations.contains(field.fieldType)) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
						}
					}
				}
			}
		} else if (editingKitchenPrinter) {
			/// Kitchen Printer Page
			for (ViewerField field : kitchenPrintFields) {
				if (field != null) {
					switch (field.fieldType) {
						case PRINTER_TITLE:
							drawSubTitle(canvas, LEFT, field.py, field.caption);
							drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
							break;

						case PRINTER_MODEL:
						case PRINTER_IP:
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, Layout.Alignment.ALIGN_NORMAL, false, true);
							break;

						case PRINTER_COLUMNS:
						case PRINTER_PORT:
							displayedValue = String.valueOf(field.intValue);
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, displayedValue, Layout.Alignment.ALIGN_OPPOSITE, false, true);
							break;

						case PRINTER_TEST:
							drawGreenFlatButton(canvas);
							break;

						// onOffChecked is refreshed from the loaded printerEnabled value on each
						// draw, just before the switch is drawn.
						case PRINTER_ONOFF:
							onOffChecked = field.booleanValue;
							drawOnOffStyle(canvas, this.resources);
							break;
					}
				}
			}
		} else {
			/// March Order Page
			for (ViewerField field : marchOrderFields) {
				if (field != null) {
					switch (field.fieldType) {
						case TITLE_MARCHORDER:
							drawSubTitle(canvas, LEFT, field.py, field.caption);
							drawSubTitleLine(canvas, LEFT, field.py + ScreenHelper.getScaled(13), RIGHT, field.py + ScreenHelper.getScaled(13));
							break;
						case MARCH_ORDER_ALL:
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
							break;
					}

					// Each entry is classified by id range as a check, a send type or a delay
					// time.
					if (field.fieldType >= MARCH_ORDER_1 && field.fieldType < MARCH_ORDER_1_TYPE) {
						drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
						drawCheck(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.booleanValue);
					} else if (field.fieldType >= MARCH_ORDER_1_TYPE && field.fieldType < MARCH_ORDER_1_TIME) {
						// intValue is compared with SendOrderType ordinals; any value other than
						// the two automatic types is captioned Manual.
						String caption = field.intValue == HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_INSERTING_ORDERS.ordinal() ? MsgCloud.getMessage("AutomaticAfterInsertingOrders") :
								field.intValue == HioScreenSendOrder.SendOrderType.AUTOMATIC_AFTER_PREVIOUS_ORDER.ordinal() ? MsgCloud.getMessage("AutomaticAfterPreviousOrder") :
										MsgCloud.getMessage("Manual");

						drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
						drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, caption, Layout.Alignment.ALIGN_NORMAL, false, true);
					} else if (field.fieldType >= MARCH_ORDER_1_TIME && field.fieldType < MARCH_ORDER_END_TIME) {
						// The delay row shows only when the order's send type is automatic.
						if (isAutomaticMarchOrder(field.fieldType)) {
							drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
							// The Immediately text is left-aligned and durations are
							// right-aligned.
							Layout.Alignment alignment = field.value.equals(MsgCloud.getMessage("Immediately")) ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
							drawEdit(canvas, field.px, field.py - ScreenHelper.getScaled(pyRow), field.width, field.height, field.value, alignment, false, true);
						}
					}
				}
			}
		}
	}

	/**
	 * Draws editBitmap in the given box through the superclass's image-button helper; the slides
	 * field uses it for its centred icon.
	 */
	private void drawImageButton(Canvas canvas, int px, int py, int pxField, int pyField) {
		drawImageButton(canvas, px, py, pxField, pyField, editBitmap, false);
	}

	/**
	 * Draws a field's caption, then its bitmap in a box starting 23 scaled pixels above the
	 * baseline. When trashRect is given, it also draws the trash icon in a 60-pixel square at that
	 * rectangle's top-left.
	 */
	private void drawImageButton(Canvas canvas, ViewerField field, Rect trashRect) {
		drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);

		drawImageButton(canvas, field.px, field.py - ScreenHelper.getScaled(23), field.width, field.height, field.bitmapValue, true);

		if (trashRect != null)
			drawImageButton(canvas, trashRect.left, trashRect.top, ScreenHelper.getScaled(60), ScreenHelper.getScaled(60), trashBitmap, false);
	}

	/**
	 * Draws the printer switch: an outline, then a fill whose colour and text colour depend on
	 * onOffChecked, then the bold ON or OFF label centred across the switch, 4 scaled pixels below
	 * its top. The save/clipRect/restore pair confines the label to the switch and undoes the
	 * translation.
	 */
	private void drawOnOffStyle(Canvas canvas, ViewerResources resources) {
		String text;
		TextPaint textPaint;
		ShapeDrawable shapeDrawable;

		text = this.onOffChecked ? "ON" : "OFF";
		
		shapeDrawable = resources.getRectangleStroke(ViewerResources.ColorStyle.disabled);
		shapeDrawable.setBounds(this.onOffBounds);
		shapeDrawable.draw(canvas);
		
		if (this.onOffChecked) {
			shapeDrawable = resources.getRectangleFill(0x35DDDDDD);
			textPaint = resources.getSegoeLight(ScreenHelper.getScaled(18), 0xFF777777);
		} else {
			shapeDrawable = resources.getRectangleFill(0xCCB54B4B);
			textPaint = resources.getSegoeLight(ScreenHelper.getScaled(18), Color.WHITE);
		}
		
		shapeDrawable.setBounds(this.onOffBounds);
		shapeDrawable.draw(canvas);
		
		this.onOffTextBounds.set(this.onOffBounds.left, this.onOffBounds.top, this.onOffBounds.right, this.onOffBounds.bottom);
		
		textPaint.setFakeBoldText(true);
		
		canvas.save();
		canvas.clipRect(this.onOffBounds);
		
		StaticLayout textLayout = new StaticLayout(text, textPaint, this.onOffTextBounds.width(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
	    canvas.translate(this.onOffTextBounds.left, this.onOffTextBounds.top + ScreenHelper.getScaled(4));
	    textLayout.draw(canvas);
	    
	    canvas.restore();
	}
	
	/**
	 * Draws the Test button from a nine-patch stretched over testBounds and centres the caption. x
	 * is the centre because textPaint is centre-aligned, and the baseline sits half the text
	 * height below the centre line: 7 pixels for a caption 14 pixels high.
	 */
	private void drawGreenFlatButton(Canvas canvas) {
		NinePatchDrawable button = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_green);
		
		button.setBounds(this.testBounds);
		button.setAlpha(255);
	    button.draw(canvas);
	    
	    String text = MsgCloud.getMessage("Test");
	    Rect bounds = new Rect();
	    
	    this.textPaint.getTextBounds(text, 0, text.length(), bounds);
	    canvas.drawText(text, this.testBounds.centerX(), this.testBounds.centerY() + bounds.height() / 2, this.textPaint); 
	}
	
	/**
	 * Copies the main-page values from hioScreenConfig. states needs at least five characters and
	 * visibleScreens at least three, with '1' meaning on. Each alarm gets both the formatted
	 * interval text and its raw number.
	 */
	private void loadFields() {
		int s;
		///Settings Page
		this.fields.get(STATUS_PENDING_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.states.charAt(0) == '1';
		this.fields.get(STATUS_TO_PREPARE_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.states.charAt(1) == '1';
		this.fields.get(STATUS_PREPARING_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.states.charAt(2) == '1';
		this.fields.get(STATUS_READY_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.states.charAt(3) == '1';
		this.fields.get(STATUS_SERVED_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.states.charAt(4) == '1';

		this.fields.get(ORIENTATION_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.isHorizontal;
		this.fields.get(DEFAULT_SCREEN_FIELD).intValue = this.posConfiguration.hioScreenConfig.defaultVisibleScreen;
		// visibleScreens holds kitchen at 0, tasks at 1 and orders at 2, so the order and task
		// rows read positions 2 and 1.
		this.fields.get(VISIBLE_KITCHEN_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.visibleScreens.charAt(0) == '1';
		this.fields.get(VISIBLE_ORDER_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.visibleScreens.charAt(2) == '1';
		this.fields.get(VISIBLE_TASK_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.visibleScreens.charAt(1) == '1';
		// The call-screen row has no flag of its own: it is Yes exactly when the default screen is
		// 4.
		this.fields.get(IS_CALLSCREEN_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.defaultVisibleScreen == 4;
		this.fields.get(REDUCED_SIZE_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.reducedSizeOrders;				
		this.fields.get(SCREEN_FOR_SITUATION_FIELD).booleanValue = this.posConfiguration.hioScreenConfig.screenForSituation;	
		this.callScreenFields[VISIBLE_SERVICE_TYPES_FIELD].value = this.posConfiguration.hioScreenConfig.visibleServiceTypes;	
		this.hioScreenFields[HIOSCREEN_FONT_SIZE_FIELD].value = String.valueOf(this.posConfiguration.hioScreenConfig.fontSize);
		
		s = this.posConfiguration.hioScreenConfig.alarm1;
		this.fields.get(ALARM_1_FIELD).value = MsgCloud.getMessage("IntervalMinutes").replaceFirst(paramRegex, String.valueOf(s));
		this.fields.get(ALARM_1_FIELD).intValue = s;

		s = this.posConfiguration.hioScreenConfig.alarm2;
		this.fields.get(ALARM_2_FIELD).value = MsgCloud.getMessage("IntervalMinutes").replaceFirst(paramRegex, String.valueOf(s));
		this.fields.get(ALARM_2_FIELD).intValue = s;

		s = this.posConfiguration.hioScreenConfig.alarm3;
		this.fields.get(ALARM_3_FIELD).value = MsgCloud.getMessage("IntervalMinutes").replaceFirst(paramRegex, String.valueOf(s));
		this.fields.get(ALARM_3_FIELD).intValue = s;

		s = this.posConfiguration.hioScreenConfig.alarm4;
		this.fields.get(ALARM_4_FIELD).value = MsgCloud.getMessage("IntervalMinutes").replaceFirst(paramRegex, String.valueOf(s));
		this.fields.get(ALARM_4_FIELD).intValue = s;

		// Needs one fields row per configured order. Rows past the ninth exist only after
		// createMissingOrders, which setDataContext runs.
		for (int i = 0; i < this.posConfiguration.hioScreenConfig.getHioscreenOrders().size(); i++)
			this.fields.get(ORDER_1_FIELD + i).value = this.posConfiguration.hioScreenConfig.getHioscreenOrders().get(i).name;
	}
	
	/**
	 * Refreshes the kitchen, orders and tasks pages in three steps: values, then enabled flags,
	 * then x and y positions. Enabled flags and positions depend on the main-page fields and on
	 * which page is being edited, so loadFields must run first.
	 */
	private void loadScreenFields() {
		this.loadKitchenScreenSituations();
		this.loadOrderAndTaskScreenSituations();
		
		this.setEnabledKitchenScreenSituations();
		this.setEnabledOrderAndTaskScreenSituations();
		
		// Column 2 sits at PX_LABEL2, beside column 1, when horizontal, and at PX_EDIT when
		// vertical; setKitchenScreenSituationsLeft then moves column 2's rows to match.
		if (isHorizontal()){
			screenFields[TITLE_COLUMN2_FIELD].px = PX_LABEL2;
		}else{
			screenFields[TITLE_COLUMN2_FIELD].px = PX_EDIT;
		}
		
		this.setKitchenScreenSituationsLeft();
		this.screenFields[ORDER_BY_ACTIVE_ORDERS_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.groupByVisibleOrder;
		
		// Positions follow the visible states: the first visible state sits a title step below the
		// kitchen title and later ones a row step apart. For example, with Pending hidden and To
		// prepare and Preparing shown, To prepare sits at title+50, Preparing 38 lower, the column
		// titles 50 lower still, then one row per situation (unscaled). Hidden state rows keep
		// their old y and stay disabled.
		if (isShowKitchenScreen()) {
			int py = this.screenFields[TITLE_KITCHEN_FIELD].py;
			int dyH = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3 ? ScreenHelper.getScaled(1050) : 0;

			if (isShowPending()) {
				py += TITLE_LABEL_HEIGHT;
				this.screenFields[COL_PENDING1_FIELD].py = py;
				this.screenFields[COL_PENDING2_FIELD].py = py;
				this.screenFields[COL_PENDING3_FIELD].py = py + dyH;
				this.screenFields[COL_PENDING4_FIELD].py = py + dyH;
			}
			if (isShowToPrepare()) {
				py += isShowPending() ? STANDARD_EDITION_HEIGHT : TITLE_LABEL_HEIGHT;
				this.screenFields[COL_TOPREPARE1_FIELD].py = py;
				this.screenFields[COL_TOPREPARE2_FIELD].py = py;
				this.screenFields[COL_TOPREPARE3_FIELD].py = py + dyH;
				this.screenFields[COL_TOPREPARE4_FIELD].py = py + dyH;
			}
			if (isShowPreparing()) {
				py += isShowPending() || isShowToPrepare() ? STANDARD_EDITION_HEIGHT : TITLE_LABEL_HEIGHT;
				this.screenFields[COL_PREPARING1_FIELD].py = py;
				this.screenFields[COL_PREPARING2_FIELD].py = py;
				this.screenFields[COL_PREPARING3_FIELD].py = py + dyH;
				this.screenFields[COL_PREPARING4_FIELD].py = py + dyH;
			}
			if (isShowReady()) {
				py += isShowPending() || isShowToPrepare() || isShowPreparing()  ? STANDARD_EDITION_HEIGHT : TITLE_LABEL_HEIGHT;
				this.screenFields[COL_READY1_FIELD].py = py;
				this.screenFields[COL_READY2_FIELD].py = py;
				this.screenFields[COL_READY3_FIELD].py = py + dyH;
				this.screenFields[COL_READY4_FIELD].py = py + dyH;
			}
			
			py += TITLE_LABEL_HEIGHT;
			this.screenFields[TITLE_COLUMN1_FIELD].py = py;
			this.screenFields[TITLE_COLUMN2_FIELD].py = py;
			this.screenFields[TITLE_COLUMN3_FIELD].py = py + dyH;
			this.screenFields[TITLE_COLUMN4_FIELD].py = py + dyH;
			
			// i walks the column-1 slots; the column 2, 3 and 4 slots lie 2n, 4n and 6n further
			// on.
			int i = startKitchenSituationsIds; 
			for (int ii = 0; ii < configuration.getShopConfiguration().shopKitchenSituations; ii++) {
				int x = i + configuration.getShopConfiguration().shopKitchenSituations * 2;
				int x6 = x + configuration.getShopConfiguration().shopKitchenSituations * 2;
				int x7 = x6 + configuration.getShopConfiguration().shopKitchenSituations * 2;
				
				if (i == configuration.getShopConfiguration().shopKitchenSituations + (startKitchenSituationsIds - 1)){
					setKitchenScreenSituationsTop(i, x, x6, x7, py, dyH);
				}else{
					py += setKitchenScreenSituationsTop(i, x, x6, x7, py, dyH);
				}
				
				i++;
			}
		}
	}
	
	/**
	 * Needs getColumnStateConfig to hold at least four entries, each with at least four state
	 * characters; entry c-1 feeds column c. The situation checks read visibility with column
	 * numbers 1 to 4.
	 */
	private void loadKitchenScreenSituations() {
		this.screenFields[COL_PENDING1_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(0).states.charAt(0) == '1';
		this.screenFields[COL_TOPREPARE1_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(0).states.charAt(1) == '1';
		this.screenFields[COL_PREPARING1_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(0).states.charAt(2) == '1';
		this.screenFields[COL_READY1_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(0).states.charAt(3) == '1';

		this.screenFields[COL_PENDING2_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(1).states.charAt(0) == '1';
		this.screenFields[COL_TOPREPARE2_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(1).states.charAt(1) == '1';
		this.screenFields[COL_PREPARING2_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(1).states.charAt(2) == '1';
		this.screenFields[COL_READY2_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(1).states.charAt(3) == '1';

		this.screenFields[COL_PENDING3_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(2).states.charAt(0) == '1';
		this.screenFields[COL_TOPREPARE3_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(2).states.charAt(1) == '1';
		this.screenFields[COL_PREPARING3_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(2).states.charAt(2) == '1';
		this.screenFields[COL_READY3_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(2).states.charAt(3) == '1';

		this.screenFields[COL_PENDING4_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(3).states.charAt(0) == '1';
		this.screenFields[COL_TOPREPARE4_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(3).states.charAt(1) == '1';
		this.screenFields[COL_PREPARING4_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(3).states.charAt(2) == '1';
		this.screenFields[COL_READY4_FIELD].booleanValue = this.posConfiguration.hioScreenConfig.getColumnStateConfig().get(3).states.charAt(3) == '1';
		
		int x = 1;
		int x2, x3, x4;
		for (int i = startKitchenSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startKitchenSituationsIds; i++) {
			
			x2 = i + configuration.getShopConfiguration().shopKitchenSituations * 2;
			x3 = x2 + configuration.getShopConfiguration().shopKitchenSituations * 2;
			x4 = x3 + configuration.getShopConfiguration().shopKitchenSituations * 2;

			this.screenFields[i].booleanValue = getSituationConfigVisible(x, 1);
			this.screenFields[x2].booleanValue = getSituationConfigVisible(x, 2);
			this.screenFields[x3].booleanValue = getSituationConfigVisible(x, 3);
			this.screenFields[x4].booleanValue = getSituationConfigVisible(x, 4);

			x++;
		}
	}
	
	/**
	 * Orders-page checks read column number -1 in the situation list, and tasks-page checks read
	 * -2.
	 */
	private void loadOrderAndTaskScreenSituations() {
		int x = 1;
		int x2;
		for (int i = startOrdersTasksSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startOrdersTasksSituationsIds; i++) {
			x2 = i + configuration.getShopConfiguration().shopKitchenSituations * 2;

			this.screenFields[i].booleanValue = getSituationConfigVisible(x, -1);
			this.screenFields[x2].booleanValue = getSituationConfigVisible(x, -2);

			x++;
		}
	}
	
	/**
	 * Fills the per-situation page's shared rows from orderStateConfiguration and each situation's
	 * check from column -3. It decodes a situation image only when sitImagesChanged marks it, then
	 * resets the mark so later draws reuse the bitmap. sitImagesChanged must hold at least n
	 * entries.
	 */
	private void loadCallScreenBySituationFields(){
		int x = 1;
		this.callScreenBySituationFields[FONT_BY_SIT].intValue = this.posConfiguration.orderStateConfiguration.fontTypeFace;
		this.callScreenBySituationFields[TEXTCOLOR_BY_SIT].intValue = this.posConfiguration.orderStateConfiguration.textColor;
		this.callScreenBySituationFields[SEPCOLOR_BY_SIT].intValue = this.posConfiguration.orderStateConfiguration.textSeparatorColor;
		this.callScreenBySituationFields[SERVTYPES_BY_SIT].value = this.posConfiguration.hioScreenConfig.visibleServiceTypes;
		this.callScreenBySituationFields[DURATION_BY_SIT].value = MsgCloud.getMessage("IntervalSeconds").replaceFirst(paramRegex, String.valueOf(this.posConfiguration.orderStateConfiguration.stepTime));
		this.callScreenBySituationFields[DURATION_BY_SIT].intValue = this.posConfiguration.orderStateConfiguration.stepTime;

		for (int ii = 0; ii < configuration.getShopConfiguration().shopKitchenSituations; ii++) {
			this.callScreenBySituationFields[callScreenSitBySituation.get(ii)].booleanValue = getSituationConfigVisible(x, -3);

			if (posConfiguration.sitImagesChanged.get(ii)) {
				byte[] img = getSituationImage(ii);
				this.callScreenBySituationFields[callScreenSitImgBySituation.get(ii)].bitmapValue = getBitmapValue(img);
				// remove followed by add at the same index replaces the mark with false in place.
				posConfiguration.sitImagesChanged.remove(ii);
				posConfiguration.sitImagesChanged.add(ii, false);
			}

			x++;
		}
	}
	
	/**
	 * Fills the plain call-screen page and lays it out again for the current header mode; the
	 * template name is cleared on every load.
	 */
	private void loadCallScreenFields(){
		this.callScreenFields[SAMPLE_NAME_FIELD].value = "";
		this.callScreenFields[HEADER_FIELD].booleanValue = this.posConfiguration.orderStateConfiguration.useBanner;
		this.callScreenFields[STEP_TIME_FIELD].value = MsgCloud.getMessage("IntervalSeconds").replaceFirst(paramRegex, String.valueOf(this.posConfiguration.orderStateConfiguration.stepTime));
		this.callScreenFields[STEP_TIME_FIELD].intValue = this.posConfiguration.orderStateConfiguration.stepTime;
		this.callScreenFields[TITLE_FIELD].value = this.posConfiguration.orderStateConfiguration.title != null ? this.posConfiguration.orderStateConfiguration.title : "";
		this.callScreenFields[TITLE_COLOR_FIELD].intValue = this.posConfiguration.orderStateConfiguration.titleColor;
		this.callScreenFields[SEPARATOR_COLOR_FIELD].intValue = this.posConfiguration.orderStateConfiguration.separatorColor;
		this.callScreenFields[BACKGROUND_COLOR_FIELD].intValue = this.posConfiguration.orderStateConfiguration.backGroundColor;
		this.callScreenFields[FONT_TYPE_FACE_FIELD].intValue = this.posConfiguration.orderStateConfiguration.fontTypeFace;
		this.callScreenFields[FONT_SIZE_DESCRIPTION_FIELD].value = String.valueOf(this.posConfiguration.orderStateConfiguration.fontSizeDescription);
		this.callScreenFields[FONT_SIZE_STATE_FIELD].value = String.valueOf(this.posConfiguration.orderStateConfiguration.fontSizeState);
		this.callScreenFields[BLINK_DURATION_FIELD].value = String.valueOf(this.posConfiguration.orderStateConfiguration.blinkDuration);
		this.callScreenFields[BLINK_MODE_FIELD].intValue = this.posConfiguration.orderStateConfiguration.blinkModeId;
		this.callScreenFields[TEXT_COLOR_FIELD].intValue = this.posConfiguration.orderStateConfiguration.textColor;
		this.callScreenFields[TEXT_SEPARATOR_COLOR_FIELD].intValue = this.posConfiguration.orderStateConfiguration.textSeparatorColor;
		this.callScreenFields[VISIBLE_SERVICE_TYPES_FIELD].value = this.posConfiguration.hioScreenConfig.visibleServiceTypes;
		this.callScreenFields[CALLSCREEN_PREPARING].value = this.posConfiguration.hioScreenConfig.preparingLiteral;
		this.callScreenFields[CALLSCREEN_PICKUP].value = this.posConfiguration.hioScreenConfig.pickupLiteral;
		
		int x = 1;
		for (int i = startCallScreenSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startCallScreenSituationsIds; i++) {
			this.callScreenFields[i].booleanValue = getSituationConfigVisible(x, -3);
			x++;
		}

		// Logo and background are decoded only when anImageHasChanged is set or neither bitmap
		// exists yet; the flag is then cleared, which keeps decoding out of most draws.
		if (posConfiguration.anImageHasChanged || (this.callScreenFields[LOGO_IMAGE_FIELD].bitmapValue == null && this.callScreenFields[BACKGROUND_IMAGE_FIELD].bitmapValue == null)) {
			this.callScreenFields[LOGO_IMAGE_FIELD].bitmapValue = this.getBitmapValue(this.posConfiguration.orderStateConfiguration.logo);
			this.callScreenFields[BACKGROUND_IMAGE_FIELD].bitmapValue = this.getBitmapValue(this.posConfiguration.orderStateConfiguration.background);

			posConfiguration.anImageHasChanged = false;
		}
		
		// Banner mode enables slides and step time; logo-and-title mode enables the logo, the
		// title and both title colours. Disabled rows are neither hit-tested nor counted in
		// getDetailHeight.
		this.callScreenFields[SLIDES_FIELD].isEnabled = isUseBanner();
		this.callScreenFields[STEP_TIME_FIELD].isEnabled = isUseBanner();
		this.callScreenFields[LOGO_IMAGE_FIELD].isEnabled = !isUseBanner();
		this.callScreenFields[TITLE_FIELD].isEnabled = !isUseBanner();
		this.callScreenFields[TITLE_COLOR_FIELD].isEnabled = !isUseBanner();
		this.callScreenFields[SEPARATOR_COLOR_FIELD].isEnabled = !isUseBanner();
		
		// In banner mode the background colour goes one row under step time. Otherwise the logo
		// follows the header, the title follows the image, the two title colours follow, and the
		// background colour comes a title step later. Everything below chains from the background
		// colour, and both trash buttons are placed again beside their moved images.
		if (isUseBanner()) {
			this.callScreenFields[BACKGROUND_COLOR_FIELD].py = this.callScreenFields[STEP_TIME_FIELD].py + STANDARD_EDITION_HEIGHT;
		} else {
			this.callScreenFields[LOGO_IMAGE_FIELD].py = this.callScreenFields[HEADER_FIELD].py + STANDARD_EDITION_HEIGHT;
			this.callScreenFields[TITLE_FIELD].py = this.callScreenFields[LOGO_IMAGE_FIELD].py + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);
			this.callScreenFields[TITLE_COLOR_FIELD].py = this.callScreenFields[TITLE_FIELD].py + STANDARD_EDITION_HEIGHT;
			this.callScreenFields[SEPARATOR_COLOR_FIELD].py = this.callScreenFields[TITLE_COLOR_FIELD].py + STANDARD_EDITION_HEIGHT;
			this.callScreenFields[BACKGROUND_COLOR_FIELD].py = this.callScreenFields[SEPARATOR_COLOR_FIELD].py + TITLE_LABEL_HEIGHT;
		}

		defineTrashButtonBounds(this.callScreenFields[LOGO_IMAGE_FIELD].px, this.callScreenFields[LOGO_IMAGE_FIELD].py, this.logoImageTrashButton);
		
		this.callScreenFields[BACKGROUND_IMAGE_FIELD].py = this.callScreenFields[BACKGROUND_COLOR_FIELD].py + STANDARD_EDITION_HEIGHT;
		defineTrashButtonBounds(this.callScreenFields[BACKGROUND_IMAGE_FIELD].px, this.callScreenFields[BACKGROUND_IMAGE_FIELD].py, this.backgroundImageTrashButton);
		this.callScreenFields[FONT_TYPE_FACE_FIELD].py = this.callScreenFields[BACKGROUND_IMAGE_FIELD].py + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(10);

		this.callScreenFields[FONT_SIZE_DESCRIPTION_FIELD].py = this.callScreenFields[FONT_TYPE_FACE_FIELD].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[FONT_SIZE_STATE_FIELD].py = this.callScreenFields[FONT_SIZE_DESCRIPTION_FIELD].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[BLINK_DURATION_FIELD].py = this.callScreenFields[FONT_SIZE_STATE_FIELD].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[BLINK_MODE_FIELD].py = this.callScreenFields[BLINK_DURATION_FIELD].py + STANDARD_EDITION_HEIGHT;

		this.callScreenFields[TEXT_COLOR_FIELD].py = this.callScreenFields[BLINK_MODE_FIELD].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[TEXT_SEPARATOR_COLOR_FIELD].py = this.callScreenFields[TEXT_COLOR_FIELD].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[VISIBLE_SERVICE_TYPES_FIELD].py = this.callScreenFields[TEXT_SEPARATOR_COLOR_FIELD].py + STANDARD_EDITION_HEIGHT;

		this.callScreenFields[CALLSCREEN_PREPARING].py = this.callScreenFields[VISIBLE_SERVICE_TYPES_FIELD].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[CALLSCREEN_PICKUP].py = this.callScreenFields[CALLSCREEN_PREPARING].py + STANDARD_EDITION_HEIGHT;
		this.callScreenFields[TITLE_CALLSCREEN_SITUATIONS_FIELD].py = this.callScreenFields[CALLSCREEN_PICKUP].py + TITLE_LABEL_HEIGHT;

		// The first situation check sits a row below the Situations heading, and each later one a
		// row below the previous slot.
		for (int i = startCallScreenSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startCallScreenSituationsIds; i++) {
			if (i == startCallScreenSituationsIds){
				this.callScreenFields[i].py = this.callScreenFields[TITLE_CALLSCREEN_SITUATIONS_FIELD].py + STANDARD_EDITION_HEIGHT;
			}else{
				this.callScreenFields[i].py = this.callScreenFields[i-1].py + STANDARD_EDITION_HEIGHT;
			}
		}
	}
	
	/**
	 * Lays out the march-order page again from sendOrderConfiguration. Each order's check and type
	 * share a row a title step below the previous block, and its delay row follows one row lower
	 * only for automatic orders. For example, with order 1 manual and order 2 automatic: order 1
	 * sits at all+50, order 2 at all+100 and its delay at all+138 (unscaled).
	 */
	private void loadMarchOrderFields(){
		int py = marchOrderFields.get(1).py;
		// Each order uses three consecutive entries (check, type, time) starting at index 2
		int x = 2;
		int dy = TITLE_LABEL_HEIGHT;

		for (int i = 0; i < posConfiguration.hioScreenConfig.getSendOrderConfiguration().size(); i++) {
			// Stops when the configuration lists more orders than there are field triples.
			if ((i + x) >= marchOrderFields.size()) break;

			py += dy;
			marchOrderFields.get(i + x).py = py;

			marchOrderFields.get(i + x + 1).intValue = this.posConfiguration.hioScreenConfig.getSendOrderConfiguration().get(i).type;
			marchOrderFields.get(i + x + 1).py = py;
			// Delay rows of manual orders keep their old y but are disabled, so they are neither
			// hit-tested nor counted in getDetailHeight.
			boolean automaticTypeOrder = marchOrderFields.get(i + x + 1).intValue != HioScreenSendOrder.SendOrderType.MANUAL.ordinal();

			int s = this.posConfiguration.hioScreenConfig.getSendOrderConfiguration().get(i).seconds;
			marchOrderFields.get(i + x + 2).value = getTimeValue(s);
			marchOrderFields.get(i + x + 2).intValue = s;
			marchOrderFields.get(i + x + 2).isEnabled = automaticTypeOrder;

			if (automaticTypeOrder) {
				py += STANDARD_EDITION_HEIGHT;
				marchOrderFields.get(i + x + 2).py = py;
			}

			// x grows by 2 while i grows by 1, so i+x advances by 3 each pass and lands on each
			// order's check entry at 2+3i.
			x = x + 2;
		}
	}
	
	/**
	 * Reads the printer values into list positions 1 to 5; a null IP leaves the previous value in
	 * place.
	 */
	private void loadKitchenPrinterFields(){
		kitchenPrintFields.get(1).value = this.posConfiguration.hioScreenConfig.printerModel;
		kitchenPrintFields.get(2).intValue = this.posConfiguration.hioScreenConfig.printerColumns;
		if (posConfiguration.hioScreenConfig.printerIp != null)
			kitchenPrintFields.get(3).value = this.posConfiguration.hioScreenConfig.printerIp;
		kitchenPrintFields.get(4).intValue = this.posConfiguration.hioScreenConfig.printerPort;
		kitchenPrintFields.get(5).booleanValue = this.posConfiguration.hioScreenConfig.printerEnabled;
	}

	/**
	 * The isShow* and isHorizontal helpers read main-page fields, so they reflect the
	 * configuration only after loadFields has run.
	 */
	private boolean isShowPending(){
		return this.fields.get(STATUS_PENDING_FIELD).booleanValue;
	}

	private boolean isShowToPrepare(){
		return this.fields.get(STATUS_TO_PREPARE_FIELD).booleanValue;
	}

	private boolean isShowPreparing(){
		return this.fields.get(STATUS_PREPARING_FIELD).booleanValue;
	}

	private boolean isShowReady(){
		return this.fields.get(STATUS_READY_FIELD).booleanValue;
	}

	private boolean isHorizontal(){
		return this.fields.get(ORIENTATION_FIELD).booleanValue;
	}
	
	/**
	 * Also requires the kitchen page to be open, so the kitchen fields are disabled whenever
	 * another page is shown; the orders and tasks variants work the same way.
	 */
	private boolean isShowKitchenScreen(){
		return this.fields.get(VISIBLE_KITCHEN_FIELD).booleanValue && this.editingKitchenScreen;
	}	
	
	private boolean isShowOrdersScreen(){
		return this.fields.get(VISIBLE_ORDER_FIELD).booleanValue && this.editingOrderScreen;
	}
	
	private boolean isShowTasksScreen(){
		return this.fields.get(VISIBLE_TASK_FIELD).booleanValue && this.editingTaskScreen;
	}

	/**
	 * Banner mode is the header field's flag, which loadCallScreenFields sets.
	 */
	private boolean isUseBanner(){
		return this.callScreenFields[HEADER_FIELD].booleanValue;
	}

	/**
	 * Maps a delay id to its order's send-type entry at 3+3k: id 2603 (k = 2) gives position 9.
	 * Returns true when that position is past the end of the list.
	 */
	private boolean isAutomaticMarchOrder(int field) {
		int x = (field-MARCH_ORDER_1_TIME)*3 + 3;
		if (x< marchOrderFields.size())
			return marchOrderFields.get(x).intValue != HioScreenSendOrder.SendOrderType.MANUAL.ordinal();
		
		return true;
	}
	
	/**
	 * True while any detail page is open.
	 */
	public boolean isEditingDetail() {
		return this.editingMarchOrder || this.editingCallScreen || this.editingKitchenScreen || this.editingOrderScreen || this.editingTaskScreen || this.editingKitchenPrinter;
	}
	
	/**
	 * True when the current touch began on any trash button; touchDown uses it to keep a trash tap
	 * from also pressing a field.
	 */
	private boolean isTrashButtonPressed(){
		return logoImageTrashPressed || backgroundImageTrashPressed || sitImageTrashButtonsPressed.contains(true);
	}

	/**
	 * Caption for situation sts, counted from 1. It is the kitchen printer's device name, cut to 7
	 * characters plus ... when longer than 10, so a 13-character name becomes its first 7
	 * characters and .... With no printer, or an empty name, it is the Situation message plus the
	 * number.
	 */
	private String getKitchenSituationName(int sts) {
		final int maxLength = 10;

		PrinterDevice printerDevice = configuration.getKitchenPrinter(sts);
		String stsName;

		if (printerDevice == null || printerDevice.getDeviceName().isEmpty()) {
			stsName = MsgCloud.getMessage("Situation") + " " + sts;
		} else {
			stsName = printerDevice.getDeviceName();

			if (stsName.length() > maxLength)
				stsName = stsName.substring(0, maxLength - 3) + "...";
		}

		return stsName;
	}

	/**
	 * Decodes image bytes with BitmapFactory; null bytes give null, as do bytes BitmapFactory
	 * cannot decode.
	 */
	private Bitmap getBitmapValue(byte[] img) {
		if (img != null) {
			return BitmapFactory.decodeByteArray(img, 0, img.length);
		}

		return null;
	}

	/**
	 * Counts the '1' characters in a service-type mask; null counts as 0.
	 */
	private int getSelectedServiceTypesCount(String serviceTypes) {
		if (serviceTypes == null) return 0;

		int count = 0;

		for (int i = 0; i < serviceTypes.length(); i++) {
			if (serviceTypes.charAt(i) == '1')
				count++;
		}

		return count;
	}

	/**
	 * Formats a delay given in seconds. 0 or less gives Immediately, under a minute gives 45",
	 * whole minutes give 2', and anything else both parts, so 135 gives 2' 15".
	 */
	private String getTimeValue(long intTime) {
		String value;

		if (intTime > 0) {
			if (intTime >= 60) {
				int minutes = (int) intTime / 60;
				int seconds = (int) intTime - minutes * 60;

				if (seconds > 0)
					value = minutes + "' " + seconds + "\"";
				else
					value = minutes + "'";
			} else {
				value = intTime + "\"";
			}
		} else {
			value = MsgCloud.getMessage("Immediately");
		}

		return value;
	}
	
	/**
	 * Height of the content the viewer should make room for, which depends on the page. The main
	 * page takes it from the order rows. Detail pages reload their fields and take the lowest
	 * enabled field plus a margin. The printer page uses a fixed height.
	 */
	public int getDetailHeight() {
		// The settings page height is the ninth order row plus 25 scaled units of margin, plus 38
		// per order beyond nine. posConfiguration must not be null here.
		int h = this.fields.get(ORDER_1_FIELD + 8).py + ScreenHelper.getScaled(25);
		
		int dy = 0;
		if (posConfiguration.hioScreenConfig.getHioscreenOrders().size() > 9)
			dy = (posConfiguration.hioScreenConfig.getHioscreenOrders().size() - 9) * ScreenHelper.getScaled(38);
		
		h += dy;
		
		// Reloads so the y values match the current configuration, then takes the lowest enabled
		// row plus 25.
		if (this.editingMarchOrder) {
			h = 0;
			this.loadMarchOrderFields();
			for (ViewerField field: marchOrderFields)
				if (field.isEnabled)
					h = Math.max(h, field.py);
				
			h += ScreenHelper.getScaled(25);
		} else if (this.editingCallScreen) {
			// The per-situation page starts from the main-page height rather than 0, counts every
			// non-null field whether enabled or not, then adds 200 scaled pixels.
			if (posConfiguration != null && posConfiguration.hioScreenConfig != null && posConfiguration.hioScreenConfig.screenForSituation) {
				loadCallScreenBySituationFields();
				for (ViewerField field: this.callScreenBySituationFields)
					if (field != null)
						h = Math.max(h, field.py);

				h += ScreenHelper.getScaled(200);
			}else{
				this.loadCallScreenFields();
				h = 0;
				for (ViewerField field : this.callScreenFields)
					if (field != null && field.isEnabled)
						h = Math.max(h, field.py);

				h += ScreenHelper.getScaled(25);
			}
		} else if (this.editingKitchenScreen || this.editingOrderScreen || this.editingTaskScreen) {
			this.loadScreenFields();
			h = 0;
			for (ViewerField field: this.screenFields)
				if (field != null && field.isEnabled)
					h = Math.max(h, field.py);

			h += ScreenHelper.getScaled(25);
		} else if (this.editingKitchenPrinter) {
			// The printer page's height is fixed at 500 scaled pixels, whatever its rows.
			h = ScreenHelper.getScaled(500);
		}
		
		return h;
	}

	/**
	 * Returns the 1-based numbers of checked orders by reading every third entry from position 2;
	 * with orders 1 and 3 checked it returns [1, 3]. With none checked it returns [visibleOrder].
	 * Because it reads the static list, it reflects the most recently constructed instance.
	 */
	public static List<Integer> getMarchOrderNumbers(int visibleOrder) {
		List<Integer> activeOrders = new ArrayList<>();
		int x = 1;

		for (int i = 2; i < marchOrderFields.size(); i += 3) {
			if (marchOrderFields.get(i).booleanValue)
				activeOrders.add(x);

			x++;
		}

		if (activeOrders.isEmpty()) {
			activeOrders.add(visibleOrder);
		}

		return activeOrders;
	}

	/**
	 * Returns the image of the pos-th situation with column number -3, counting only those entries
	 * in list order, or null when there are fewer.
	 */
	private byte[] getSituationImage(int pos) {
		List<HioScreenSituation> sits = this.posConfiguration.hioScreenConfig.getHioScreenSituations();
		byte[] img = null;
		int x = 0;

		for (int i = 0; i < sits.size(); i++) {
			HioScreenSituation sit = sits.get(i);

			if (sit.colNumber == -3) {
				if (pos == x) {
					img = sit.getSituationImage();
					break;
				} else x++;
			}
		}

		return img;
	}

	/**
	 * Looks up the first situation entry matching both the 1-based situation number and the column
	 * number (1 to 4 kitchen columns, -1 orders, -2 tasks, -3 call screen) and returns its
	 * visibility; no match gives false.
	 */
	private boolean getSituationConfigVisible(int situationNumber, int colNumber){
		for(HioScreenSituation hioScreenSituation:this.posConfiguration.hioScreenConfig.getHioScreenSituations()){
			if (hioScreenSituation.situationNumber==situationNumber && hioScreenSituation.colNumber==colNumber)
				return hioScreenSituation.visible;
		}

		return false;
	}
	
	public void setPosViewer(PosViewer viewer){
		this.viewer = viewer;
	}
	
	/**
	 * Must be called before the view is drawn. onDraw reads pos for the header, and
	 * createMissingOrders adds the rows that loadFields needs for orders past nine.
	 */
	public void setDataContext(Pos pos, HioScreenConfiguration posConfiguration) {
		this.pos = pos;
		this.posConfiguration = posConfiguration;
		createMissingOrders();
	}
	
	/**
	 * The column titles and situation checks of columns 1 and 2 follow kitchen visibility, and
	 * those of columns 3 and 4 also need horizontal; each state row additionally needs its
	 * main-page state to be on.
	 */
	private void setEnabledKitchenScreenSituations(){
		this.screenFields[TITLE_COLUMN1_FIELD].isEnabled = isShowKitchenScreen();
		this.screenFields[TITLE_COLUMN2_FIELD].isEnabled = isShowKitchenScreen();
		this.screenFields[TITLE_COLUMN3_FIELD].isEnabled = isShowKitchenScreen() && isHorizontal();
		this.screenFields[TITLE_COLUMN4_FIELD].isEnabled = isShowKitchenScreen() && isHorizontal();

		this.screenFields[COL_PENDING1_FIELD].isEnabled = isShowKitchenScreen() && isShowPending();
		this.screenFields[COL_TOPREPARE1_FIELD].isEnabled = isShowKitchenScreen() && isShowToPrepare();
		this.screenFields[COL_PREPARING1_FIELD].isEnabled = isShowKitchenScreen() && isShowPreparing();
		this.screenFields[COL_READY1_FIELD].isEnabled = isShowKitchenScreen() && isShowReady();

		this.screenFields[COL_PENDING2_FIELD].isEnabled = isShowKitchenScreen() && isShowPending();
		this.screenFields[COL_TOPREPARE2_FIELD].isEnabled = isShowKitchenScreen() && isShowToPrepare();
		this.screenFields[COL_PREPARING2_FIELD].isEnabled = isShowKitchenScreen() && isShowPreparing();
		this.screenFields[COL_READY2_FIELD].isEnabled = isShowKitchenScreen() && isShowReady();

		this.screenFields[COL_PENDING3_FIELD].isEnabled = isShowKitchenScreen() && isShowPending() && isHorizontal();
		this.screenFields[COL_TOPREPARE3_FIELD].isEnabled = isShowKitchenScreen() && isShowToPrepare() && isHorizontal();
		this.screenFields[COL_PREPARING3_FIELD].isEnabled = isShowKitchenScreen() && isShowPreparing() && isHorizontal();
		this.screenFields[COL_READY3_FIELD].isEnabled = isShowKitchenScreen() && isShowReady() && isHorizontal();

		this.screenFields[COL_PENDING4_FIELD].isEnabled = isShowKitchenScreen() && isShowPending() && isHorizontal();
		this.screenFields[COL_TOPREPARE4_FIELD].isEnabled = isShowKitchenScreen() && isShowToPrepare() && isHorizontal();
		this.screenFields[COL_PREPARING4_FIELD].isEnabled = isShowKitchenScreen() && isShowPreparing() && isHorizontal();
		this.screenFields[COL_READY4_FIELD].isEnabled = isShowKitchenScreen() && isShowReady() && isHorizontal();
		
		for (int i = startKitchenSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startKitchenSituationsIds; i++) {
			int x2 = i + configuration.getShopConfiguration().shopKitchenSituations * 2;
			int x3 = x2 + configuration.getShopConfiguration().shopKitchenSituations * 2;
			int x4 = x3 + configuration.getShopConfiguration().shopKitchenSituations * 2;
			
			this.screenFields[i].isEnabled = isShowKitchenScreen();
			this.screenFields[x2].isEnabled = isShowKitchenScreen();
			this.screenFields[x3].isEnabled = isShowKitchenScreen() && isHorizontal();
			this.screenFields[x4].isEnabled = isShowKitchenScreen() && isHorizontal();
		}
	}
	
	/**
	 * Moves column 2 to its title's x: the state boxes, the situation labels, and the checks
	 * DX_CHECK further right. When vertical, PX_EDIT 300 puts the labels at 300 and the checks at
	 * 400 (unscaled).
	 */
	private void setKitchenScreenSituationsLeft(){
		this.screenFields[COL_PENDING2_FIELD].px = this.screenFields[TITLE_COLUMN2_FIELD].px;
		this.screenFields[COL_TOPREPARE2_FIELD].px = this.screenFields[TITLE_COLUMN2_FIELD].px;
		this.screenFields[COL_PREPARING2_FIELD].px = this.screenFields[TITLE_COLUMN2_FIELD].px;
		this.screenFields[COL_READY2_FIELD].px = this.screenFields[TITLE_COLUMN2_FIELD].px;
			
		for (int i = startKitchenSituationsIds + configuration.getShopConfiguration().shopKitchenSituations * 2; i < configuration.getShopConfiguration().shopKitchenSituations + startKitchenSituationsIds + configuration.getShopConfiguration().shopKitchenSituations * 2; i++) {
			this.screenFields[i].pxLabel = this.screenFields[TITLE_COLUMN2_FIELD].px;
		}
		
		// The first column-2 slot gets the title x plus DX_CHECK and the others copy it, so all
		// column-2 checks share one x.
		for (int i = startKitchenSituationsIds + configuration.getShopConfiguration().shopKitchenSituations * 2; i < configuration.getShopConfiguration().shopKitchenSituations + startKitchenSituationsIds + configuration.getShopConfiguration().shopKitchenSituations * 2; i++) {
			if (i == startKitchenSituationsIds + configuration.getShopConfiguration().shopKitchenSituations * 2){
				this.screenFields[i].px = this.screenFields[TITLE_COLUMN2_FIELD].px + DX_CHECK;
			}else{
				this.screenFields[i].px = this.screenFields[startKitchenSituationsIds + configuration.getShopConfiguration().shopKitchenSituations * 2].px;
			}
		}
	}
	
	/**
	 * Orders-page fields follow isShowOrdersScreen and tasks-page fields follow isShowTasksScreen;
	 * each situation's tasks check sits 2n slots after its orders check.
	 */
	private void setEnabledOrderAndTaskScreenSituations(){
		this.screenFields[TITLE_ORDER_FIELD].isEnabled = isShowOrdersScreen();
		this.screenFields[TITLE_TASK_FIELD].isEnabled = isShowTasksScreen();
		
		for (int i = startOrdersTasksSituationsIds; i < configuration.getShopConfiguration().shopKitchenSituations + startOrdersTasksSituationsIds; i++) {
			int x2 = i + configuration.getShopConfiguration().shopKitchenSituations * 2;

			this.screenFields[i].isEnabled = isShowOrdersScreen();
			this.screenFields[x2].isEnabled = isShowTasksScreen();
		}
	}
	
	/**
	 * Puts one situation's four column slots a row below py, lowering columns 3 and 4 by dy;
	 * returns the row height.
	 */
	private int setKitchenScreenSituationsTop(int i, int x2, int x3, int x4, int py, int dy){
		py += STANDARD_EDITION_HEIGHT; 

		this.screenFields[i].py = py;
		this.screenFields[x2].py = py;
		this.screenFields[x3].py = py + dy;
		this.screenFields[x4].py = py + dy;
		
		return STANDARD_EDITION_HEIGHT;
	}

	/**
	 * Places the 60-pixel trash square 5 pixels right of the image field and 148 pixels below its
	 * baseline (scaled). The image runs from 23 above the baseline to 197 below, so the square
	 * sits level with its lower part.
	 */
	private void defineTrashButtonBounds(int px, int py, Rect rect) {
		rect.offsetTo(px + IMAGE_FIELD_SIZE + ScreenHelper.getScaled(5), py + ScreenHelper.getScaled(148));
		rect.right = rect.left + ScreenHelper.getScaled(60);
		rect.bottom = rect.top + ScreenHelper.getScaled(60);
	}
	
	/**
	 * Toggles the all-orders check and copies the new state to every order check.
	 */
	private void selectAllMarchOrders() {
		marchOrderFields.get(1).booleanValue = !marchOrderFields.get(1).booleanValue; 
		for (int i = 2; i < marchOrderFields.size(); i+=3) {
			marchOrderFields.get(i).booleanValue = marchOrderFields.get(1).booleanValue;
		}
	}
	
	/**
	 * Toggles one order's check: id 2404 (order 3) maps to position (2404-2402)*3+2 = 8. Ids
	 * outside the check range are ignored.
	 */
	private void selectMarchOrder(int field) {
		if (field < MARCH_ORDER_1_TYPE && field >= MARCH_ORDER_1) {
			int np = (field - MARCH_ORDER_1) * 3 + 2;
			marchOrderFields.get(np).booleanValue = !marchOrderFields.get(np).booleanValue;
		}
	}

	/**
	 * Closes whichever detail page is open, returning onDraw and the touch handlers to the main
	 * page.
	 */
	public void disableEditingDetail(){
		if (this.editingMarchOrder) this.editingMarchOrder = false;
		if (this.editingCallScreen) this.editingCallScreen = false;
		if (this.editingKitchenScreen) this.editingKitchenScreen = false;
		if (this.editingOrderScreen) this.editingOrderScreen = false;
		if (this.editingTaskScreen) this.editingTaskScreen = false;
		if (this.editingKitchenPrinter) this.editingKitchenPrinter = false;
	}

	/**
	 * Trash buttons are tested first, and only where they are drawn: logo (without a banner) and
	 * background on the plain call-screen page, situation images on the per-situation page.
	 * sitImageTrashButtons must hold n entries, which fillCallScreenBySituationsFields ensures.
	 */
	@Override 
	protected void touchDown(int x, int y) { 
		// bySituation repeats onDraw's test, so hits are checked only against the call-screen
		// array currently drawn.
		boolean bySituation = this.editingCallScreen && posConfiguration != null && posConfiguration.hioScreenConfig != null && posConfiguration.hioScreenConfig.screenForSituation;
		this.logoImageTrashPressed = this.editingCallScreen && !bySituation && !isUseBanner() && this.logoImageTrashButton.contains(x, y);
		this.backgroundImageTrashPressed = this.editingCallScreen && !bySituation && this.backgroundImageTrashButton.contains(x, y);
		for (int i = 0; i < configuration.getShopConfiguration().shopKitchenSituations; i++) {
			if (bySituation && this.sitImageTrashButtons.get(i).contains(x, y)){
				this.sitImageTrashButtonsPressed.set(i,true);
			}else{
				this.sitImageTrashButtonsPressed.set(i,false);
			}
		}

		// On the call-screen page, a trash hit stops field presses, so the image under the button
		// is not pressed as well; the method then returns before the main-page checks.
		if (this.editingCallScreen) {
			if (!isTrashButtonPressed()) {
				if (posConfiguration != null && posConfiguration.hioScreenConfig != null && posConfiguration.hioScreenConfig.screenForSituation) {
					for (ViewerField field : this.callScreenBySituationFields) {
						if (field != null) {
							field.isPressed = (field.isEnabled && field.testHit(x, y));
						}
					}
				} else {
					for (ViewerField field : this.callScreenFields) {
						if (field != null) {
							field.isPressed = (field.isEnabled && field.testHit(x, y));
						}
					}
				}
			}
			
			return;
		} else if (this.editingKitchenPrinter) {
			for (ViewerField field : kitchenPrintFields) {
				if (field != null) {
					field.isPressed = (field.isEnabled && field.testHit(x, y));
				}
			}
			
			this.isOnOFFPressed = this.onOffBounds.contains(x, y);
			this.isTestPressed = this.testBounds.contains(x, y);
			
			return;
		}

		// Main page and the remaining detail pages: every container is hit-tested, and only each
		// field's isEnabled flag and position decide whether it is pressed.
		for (ViewerField field : this.fields) {
			if (field != null) {
				field.isPressed = (field.isEnabled && field.testHit(x, y));
			}
		} 
		
		for (ViewerField field : this.screenFields) {
			if (field != null) {
				field.isPressed = (field.isEnabled && field.testHit(x, y));
			}
		}
		
		for (ViewerField field : marchOrderFields) {
			if (field != null) {
				field.isPressed = (field.isEnabled && field.testHit(x, y));
			}
		}

		for (ViewerField field : this.hioScreenFields) {
			if (field != null) {
				field.isPressed = (field.isEnabled && field.testHit(x, y));
			}
		} 
		
		// Edit rectangles; the four screen buttons count only while their screen is set to Yes,
		// matching when onDraw draws them.
		this.isEditMarchOrderPressed = editMarchOrderBounds.contains(x, y);
		this.isEditKitchenPrinterPressed = editKitchenPrinterBounds.contains(x, y);
		this.isEditCallScreenPressed = fields.get(IS_CALLSCREEN_FIELD).booleanValue && editCallScreenBounds.contains(x, y);
		this.isEditKitchenScreenPressed = fields.get(VISIBLE_KITCHEN_FIELD).booleanValue && editKitchenScreenBounds.contains(x, y);
		this.isEditOrderScreenPressed = fields.get(VISIBLE_ORDER_FIELD).booleanValue && editOrderScreenBounds.contains(x, y);
		this.isEditTaskScreenPressed = fields.get(VISIBLE_TASK_FIELD).booleanValue && editTaskScreenBounds.contains(x, y);
	} 
 
	/**
	 * On release, sends each pressed, enabled field of the current page to the viewer and clears
	 * the press state. Detail pages return early. On the main page, a released Edit button sets
	 * its editing flag, which selects the page on the next draw, and sends the matching EDIT_* or
	 * HIOSCREEN_PRINTER id.
	 */
	@Override
	protected void touchUp(int x, int y) {
		int newCallScreenStsIndex;

		if (this.editingMarchOrder || this.editingCallScreen || this.editingKitchenScreen || this.editingOrderScreen || this.editingTaskScreen || this.editingKitchenPrinter) {
			if(this.editingKitchenScreen){
				for (ViewerField field : this.screenFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							switch (field.fieldType) {
								case COL_PENDING1:
								case COL_TOPREPARE1:
								case COL_PREPARING1:
								case COL_READY1:
								case COL_PENDING2:
								case COL_TOPREPARE2:
								case COL_PREPARING2:
								case COL_READY2:									
								case COL_PENDING3:
								case COL_TOPREPARE3:
								case COL_PREPARING3:
								case COL_READY3:								
								case COL_PENDING4:
								case COL_TOPREPARE4:
								case COL_PREPARING4:
								case COL_READY4:
									// Sends the negated current state, that is, the toggled value.
									this.viewer.sendFieldClick(field.fieldType, this.pos, !field.booleanValue);
									break;
							}

							// Situation checks of all four kitchen columns go through
							// sendSituationsConfigFieldClick with the toggled state.
							if (kitchenSituations.contains(field.fieldType) || kitchen2Situations.contains(field.fieldType) ||
									kitchen3Situations.contains(field.fieldType) || kitchen4Situations.contains(field.fieldType)) {
								this.viewer.sendSituationsConfigFieldClick(field.fieldType, this.pos, !field.booleanValue);
							}
						}
					}
				}
				
				for (ViewerField field : this.screenFields) {
					if (field != null) field.isPressed = false;
				}	
			}else if(this.editingOrderScreen){
				for (ViewerField field : this.screenFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							if (ordersSituations.contains(field.fieldType)) {
								this.viewer.sendSituationsConfigFieldClick(field.fieldType, this.pos, !field.booleanValue);
							} else if (field.fieldType == ORDER_BY_ACTIVE_ORDERS){
								// Unlike the situation checks, the group-by row sends its current
								// state without negating it.
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.booleanValue);									
							}
						}
					}
				}
				
				for (ViewerField field : this.screenFields) {
					if (field != null) field.isPressed = false;
				}

			}else if(this.editingTaskScreen){
				for (ViewerField field : this.screenFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							if (tasksSituations.contains(field.fieldType))
								this.viewer.sendSituationsConfigFieldClick(field.fieldType, this.pos, !field.booleanValue);
						}
					}
				}
				
				for (ViewerField field : this.screenFields) {
					if (field != null) field.isPressed = false;
				}	
			}else if(this.editingCallScreen){
				// A situation-image trash button sends the image id with TRUE, while tapping the
				// image itself sends the same id with FALSE further down, so the viewer can tell
				// the two apart.
				for (int i = 0; i < configuration.getShopConfiguration().shopKitchenSituations; i++) {
					if (sitImageTrashButtonsPressed.get(i)) {
						newCallScreenStsIndex = callScreenSitImgBySituationIds.get(i);
						this.viewer.sendSituationsConfigFieldClick(newCallScreenStsIndex, this.pos, Boolean.TRUE);
						sitImageTrashButtonsPressed.set(i,false);
					}
				}
				
				for (ViewerField field : this.callScreenFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							switch (field.fieldType) {
								case FONT_TYPE_FACE:
								case VISIBLE_SERVICE_TYPES:
								case SAMPLE_NAME:
								case HEADER:
								case TITLE:
								case FONT_SIZE_DESCRIPTION:
								case FONT_SIZE_STATE:
								case BLINK_DURATION:
								case BLINK_MODE:
								case CALLSCREEN_PREPARING:
								case CALLSCREEN_PICKUP:
									// The first group sends value, the step-time and colour group
									// sends intValue, and the three image fields send FALSE; the
									// logo and background trash buttons send the same ids with
									// TRUE further down.
									this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
									break;

								case STEP_TIME:
								case TITLE_COLOR:
								case SEPARATOR_COLOR:
								case BACKGROUND_COLOR:
								case TEXT_COLOR:
								case TEXT_SEPARATOR_COLOR:
									this.viewer.sendFieldClick(field.fieldType, this.pos, field.intValue);
									break;

								case LOGO_IMAGE:
								case SLIDES:
								case BACKGROUND_IMAGE:
									this.viewer.sendFieldClick(field.fieldType, this.pos, Boolean.FALSE);
									break;
							}

							if (callScreenSituations.contains(field.fieldType))
								this.viewer.sendSituationsConfigFieldClick(field.fieldType, this.pos, !field.booleanValue);
						}
					}
				}
				
				for (ViewerField field : this.callScreenBySituationFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							switch (field.fieldType) {
								case FONT_BY_SIT_ID:
								case SERVTYPES_BY_SIT_ID:
									this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
									break;

								case TEXTCOLOR_BY_SIT_ID:
								case SEPCOLOR_BY_SIT_ID:
								case DURATION_BY_SIT_ID:
									this.viewer.sendFieldClick(field.fieldType, this.pos, field.intValue);
									break;
							}

							if (callScreenSitBySituationIds.contains(field.fieldType))
								this.viewer.sendSituationsConfigFieldClick(field.fieldType, this.pos, !field.booleanValue);
							else if (callScreenSitImgBySituationIds.contains(field.fieldType))
								this.viewer.sendSituationsConfigFieldClick(field.fieldType, this.pos, Boolean.FALSE);
						}
					}
				}
				
				// If both flags are set, the logo trash takes precedence.
				if (this.viewer != null) {
					if (logoImageTrashPressed) {
						this.viewer.sendFieldClick(LOGO_IMAGE, this.pos, Boolean.TRUE);
					} else if (backgroundImageTrashPressed) {
						this.viewer.sendFieldClick(BACKGROUND_IMAGE, this.pos, Boolean.TRUE);
					}
				}
					
				for (ViewerField field : this.callScreenFields) {
					if (field != null) field.isPressed = false;
				}	

				for (ViewerField field : this.callScreenBySituationFields) {
					if (field != null) field.isPressed = false;
				}

				this.logoImageTrashPressed = false;
				this.backgroundImageTrashPressed = false;
			}else if(this.editingKitchenPrinter){
				// A matched printer field's break leaves the whole loop. The switch and Test flags
				// are acted on during the first entry, the title, and cleared there, so each fires
				// at most once per touch.
				for (ViewerField field : kitchenPrintFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							if (field.fieldType == PRINTER_MODEL){
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);										
								break;
							}else if (field.fieldType == PRINTER_COLUMNS){
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.intValue);
								break;
							}else if (field.fieldType == PRINTER_IP){
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);									
								break;
							}else if (field.fieldType == PRINTER_PORT){
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.intValue);
								break;
							}
						}						
						
						if (this.isOnOFFPressed) {
							if (this.viewer != null) {
								// Flips onOffChecked, tells the viewer with a null value and
								// invalidates; onDraw then draws the switch from the loaded
								// printerEnabled value.
								this.onOffChecked = !this.onOffChecked;
								
								this.viewer.sendFieldClick(PRINTER_ONOFF, this.pos, null);
								this.invalidate();
							}
						} 
						
						if (this.isTestPressed) {
							if (this.viewer != null) {							
								this.viewer.sendFieldClick(PRINTER_TEST, this.pos, null);
							}
						} 
						
						this.isOnOFFPressed = false;
						this.isTestPressed = false;
					}
				}
				
				for (ViewerField field : kitchenPrintFields) {
					if (field != null) field.isPressed = false;
				}
				
			}else if(editingMarchOrder){
				for (ViewerField field : marchOrderFields) {
					if (field != null) {
						if (field.isEnabled && field.isPressed && this.viewer != null) {
							// The all-orders and order checks only toggle local state; type and
							// time taps go to the viewer with value and intValue respectively.
							if (field.fieldType == MARCH_ORDER_ALL) {
								selectAllMarchOrders();
							}
							 
							if (field.fieldType >= MARCH_ORDER_1 && field.fieldType < MARCH_ORDER_1_TYPE) {
								selectMarchOrder(field.fieldType);
							} else if (field.fieldType >= MARCH_ORDER_1_TYPE && field.fieldType < MARCH_ORDER_1_TIME) { 
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
							} else if (field.fieldType >= MARCH_ORDER_1_TIME && field.fieldType < MARCH_ORDER_END_TIME) { 
								this.viewer.sendFieldClick(field.fieldType, this.pos, field.intValue);
							}
						}
					}
				}
				
				for (ViewerField field : marchOrderFields) {
					if (field != null) field.isPressed = false;
				}	
			}
			
			return;
		}
		
		// Main-page rows: the visibility, default-screen, orientation, state and order-name rows
		// send value; the reduced-size and per-situation rows send booleanValue; alarms send their
		// number in intValue.
		for (ViewerField field : this.fields) {
			if (field != null) {
				if (field.isEnabled && field.isPressed && this.viewer != null) {
					switch (field.fieldType) {
					case DEFAULT_SCREEN:
					case VISIBLE_KITCHEN:
					case VISIBLE_ORDER:
					case VISIBLE_TASK:
					case IS_CALLSCREEN:
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
						break;
					case ORIENTATION:
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
						break;
					case STATUS_PENDING:
					case STATUS_TO_PREPARE:
					case STATUS_PREPARING:
					case STATUS_READY:
					case STATUS_SERVED:
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
						break;
					case REDUCED_SIZE:	
					case SCREEN_FOR_SITUATION:	
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.booleanValue);	
						break;				
					case ALARM_1:
					case ALARM_2:
					case ALARM_3:
					case ALARM_4:
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.intValue);
						break;
					case ORDER_1:
					case ORDER_2:
					case ORDER_3:
					case ORDER_4:
					case ORDER_5:
					case ORDER_6:
					case ORDER_7:
					case ORDER_8:
					case ORDER_9:
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
						break;
					}
					
					// Extra order rows from createMissingOrders send their name in the same way as
					// ORDER_1 to ORDER_9.
					if (field.fieldType > ORDER_9 && field.fieldType < REDUCED_SIZE)
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
				}
			}
		}

		for (ViewerField field : this.hioScreenFields) {
			if (field != null) {
				if (field.isEnabled && field.isPressed && this.viewer != null) {
					if (field.fieldType == HIOSCREEN_FONT_SIZE)
						this.viewer.sendFieldClick(field.fieldType, this.pos, field.value);
				}
			}
		}
			
		// Edit buttons pressed in touchDown open their detail page here; their rectangles do not
		// overlap, so a single touch opens at most one page.
		if (this.viewer != null) {
			if (this.isEditKitchenPrinterPressed) {
				this.editingKitchenPrinter = true;
				this.viewer.sendFieldClick(HIOSCREEN_PRINTER, this.pos, null);
			}

			if (this.isEditMarchOrderPressed) {
				this.editingMarchOrder = true;
				this.viewer.sendFieldClick(EDIT_MARCHORDER, this.pos, null);	
			}

			if (this.isEditCallScreenPressed) {
				this.editingCallScreen = true;
				this.viewer.sendFieldClick(EDIT_CALLSCREEN, this.pos, null);	
			}

			if (this.isEditKitchenScreenPressed) {
				this.editingKitchenScreen = true;
				this.viewer.sendFieldClick(EDIT_KITCHENSCREEN, this.pos, null);		
			}

			if (this.isEditOrderScreenPressed) {
				this.editingOrderScreen = true;
				this.viewer.sendFieldClick(EDIT_ORDERSCREEN, this.pos, null);		
			}
			
			if (this.isEditTaskScreenPressed) {
				this.editingTaskScreen = true;
				this.viewer.sendFieldClick(EDIT_TASKSCREEN, this.pos, null);	
			}
		}
		
		for (ViewerField field : this.fields) {
			if (field != null) field.isPressed = false;
		}
		
		for (ViewerField field : this.hioScreenFields) {
			if (field != null) field.isPressed = false;
		}
		
		this.isEditMarchOrderPressed = false;
		this.isEditKitchenPrinterPressed = false;
		this.isEditCallScreenPressed = false;
		this.isEditKitchenScreenPressed = false;
		this.isEditOrderScreenPressed = false;
		this.isEditTaskScreenPressed = false;
	} 

	/**
	 * Clears the press state when the gesture is abandoned, so a later release sends nothing.
	 */
	@Override
	protected void touchCancel() { 
		for (ViewerField field : this.fields)
			if (field != null) field.isPressed = false;
		
		for (ViewerField field : this.screenFields)
			if (field != null) field.isPressed = false;
		
		for (ViewerField field : this.callScreenFields)
			if (field != null) field.isPressed = false;	
		
		for (ViewerField field : this.callScreenBySituationFields)
			if (field != null) field.isPressed = false;	
		
		for (ViewerField field : marchOrderFields)
			if (field != null) field.isPressed = false;	

		this.logoImageTrashPressed = false;
		this.backgroundImageTrashPressed = false;

		this.isEditMarchOrderPressed = false;
		this.isEditKitchenPrinterPressed = false;
		this.isEditCallScreenPressed = false;
		this.isEditKitchenScreenPressed = false;
		this.isEditOrderScreenPressed = false;
		this.isEditTaskScreenPressed = false;
		
		for (int i = 0; i < configuration.getShopConfiguration().shopKitchenSituations; i++) {
			sitImageTrashButtonsPressed.set(i, false);
		}			
	}
}
