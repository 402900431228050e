/*
 * Builds an on-screen PIN keypad inside a RelativeLayout and records each key's screen rectangle
 * and key code so that a caller can read them. The constructor fills a key-code array and may
 * shuffle the digits. It then registers a global-layout listener that measures the views once laid
 * out, and posts to the UI thread the code that creates the 4x3 key table and a separate utility
 * button. The listener writes into a shared location table under a lock, and getPINPadLocation
 * polls that table until every entry is complete, while the static previous offset keeps
 * consecutive randomly placed keypads apart.
 */
package CTOS;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.security.SecureRandom;
import java.util.Random;

public class CtEMV {
	/**
	 * Last random left and top margin given to a moving keypad; static, so it is shared across
	 * every instance and the next keypad avoids landing within 140 px of it in both axes.
	 */
	private static int prex;
	private static int prey;

	/**
	 * One keypad instance owns its key codes, its 16 TextViews and the measured location table;
	 * indices 0-11 form the 4x3 grid, 12 is the utility button placed apart, and 13-15 are fixed
	 * placeholders.
	 */
	private class VirtualPINPad_KMS_Stytle {
		String TAG = "EMVClass";
		private static final byte VKBD_0 = (byte) '0';
		private static final byte VKBD_1 = (byte) '1';
		private static final byte VKBD_2 = (byte) '2';
		private static final byte VKBD_3 = (byte) '3';
		private static final byte VKBD_4 = (byte) '4';
		private static final byte VKBD_5 = (byte) '5';
		private static final byte VKBD_6 = (byte) '6';
		private static final byte VKBD_7 = (byte) '7';
		private static final byte VKBD_8 = (byte) '8';
		private static final byte VKBD_9 = (byte) '9';
		private static final byte VKBD_ENTER = (byte) 'A';
		private static final byte VKBD_CANCEL = (byte) 'C';
		private static final byte VKBD_CLEAR = (byte) 'R';
		private static final byte VKBD_SPACE = (byte) 'S';

		private static final int VKBD_TYPE_UNKNOWN = (int) 0;
		private static final int VKBD_TYPE_NUM =      (int) 1;
		private static final int VKBD_TYPE_ENTER =    (int) 2;
		private static final int VKBD_TYPE_CLEAR =    (int) 3;
		private static final int VKBD_TYPE_CANCEL =   (int) 4;
		private static final int VKBD_TYPE_SPACE = (int) 5;

		private static final int d_SCREEN_PORTRAIT = 0;
		private static final int d_SCREEN_LANDSCAPE = 1;
		private static final int d_SCREEN_REVERSE_PORTRAIT = 2;
		private static final int d_SCREEN_REVERSE_LANDSCAPE = 3;

		/**
		 * Key code per slot, read row by row into the grid (slot = 3*row + column); only slots 0-9
		 * are touched by shuffle, and slot 12's code matches the label later given to the utility
		 * button.
		 */
		private byte[] PINPadBody;
		private int[][] PINPadLocation = new int[16][5];	// location[16][0:startX, 1:startY, 2:endX, 3:endY, 4:Button Type]
		private TextView[] textView;
		
		/**
		 * With instype 1, the grid's extra keys are Clear and Enter and the utility button is
		 * Cancel; otherwise they are Cancel and Enter and the utility button is Clear. The layout
		 * size is read here, before the keypad is added, so it may still be 0 if the layout has
		 * not been measured.
		 */
		public VirtualPINPad_KMS_Stytle(final Activity activity, final RelativeLayout layout, final byte isShuffle, final byte isMovingVPINPAD, final int instype) {
			if( instype == 1 ) {
				PINPadBody= new byte[]{
						VKBD_1, VKBD_2, VKBD_3,
						VKBD_4, VKBD_5, VKBD_6,
						VKBD_7, VKBD_8, VKBD_9,
						VKBD_0, VKBD_CLEAR, VKBD_ENTER, VKBD_CANCEL, VKBD_SPACE, VKBD_SPACE, VKBD_SPACE
				};
			} else {
				PINPadBody = new byte[]{
						VKBD_1, VKBD_2, VKBD_3,
						VKBD_4, VKBD_5, VKBD_6,
						VKBD_7, VKBD_8, VKBD_9,
						VKBD_0, VKBD_CANCEL, VKBD_ENTER, VKBD_CLEAR, VKBD_SPACE, VKBD_SPACE, VKBD_SPACE
				};
			}

			int intLayoutWidth = layout.getWidth();
			int intLayoutHeight = layout.getHeight();

			Log.d(TAG, "VPINPAD, LayoutWidth : "+ String.valueOf(intLayoutWidth));
			Log.d(TAG, "VPINPAD, LayoutHeight : "+ String.valueOf(intLayoutHeight));
			Log.d(TAG, "VPINPAD, Btn W : "+ String.valueOf(intLayoutWidth * 0.1805555522441864));
			Log.d(TAG, "VPINPAD, Btn H : "+ String.valueOf(intLayoutHeight * 0.126953125));

			// Virtual PIN Pad
			textView = new TextView[16];
			for(int i=0; i<textView.length; i++){
				textView[i] = new TextView(activity);
				textView[i].setGravity(Gravity.CENTER);
				textView[i].setTextColor(Color.DKGRAY);
				textView[i].setHeight(130);
				textView[i].setWidth(130);
				textView[i].setText("_");			// Text
			}
			// Slots 13-15 are never shown or measured, so they get a fixed non-zero rectangle and
			// a space type up front; without this, isPINPadLocationAllOK would never return true.
			for(int i=13; i<textView.length; i++){
				textView[i].setText(" ");			// Text
				PINPadLocation[i][0] = 0;
				PINPadLocation[i][1] = 0;
				PINPadLocation[i][2] = 20;
				PINPadLocation[i][3] = 20;
				PINPadLocation[i][4] = VKBD_SPACE;
			}

			if(isShuffle == (byte)0x01)
				shuffle();
			// Exchanges slots 9 and 10, so the bottom row becomes function key, digit, Enter; e.g.
			// unshuffled with instype 1, slot 9 was 0 and slot 10 Clear, giving Clear, 0, Enter.
			PINPadBody[10] = swap(PINPadBody[9], PINPadBody[9]=PINPadBody[10]);
			// The listener can fire several times; each pass re-measures all shown keys and
			// overwrites the table until every entry passes the completeness check.
			layout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							Log.d(TAG, "VPINPAD, onGlobalLayout -->");
							// Locks the same array that isPINPadLocationAllOK locks, so a polling
							// thread never sees a half-written pass.
							synchronized(PINPadLocation) {
								DisplayMetrics outMetrics = new DisplayMetrics();
								Display display = ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay();
								((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE))
										.getDefaultDisplay().getRealMetrics(outMetrics);
								int intScreenWidth = outMetrics.widthPixels;
								int intScreenHeight = outMetrics.heightPixels;
								int intScreenRotation = display.getRotation();
								int intScreenOrientation = activity.getResources()
										.getConfiguration().orientation;
								// Any orientation and rotation pair not matched below is treated
								// as portrait.
								int screen_orientation =  d_SCREEN_PORTRAIT;
								if ((intScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
										&& (intScreenRotation == Surface.ROTATION_0)) {
									Log.d(TAG, "VPINPAD, Screen Portrait");
									screen_orientation = d_SCREEN_PORTRAIT;
								} else if ((intScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
										&& (intScreenRotation == Surface.ROTATION_90)) {
									Log.d(TAG, "VPINPAD, Screen Landscape");
									screen_orientation = d_SCREEN_LANDSCAPE;
								} else if ((intScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
										&& (intScreenRotation == Surface.ROTATION_180)) {
									Log.d(TAG, "VPINPAD, Screen Reverse Portrait");
									screen_orientation = d_SCREEN_REVERSE_PORTRAIT;
								} else if ((intScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
										&& (intScreenRotation == Surface.ROTATION_270)) {
									Log.d(TAG, "VPINPAD, Screen Reverse Landscape");
									screen_orientation = d_SCREEN_REVERSE_LANDSCAPE;
								} else {
									Log.d(TAG,"VPINPAD, Unknown Screen Orintation");
								}
								Log.d(TAG, "VPINPAD, Screen Resolution(W,H)  : " 
										+ String.valueOf(intScreenWidth) +", "+ String.valueOf(intScreenHeight));
								// Only the 13 visible keys are measured; the placeholders keep
								// their preset values.
								for(int i=0; i<13; i++){
									int[] locationOrigin = new int[2];
									textView[i].getLocationOnScreen(locationOrigin);
									int AbsoluteX = locationOrigin[0];
									int AbsoluteY = locationOrigin[1];
									Log.d(TAG, "VPINPAD, "+ String.format(
											"locationOrigin(X,Y,W,H) : %4d, %4d, %4d, %4d",
											AbsoluteX, AbsoluteY, textView[i].getWidth(), textView[i].getHeight()
									));
									int i_getWidth = 0;
									int i_getHeight = 0 ;
									// Stores the rectangle in the portrait frame whatever the
									// current rotation. In landscape, e.g. a screen height of 720,
									// AbsoluteY 200 and a height of 140 give startX 720-200-140 =
									// 380 and endX 520, while startY is the absolute X.
									if(screen_orientation == d_SCREEN_PORTRAIT) {
										i_getWidth = textView[i].getWidth();
										i_getHeight = textView[i].getHeight();
										PINPadLocation[i][0] = AbsoluteX;
										PINPadLocation[i][1] = AbsoluteY;
										PINPadLocation[i][2] = AbsoluteX + textView[i].getWidth();
										PINPadLocation[i][3] = AbsoluteY + textView[i].getHeight();
									} else if(screen_orientation == d_SCREEN_LANDSCAPE) {
										i_getWidth = textView[i].getHeight();
										i_getHeight = textView[i].getWidth();
										PINPadLocation[i][0] = intScreenHeight - AbsoluteY - textView[i].getHeight();
										PINPadLocation[i][1] = AbsoluteX;
										PINPadLocation[i][2] = intScreenHeight - AbsoluteY - textView[i].getHeight()+ i_getWidth;
										PINPadLocation[i][3] = AbsoluteX + i_getHeight;
									} else if(screen_orientation == d_SCREEN_REVERSE_PORTRAIT) {
										i_getWidth = textView[i].getWidth();
										i_getHeight = textView[i].getHeight();
										PINPadLocation[i][0] = intScreenWidth - AbsoluteX - textView[i].getWidth();
										PINPadLocation[i][1] = intScreenHeight - AbsoluteY - textView[i].getHeight();
										PINPadLocation[i][2] = intScreenWidth - AbsoluteX - textView[i].getWidth() + i_getWidth;
										PINPadLocation[i][3] = intScreenHeight - AbsoluteY - textView[i].getHeight() + i_getHeight;
									} else if(screen_orientation == d_SCREEN_REVERSE_LANDSCAPE) {
										i_getWidth = textView[i].getHeight();
										i_getHeight = textView[i].getWidth();
										PINPadLocation[i][0] = AbsoluteY;
										PINPadLocation[i][1] = intScreenWidth - AbsoluteX - textView[i].getWidth();
										PINPadLocation[i][2] = AbsoluteY + i_getWidth;
										PINPadLocation[i][3] = intScreenWidth - AbsoluteX - textView[i].getWidth() + i_getHeight;
									}
									Log.d(TAG, "VPINPAD, "+ String.format(
											"location(X,Y,W,H)       : %4d, %4d, %4d, %4d",
											PINPadLocation[i][0], PINPadLocation[i][1], i_getWidth, i_getHeight
									));
									// The key type comes from the label the UI-thread code set:
									// Enter, Clear and Cancel map to their key codes and anything
									// else to the label's first byte, so digits store their own
									// character. Until the labels are set, every key still reads
									// as the initial underscore text.
									String vbd_text = textView[i].getText().toString();
									byte vkbd_type = VKBD_SPACE;
									if (vbd_text.equals("Enter"))
										vkbd_type = VKBD_ENTER;
									else if (vbd_text.equals("Clear"))
										vkbd_type = VKBD_CLEAR;
									else if (vbd_text.equals("Cancel"))
										vkbd_type = VKBD_CANCEL;
									else if (vbd_text.equals(" "))
										vkbd_type = VKBD_SPACE;
									else
										vkbd_type =
												(vbd_text.equals("1") || vbd_text.equals("2") ||
														vbd_text.equals("3") || vbd_text.equals("4") ||
														vbd_text.equals("5") || vbd_text.equals("6") ||
														vbd_text.equals("7") || vbd_text.equals("8") ||
														vbd_text.equals("9") || vbd_text.equals("0")) ?  vbd_text.getBytes()[0] : vbd_text.getBytes()[0];
									PINPadLocation[i][4] = vkbd_type;
								}
							}

							// Removes itself only once every slot is complete, so early passes
							// made before the UI code ran are simply overwritten.
							if( isPINPadLocationAllOK() ) {
								Log.d(TAG, "VPINPAD, Remove onGlobalLayout Listener");
								layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(TAG, "VPINPAD, runOnUiThread -->");

					// 包覆全部的VPINPAD
					RelativeLayout.LayoutParams TableParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					int intGravity_CENTER;
					// A fixed keypad fills the parent and centres the grid; a moving one is
					// anchored top-left and offset by a random margin.
					if(isMovingVPINPAD == (byte)0x00) {
						TableParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
						intGravity_CENTER = Gravity.CENTER;
					} else {
						Random rand = new SecureRandom();

						int x = 0;
						int y = 0;
						// A random offset is drawn only when the layout exceeds 480x640, and it
						// stays within that spare space; otherwise the margin stays at 0,0. A draw
						// within 140 px of the previous offset in both axes is retried, up to 10
						// retries, after which it is accepted anyway.
						if((intLayoutWidth - 480) > 0 && (intLayoutHeight - 640) > 0) {
							int check_count = 0;
							while (true) {
								x = rand.nextInt(intLayoutWidth - 480);
								y = rand.nextInt(intLayoutHeight - 640);
								if ((Math.abs(CtEMV.prex - x) < 140) && (Math.abs(CtEMV.prey - y) < 140) && check_count++ < 10)
									continue;
								break;
							}
						}

						CtEMV.prex = x;
						CtEMV.prey = y;
						TableParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
						TableParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
						TableParams.setMargins(x, y, 0, 0);
						intGravity_CENTER = Gravity.CENTER_VERTICAL | Gravity.LEFT;
					}
					new TableLayout.LayoutParams(
							TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
					TableLayout tableLayout = new TableLayout(activity);
					tableLayout.setLayoutParams(TableParams);
					tableLayout.setGravity(intGravity_CENTER);
					for (int i = 0; i < 4; i++) {
						TableRow tableRow = new TableRow(activity);
						tableRow.setGravity(intGravity_CENTER);
										
						for(int j=0; j<3; j++){
							TableRow.LayoutParams params = new TableRow.LayoutParams(
									TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
							params.setMargins(0, 0, 0, 0);	//setMargins

							// Keys fade in one after another: the duration is slot*300 ms, so slot
							// 0 appears at once and slot 11 takes 3300 ms.
							Animation animation =  new AlphaAnimation(0,1);
							animation.setDuration((3*i+j)*300);
							GradientDrawable Enter = new GradientDrawable();
							// Enter and Cancel get a coloured oval only when instype is not 1;
							// Clear never gets a background, and digits always get a white oval.
							if(PINPadBody[3*i+j] == VKBD_ENTER){
								if( instype != 1 )
								{
									Enter.setColor(0xFF94CE9C);
									Enter.setStroke(3, Color.DKGRAY);
									Enter.setShape(GradientDrawable.OVAL);
									textView[3*i+j].setBackground(Enter); 
								}
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String("Enter"));
								textView[3*i+j].setTextSize(25);
							} else if(PINPadBody[3*i+j] == VKBD_CLEAR){
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String("Clear"));
								textView[3*i+j].setTextSize(25);
							} else if(PINPadBody[3*i+j] == VKBD_CANCEL){
								if( instype != 1 )
								{
									Enter.setColor(0xFFDF6668);
									Enter.setStroke(3, Color.DKGRAY);
									Enter.setShape(GradientDrawable.OVAL);
									textView[3*i+j].setBackground(Enter);
								}
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String("Cancel"));
								textView[3*i+j].setTextSize(20);
							} else {
								Enter.setColor(0xFFFFFFFF);
								Enter.setStroke(3, Color.DKGRAY);
								Enter.setShape(GradientDrawable.OVAL);
								textView[3*i+j].setLayoutParams(params);
								textView[3*i+j].setText(new String(new byte[]{PINPadBody[3*i+j]}));
								textView[3*i+j].setTextSize(35);
								textView[3*i+j].setBackground(Enter); 					
							}

							textView[3*i+j].setGravity(Gravity.CENTER);
							textView[3*i+j].setTextColor(Color.DKGRAY);
							// This 140 px size overrides the 130 px set when the views were
							// created.
							textView[3*i+j].setHeight(140);
							textView[3*i+j].setWidth(140);
							textView[3*i+j].setAnimation(animation);
							tableRow.addView(textView[3*i+j]);
						}
						tableLayout.addView(tableRow);
					}

					// Utility Button
					RelativeLayout.LayoutParams CancelParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					CancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
					CancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
					CancelParams.setMargins(0, 0, 0, 0);	//setMargins
					// The utility button sits at the parent's bottom-right corner, outside the
					// table, and fades in after the last grid key (3600 ms).
					textView[12].setLayoutParams(CancelParams);
					
					// The label matches PINPadBody[12] for each instype, and the layout listener
					// derives slot 12's key type from this text.
					if( instype != 1 )
						textView[12].setText(new String("Clear"));
					else
						textView[12].setText(new String("Cancel"));
					textView[12].setTextSize(20);
					textView[12].setGravity(Gravity.CENTER);
					textView[12].setTextColor(Color.GRAY);
					textView[12].setHeight(70);
					textView[12].setWidth(140);
					Animation animation =  new AlphaAnimation(0,1);
					animation.setDuration(3*4*300);
					textView[12].startAnimation(animation);   // 加入動畫

					layout.addView(tableLayout);
					layout.addView(textView[12]);
				}
			});
		}
		/**
		 * Returns false while any slot still has an all-zero rectangle or a type of 0x5F, and true
		 * only when all 16 slots, placeholders included, are filled.
		 */
		private boolean isPINPadLocationAllOK() {
			synchronized( PINPadLocation ) {
				for (int i=0; i<16; i++) {
					if (PINPadLocation[i][0] == 0 && PINPadLocation[i][1] == 0 &&
							PINPadLocation[i][2] == 0 && PINPadLocation[i][3] == 0)
						return false;

					if (PINPadLocation[i][4] == 0x5F)
						return false;
				}
			}

			return true;
		}
		private boolean isPINPadLocationChanged() {
			synchronized (PINPadLocation) {
				for (int row[] : PINPadLocation) {
					for (int unit: row) {
						if (unit != 0)
							return true;
					}
				}
			}

			return false; 
		}		
		/**
		 * Makes 9 rounds of two random swaps within slots 0-9, so only the digits move and the
		 * function keys in slots 10-12 stay put. In the second swap, an index of 7 limits the
		 * partner to slots 0-2.
		 */
		private void shuffle() {
			Random rand = new SecureRandom();
			byte temp;
			for (int j = 0; j < 9; j++) {
				int index = rand.nextInt(10);//0~9
				int swapindex = rand.nextInt(index + j + 1) % 10;
				temp = PINPadBody[index];
				PINPadBody[index] = PINPadBody[swapindex];
				PINPadBody[swapindex] = temp;

				index = rand.nextInt(10);//0~9
				swapindex = rand.nextInt(10 - index);
				temp = PINPadBody[index];
				PINPadBody[index] = PINPadBody[swapindex];
				PINPadBody[swapindex] = temp;
			}
		}
		// Returns its first argument; used as x = swap(y, y = x) to exchange two values
		private byte swap(byte a, byte b) {
			byte temp;
			return temp = a;
		}
		
		/**
		 * Blocks the caller by polling every 200 ms, so it must not run on the UI thread, where
		 * the listener that fills the table runs. It returns the live shared array rather than a
		 * copy, or null after 600 failed checks.
		 */
		public int[][] getPINPadLocation() { 
			// waits until every key location has been measured, giving up after 120 seconds
			long timeWait = 0;
			int 
					TIME_RETRY = 200,
					MAX_TIME_WAIT = 120 * 1000;
			do{
				Log.d(TAG, "VPINPAD, getPINPadLocation Check ...");
				if( isPINPadLocationAllOK() ) {
					Log.d(TAG, "VPINPAD, getPINPadLocation OK");
					return PINPadLocation; 
				}
				try {
					Thread.sleep(TIME_RETRY);
				} catch (Exception e) {
					e.printStackTrace();
				}
				timeWait += TIME_RETRY;
			}while(timeWait < MAX_TIME_WAIT);

			Log.d(TAG, "VPINPAD, getPINPadLocation NOK, exceeds 120sec");
			return null;
		}
	}
}
