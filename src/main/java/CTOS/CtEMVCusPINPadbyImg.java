/*
 * Draws an on-screen PIN keypad inside an Android activity and reports each key's screen rectangle
 * and key code as a packed byte table. In image style, the VKBD and VKBD_EX records hold per-key
 * positions and bitmap paths. showPINPAD copies them into the shared 16-row PINPadLocation table,
 * can shuffle the digits and shift the pad, then adds ImageViews on the UI thread. In the KMS
 * styles, the inner VirtualPINPad_KMS_Stytle class builds TextView keys and fills its own table
 * from a layout listener. Calls run in the order showPINPAD, then showPINDigits as digits change,
 * then removeAllView; imgdrawdoneflag and dofirst coordinate the caller's thread with the UI
 * thread.
 */
package CTOS;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.Random;

/**
 * Most state belongs to one pad, but the location table, the screen size, the pad offsets and the
 * last moving position are static, so every instance shares them.
 */
public class CtEMVCusPINPadbyImg {
	private static final String TAG = "CtEMVCusPINPadbyImg";
	/**
	 * Set on each showPINPAD call before setPINPadLocation reads it; showPINDigits posts to it
	 * only once the pad has been drawn.
	 */
	Activity activity;

	/**
	 * Digit and action key records: x,y is the top-left corner in pixels, width/height the size,
	 * and filepath the bitmap drawn in image style.
	 */
	public VKBD VKBD_0 = new VKBD();
	public VKBD VKBD_1 = new VKBD();
	public VKBD VKBD_2 = new VKBD();
	public VKBD VKBD_3 = new VKBD();
	public VKBD VKBD_4 = new VKBD();
	public VKBD VKBD_5 = new VKBD();
	public VKBD VKBD_6 = new VKBD();
	public VKBD VKBD_7 = new VKBD();
	public VKBD VKBD_8 = new VKBD();
	public VKBD VKBD_9 = new VKBD();
	public VKBD VKBD_ENTER = new VKBD();
	public VKBD VKBD_CLEAR = new VKBD();
	public VKBD VKBD_CANCEL = new VKBD();
	/**
	 * Function keys also carry the key code written to the table; a code of 0x53 (the default) or
	 * -1 hides the key and leaves it out of the size and offset calculations.
	 */
	public VKBD_EX VKBD_EX_FUNCTIONKEY1 = new VKBD_EX();
	public VKBD_EX VKBD_EX_FUNCTIONKEY2 = new VKBD_EX();
	public VKBD_EX VKBD_EX_FUNCTIONKEY3 = new VKBD_EX();

	/**
	 * Key codes written into the location table; the digit codes are the ASCII codes of '0' to
	 * '9'.
	 */
	static private final byte VKBD_0_btn = 0x30;
	static private final byte VKBD_1_btn = 0x31;
	static private final byte VKBD_2_btn = 0x32;
	static private final byte VKBD_3_btn = 0x33;
	static private final byte VKBD_4_btn = 0x34;
	static private final byte VKBD_5_btn = 0x35;
	static private final byte VKBD_6_btn = 0x36;
	static private final byte VKBD_7_btn = 0x37;
	static private final byte VKBD_8_btn = 0x38;
	static private final byte VKBD_9_btn = 0x39;
	static private final byte VKBD_ENTER_btn = 0x41;
	static private final byte VKBD_CLEAR_btn = 0x52;
	static private final byte VKBD_CANCEL_btn = 0x43;
	static private final int VKBD_INVALID_btn = 0xFF;

	/// random button position
	private boolean randomflag = false;

	/// moving button position
	private boolean movingflag = false;

	/**
	 * imageView, PINPadFilePath and PINPadBody are parallel 16-entry arrays in table order: digits
	 * 1-9, then 0, ENTER, CLEAR, CANCEL and the three function keys.
	 */
	private ImageView[] imageView;
	private File[] PINPadFilePath;
	private VirtualPINPad_KMS_Stytle vPinPad;

	/******
	 * int PINPadLocation[16][4] (image style) or [16][5] (KMS style)
	 *      ~[0] X
	 *      ~[1] Y
	 *      ~[2] X+Width
	 *      ~[3] Y+Height
	 *      ~[4] button's value
	 */
	static private int PINPadLocation[][] = null;
	/**
	 * Returned by SetVirtualPINPadStyle for an unknown style id.
	 */
	public static final int d_EMV_CUSPINPAD_ERR_INVALID_PARA = 0x00000002;

	/**
	 * getPINPadLocation16x4 waits on this monitor while every entry of the location table is zero.
	 */
	java.lang.Object syncToken = new java.lang.Object();

	private byte PINPadBody[];

	/**
	 * Last display rotation and resolution that getPINPadRotationLocation read in full; kept
	 * across instances as a fallback for when the display cannot be queried.
	 */
	private static int pre_displayRotation = -1;
	private static int pre_resolutionHeight = -1;
	private static int pre_resolutionWidth = -1;
	/**
	 * Real screen size in pixels, refreshed at the start of each showPINPAD; the moving-range
	 * checks and the centering of the digit field read it.
	 */
	static int resolution_height;
	static int resolution_width;
	/**
	 * Bounding-box size of the visible image-style keys, set by GetPINPadSize.
	 */
	static int layoutWidth;
	static int layoutHeight;
	/**
	 * Top-left corner of that bounding box, set by GetPINPadNormalizeOffset; moving mode subtracts
	 * it so the pad starts at the range origin.
	 */
	static int iXoffset;
	static int iYoffset;
	/**
	 * Top-left margin of the previous moving KMS pad, used to keep the next random position at
	 * least 140 px away on one axis.
	 */
	private static int prex = 0;
	private static int prey = 0;

	/**
	 * Overlay that holds every view of the pad; it is added to the activity content view on the UI
	 * thread, and removeAllView detaches it and sets it to null.
	 */
	private RelativeLayout relativeLayout = null;
	TextView PinDigitEditText = null;
	TextView PinDigitTextView = null;

	private boolean pinDigitEditTextEnableFlag = true;
	private boolean pinDigitTextViewEnableFlag = true;

	/**
	 * Handles digits requested before the pad is drawn. firstdigit and firsttitle are shown by the
	 * drawing runnable, and imgdrawdoneflag turns true when that runnable ends. dofirst records
	 * which of showPINPAD ('P') or showPINDigits ('D') came first since the last reset ('0').
	 */
	private boolean firstcallflag = false;
	private String firstdigit = "";
	private String firsttitle = "Enter Offline Pin";
	private volatile boolean imgdrawdoneflag = false;
	private char dofirst = '0';

	/**
	 * Cached by getPINPadRotationLocation; -1 means not read yet, which triggers a display query.
	 */
	public int displayRotation = -1;
	public int resolutionHeight = -1;
	public int resolutionWidth = -1;

	/**
	 * SetSystemUiVisibility is the value applied when the pad shows, and SystemUiVisibility holds
	 * the decor view's earlier value, which removeAllView restores. Either is applied only when
	 * systembarflag is set.
	 */
	private int SetSystemUiVisibility = 0;
	private int SystemUiVisibility = 0;
	private boolean systembarflag = false;
	/**
	 * Added to every key's y and y+height in the packed image-style table.
	 */
	private int kernelYoffset = 0;

	/**
	 * Window flags saved before the transparent system bar is applied, so removeAllView can
	 * restore them.
	 */
	private int WindowManagerflags = 0;
	private boolean WindowManager_flag = false;
	/**
	 * Milliseconds that showPINDigits sleeps after posting its update, giving the UI thread time
	 * to apply it.
	 */
	public int showPINDigits_wait_UI_thread = 60;

	/// mask character shown for each entered PIN digit
	private String Mask = "*";
	/// screen background
	private String SetScreenBackground = "#FFFFFF";
	/// title TextView background
	private String SetTextViewBackground = "#FFFFFF";
	///PIN digit editextview field
	private String SetPINDigitsBackground = "#EEEEEE";

	/**
	 * Colors are strings given to Color.parseColor only when the pad is drawn, so a string it
	 * cannot parse fails at that point.
	 */
	private String PinDigitColor = "#000000";
	private int PinDigitSize = 20;
	private String PinDigitTextColor = "#000000";
	private int PinDigitTextSize = 20;

	/**
	 * Title size defaults to the layout constants MATCH_PARENT and WRAP_CONTENT, which are
	 * negative and are used unscaled; positive values are dp and are scaled by display density.
	 */
	private int PinDigitTextView_width = ViewGroup.LayoutParams.MATCH_PARENT;
	private int PinDigitTextView_height = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int PinDigitTextView_leftMargin = 0;
	private int PinDigitTextView_topMargin = 0;

	/**
	 * PIN digit field size in dp. A margin below -9 (the default -10) selects automatic placement,
	 * and because the setters ignore negative values, automatic placement cannot be chosen again
	 * once a margin is set.
	 */
	private int PinDigit_width = 200;
	private int PinDigit_height = 30;
	private int PinDigit_leftMargin = -10;
	private int PinDigit_topMargin = -10;

	/**
	 * Pad style; showPINPAD falls back to image style if this holds anything other than the three
	 * constants below.
	 */
	private int pinPadStyle = d_PINPAD_STYLE_IMG;
	public static final byte d_PINPAD_STYLE_IMG = 0;
	public static final byte d_PINPAD_STYLE_KMS_1 = 1;
	public static final byte d_PINPAD_STYLE_KMS_2 = 2;

	static {
		// Runs once when the class loads and sets the static fallback and position fields back to
		// their starting values.
		CTOS_CtEMVCusPINPadbyImg_VERSION.showVersion();
		System.out.println("Enter CtEMVCusPINPadbyImg");
		pre_displayRotation = -1;
		pre_resolutionHeight = -1;
		pre_resolutionWidth = -1;
		prex = 0;
		prey = 0;
	}

	/**
	 * Differs from VKBD only by the key code, which defaults to 0x53 and so hides the key.
	 */
	public class VKBD_EX {
		public int x;
		public int y;
		public int width;
		public int height;
		public byte value = 0x53;
		public File filepath;
	}

	public class VKBD {
		public int x;
		public int y;
		public int width;
		public int height;
		public File filepath;
	}

	/**
	 * Default portrait layout: 140 px keys on a 160 px pitch, with digits 0-8 in three rows
	 * starting at (50,545), 9 below 7, and the action keys in a fourth column at x=530. The
	 * function keys are 90 px high and sit 10 px above the top row (545-90-10 = 445).
	 */
	public CtEMVCusPINPadbyImg() // init x,y position and file path
	{
		movingflag = false;
		randomflag = false;

		VKBD_0.x = 50;
		VKBD_0.y = 545;
		VKBD_0.width = 140;
		VKBD_0.height = 140;
		VKBD_0.filepath = new File("/sdcard/0.bmp");

		VKBD_1.x = 210;
		VKBD_1.y = 545;
		VKBD_1.width = 140;
		VKBD_1.height = 140;
		VKBD_1.filepath = new File("/sdcard/1.bmp");

		VKBD_2.x = 370;
		VKBD_2.y = 545;
		VKBD_2.width = 140;
		VKBD_2.height = 140;
		VKBD_2.filepath = new File("/sdcard/2.bmp");

		VKBD_3.x = 50;
		VKBD_3.y = 695;
		VKBD_3.width = 140;
		VKBD_3.height = 140;
		VKBD_3.filepath = new File("/sdcard/3.bmp");

		VKBD_4.x = 210;
		VKBD_4.y = 695;
		VKBD_4.width = 140;
		VKBD_4.height = 140;
		VKBD_4.filepath = new File("/sdcard/4.bmp");

		VKBD_5.x = 370;
		VKBD_5.y = 695;
		VKBD_5.width = 140;
		VKBD_5.height = 140;
		VKBD_5.filepath = new File("/sdcard/5.bmp");

		VKBD_6.x = 50;
		VKBD_6.y = 845;
		VKBD_6.width = 140;
		VKBD_6.height = 140;
		VKBD_6.filepath = new File("/sdcard/6.bmp");

		VKBD_7.x = 210;
		VKBD_7.y = 845;
		VKBD_7.width = 140;
		VKBD_7.height = 140;
		VKBD_7.filepath = new File("/sdcard/7.bmp");

		VKBD_8.x = 370;
		VKBD_8.y = 845;
		VKBD_8.width = 140;
		VKBD_8.height = 140;
		VKBD_8.filepath = new File("/sdcard/8.bmp");

		VKBD_9.x = 210;
		VKBD_9.y = 995;
		VKBD_9.width = 140;
		VKBD_9.height = 140;
		VKBD_9.filepath = new File("/sdcard/9.bmp");

		VKBD_CLEAR.x = 530;
		VKBD_CLEAR.y = 695;
		VKBD_CLEAR.width = 140;
		VKBD_CLEAR.height = 140;
		VKBD_CLEAR.filepath = new File("/sdcard/backspace.bmp");

		VKBD_CANCEL.x = 530;
		VKBD_CANCEL.y = 845;
		VKBD_CANCEL.width = 140;
		VKBD_CANCEL.height = 140;
		VKBD_CANCEL.filepath = new File("/sdcard/cancel.bmp");

		VKBD_ENTER.x = 530;
		VKBD_ENTER.y = 545;
		VKBD_ENTER.width = 140;
		VKBD_ENTER.height = 140;
		VKBD_ENTER.filepath = new File("/sdcard/enter.bmp");

		VKBD_EX_FUNCTIONKEY1.x = 50;
		VKBD_EX_FUNCTIONKEY1.y = 545 - 90 - 10;
		VKBD_EX_FUNCTIONKEY1.width = 140;
		VKBD_EX_FUNCTIONKEY1.height = 90;
		VKBD_EX_FUNCTIONKEY1.value = 0x58;
		VKBD_EX_FUNCTIONKEY1.filepath = new File("/sdcard/f1.bmp");

		VKBD_EX_FUNCTIONKEY2.x = 210;
		VKBD_EX_FUNCTIONKEY2.y = 545 - 90 - 10;
		VKBD_EX_FUNCTIONKEY2.width = 140;
		VKBD_EX_FUNCTIONKEY2.height = 90;
		VKBD_EX_FUNCTIONKEY2.value = 0x59;
		VKBD_EX_FUNCTIONKEY2.filepath = new File("/sdcard/f2.bmp");

		VKBD_EX_FUNCTIONKEY3.x = 370;
		VKBD_EX_FUNCTIONKEY3.y = 545 - 90 - 10;
		VKBD_EX_FUNCTIONKEY3.width = 140;
		VKBD_EX_FUNCTIONKEY3.height = 90;
		VKBD_EX_FUNCTIONKEY3.value = 0x49;
		VKBD_EX_FUNCTIONKEY3.filepath = new File("/sdcard/f3.bmp");

		// These immersive full-screen flags are only stored here; they reach the window only if
		// Set_hideSystembar(true) is called before showPINPAD.
		int flags = 0;
		flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		Set_SystemUiVisibility(flags);
	}

	/**
	 * Bounds are in screen pixels, and Xoffset/Yoffset are the step sizes of the random shift.
	 * MovingRange_paramscheck checks them only when an image-style pad is shown.
	 */
	public void setMovingRange(boolean MovingFlag, int Xtop, int Ytop,
			int Xbottom, int Ybottom, int Xoffset, int Yoffset) {
		movingRange.Xtop = Xtop;
		movingRange.Ytop = Ytop;
		movingRange.Xbottom = Xbottom;
		movingRange.Ybottom = Ybottom;
		movingRange.Xoffset = Xoffset;
		movingRange.Yoffset = Yoffset;
		movingflag = MovingFlag;
	}

	/**
	 * Only the ten digits are shuffled; the action and function keys keep their slots.
	 */
	public void BtnRandom(boolean RandomFlag) {
		randomflag = RandomFlag;
	}

	/**
	 * Maps 0-9 to the digit keys, and both 10/11/12 and the action key codes to CLEAR, ENTER and
	 * CANCEL. Any other value, including the digit codes 0x30-0x39, gives null.
	 */
	private VKBD switchVKBD(int n) {
		switch (n) {
		case 0:
			return VKBD_0;
		case 1:
			return VKBD_1;
		case 2:
			return VKBD_2;
		case 3:
			return VKBD_3;
		case 4:
			return VKBD_4;
		case 5:
			return VKBD_5;
		case 6:
			return VKBD_6;
		case 7:
			return VKBD_7;
		case 8:
			return VKBD_8;
		case 9:
			return VKBD_9;
		case 10:
			return VKBD_CLEAR;
		case 11:
			return VKBD_ENTER;
		case 12:
			return VKBD_CANCEL;
		case VKBD_CLEAR_btn:
			return VKBD_CLEAR;
		case VKBD_ENTER_btn:
			return VKBD_ENTER;
		case VKBD_CANCEL_btn:
			return VKBD_CANCEL;
		default:
			return null;
		}
	}

	/**
	 * Negative sizes leave every key unchanged; zero is accepted.
	 */
	public void SetAllVKBD_WidthHeight(int width, int height) {
		if (width >= 0 && height >= 0) {
			VKBD_0.width = width;
			VKBD_0.height = height;

			VKBD_1.width = width;
			VKBD_1.height = height;

			VKBD_2.width = width;
			VKBD_2.height = height;

			VKBD_3.width = width;
			VKBD_3.height = height;

			VKBD_4.width = width;
			VKBD_4.height = height;

			VKBD_5.width = width;
			VKBD_5.height = height;

			VKBD_6.width = width;
			VKBD_6.height = height;

			VKBD_7.width = width;
			VKBD_7.height = height;

			VKBD_8.width = width;
			VKBD_8.height = height;

			VKBD_9.width = width;
			VKBD_9.height = height;

			VKBD_CLEAR.width = width;
			VKBD_CLEAR.height = height;

			VKBD_CANCEL.width = width;
			VKBD_CANCEL.height = height;

			VKBD_ENTER.width = width;
			VKBD_ENTER.height = height;
		}
	}

	/**
	 * Same rule for the three function keys.
	 */
	public void SetAllVKBD_EX_WidthHeight(int width, int height) {
		if (width >= 0 && height >= 0) {
			VKBD_EX_FUNCTIONKEY1.width = width;
			VKBD_EX_FUNCTIONKEY1.height = height;

			VKBD_EX_FUNCTIONKEY2.width = width;
			VKBD_EX_FUNCTIONKEY2.height = height;

			VKBD_EX_FUNCTIONKEY3.width = width;
			VKBD_EX_FUNCTIONKEY3.height = height;
		}
	}

	/**
	 * Adds to the current positions rather than setting them, so two calls shift twice;
	 * setPINPadLocation relies on this to apply a landscape shift and then undo it.
	 */
	public void SetAllVKBD_and_EX_Offset(int x_offset, int y_offset) {
		VKBD_0.x += x_offset;
		VKBD_0.y += y_offset;

		VKBD_1.x += x_offset;
		VKBD_1.y += y_offset;

		VKBD_2.x += x_offset;
		VKBD_2.y += y_offset;

		VKBD_3.x += x_offset;
		VKBD_3.y += y_offset;

		VKBD_4.x += x_offset;
		VKBD_4.y += y_offset;

		VKBD_5.x += x_offset;
		VKBD_5.y += y_offset;

		VKBD_6.x += x_offset;
		VKBD_6.y += y_offset;

		VKBD_7.x += x_offset;
		VKBD_7.y += y_offset;

		VKBD_8.x += x_offset;
		VKBD_8.y += y_offset;

		VKBD_9.x += x_offset;
		VKBD_9.y += y_offset;

		VKBD_CLEAR.x += x_offset;
		VKBD_CLEAR.y += y_offset;

		VKBD_CANCEL.x += x_offset;
		VKBD_CANCEL.y += y_offset;

		VKBD_ENTER.x += x_offset;
		VKBD_ENTER.y += y_offset;

		VKBD_EX_FUNCTIONKEY1.x += x_offset;
		VKBD_EX_FUNCTIONKEY1.y += y_offset;

		VKBD_EX_FUNCTIONKEY2.x += x_offset;
		VKBD_EX_FUNCTIONKEY2.y += y_offset;

		VKBD_EX_FUNCTIONKEY3.x += x_offset;
		VKBD_EX_FUNCTIONKEY3.y += y_offset;
	}

	public void InitAllVKBD_WidthHeight_and_Padding(int width, int height,
			int padding, int mid_x, int mid_y) {
		if (width >= 0 && height >= 0 && padding >= 0) {

			SetAllVKBD_WidthHeight(width, height);

			// Centers a four-column grid (three digit columns plus the action column) on mid_x,
			// and the three digit rows on mid_y. Example: width=height=140, padding=20,
			// mid=(360,640) gives start_x=360-10-20-280=50 and start_y=640-70-140-20=410.
			int start_x = mid_x - padding / 2 - padding - width * 2;
			int start_y = mid_y - height / 2 - height - padding;
			int tmp_x = start_x;
			int tmp_y = start_y;
			int num = 0;
			// Places digits 0-8 row by row; after every third key x returns to start_x and y moves
			// down one row. In the example key 8 lands at (370,730) and tmp_y ends at 890.
			for (num = 0; num < 9;) {
				switchVKBD(num).x = tmp_x;
				switchVKBD(num).y = tmp_y;

				tmp_x += width + padding;
				num++;
				if (num % 3 == 0) {
					tmp_x = start_x;
					tmp_y += height + padding;
				}
			}
			// Key 9 goes under key 7 on the row below the grid, at (210,890) in the example.
			switchVKBD(9).x = switchVKBD(7).x;
			switchVKBD(9).y = tmp_y;

			// Action keys go one column to the right of keys 2, 5 and 8: CLEAR at (530,410), ENTER
			// at (530,570) and CANCEL at (530,730) in the example.
			switchVKBD(VKBD_CLEAR_btn).x = switchVKBD(2).x + width + padding;
			switchVKBD(VKBD_CLEAR_btn).y = switchVKBD(2).y;

			switchVKBD(VKBD_ENTER_btn).x = switchVKBD(5).x + width + padding;
			switchVKBD(VKBD_ENTER_btn).y = switchVKBD(5).y;

			switchVKBD(VKBD_CANCEL_btn).x = switchVKBD(8).x + width + padding;
			switchVKBD(VKBD_CANCEL_btn).y = switchVKBD(8).y;

			// Function keys are 8/14 of the key height (140 gives 80) and sit one padding above
			// keys 0, 1 and 2, at y=410-20-80=310 in the example.
			VKBD_EX_FUNCTIONKEY1.width = width;
			VKBD_EX_FUNCTIONKEY1.height = (height * 8) / 14;
			VKBD_EX_FUNCTIONKEY1.x = switchVKBD(0).x;
			VKBD_EX_FUNCTIONKEY1.y = switchVKBD(0).y - padding - VKBD_EX_FUNCTIONKEY1.height;

			VKBD_EX_FUNCTIONKEY2.width = width;
			VKBD_EX_FUNCTIONKEY2.height = (height * 8) / 14;
			VKBD_EX_FUNCTIONKEY2.x = switchVKBD(1).x;
			VKBD_EX_FUNCTIONKEY2.y = switchVKBD(1).y - padding - VKBD_EX_FUNCTIONKEY2.height;

			VKBD_EX_FUNCTIONKEY3.width = width;
			VKBD_EX_FUNCTIONKEY3.height = (height * 8) / 14;
			VKBD_EX_FUNCTIONKEY3.x = switchVKBD(2).x;
			VKBD_EX_FUNCTIONKEY3.y = switchVKBD(2).y - padding - VKBD_EX_FUNCTIONKEY3.height;
		}
	}

	/**
	 * order[i] names the key to move into slot i. Slots 0-9 are the current digit positions, and
	 * slots 10, 11 and 12 are the current CLEAR, ENTER and CANCEL positions.
	 */
	public void SetVKBD_Order(int[] order) {
		// Any length other than 13 is ignored.
		if (order.length == 13) {
			int i = 0;
			//valid buttons
			for (i = 0; i < 13; i++) {
				// Digits are given as 0-9 but action keys only by their codes, so 10-12 are
				// rejected; one bad entry rejects the whole order with nothing changed.
				if ((order[i] >= 0) && (order[i] <= 9)) {
				} else if (order[i] == VKBD_CLEAR_btn) {
				} else if (order[i] == VKBD_ENTER_btn) {
				} else if (order[i] == VKBD_CANCEL_btn) {
				} else {
					return;
				}
			}
			// Positions are copied first because the moves below overwrite them. Duplicates are
			// not checked: a key named twice ends in its last slot, and a key never named keeps
			// its old place. Example: an order starting {1,0,...} exchanges keys 0 and 1.
			int[] tmp_x = new int[13];
			int[] tmp_y = new int[13];
			for (i = 0; i < 13; i++) {
				tmp_x[i] = switchVKBD(i).x;
				tmp_y[i] = switchVKBD(i).y;
			}

			for (i = 0; i < 13; i++) {
				switchVKBD(order[i]).x = tmp_x[i];
				switchVKBD(order[i]).y = tmp_y[i];
			}
		}
	}

	/**
	 * setup screen background color and transparency
	 */
	public void SetScreenBackground(String BackgroundColor_transcode) {
		SetScreenBackground = BackgroundColor_transcode;
	}

	/**
	 * setup title text field color and transparency
	 */
	public void SetTextViewBackground(String BackgroundColor_transcode) {
		SetTextViewBackground = BackgroundColor_transcode;
	}

	/**
	 * setup PIN digits field color and transparency
	 */
	public void SetPINDigitsBackground(String BackgroundColor_transcode) {
		SetPINDigitsBackground = BackgroundColor_transcode;
	}

	/**
	 * A negative font size keeps the previous size, while the color is always replaced.
	 */
	public void SetPinDigit_Color_Size(String ColorTranscode, int FontSize) {
		PinDigitColor = ColorTranscode;
		if (FontSize >= 0) {
			PinDigitSize = FontSize;
		}
	}

	public void SetPinDigitText_Color_Size(String ColorTranscode, int FontSize) {
		PinDigitTextColor = ColorTranscode;
		if (FontSize >= 0) {
			PinDigitTextSize = FontSize;
		}
	}

	public void SetPinDigitTextView_width_height(int width, int height) {
		if (width >= 0) {
			PinDigitTextView_width = width;
		}
		if (height >= 0) {
			PinDigitTextView_height = height;
		}
	}

	public void SetPinDigitTextView_leftMargin_topMargin(int leftmargin, int topmargin) {
		if (leftmargin >= 0) {
			PinDigitTextView_leftMargin = leftmargin;
		}

		if (topmargin >= 0) {
			PinDigitTextView_topMargin = topmargin;
		}

	}

	public void SetPinDigit_width_height(int width, int height) {
		if (width >= 0) {
			PinDigit_width = width;
		}
		if (height >= 0) {
			PinDigit_height = height;
		}
	}

	public void SetPinDigit_leftMargin_topMargin(int leftmargin, int topmargin) {
		if (leftmargin >= 0) {
			PinDigit_leftMargin = leftmargin;
		}

		if (topmargin >= 0) {
			PinDigit_topMargin = topmargin;
		}

	}

	/**
	 * Only stored; SetSystemUI applies it when showPINPAD runs.
	 */
	public void Set_SystemUiVisibility(int SystemUiVisibility) {
		SetSystemUiVisibility = SystemUiVisibility;
	}

	/**
	 * Gates SetSystemUI: when it is off, neither the flags applied at show time nor the restore in
	 * removeAllView touch the decor view.
	 */
	public void Set_hideSystembar(boolean Flag) {
		systembarflag = Flag;
	}

	public void Set_Yoffset_to_kernel(int Yoffset) {
		kernelYoffset = Yoffset;
	}

	/**
	 * transparent system bar #target status bar
	 */
	public void Set_transparentSystembar(boolean flag) {

		// Checked on the UI thread both when the pad is shown and when it is removed.
		WindowManager_flag = flag;
	}

	/*
	 * packet pinpadloc to protocol pinpadloc for rotation
	 */
	protected int[][] getPINPadRotationLocation(int[][] src_locate) {
		// Result rows hold x, y, x+width, y+height and key code. src_locate needs at least 16 rows
		// of five entries, because the key code is copied from column 4.
		int des_locate[][] = new int[16][5];

		for (int i = 0; i < des_locate.length; i++) {
			des_locate[i][4] = src_locate[i][4];
		}

		// The display is queried only while a cached value is -1. If the window service lookup
		// fails, display stays null and getRealMetrics throws into the outer catch, which falls
		// back to the last complete static values if there are any.
		if (displayRotation == -1 || resolutionHeight == -1
				|| resolutionWidth == -1) {
			try {
				Display display = null;

				try {
					display = ((WindowManager) activity
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
				} catch (Exception e) {

					Log.e(TAG, "VirtualPINPad.activity: " + e.toString());
				}

				DisplayMetrics metrics = new DisplayMetrics();
				display.getRealMetrics(metrics);
				resolutionHeight = metrics.heightPixels;
				resolutionWidth = metrics.widthPixels;
				displayRotation = display.getRotation();
			} catch (Exception e) {
				Log.e(TAG, e.toString());

				if (pre_displayRotation != -1) {
					Log.e(TAG, "use pre-parameter");
					displayRotation = pre_displayRotation;
					resolutionHeight = pre_resolutionHeight;
					resolutionWidth = pre_resolutionWidth;
				}
			}
		}

		// Stores a complete reading for later failures.
		if (displayRotation != -1 && resolutionHeight != -1
				&& resolutionWidth != -1) {
			pre_displayRotation = displayRotation;
			pre_resolutionHeight = resolutionHeight;
			pre_resolutionWidth = resolutionWidth;
		}

		Log.d(TAG, "displayRotation : " + displayRotation);
		Log.d(TAG, "resolutionHeight : " + resolutionHeight);
		Log.d(TAG, "resolutionWidth : " + resolutionWidth);
		// Each case maps the rectangle into the rotated frame and keeps its width and height.
		switch (displayRotation) {

		case Surface.ROTATION_90: //
		{
			Log.d(TAG, "ROTATION_90");
			int i;
			for (i = 0; i < des_locate.length; i++) {
				// 90 degrees: new x = screen height - y - height, new y = old x. Example with
				// resolutionHeight 1280 and key (50,545,190,685): x=1280-545-140=595, y=50,
				// x2=735, y2=50+140=190.
				des_locate[i][0] = resolutionHeight - src_locate[i][1]
						- (src_locate[i][3] - src_locate[i][1]);
				des_locate[i][1] = src_locate[i][0];
				des_locate[i][2] = resolutionHeight - src_locate[i][1];
				des_locate[i][3] = des_locate[i][1]
						+ (src_locate[i][2] - src_locate[i][0]);
			}
		}
			break;

		case Surface.ROTATION_180: {

			Log.d(TAG, "ROTATION_180");

			int i;
			for (i = 0; i < des_locate.length; i++) {
				// 180 degrees mirrors both axes. Example with a 720x1280 screen: key
				// (50,545,190,685) becomes (530,595,670,735).
				des_locate[i][0] = resolutionWidth - src_locate[i][0]
						- (src_locate[i][2] - src_locate[i][0]);
				des_locate[i][1] = resolutionHeight - src_locate[i][1]
						- (src_locate[i][3] - src_locate[i][1]);
				des_locate[i][2] = resolutionWidth - src_locate[i][0];
				des_locate[i][3] = resolutionHeight - src_locate[i][1];
			}
		}

			break;
		case Surface.ROTATION_270: {
			Log.d(TAG, "ROTATION_270");

			int i;
			for (i = 0; i < des_locate.length; i++) {
				// 270 degrees: new x = old y, new y = screen width - x - width. With width 720,
				// key (50,545,190,685) becomes (545,530,685,670).
				des_locate[i][0] = src_locate[i][1];
				des_locate[i][1] = resolutionWidth - src_locate[i][0]
						- (src_locate[i][2] - src_locate[i][0]);
				des_locate[i][2] = des_locate[i][0]
						+ (src_locate[i][3] - src_locate[i][1]);
				des_locate[i][3] = resolutionWidth - src_locate[i][0];
			}
		}
			break;
		case Surface.ROTATION_0:
		default: {
			Log.d(TAG, "ROTATION_0");
			int i;
			for (i = 0; i < des_locate.length; i++) {
				// Rotation 0 and any unknown value copy the rectangle unchanged.
				des_locate[i][0] = src_locate[i][0];
				des_locate[i][1] = src_locate[i][1];
				des_locate[i][2] = des_locate[i][0]
						+ (src_locate[i][2] - src_locate[i][0]);
				des_locate[i][3] = des_locate[i][1]
						+ (src_locate[i][3] - src_locate[i][1]);
			}
		}
			break;
		}

		return des_locate;
	}

	/**
	 * Returns 0 when the pad is set up and 1 when the moving range fails its checks. Drawing
	 * happens later on the UI thread, which sets imgdrawdoneflag when it is done.
	 */
	private int showPINPAD_internal(Activity activity) {
		// Marks showPINPAD as first only if nothing has run since the last reset.
		if (dofirst == '0') {
			dofirst = 'P';
		}
		Log.d(TAG, "showPINPAD: " + dofirst);
		if (!(pinPadStyle == d_PINPAD_STYLE_IMG || pinPadStyle == d_PINPAD_STYLE_KMS_1 || pinPadStyle == d_PINPAD_STYLE_KMS_2)) {
			Log.d(TAG, "Style ! : " + pinPadStyle);
			pinPadStyle = d_PINPAD_STYLE_IMG;
		}
		// The screen size is refreshed here because the moving-range checks and the digit
		// centering below read it.
		Context context = activity.getApplicationContext();
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		resolution_height = metrics.heightPixels;
		resolution_width = metrics.widthPixels;
		Log.d(TAG, "showPINPAD: resolution h: " + resolution_height
				+ " resolution w: " + resolution_width);

		final ViewGroup rootView = (ViewGroup) activity
				.findViewById(android.R.id.content);

		// Each call creates a new overlay and only the latest one is tracked, so removeAllView can
		// detach only that one.
		relativeLayout = new RelativeLayout(activity);
		// Must be set before setPINPadLocation, which reads the orientation through it.
		this.activity = activity;

		if (pinPadStyle == d_PINPAD_STYLE_IMG) {
			PINPadLocation = new int[16][4]; // x,y,x+w,y+h
			setPINPadLocation();

			// Key codes in table order, matching the rows that setPINPadLocation builds.
			PINPadBody = new byte[] { VKBD_1_btn, VKBD_2_btn, VKBD_3_btn,
					VKBD_4_btn, VKBD_5_btn, VKBD_6_btn, VKBD_7_btn, VKBD_8_btn,
					VKBD_9_btn, VKBD_0_btn, VKBD_ENTER_btn, VKBD_CLEAR_btn,
					VKBD_CANCEL_btn, VKBD_EX_FUNCTIONKEY1.value,
					VKBD_EX_FUNCTIONKEY2.value, VKBD_EX_FUNCTIONKEY3.value };

			PINPadFilePath = new File[] { VKBD_1.filepath, VKBD_2.filepath,
					VKBD_3.filepath, VKBD_4.filepath, VKBD_5.filepath,
					VKBD_6.filepath, VKBD_7.filepath, VKBD_8.filepath,
					VKBD_9.filepath, VKBD_0.filepath, VKBD_ENTER.filepath,
					VKBD_CLEAR.filepath, VKBD_CANCEL.filepath,
					VKBD_EX_FUNCTIONKEY1.filepath, VKBD_EX_FUNCTIONKEY2.filepath,
					VKBD_EX_FUNCTIONKEY3.filepath };

			imageView = new ImageView[16];
			int i = 0;
			for (i = 0; i < imageView.length; i++) {
				imageView[i] = new ImageView(activity);
			}

			// Shuffling moves codes and bitmaps together among the ten digit slots, while the slot
			// rectangles stay where they are.
			if (randomflag)
				shuffle();

			// Size and offset must be computed before the moving check, which compares the range
			// against layoutWidth and layoutHeight.
			GetPINPadSize();

			GetPINPadNormalizeOffset();

			if (movingflag) {
				// Every failing check returns 1, so the specific code is lost, and nothing is
				// drawn.
				int ret = MovingRange_paramscheck();
				if (ret != 0) {
					Log.d(TAG, "Moving para check, rtn = " + String.valueOf(ret));
					return 1;
				}

				// Counts the step positions that fit in the slack left by the pad; checks 8 and 10
				// keep a positive offset within the slack, so the count is at least 1. Example:
				// range 0..720, pad width 620 and Xoffset 20 give (720-0-620)/20 = 5 positions,
				// with shifts 0, 20, ..., 80.
				int max_x_loop = movingRange.Xoffset == 0 ? 1 :
						(movingRange.Xbottom - movingRange.Xtop - layoutWidth) / movingRange.Xoffset;
				int max_y_loop = movingRange.Yoffset == 0 ? 1 :
						(movingRange.Ybottom - movingRange.Ytop - layoutHeight) / movingRange.Yoffset;
				// A single random value picks both axes, through its remainders by each position
				// count.
				int randomvalue = new Random().nextInt(0xFFFF);
				int m;
				for (m = 0; m < 16; ++m) {
					int n;
					for (n = 0; n < 4; ++n) {
						if (n == 0 || n == 2) {	//x
							// Moves each x (columns 0 and 2) so the pad's left edge lands at Xtop
							// plus the chosen step. With iXoffset 50 and step 2 of 20, a key at
							// x=210 moves to 210-50+40+Xtop.
							PINPadLocation[m][n] = PINPadLocation[m][n] - iXoffset
									+ (movingRange.Xoffset * (randomvalue % max_x_loop)) + movingRange.Xtop;
						} else {	//y
							PINPadLocation[m][n] = PINPadLocation[m][n] - iYoffset
									+ (movingRange.Yoffset * (randomvalue % max_y_loop)) + movingRange.Ytop;
						}
					}
				}
			}
		}

		// Views can only be changed on the UI thread; the caller continues at once, and
		// imgdrawdoneflag signals when drawing is complete.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View decorView = activity.getWindow().getDecorView();
				// Saved so that removeAllView can restore the decor flags the window had before
				// the pad.
				SystemUiVisibility = decorView.getSystemUiVisibility();
				Log.d(TAG, "showPINPAD SystemUiVisibility:" + SystemUiVisibility);
				SetSystemUI(activity, SetSystemUiVisibility);

				if (WindowManager_flag) {
					WindowManagerflags = activity.getWindow().getAttributes().flags;
					Log.d(TAG, "store WindowManagerflags: " + WindowManagerflags);
					// Sets FLAG_LAYOUT_IN_SCREEN and clears FLAG_LAYOUT_INSET_DECOR, because both
					// are in the mask but only the first is in the value.
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
				}

				RelativeLayout.LayoutParams relativeLayout_lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

				relativeLayout.setLayoutParams(relativeLayout_lp);
				rootView.addView(relativeLayout);

				if (pinPadStyle == d_PINPAD_STYLE_IMG) {
					int i = 0;
					for ( i = 0; i < 16; i++) {
						// Skips function keys whose code is 0x53 or -1, the same rule
						// GetPINPadSize and GetPINPadNormalizeOffset use; their ImageViews exist
						// but are never attached.
						if ((i == 13) && ((VKBD_EX_FUNCTIONKEY1.value == 0x53) || (VKBD_EX_FUNCTIONKEY1.value == -1))) {
						} else if ((i == 14) && ((VKBD_EX_FUNCTIONKEY2.value == 0x53) || (VKBD_EX_FUNCTIONKEY2.value == -1))) {
						} else if ((i == 15) && ((VKBD_EX_FUNCTIONKEY3.value == 0x53) || (VKBD_EX_FUNCTIONKEY3.value == -1))) {
						} else {
							// BitmapFactory.decodeFile returns null for a missing or unreadable
							// file, which leaves that ImageView empty but still placed.
							Bitmap bitmap = BitmapFactory.decodeFile(PINPadFilePath[i].getAbsolutePath());
							// The view's size and margins come straight from the table row, so any
							// shuffle or moving shift applied above is what appears on screen.
							RelativeLayout.LayoutParams des_para = new RelativeLayout.LayoutParams(
									PINPadLocation[i][2] - PINPadLocation[i][0], PINPadLocation[i][3] - PINPadLocation[i][1]);
							des_para.leftMargin = PINPadLocation[i][0];
							des_para.topMargin = PINPadLocation[i][1];

							imageView[i].setLayoutParams(des_para);
							imageView[i].setImageBitmap(bitmap);

							relativeLayout.addView(imageView[i]);
						}
					}

				}

				if (pinDigitTextViewEnableFlag == true) {

					PinDigitTextView = new TextView(activity);
					PinDigitTextView.setId(View.generateViewId());

					RelativeLayout.LayoutParams text_relativeLayout_lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					// Negative values are the MATCH_PARENT/WRAP_CONTENT constants and pass through
					// unchanged; other values are dp rounded to pixels, e.g. 200 at density 2.0
					// gives (int)(400.5) = 400.
					text_relativeLayout_lp.width = PinDigitTextView_width < 0 ? PinDigitTextView_width
							: (int) (PinDigitTextView_width
							* activity.getResources().getDisplayMetrics().density
							+ 0.5f);
					text_relativeLayout_lp.height = PinDigitTextView_height < 0 ? PinDigitTextView_height
							: (int) (PinDigitTextView_height
							* activity.getResources().getDisplayMetrics().density
							+ 0.5f);
					// Unlike the size, the margins are used as pixels with no density scaling.
					text_relativeLayout_lp.leftMargin = PinDigitTextView_leftMargin;
					text_relativeLayout_lp.topMargin = PinDigitTextView_topMargin;
					PinDigitTextView.setGravity(Gravity.CENTER);
					// firsttitle holds a title that showPINDigits gave before the pad was drawn,
					// or else the default prompt.
					PinDigitTextView.setText(firsttitle);
					PinDigitTextView.setTextColor(Color
							.parseColor(PinDigitTextColor));
					PinDigitTextView.setTextSize(PinDigitTextSize);
					PinDigitTextView.setBackgroundColor(Color
							.parseColor(SetTextViewBackground));
					PinDigitTextView.setLayoutParams(text_relativeLayout_lp);
					relativeLayout.addView(PinDigitTextView);
				}

				/// add PIN digits text display on the screen
				final float scale1 = activity.getResources().getDisplayMetrics().density;
				if (pinDigitEditTextEnableFlag == true) {
					PinDigitEditText = new TextView(activity);
					PinDigitEditText.setId(View.generateViewId());

					RelativeLayout.LayoutParams text_relativeLayout_lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);

					// The size is always scaled from dp, since its setter rejects negative values.
					text_relativeLayout_lp.width = (int) (PinDigit_width * scale1 + 0.5f);
					text_relativeLayout_lp.height = (int) (PinDigit_height * scale1 + 0.5f);
					// The sentinel margin centers the field horizontally. With a 720 px screen and
					// 200 dp at density 2.0, width 400 gives leftMargin (720-400)/2 = 160.
					if (PinDigit_leftMargin < -9) {
						text_relativeLayout_lp.leftMargin = (resolution_width - text_relativeLayout_lp.width) / 2;
					} else {
						text_relativeLayout_lp.leftMargin = PinDigit_leftMargin;
					}

					// The sentinel top margin places the field below the title when one exists;
					// without a title, -10 is used as a literal margin.
					if (PinDigit_topMargin < -9) {
						if (PinDigitTextView != null) {
							text_relativeLayout_lp.addRule(RelativeLayout.BELOW, (PinDigitTextView.getId()));
						} else {
							text_relativeLayout_lp.topMargin = -10;
						}
					} else {
						text_relativeLayout_lp.topMargin = PinDigit_topMargin;
					}

					PinDigitEditText.setBackgroundColor(Color
							.parseColor(SetPINDigitsBackground));
					// firstdigit holds mask characters queued by showPINDigits before drawing
					// finished.
					PinDigitEditText.setText(firstdigit.toString());
					PinDigitEditText.setTextColor(Color.parseColor(PinDigitColor));
					PinDigitEditText.setTextSize(PinDigitSize);
					PinDigitEditText.setFocusable(false);
					PinDigitEditText.setFocusableInTouchMode(false);
					PinDigitEditText.setGravity(Gravity.CENTER);
					PinDigitEditText.setLayoutParams(text_relativeLayout_lp);
					relativeLayout.addView(PinDigitEditText);
				}

				relativeLayout.setBackgroundColor(Color
						.parseColor(SetScreenBackground));

				// Set last, after every view is added, so waiting threads see a complete pad. The
				// field is volatile because showPINDigits and getPINPadLocation16x5 poll it from
				// other threads.
				imgdrawdoneflag = true;
				Log.d(TAG, "imgdrawdoneflag ==true");
			}

		});

		// KMS styles build their views in the inner class, and this thread blocks until all of its
		// key rectangles are known, for up to 120 s. PINPadLocation then becomes that class's
		// table, or null on timeout.
		if (pinPadStyle == d_PINPAD_STYLE_KMS_1 || pinPadStyle == d_PINPAD_STYLE_KMS_2) {
			Log.d(TAG, "randomflag " + String.valueOf(randomflag));
			Log.d(TAG, "movingflag " + String.valueOf(movingflag));

			byte bMovingFlag = 0;
			byte bRandomFlag = 0;

			if (randomflag) {
				bRandomFlag = 1;
			}
			if (movingflag) {
				bMovingFlag = 1;
			}
			vPinPad = new VirtualPINPad_KMS_Stytle(activity, relativeLayout, bRandomFlag, bMovingFlag, pinPadStyle);
			PINPadLocation = vPinPad.getPINPadLocation();
		}

		return 0;
	}

	/**
	 * Shows the pad and fills getbaVirtualPinPadPara with the packed key table: 3 header bytes
	 * plus 16 records of 9 bytes, so the array needs at least 147 bytes. Image style waits for the
	 * drawn views, while KMS style packs the table the inner class already collected.
	 */
	public int showPINPAD(Activity activity, byte[] getbaVirtualPinPadPara) {
		int ret = showPINPAD_internal(activity);

		if (ret != 0) {
			return ret;
		}

		if (pinPadStyle == d_PINPAD_STYLE_IMG) {
			getPINPadLocation(getbaVirtualPinPadPara);
		} else if (pinPadStyle == d_PINPAD_STYLE_KMS_1 || pinPadStyle == d_PINPAD_STYLE_KMS_2) {
			vPinPad.getPINPadLocationV2(getbaVirtualPinPadPara);
		}

		return ret;
	}

	/**
	 * Shows the pad without packing a table; getPINPadLocation can fetch the table later.
	 */
	public int showPINPAD(Activity activity) {
		int ret = showPINPAD_internal(activity);

		return ret;
	}

	/**
	 * Each entered digit is shown as one copy of this string.
	 */
	public void SetPINDigits(String mask) {
		Mask = mask;
	}

	/**
	 * Updates the masked digit count and the title. If showPINPAD came first, it blocks and polls
	 * every 300 ms until the pad is drawn; if this call came first, the values are queued for the
	 * drawing runnable instead.
	 */
	public void showPINDigits(int digits, String title) {

		Log.d(TAG, "showPINDigits IN " + digits);

		// When digits come first no wait happens, and each call queues its values until the pad is
		// drawn.
		if (dofirst == '0') {
			dofirst = 'D';
		}
		// Polls with no upper bound, so it returns only after the drawing runnable has run.
		if (dofirst == 'P') {
			while (!imgdrawdoneflag) {
				try {
					Log.d(TAG, "showPINDigits wait");
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (imgdrawdoneflag == true) {
			final int use_digit = digits;
			Log.d(TAG, "in showPINDigits s digit:" + digits);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Log.d(TAG, "showPINDigits START " + use_digit);
					// A negative count shows an error text instead and leaves the title as it was.
					if (use_digit < 0) {
						if (PinDigitEditText != null)
							PinDigitEditText.setText("Digits Num < 0");
					} else {
						StringBuilder temp = new StringBuilder();
						int i;
						// Example: 4 digits with mask "*" shows "****", and 0 digits empties the
						// field.
						for (i = 0; i < use_digit; ++i) {
							temp.append(Mask);
						}

						if (PinDigitEditText != null)
							PinDigitEditText.setText(temp);

						if (PinDigitTextView != null)
							PinDigitTextView.setText(title);
					}
					Log.d(TAG, "showPINDigits END " + use_digit);
				}
			}); // run ui thread

			try {
				Log.d(TAG, "showPINDigits_wait_UI_thread" + showPINDigits_wait_UI_thread);
				// Gives the posted update time to run before returning; the runnable is not
				// awaited in any other way.
				Thread.sleep(showPINDigits_wait_UI_thread);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Reached when showPINDigits runs before showPINPAD: the masked text and title are
			// kept for the drawing runnable to use as initial content.
			Log.d(TAG, "in showPINDigits:" + dofirst + " first digit:" + digits);
			firstcallflag = true;
			StringBuilder temp = new StringBuilder();
			int i;
			for (i = 0; i < digits; ++i) {
				temp.append(Mask);
			}

			firstdigit = temp.toString();
			firsttitle = title;
		}
		Log.d(TAG, "showPINDigits OUT " + digits);
	}// showPINDigits

	/**
	 * True as soon as any entry is nonzero, so a table of all zeros counts as not yet filled. It
	 * locks the array object itself, which showPINPAD_internal and setPINPadLocation replace with
	 * new arrays.
	 */
	private boolean isPINPadLocationChanged() {
		synchronized (PINPadLocation) {
			for (int i[] : PINPadLocation) {
				for (int j : i) {
					if (j != 0) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * Builds the image-style table rows from the VKBD records as x, y, x+width, y+height, in the
	 * same order as PINPadBody. Only portrait at rotation 0 and landscape at rotation 90 are
	 * recognized; any other combination uses the portrait positions.
	 */
	private void setPINPadLocation() {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		int rotation = wm.getDefaultDisplay().getRotation();
		int orientation = activity.getResources().getConfiguration().orientation;

		int x_offset = 0, y_offset = 0;

		if ((orientation == Configuration.ORIENTATION_PORTRAIT) && (rotation == Surface.ROTATION_0)) {
			Log.d(TAG, "set Loc, Screen Portrait");
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_90)) {
			Log.d(TAG, "set Loc, Screen Landscape");
			//shift all buttons for landscape
			x_offset = 280;
			y_offset = -470;
			// Example: key 0 at its default (50,545) is recorded at (330,75), with bottom-right
			// corner (470,215).
			SetAllVKBD_and_EX_Offset(x_offset, y_offset);
		} else {
			Log.d(TAG, "set Loc, Unknown Screen Orintation " + String.valueOf(orientation));
			Log.d(TAG, "set Loc, Unknown Screen rotation   " + String.valueOf(rotation));
		}

		int[] loc_btn0 = new int[4];
		loc_btn0[0] = VKBD_0.x;	//x
		loc_btn0[1] = VKBD_0.y;	//y
		loc_btn0[2] = VKBD_0.x + VKBD_0.width;		//x+w
		loc_btn0[3] = VKBD_0.y + VKBD_0.height;		//y+h

		int[] loc_btn1 = new int[4];
		loc_btn1[0] = VKBD_1.x;
		loc_btn1[1] = VKBD_1.y;
		loc_btn1[2] = VKBD_1.x + VKBD_1.width;
		loc_btn1[3] = VKBD_1.y + VKBD_1.height;

		int[] loc_btn2 = new int[4];
		loc_btn2[0] = VKBD_2.x;
		loc_btn2[1] = VKBD_2.y;
		loc_btn2[2] = VKBD_2.x + VKBD_2.width;
		loc_btn2[3] = VKBD_2.y + VKBD_2.height;

		int[] loc_btn3 = new int[4];
		loc_btn3[0] = VKBD_3.x;
		loc_btn3[1] = VKBD_3.y;
		loc_btn3[2] = VKBD_3.x + VKBD_3.width;
		loc_btn3[3] = VKBD_3.y + VKBD_3.height;

		int[] loc_btn4 = new int[4];
		loc_btn4[0] = VKBD_4.x;
		loc_btn4[1] = VKBD_4.y;
		loc_btn4[2] = VKBD_4.x + VKBD_4.width;
		loc_btn4[3] = VKBD_4.y + VKBD_4.height;

		int[] loc_btn5 = new int[4];
		loc_btn5[0] = VKBD_5.x;
		loc_btn5[1] = VKBD_5.y;
		loc_btn5[2] = VKBD_5.x + VKBD_5.width;
		loc_btn5[3] = VKBD_5.y + VKBD_5.height;

		int[] loc_btn6 = new int[4];
		loc_btn6[0] = VKBD_6.x;
		loc_btn6[1] = VKBD_6.y;
		loc_btn6[2] = VKBD_6.x + VKBD_6.width;
		loc_btn6[3] = VKBD_6.y + VKBD_6.height;

		int[] loc_btn7 = new int[4];
		loc_btn7[0] = VKBD_7.x;
		loc_btn7[1] = VKBD_7.y;
		loc_btn7[2] = VKBD_7.x + VKBD_7.width;
		loc_btn7[3] = VKBD_7.y + VKBD_7.height;

		int[] loc_btn8 = new int[4];
		loc_btn8[0] = VKBD_8.x;
		loc_btn8[1] = VKBD_8.y;
		loc_btn8[2] = VKBD_8.x + VKBD_8.width;
		loc_btn8[3] = VKBD_8.y + VKBD_8.height;

		int[] loc_btn9 = new int[4];
		loc_btn9[0] = VKBD_9.x;
		loc_btn9[1] = VKBD_9.y;
		loc_btn9[2] = VKBD_9.x + VKBD_9.width;
		loc_btn9[3] = VKBD_9.y + VKBD_9.height;

		int[] loc_btn_enter = new int[4];
		loc_btn_enter[0] = VKBD_ENTER.x;
		loc_btn_enter[1] = VKBD_ENTER.y;
		loc_btn_enter[2] = VKBD_ENTER.x + VKBD_ENTER.width;
		loc_btn_enter[3] = VKBD_ENTER.y + VKBD_ENTER.height;

		int[] loc_btn_clear = new int[4];
		loc_btn_clear[0] = VKBD_CLEAR.x;
		loc_btn_clear[1] = VKBD_CLEAR.y;
		loc_btn_clear[2] = VKBD_CLEAR.x + VKBD_CLEAR.width;
		loc_btn_clear[3] = VKBD_CLEAR.y + VKBD_CLEAR.height;

		int[] loc_btn_cancel = new int[4];
		loc_btn_cancel[0] = VKBD_CANCEL.x;
		loc_btn_cancel[1] = VKBD_CANCEL.y;
		loc_btn_cancel[2] = VKBD_CANCEL.x + VKBD_CANCEL.width;
		loc_btn_cancel[3] = VKBD_CANCEL.y + VKBD_CANCEL.height;

		int[] loc_btn_functionkey1 = new int[4];
		loc_btn_functionkey1[0] = VKBD_EX_FUNCTIONKEY1.x;
		loc_btn_functionkey1[1] = VKBD_EX_FUNCTIONKEY1.y;
		loc_btn_functionkey1[2] = VKBD_EX_FUNCTIONKEY1.x + VKBD_EX_FUNCTIONKEY1.width;
		loc_btn_functionkey1[3] = VKBD_EX_FUNCTIONKEY1.y + VKBD_EX_FUNCTIONKEY1.height;

		int[] loc_btn_functionkey2 = new int[4];
		loc_btn_functionkey2[0] = VKBD_EX_FUNCTIONKEY2.x;
		loc_btn_functionkey2[1] = VKBD_EX_FUNCTIONKEY2.y;
		loc_btn_functionkey2[2] = VKBD_EX_FUNCTIONKEY2.x + VKBD_EX_FUNCTIONKEY2.width;
		loc_btn_functionkey2[3] = VKBD_EX_FUNCTIONKEY2.y + VKBD_EX_FUNCTIONKEY2.height;

		int[] loc_btn_functionkey3 = new int[4];
		loc_btn_functionkey3[0] = VKBD_EX_FUNCTIONKEY3.x;
		loc_btn_functionkey3[1] = VKBD_EX_FUNCTIONKEY3.y;
		loc_btn_functionkey3[2] = VKBD_EX_FUNCTIONKEY3.x + VKBD_EX_FUNCTIONKEY3.width;
		loc_btn_functionkey3[3] = VKBD_EX_FUNCTIONKEY3.y + VKBD_EX_FUNCTIONKEY3.height;

		// Row order must match PINPadBody and PINPadFilePath, which showPINPAD_internal builds in
		// the same order.
		PINPadLocation = new int[][] { loc_btn1, loc_btn2, loc_btn3, loc_btn4, loc_btn5,
				loc_btn6, loc_btn7, loc_btn8, loc_btn9, loc_btn0,
				loc_btn_enter, loc_btn_clear, loc_btn_cancel,
				loc_btn_functionkey1, loc_btn_functionkey2,
				loc_btn_functionkey3
		};

		// Undoing the shift keeps the VKBD records in portrait coordinates, so repeated calls do
		// not add the shift up.
		if ((orientation == Configuration.ORIENTATION_LANDSCAPE) &&	(rotation == Surface.ROTATION_90)) {
			Log.d(TAG, "revert Loc, Screen Landscape");
			//for landscape, revert global buttons setting
			SetAllVKBD_and_EX_Offset(-x_offset, -y_offset);
		}
	}

	private byte[] getPINPadBody() {
		return PINPadBody;
	}

	/**
	 * Returns at once when the table has any nonzero entry; otherwise it waits on syncToken until
	 * notified or interrupted. In showPINPAD_internal the table has just been filled by
	 * setPINPadLocation, so the wait happens only when every entry is zero.
	 */
	private int[][] getPINPadLocation16x4() {
		if (!isPINPadLocationChanged()) {
			synchronized (syncToken) {
				try {
					syncToken.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return PINPadLocation;
	}

	/**
	 * Collects each key's final screen rectangle from the drawn image views, writes the packed
	 * table into PublicVirtualPinPadPara and returns the 16x5 rows. It waits for drawing first,
	 * but gives up after about 1.9 s and continues with whatever positions the views report.
	 */
	private int[][] getPINPadLocation16x5(byte[] PublicVirtualPinPadPara) {
		int i = 0, j = 0, k = 0;

		Log.d(TAG, "getPINPadLocation IN");

		{
			int retrycnt = 0;

			// The status bar test only logs and changes nothing.
			while (true) {
				if ((systembarflag == true) && ((SetSystemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0)
						|| WindowManager_flag == true) {
					Log.d(TAG, "status bar wont affect");
				}

				// retrycnt reaches 20 on the twentieth check and breaks before sleeping, so there
				// are at most 19 sleeps of 100 ms.
				if (!imgdrawdoneflag) { // wait for display
					retrycnt++;
					try {
						Log.d(TAG, "Sleep 100ms 20times imgdrawdoneflag ==false " + retrycnt);
						if (retrycnt == 20) {
							break;
						}
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}

				// Adds one 300 ms pause if the table is still all zeros; the loop then always
				// exits.
				if (!isPINPadLocationChanged()) {
					try {
						Log.d(TAG, "isPINPadLocationChanged ==false");
						Thread.sleep(300);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

		int a = 0;
		int b = 0;
		int x = 0;
		int y = 0;
		int layout_x = 100;
		int layout_y = 100;
		int layout_width = 100;
		int layout_height = 100;
		int result[][] = new int[16][5];

		/*
		 * baVirtualPinPadPara[0]	#length of PINPadBody
		 * baVirtualPinPadPara[1]	#MSB of Device Style Type
		 * baVirtualPinPadPara[2]	#LSB of Device Style Type
		 * baVirtualPinPadPara[3]	#MSB of X
		 * baVirtualPinPadPara[4]	#LSB of X
		 * baVirtualPinPadPara[5]	#MSB of Y
		 * baVirtualPinPadPara[6]	#LSB Of Y
		 * baVirtualPinPadPara[7]	#MSB of X+W
		 * baVirtualPinPadPara[8]	#LSB of X+W
		 * baVirtualPinPadPara[9]	#MSB of Y+H
		 * baVirtualPinPadPara[10]	#LSB OF Y+H
		 * baVirtualPinPadPara[11]	#Key Value
		 */
		for ( i = 0; i < result.length; i++) {
			// Rows start from the stored table and take column 4 from PINPadBody, so shuffled
			// codes match the shuffled bitmaps.
			for ( j = 0; j < 5; j++) {
				if (j != 4) {
					result[i][j] = PINPadLocation[i][j];
				} else {
					result[i][4] = PINPadBody[i];
				}
			}
		}

		for ( i = 0; i < result.length; i++) {
			Log.d(TAG, String.format("loca16x5 %4d %4d %4d %4d %4c", result[i][0], result[i][1],
					result[i][2], result[i][3], (byte) result[i][4]));
		}

		{
			int[] loc = new int[2];

			int retrycnt = 0;

			// Check status
			while (retrycnt < 20) {
				// Waits up to 20 times 100 ms for the overlay to be laid out; its position and
				// size are then only logged.
				if (relativeLayout.getWidth() == 0
						|| relativeLayout.getHeight() == 0) {
					try {
						Log.d(TAG, "Sleep 100ms 20times layout W,H == 0 " + retrycnt);
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					retrycnt++;
				} else
					break;
			}

			relativeLayout.getLocationOnScreen(loc);
			layout_x = loc[0];
			layout_y = loc[1];
			layout_width = relativeLayout.getWidth();
			layout_height = relativeLayout.getHeight();
			Log.d(TAG, "getloca x_" + layout_x + " y_" + layout_y + " w_"
					+ layout_width + " h_" + layout_height);
		}

		for (a = 0; a < 16; a++) {
			int[] loc = new int[2];

			// getLocationOnScreen gives the drawn top-left corner, and the rectangle is moved
			// there with its size kept. Example: stored (50,545,190,685) drawn at (50,593) gives
			// (50,593,190,733).
			imageView[a].getLocationOnScreen(loc);
			x = loc[0];
			y = loc[1];
			result[a][2] += x - result[a][0]; //move x+w by the same shift as x
			result[a][3] += y - result[a][1];
			result[a][0] = x;
			result[a][1] = y;
			Log.d(TAG, String.format("getloca %4d %4d %4d %4d %4c", x, result[a][1],
					result[a][2], result[a][3], (byte) result[a][4]));
		}

		Log.d(TAG, "kernel offset: " + kernelYoffset);
		// Example: kernelYoffset 48 turns y 545 and y+h 685 into 593 and 733, while x values stay
		// the same.
		if (kernelYoffset != 0) {
			for ( j = 0; j < 16; j++) {
				result[j][3] += kernelYoffset;
				result[j][1] += kernelYoffset;
			}
		}

		byte[] baVirtualPinPadPara = new byte[1024];
		int posx, posy, posx_width, posy_height, pos_v;
		// Records start at byte 3 and are 9 bytes each: four 16-bit big-endian values (x, y, x+w,
		// y+h) and the key code, so b ends at 3 + 16*9 = 147. Example: x=530 packs as 530/256 = 2
		// and 530%256 = 18, giving bytes 0x02 0x12.
		for (k = 0, b = 3; k < 16; k++) {

			Log.d("baVirtualPinPadPara" + k, "");

			posx = result[k][0];
			baVirtualPinPadPara[b++] = (byte) (posx / 256);
			baVirtualPinPadPara[b++] = (byte) (posx % 256);
			Log.d(String.format("baVirtualPinPadPara_X : %02X", posx), "");

			posy = result[k][1];
			baVirtualPinPadPara[b++] = (byte) (posy / 256);
			baVirtualPinPadPara[b++] = (byte) (posy % 256);
			Log.d(String.format("baVirtualPinPadPara_Y : %02X", posy), "");

			posx_width = result[k][2];
			baVirtualPinPadPara[b++] = (byte) (posx_width / 256);
			baVirtualPinPadPara[b++] = (byte) (posx_width % 256);
			Log.d(String.format("baVirtualPinPadPara_X+W : %02X", posx_width), "");

			posy_height = result[k][3];
			baVirtualPinPadPara[b++] = (byte) (posy_height / 256);
			baVirtualPinPadPara[b++] = (byte) (posy_height % 256);
			Log.d(String.format("baVirtualPinPadPara_Y+H : %02X", posy_height), "");

			pos_v = result[k][4];
			baVirtualPinPadPara[b++] = (byte) pos_v;
			Log.d(String.format("baVirtualPinPadPara_V : %02X", pos_v), "");

			Log.d(TAG, String.format("finloca %4d %4d %4d %4d %4c",
					result[k][0], result[k][1], result[k][2],
					result[k][3], (byte) result[k][4]));
		}

		// Header: entry count 0x10 (16), then the two style bytes 0x00 and 0x90 in the slots
		// documented above.
		baVirtualPinPadPara[0] = 0x10;
		baVirtualPinPadPara[1] = 0x00;
		baVirtualPinPadPara[2] = (byte) 0x90;
		Log.d(TAG, "k : " + String.valueOf(b));

		// Copies exactly b bytes, so a destination shorter than 147 bytes makes System.arraycopy
		// throw IndexOutOfBoundsException.
		System.arraycopy(baVirtualPinPadPara, 0, PublicVirtualPinPadPara, 0, b);

		Log.d(TAG, "getPINPadLocation OUT");

		return result;
	}

	/**
	 * Same as the packing step of showPINPAD for image style; it reads imageView, so an
	 * image-style pad must already be shown.
	 */
	public void getPINPadLocation(byte[] PublicVirtualPinPadPara) {
		Log.d(TAG, "getPINPadLocation b[]");
		getPINPadLocation16x5(PublicVirtualPinPadPara);
	}

	/**
	 * Uses a private 256-byte buffer, which holds the 147 packed bytes, and returns only the rows.
	 */
	public int[][] getPINPadLocation() {
		Log.d(TAG, "getPINPadLocation int[][]");
		byte[] baVirtualPinPadPara = new byte[256];

		return getPINPadLocation16x5(baVirtualPinPadPara);
	}

	/**
	 * Resets the first-call state at once so the next showPINPAD or showPINDigits starts fresh,
	 * then removes the overlay on the UI thread and sleeps 50 ms so the removal can run before
	 * returning.
	 */
	public void removeAllView(Activity activity) {
		firstcallflag = false;
		imgdrawdoneflag = false;
		dofirst = '0';
		firstdigit = "";
		firsttitle = "Enter Offline Pin";
		Log.d(TAG, "in removeall");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "removeall UI IN");
				if (relativeLayout != null) {
					if (relativeLayout.getParent() != null) {
						Log.d(TAG, "removeall UI remove View");
						((ViewGroup) relativeLayout.getParent())
								.removeView(relativeLayout);
					} else {
						Log.d(TAG, "removeall null 1");
					}
					// Setting it to null makes a second removeAllView leave the views alone.
					relativeLayout = null;
				} else {
					Log.d(TAG, "removeall null 2");
				}

				// Restores the decor flags saved at show time; this has an effect only when
				// systembarflag is set.
				SetSystemUI(activity, SystemUiVisibility);

				// Passes the saved flags with the same two-bit mask, so only FLAG_LAYOUT_IN_SCREEN
				// and FLAG_LAYOUT_INSET_DECOR return to their earlier state.
				if (WindowManager_flag)
					activity.getWindow().setFlags(WindowManagerflags,
							WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
				Log.d(TAG, "removeall UI OUT");

			}
		});

		try {
			Log.d(TAG, "removeall wait UI thread " + 50);
			Thread.sleep(50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// removeAllView

	/**
	 * Returns 0 when the moving range fits, otherwise the number of the first rule that fails: 1
	 * both offsets zero, 2-3 reversed bounds, 4-7 bounds beyond the screen, 8 range smaller than
	 * the pad, 9 no slack on either axis, 10-11 a step larger than the slack. resolution_* and
	 * layoutWidth/Height must be set first.
	 */
	private int MovingRange_paramscheck() {
		int Xoffset = movingRange.Xoffset;
		int Yoffset = movingRange.Yoffset;

		//check if values set naturally
		if ((Xoffset == 0) && (Yoffset == 0)) {
			return 1;
		}
		if (movingRange.Xbottom < movingRange.Xtop) {
			return 2;
		}
		if (movingRange.Ybottom < movingRange.Ytop) {
			return 3;
		}
		//check if out of range
		if (movingRange.Xtop > resolution_width) {
			return 4;
		}
		if (movingRange.Ytop > resolution_height) {
			return 5;
		}
		if (movingRange.Xbottom > resolution_width) {
			return 6;
		}
		if (movingRange.Ybottom > resolution_height) {
			return 7;
		}
		//check if layout size is enough
		if (((movingRange.Xbottom - movingRange.Xtop) < layoutWidth)
				|| ((movingRange.Ybottom - movingRange.Ytop) < layoutHeight)) {
			return 8;
		}
		if (((movingRange.Xbottom - movingRange.Xtop - layoutWidth) == 0)
				&& ((movingRange.Ybottom - movingRange.Ytop - layoutHeight) == 0)) {
			return 9;
		}
		//check if moving mode set to one round
		if (Xoffset > (movingRange.Xbottom - movingRange.Xtop - layoutWidth)) {
			return 10;
		}
		if (Yoffset > (movingRange.Ybottom - movingRange.Ytop - layoutHeight)) {
			return 11;
		}
		return 0;
	}

	/**
	 * calculate the normalized offset of displaying virtual pinpad to fit the
	 * screen
	 */
	private void GetPINPadNormalizeOffset() {
		// Reads the table through getPINPadLocation16x4, which can block while the table is all
		// zeros. The minimum search starts at 0xFFFF; with the default layout and visible function
		// keys the result is (50,445).
		int[][] PINPadLoc;
		PINPadLoc = getPINPadLocation16x4();
		int i;
		int x = 0xFFFF;
		int y = 0xFFFF;
		// Skips hidden function keys so they do not pull the corner outward.
		for (i = 0; i < 16; i++) {
			if ((i == 13) && ((VKBD_EX_FUNCTIONKEY1.value == -1) || (VKBD_EX_FUNCTIONKEY1.value == 0x53))){
				continue;
			}
			if ((i == 14) && ((VKBD_EX_FUNCTIONKEY2.value == -1) || (VKBD_EX_FUNCTIONKEY2.value == 0x53))){
				continue;
			}
			if ((i == 15) && ((VKBD_EX_FUNCTIONKEY3.value == -1) || (VKBD_EX_FUNCTIONKEY3.value == 0x53))){
				continue;
			}
			if (PINPadLoc[i][0] < x) {
				x = PINPadLoc[i][0];
			}
			if (PINPadLoc[i][1] < y) {
				y = PINPadLoc[i][1];
			}
		}
		iXoffset = x;
		iYoffset = y;
	}

	/**
	 * shuffle virtual pinpad button position
	 */
	private void shuffle() {
		// Fisher-Yates over indices 0-9 (digits 1-9 and 0): each step swaps index i with a random
		// j in 0..i. PINPadBody and PINPadFilePath use the same j, so each code stays with its
		// bitmap.
		Random rand = new Random();

		int i, j;

		for (i = 9; i > 0; i--) {
			j = rand.nextInt(i + 1);
			// The form a = swap(b, b = a) is a swap: arguments are evaluated left to right, so
			// swap receives the old PINPadBody[i] and stores it in PINPadBody[j] after
			// PINPadBody[i] has taken PINPadBody[j].
			PINPadBody[j] = swap(PINPadBody[i], PINPadBody[i] = PINPadBody[j]);
			PINPadFilePath[j] = swap2(PINPadFilePath[i], PINPadFilePath[i] = PINPadFilePath[j]);
		}
	}

	/**
	 * Bounds and step sizes for moving mode, in screen pixels; Xtop/Ytop is the top-left corner
	 * and Xbottom/Ybottom the bottom-right.
	 */
	public class MovingRange {
		public int Xtop;
		public int Xbottom;
		public int Ytop;
		public int Ybottom;
		public int Xoffset;
		public int Yoffset;
	}

	private MovingRange movingRange = new MovingRange();

	/**
	 * update layout width and layout height
	 */
	private void GetPINPadSize() {
		// Computes the bounding box of the visible keys. With the default layout and the function
		// keys shown: right 530+140 = 670, left 50, bottom 995+140 = 1135 and top 445, giving 620
		// by 690.
		int[][] PINPadLoc;
		PINPadLoc = getPINPadLocation16x4();
		int i;
		int right_x = 0;
		int left_x = 0xFFFF;
		int bottom_y = 0;
		int top_y = 0xFFFF;

		for (i = 0; i < 16; i++) {
			if ((i == 13) && ((VKBD_EX_FUNCTIONKEY1.value == -1) || (VKBD_EX_FUNCTIONKEY1.value == 0x53))){
				continue;
			}
			if ((i == 14) && ((VKBD_EX_FUNCTIONKEY2.value == -1) || (VKBD_EX_FUNCTIONKEY2.value == 0x53))){
				continue;
			}
			if ((i == 15) && ((VKBD_EX_FUNCTIONKEY3.value == -1) || (VKBD_EX_FUNCTIONKEY3.value == 0x53))){
				continue;
			}
			if (PINPadLoc[i][2] > right_x) {
				right_x = PINPadLoc[i][2];
			}
			if (PINPadLoc[i][0] < left_x) {
				left_x = PINPadLoc[i][0];
			}
			if (PINPadLoc[i][3] > bottom_y) {
				bottom_y = PINPadLoc[i][3];
			}
			if (PINPadLoc[i][1] < top_y) {
				top_y = PINPadLoc[i][1];
			}
		}
		layoutWidth = right_x - left_x;
		layoutHeight = bottom_y - top_y;
	}

	/*******************************
	 * private method
	 *********************************************************/
	private byte swap(byte a, byte b) {
		// Returning the first argument turns the call into a swap when the second argument is an
		// assignment; see shuffle.
		return a;
	}
	/**
	 * File version of swap, used for the bitmap paths.
	 */
	private File swap2(File a, File b) {
		return a;
	}
	/**
	 * Posts a fixed set of immersive full-screen flags to the decor view, regardless of
	 * systembarflag and SetSystemUiVisibility.
	 */
	private void hideSystemUI(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.getWindow().getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_IMMERSIVE
										| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
										| View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * Does nothing unless Set_hideSystembar(true) was called; the callers shown here run it from
	 * UI-thread runnables.
	 */
	public void SetSystemUI(final Activity activity,  final int SystemUiVisibility) {
		if (systembarflag == true) {
			activity.getWindow().getDecorView()
			.setSystemUiVisibility(SystemUiVisibility);
		}
	}

	/**
	 * Accepts 0, 1 or 2 and returns 0; anything else keeps the current style and returns
	 * d_EMV_CUSPINPAD_ERR_INVALID_PARA. The new style takes effect at the next showPINPAD.
	 */
	public int SetVirtualPINPadStyle(int id) {
		int ret = 0;

		switch (id) {
		case d_PINPAD_STYLE_IMG:
		case d_PINPAD_STYLE_KMS_1:
		case d_PINPAD_STYLE_KMS_2:
			Log.d(TAG, "setVirtualPINPadStyle, id" + id);
			pinPadStyle = id;
			ret = 0;
			break;
		default:
			Log.d(TAG, "setVirtualPINPadStyle, invalid id!!" + id);
			ret = d_EMV_CUSPINPAD_ERR_INVALID_PARA;
			break;
		}
		return ret;
	}

	public int getVirtualPINPadStyle() {
		return pinPadStyle;
	}

	/**
	 * Turns the masked digit field on or off and always returns 0; the flag is read only when the
	 * pad is drawn.
	 */
	public int SetPinDigitEnable(boolean enable) {
		pinDigitEditTextEnableFlag = enable;
		return 0;
	}

	public boolean getPinDigitEnable() {
		return pinDigitEditTextEnableFlag;
	}

	/**
	 * Turns the title on or off; when it is off, the digit field's automatic top placement falls
	 * back to a -10 margin.
	 */
	public int SetPinTextEnable(boolean enable) {
		pinDigitTextViewEnableFlag = enable;
		return 0;
	}

	public boolean getPinTextEnable() {
		return pinDigitTextViewEnableFlag;
	}

	/**
	 * Builds the KMS-style keypad from TextViews in a 4x3 table plus a separate corner label, and
	 * learns each key's screen rectangle from a global-layout listener. Its PINPadLocation is 16x5
	 * and includes the key codes.
	 */
	private class VirtualPINPad_KMS_Stytle {
		String TAG = "CtEMVCusPINPadbyImg";

		static private final byte VKBD_1 = 0x31;
		static private final byte VKBD_2 = 0x32;
		static private final byte VKBD_3 = 0x33;
		static private final byte VKBD_4 = 0x34;
		static private final byte VKBD_5 = 0x35;
		static private final byte VKBD_6 = 0x36;
		static private final byte VKBD_7 = 0x37;
		static private final byte VKBD_8 = 0x38;
		static private final byte VKBD_9 = 0x39;
		static private final byte VKBD_0 = 0x30;
		static private final byte VKBD_ENTER = 0x41;
		static private final byte VKBD_CLEAR = 0x52;
		static private final byte VKBD_CANCEL = 0x43;
		/**
		 * Code for rows 13-15, which get a fixed nonzero rectangle so that the all-OK check
		 * passes.
		 */
		static private final byte VKBD_SPACE = 0x53;

		/*******************************
		 * private constants for screen 0:portrait 1:landscape 2:reverse portrait
		 * 3:reverse landscape
		 ***********************************/

		static private final int VKBD_TYPE_UNKNOWN = 0;
		static private final int VKBD_TYPE_NUM = 1;
		static private final int VKBD_TYPE_ENTER = 2;
		static private final int VKBD_TYPE_CLEAR = 3;
		static private final int VKBD_TYPE_CANCEL = 4;
		static private final int VKBD_TYPE_SPACE = 5;

		/**
		 * < This means the screen always portrait
		 */
		static private final int d_SCREEN_PORTRAIT = Surface.ROTATION_0;
		/**
		 * < This means the screen is landscape
		 */
		static private final int d_SCREEN_LANDSCAPE = Surface.ROTATION_90;
		/**
		 * < This means the screen is reverse portrait
		 */
		static private final int d_SCREEN_REVERSE_PORTRAIT = Surface.ROTATION_180;
		/**
		 * < This means the screen is reverse landscape
		 */
		static private final int d_SCREEN_REVERSE_LANDSCAPE = Surface.ROTATION_270;

		/**
		 * Filled by the layout listener, with rows 13-15 preset in the constructor; the array is
		 * also the lock shared by the listener and the polling readers.
		 */
		private int PINPadLocation[][];

		private byte PINPadBody[];

		private TextView[] textView;

		/**
		 * Polls every 200 ms until every row is complete, for at most 600 checks (120 s), and
		 * returns null after that.
		 */
		public int[][] getPINPadLocation() {
			long i = 0;

			do {
				Log.d(TAG, "VPINPAD, getPINPadLocation Check ...");

				if (isPINPadLocationAllOK()) {
					Log.d(TAG, "VPINPAD, getPINPadLocation OK");
					return PINPadLocation;
				}
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				i = i + 200;
			} while (i < 120 * 1000); // 120 s

			Log.d(TAG, "VPINPAD, getPINPadLocation NOK, exceeds 120sec");
			return null;
		}

		/**
		 * Sets up the codes and views, registers the listener and posts the view building to the
		 * UI thread; it returns before any key has been placed.
		 */
		public VirtualPINPad_KMS_Stytle(Activity activity,
				final RelativeLayout layout, byte bRandomFlag,
				byte bPINPadMovingFlag, final int pinPadStyle) {
			int m = 0;

			final byte bRandom = (byte) bRandomFlag;
			final byte pinPadMoving = bPINPadMovingFlag;
			PINPadLocation = new int[16][5];

			// The two orders differ only at indices 10 and 12: KMS_1 has CLEAR at 10 and CANCEL at
			// 12, and the other style has them the other way round.
			if (pinPadStyle != d_PINPAD_STYLE_KMS_1) {
				PINPadBody = new byte[] { VKBD_1, VKBD_2, VKBD_3, VKBD_4, VKBD_5, VKBD_6,
						VKBD_7, VKBD_8, VKBD_9, VKBD_0, VKBD_CANCEL, VKBD_ENTER, VKBD_CLEAR, VKBD_SPACE, VKBD_SPACE, VKBD_SPACE };
			} else {
				PINPadBody = new byte[] { VKBD_1, VKBD_2, VKBD_3, VKBD_4, VKBD_5, VKBD_6,
						VKBD_7, VKBD_8, VKBD_9, VKBD_0, VKBD_CLEAR, VKBD_ENTER, VKBD_CANCEL, VKBD_SPACE, VKBD_SPACE, VKBD_SPACE };
			}

			// The overlay may not be laid out yet, in which case these are 0 and the moving code
			// falls back to the screen size.
			int LayoutWidth = layout.getWidth();
			int LayoutHeight = layout.getHeight();
			Log.d(TAG, "VPINPAD, LayoutWidth : " + String.valueOf(LayoutWidth));
			Log.d(TAG, "VPINPAD, LayoutHeight : " + String.valueOf(LayoutHeight));
			Log.d(TAG, "VPINPAD, Btn W : " + String.valueOf(LayoutWidth * 0.1805555522441864));
			Log.d(TAG, "VPINPAD, Btn H : " + String.valueOf(LayoutHeight * 0.126953125));

			final int intLayoutWidth = LayoutWidth;
			final int intLayoutHeight = LayoutHeight;

			textView = new TextView[16];

			// The "_" text marks a key that has not been read yet: its first byte is 0x5F, which
			// isPINPadLocationAllOK treats as incomplete.
			for (m = 0; m < textView.length; m++) {
				textView[m] = new TextView(activity);
				textView[m].setGravity(Gravity.CENTER);
				textView[m].setTextColor(Color.DKGRAY); //same as button text color
				// Placeholder size; when the views are built, table keys are resized to 140 and
				// the corner label to 140x70.
				textView[m].setHeight(130); //set button height here
				textView[m].setWidth(130); //set button width here
				textView[m].setText("_");
			}

			// The listener never reads rows 13-15, so they get a fixed 20x20 rectangle and the
			// 0x53 code in advance.
			for (m = 13; m < textView.length; m++) {
				textView[m].setText(" ");
				PINPadLocation[m][0] = 0; // x
				PINPadLocation[m][1] = 0; // y
				PINPadLocation[m][2] = 20; // x + width
				PINPadLocation[m][3] = 20; // y + height
				PINPadLocation[m][4] = VKBD_SPACE;
			}

			// Shuffling happens before the 9/10 exchange, so it permutes the ten digits within
			// indices 0-9.
			if (bRandom == 1) {
				shuffle();
			}

			// Uses the swap idiom: afterwards index 9 holds the action key from index 10, and
			// index 10 holds the key from index 9. The bottom table row is thus action key, digit,
			// ENTER.
			PINPadBody[10] = swap(PINPadBody[9], PINPadBody[9] = PINPadBody[10]); //exchange keys 9 and 10 of the bottom row

			ViewTreeObserver vto = layout.getViewTreeObserver();

			// Runs on every global layout until all rows are complete, reading textViews 0-12; row
			// 12 is the corner label.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Log.d(TAG, "VPINPAD, onGlobalLayout -->");

					// The lock keeps pollers from seeing a half-written row.
					synchronized (PINPadLocation) {
						DisplayMetrics metrics = new DisplayMetrics();
						WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
						Display display = windowManager.getDefaultDisplay();
						windowManager.getDefaultDisplay().getRealMetrics(metrics);

						final int w = metrics.widthPixels;
						final int h = metrics.heightPixels;

						int rotation = display.getRotation();
						int orientation = activity.getResources().getConfiguration().orientation;
						// Orientation is only logged; positions come from the views as drawn.
						if ((orientation == Configuration.ORIENTATION_PORTRAIT) && (rotation == Surface.ROTATION_0)) {
							Log.d(TAG, "VPINPAD, Screen Portrait");
						} else if (orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_90)) {
							Log.d(TAG, "VPINPAD, Screen Landscape");
						} else if ((orientation == Configuration.ORIENTATION_PORTRAIT) && (rotation == Surface.ROTATION_180)) {
							Log.d(TAG, "VPINPAD, Screen Reverse Portrait");
						} else if ((orientation == Configuration.ORIENTATION_LANDSCAPE) && (rotation == Surface.ROTATION_270)) {
							Log.d(TAG, "VPINPAD, Screen Reverse Landscape");
						} else {
							Log.d(TAG, "VPINPAD, Unknown Screen Orintation");
						}

						Log.d(TAG, "VPINPAD, force portrait");
						Log.d(TAG, "VPINPAD, Screen Resolution(W,H)  : " + String.valueOf(w) + ", " + String.valueOf(h));

						int i;
						for (i = 0; i < 13; i++) {
							int[] loc = new int[2];
							textView[i].getLocationOnScreen(loc);
							int x = loc[0];
							int y = loc[1];

							Log.d(TAG, "VPINPAD, " + String.format("locationOrigin(X,Y,W,H) : %4d, %4d, %4d, %4d", x, y,
									textView[i].getWidth(),
									textView[i].getHeight()));

							int width = textView[i].getWidth();
							int height = textView[i].getHeight();

							PINPadLocation[i][0] = x;
							PINPadLocation[i][1] = y;
							PINPadLocation[i][2] = x + textView[i].getWidth();
							PINPadLocation[i][3] = y + textView[i].getHeight();

							Log.d(TAG,
									"VPINPAD, " + String.format(
											"location(X,Y,W,H)       : %4d, %4d, %4d, %4d",
											PINPadLocation[i][0],
											PINPadLocation[i][1],
											width,
											height));
							// Maps the label back to a key code. Digit labels and any other text
							// both use the first byte of the text, so digits give 0x30-0x39 and
							// "_" gives 0x5F.
							byte Value;
							String btnString = textView[i].getText().toString();

							if (btnString.equals("Enter")) {
								Value = VKBD_ENTER;
							} else if (btnString.equals("Clear")) {
								Value = VKBD_CLEAR;
							} else if (btnString.equals("Cancel")) {
								Value = VKBD_CANCEL;
							} else if (btnString.equals(" ")) {
								Value = VKBD_SPACE;
							} else if (btnString.equals("1")
									|| btnString.equals("2")
									|| btnString.equals("3")
									|| btnString.equals("4")
									|| btnString.equals("5")
									|| btnString.equals("6")
									|| btnString.equals("7")
									|| btnString.equals("8")
									|| btnString.equals("9")
									|| btnString.equals("0")) {
								Value = btnString.getBytes()[0];
							} else {
								Value = btnString.getBytes()[0];
							}
							PINPadLocation[i][4] = Value;
						}
					}

					// Removing the listener stops further rereads once every row is valid.
					if (isPINPadLocationAllOK()) {
						Log.d(TAG, "VPINPAD, Remove onGlobalLayout Listener");
						layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "VPINPAD, runOnUiThread -->");

					RelativeLayout.LayoutParams relativeLayout_lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					int GravityXY = Gravity.CENTER;

					// Fixed mode fills the parent and centers the table; moving mode places the
					// table at a random top-left margin.
					if (pinPadMoving == 0) {
						relativeLayout_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
						GravityXY = Gravity.CENTER;
					} else {
						Random rand = new Random();
						int Layout_W = intLayoutWidth;
						int Layout_H = intLayoutHeight;
						int x = 0;
						int y = 0;
						int i;

						if (Layout_W == 0 || Layout_H == 0) {
							int width;
							int height;
							DisplayMetrics metrics = new DisplayMetrics();
							WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
							windowManager.getDefaultDisplay().getRealMetrics(metrics);
							width = metrics.widthPixels;
							height = metrics.heightPixels;
							Layout_W = width;
							Layout_H = height;
							Log.d(TAG, "VPINPAD, moving new W = " + String.valueOf(Layout_W));
							Log.d(TAG, "VPINPAD, moving new H = " + String.valueOf(Layout_H));
						}

						//leave room so the whole pinpad fits, and move it far enough from the last position
						Layout_W = Layout_W - 480;
						Layout_H = Layout_H - 640;
						// Example: a 720x1280 screen leaves 240x640, so x falls in 0..239 and y in
						// 0..639. Up to 11 draws are tried until one differs from the previous
						// position by at least 140 px in x or y, and the last draw is kept either
						// way. With no positive slack, x and y stay 0.
						if (Layout_W > 0 && Layout_H > 0) {
							for (i = 0; i < 11; i++) {
								x = rand.nextInt(Layout_W);
								y = rand.nextInt(Layout_H);

								if (Math.abs(prex - x) >= 140 || Math.abs(prey - y) >= 140) {
									break;
								}
							}
						}

						// These are static, so the distance rule also spans pads from separate
						// instances.
						prex = x;
						prey = y;

						relativeLayout_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						relativeLayout_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
						relativeLayout_lp.setMargins(x, y, 0, 0);

						GravityXY = Gravity.LEFT | Gravity.CENTER_VERTICAL;
					}

					final TableLayout.LayoutParams tableLayout_lp = new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT,
							TableLayout.LayoutParams.WRAP_CONTENT);

					final TableLayout tableLayout = new TableLayout(activity);
					tableLayout.setLayoutParams(relativeLayout_lp);
					final int fGravityXY = GravityXY;
					tableLayout.setGravity(fGravityXY);

					int m = 0, n = 0;

					for (m = 0; m < 4; m++) {
						final TableRow tableRow = new TableRow(activity);
						tableRow.setGravity(fGravityXY);
						for (n = 0; n < 3; n++) {
							TableRow.LayoutParams param = new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT,
									TableRow.LayoutParams.WRAP_CONTENT);
							param.setMargins(0, 0, 0, 0);

							Animation alphaAnim = new AlphaAnimation(0, 1);

							// j walks keys 0-11 row by row; index 12 is placed separately below.
							int j = (m * 3) + n;
							// Fade-in length grows by 300 ms per key, so key 0 appears at once and
							// key 11 takes 3.3 s, producing a wave.
							alphaAnim.setDuration((j) * (300)); //wave

							GradientDrawable shape = new GradientDrawable();
							// In KMS_1, ENTER and CANCEL keep a plain background; the other style
							// gives them colored ovals.
							if (PINPadBody[j] == VKBD_ENTER) {
								if (pinPadStyle != d_PINPAD_STYLE_KMS_1) {
									shape.setColor(0xFF94CE9C); //set background color
									shape.setStroke(3, Color.DKGRAY); //set border color
									shape.setShape(GradientDrawable.OVAL);
									textView[j].setBackground(shape);
								}
								textView[j].setLayoutParams(param); //set layout parameters of button
								textView[j].setText(new String("Enter")); //set text of button
								textView[j].setTextSize((float) 25); //set text size of button
							} else if (PINPadBody[j] == VKBD_CLEAR) {
								textView[j].setLayoutParams(param); //set layout parameters of button
								textView[j].setText(new String("Clear")); //set text of button
								textView[j].setTextSize((float) 25); //set text size of button
							} else if (PINPadBody[j] == VKBD_CANCEL) {
								if (pinPadStyle != d_PINPAD_STYLE_KMS_1) {
									shape.setColor(0xFFDF6668); //set background color
									shape.setStroke(3, Color.DKGRAY); //set border color
									shape.setShape(GradientDrawable.OVAL);
									textView[j].setBackground(shape);
								}
								textView[j].setLayoutParams(param); //set layout parameters of button
								textView[j].setText(new String("Cancel")); //set text of button
								textView[j].setTextSize((float) 20); //set text size of button
							} else {
								// Digit keys get a white oval in every style.
								shape.setColor(Color.WHITE); //set background color
								shape.setStroke(3, Color.DKGRAY); //set border color
								shape.setShape(GradientDrawable.OVAL);
								textView[j].setLayoutParams(param); //set layout parameters of button
								// The label is the key code itself as a one-byte string.
								textView[j].setText(new String (new byte[] {PINPadBody[j]}));
								textView[j].setTextSize((float) 35); //set text size of button
								textView[j].setBackground(shape);
							}

							textView[j].setGravity(Gravity.CENTER); //set button appearance
							textView[j].setTextColor(Color.DKGRAY); //same as button text color
							textView[j].setHeight(140); //set button height here
							textView[j].setWidth(140); //set button width here
							textView[j].setAnimation(alphaAnim); //set button animation here
							tableRow.addView(textView[j]);

						}
						tableLayout.addView(tableRow);
					}

					{
						// The last entry becomes a label pinned to the overlay's bottom-right
						// corner, outside the table; for each style its text matches
						// PINPadBody[12].
						RelativeLayout.LayoutParams label_lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						label_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
						label_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						label_lp.setMargins(0, 0, 0, 0);

						textView[12].setLayoutParams(label_lp);
						if (pinPadStyle != d_PINPAD_STYLE_KMS_1) {
							textView[12].setText(new String("Clear")); //set text of button
						} else {
							textView[12].setText(new String("Cancel")); //set text of button
						}
						textView[12].setTextSize((float) 20); //set text size of button
						textView[12].setGravity(Gravity.CENTER); //set button appearance
						textView[12].setTextColor(Color.GRAY); //same as button text color
						textView[12].setHeight(70); //set button height here
						textView[12].setWidth(140); //set button width here

						Animation alphaAnim = new AlphaAnimation(0, (float) 1.0);
						int j = 12;
						// 12 * 300 = 3.6 s, so the label finishes after every table key.
						alphaAnim.setDuration(j * (300));
						textView[12].startAnimation(alphaAnim);
					}

					layout.addView(tableLayout);
					layout.addView(textView[12]);
				}
			});
		}

		/********************
		 * private method for virtual pinpad class
		 ****************************************************************/
		private boolean isPINPadLocationAllOK() {
			// A row fails if its rectangle is all zeros or its code is still the "_" placeholder
			// (0x5F); the first failing row ends the scan with false.
			boolean ok = false;
			int i = 0;
			synchronized (PINPadLocation) {
				for (i = 0; i < 16; ++i) {
					if (PINPadLocation[i][0] == 0 && PINPadLocation[i][1] == 0
							&& PINPadLocation[i][2] == 0
							&& PINPadLocation[i][3] == 0) {
						ok = false;
						break;
					} else if (PINPadLocation[i][4] == 0x5F) {
						ok = false;
						break;
					} else {
						ok = true;
					}
				}
			}

			return ok;
		}

		/**
		 * Same test as the outer isPINPadLocationChanged, applied to this table.
		 */
		private boolean isPINPadLocationChanged() {
			synchronized (PINPadLocation) {
				for (int i[] : PINPadLocation) {
					for (int j : i) {
						if (j != 0) {
							return true;
						}
					}
				}
				return false;
			}
		}

		/**
		 * Nine rounds of two random swaps within indices 0-9. Every index stays below 10, since
		 * index_2 is reduced modulo 10 and index_3 is drawn below 10 - index_2.
		 */
		private void shuffle() {
			Random rand = new Random();
			int i;
			int index_1, index_2, index_3;

			for (i = 0; i < 9; i++) {
				index_1 = rand.nextInt(10);
				index_2 = rand.nextInt(index_1 + i + 1);

				index_2 = index_2 % 10;

				byte tmp = PINPadBody[index_1];
				PINPadBody[index_1] = PINPadBody[index_2];
				PINPadBody[index_2] = tmp;

				index_2 = rand.nextInt(10);

				index_3 = rand.nextInt((10 - index_2));

				byte tmp_1 = PINPadBody[index_2];
				PINPadBody[index_2] = PINPadBody[index_3];
				PINPadBody[index_3] = tmp_1;
			}
		}

		private byte swap(byte a, byte b) {
			// Same idiom as the outer swap.
			return a;
		}

		/**
		 * Packs the listener-filled table in the same format as getPINPadLocation16x5: three
		 * header bytes and 16 nine-byte records, with 147 bytes copied, so the output array needs
		 * at least that length. No kernel offset is applied here.
		 */
		public void getPINPadLocationV2(byte[] baOut_PublicVirtualPinPadPara) {
			Log.d(TAG, "getPINPadLocation IN(KMS_style)");

			byte[] baVirtualPinPadPara = new byte[1024];
			int k, b;

			int posx, posy, posx_width, posy_height, pos_v;
			for (k = 0, b = 3; k < 16; k++) {
				Log.d("vPinPadPara" + k, "");

				posx = PINPadLocation[k][0];
				baVirtualPinPadPara[b++] = (byte) (posx / 256);
				baVirtualPinPadPara[b++] = (byte) (posx % 256);
				Log.d(String.format("vPinPadLoc_X : %02X", posx), "");

				posy = PINPadLocation[k][1];
				baVirtualPinPadPara[b++] = (byte) (posy / 256);
				baVirtualPinPadPara[b++] = (byte) (posy % 256);
				Log.d(String.format("vPinPadLoc_Y : %02X", posy), "");

				posx_width = PINPadLocation[k][2];
				baVirtualPinPadPara[b++] = (byte) (posx_width / 256);
				baVirtualPinPadPara[b++] = (byte) (posx_width % 256);
				Log.d(String.format("vPinPadLoc_X+W : %02X", posx_width), "");

				posy_height = PINPadLocation[k][3];
				baVirtualPinPadPara[b++] = (byte) (posy_height / 256);
				baVirtualPinPadPara[b++] = (byte) (posy_height % 256);
				Log.d(String.format("vPinPadLoc_Y+H : %02X", posy_height), "");

				pos_v = PINPadLocation[k][4];
				baVirtualPinPadPara[b++] = (byte) pos_v;
				Log.d(String.format("vPinPadLoc_V : %02X", pos_v), "");
			}

			baVirtualPinPadPara[0] = 0x10;
			baVirtualPinPadPara[1] = 0x00;
			baVirtualPinPadPara[2] = (byte) 0x90;
			Log.d(TAG, "k : " + String.valueOf(b));

			System.arraycopy(baVirtualPinPadPara, 0, baOut_PublicVirtualPinPadPara, 0, b);

			Log.d(TAG, "getPINPadLocation OUT(KMS_style)");
		}
	}
}
