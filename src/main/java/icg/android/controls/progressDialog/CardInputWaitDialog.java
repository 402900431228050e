/*
 * Extends the wait dialog with up to three tappable icons near the bottom of its window: a
 * keyboard icon for manual entry, a scan icon shown only on devices with an integrated camera, and
 * a printer icon for auto-generating the code. The constructor scales each bitmap and fixes its
 * hit rectangle from windowBounds. The show overloads then choose whether the auto-generate icon
 * is active and whether the scan icon shows the QR or the barcode image. onTouchEvent reports a
 * button to the listener only when a press and its release both land on it, hiding the dialog
 * first.
 */
package icg.android.controls.progressDialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.barcode.BarcodeType;

import java.util.Objects;

public class CardInputWaitDialog extends WaitDialog {

    /**
     * Mode values are only stored by setMode and the show overloads and returned by getMode;
     * nothing in this class branches on them.
     */
    public static final int MODE_RESERVATION = 1;
    public static final int MODE_RETURN = 2;
    public static final int MODE_LOYALTY = 3;
    public static final int MODE_COUPON = 4;
    public static final int MODE_NONE = 0;

    private int currentMode;
    /**
     * Press flags are set on ACTION_DOWN and cleared on every ACTION_UP or ACTION_CANCEL, so a
     * release only fires the button that was pressed.
     */
    private boolean manualInputTouched;
    private boolean barcodeScanInputTouched;
    private boolean autoGenerateButtonTouched;
    private boolean showKeyboardInputButton = true;
    private boolean showAutogenerateButton = false;

    private BarcodeType barcodeType = BarcodeType.EAN_13;

    private Bitmap keyboardButton, barcodeScanButton, qrScanButton, autoGenerateButton;

    private final Rect keyboardButtonBounds;
    private final Rect barcodeScanButtonBounds;
    private final Rect autoGenerateButtonBounds;
    /**
     * Copy of the auto-generate rectangle taken at construction, restored by the show overload
     * that can enable the button after the other overloads empty it.
     */
    private final Rect autoGenerateButtonDefaultBounds = new Rect();

    /**
     * Starts as a no-op listener, so callbacks can be invoked without null checks.
     */
    private OnCardInputWaitDialogListener listener = new OnCardInputWaitDialogListener() {};

    public CardInputWaitDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        keyboardButton = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_keyboard);
        // Landscape keeps each icon at its scaled native size and places it 75 scaled units in
        // from the window's right edge (or, for the printer icon, the left edge) and bottom edge.
        // Portrait doubles the icon size and uses larger insets such as 115 and 130.
        if (ScreenHelper.isHorizontal) {
            keyboardButton = Bitmap.createScaledBitmap(keyboardButton, ScreenHelper.getScaled(keyboardButton.getWidth()), ScreenHelper.getScaled(keyboardButton.getHeight()), true);

            keyboardButtonBounds = new Rect(windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(75),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(75),
                    windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(75) + keyboardButton.getWidth(),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(75) + keyboardButton.getHeight());
        } else {
            keyboardButton = Bitmap.createScaledBitmap(keyboardButton, ScreenHelper.getScaled(keyboardButton.getWidth() * 2), ScreenHelper.getScaled(keyboardButton.getHeight() * 2), true);

            keyboardButtonBounds = new Rect(windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(115),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(130),
                    windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(115) + keyboardButton.getWidth(),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(130) + keyboardButton.getHeight());
        }

        barcodeScanButton = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_barcode);
        qrScanButton = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico40_qr);
        if (ScreenHelper.isHorizontal) {
            barcodeScanButton = Bitmap.createScaledBitmap(barcodeScanButton, ScreenHelper.getScaled(barcodeScanButton.getWidth()), ScreenHelper.getScaled(barcodeScanButton.getHeight()), true);
            qrScanButton = Bitmap.createScaledBitmap(qrScanButton, ScreenHelper.getScaled(qrScanButton.getWidth()), ScreenHelper.getScaled(qrScanButton.getHeight()), true);

            // The scan icon sits further left than the keyboard icon: 150 units from the right
            // edge in landscape and 210 in portrait.
            barcodeScanButtonBounds = new Rect(windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(150),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(75),
                    windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(150) + barcodeScanButton.getWidth(),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(75) + barcodeScanButton.getHeight());
        } else {
            barcodeScanButton = Bitmap.createScaledBitmap(barcodeScanButton, ScreenHelper.getScaled(barcodeScanButton.getWidth() * 2), ScreenHelper.getScaled(barcodeScanButton.getHeight() * 2), true);
            qrScanButton = Bitmap.createScaledBitmap(qrScanButton, ScreenHelper.getScaled(qrScanButton.getWidth() * 2), ScreenHelper.getScaled(qrScanButton.getHeight() * 2), true);

            barcodeScanButtonBounds = new Rect(windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(210),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(130),
                    windowBounds.left + windowBounds.width() - ScreenHelper.getScaled(210) + barcodeScanButton.getWidth(),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(130) + barcodeScanButton.getHeight());
        }

        autoGenerateButton = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_printer);
        if (ScreenHelper.isHorizontal) {
            autoGenerateButton = Bitmap.createScaledBitmap(autoGenerateButton, ScreenHelper.getScaled(autoGenerateButton.getWidth()), ScreenHelper.getScaled(autoGenerateButton.getHeight()), true);

            autoGenerateButtonBounds = new Rect(
                    windowBounds.left + ScreenHelper.getScaled(75),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(75),
                    windowBounds.left + ScreenHelper.getScaled(75) + autoGenerateButton.getWidth(),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(75) + autoGenerateButton.getHeight());
        } else {
            autoGenerateButton = Bitmap.createScaledBitmap(autoGenerateButton, ScreenHelper.getScaled(autoGenerateButton.getWidth() * 2), ScreenHelper.getScaled(autoGenerateButton.getHeight() * 2), true);

            autoGenerateButtonBounds = new Rect(
                    windowBounds.left + ScreenHelper.getScaled(115),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(130),
                    windowBounds.left + ScreenHelper.getScaled(115) + autoGenerateButton.getWidth(),
                    windowBounds.top + windowBounds.height() - ScreenHelper.getScaled(130) + autoGenerateButton.getHeight());
        }

        //If the device has no built-in camera, disable the scan control
        if (!HWDetector.hasIntegratedCamera()) {
            // An empty rectangle contains no point, so touches on the scan area are ignored.
            // onDraw also checks for the camera again before drawing the icon.
            barcodeScanButtonBounds.setEmpty();
        }
        autoGenerateButtonDefaultBounds.set(autoGenerateButtonBounds);
    }

    public void setMode(int mode) {
        currentMode = mode;
    }

    public int getMode() {
        return currentMode;
    }

    /**
     * Sets the listener for the dialog interaction
     * @param listener
     */
    public void setOnCardInputWaitDialogListener(OnCardInputWaitDialogListener listener) {
        // A null listener is replaced by a fresh no-op one, keeping the field non-null.
        this.listener = Objects.requireNonNullElse(listener, new OnCardInputWaitDialogListener() {
        });
    }

    public void hideKeyboardInputButton() {
        // The flag gates both drawing and the ACTION_DOWN hit test.
        this.showKeyboardInputButton = false;
    }

    public void showKeyboardInputButton() {
        this.showKeyboardInputButton = true;
    }

    public void show(String message, int mode) {
        super.show(message);
        // Emptying the auto-generate rectangle makes its hit test fail. The barcode type falls
        // back to EAN_13 so the plain barcode scan icon is drawn.
        autoGenerateButtonBounds.setEmpty();
        barcodeType = BarcodeType.EAN_13;
        currentMode = mode;
    }

    public void show(String message, boolean showAutogenerateButton, int mode) {
        super.show(message);
        this.showAutogenerateButton = showAutogenerateButton;
        // Restores the rectangle saved at construction so taps on the printer icon register again
        // when the flag is true.
        autoGenerateButtonBounds.set(autoGenerateButtonDefaultBounds);
        barcodeType = BarcodeType.EAN_13;
        currentMode = mode;
    }

    public void show(String message, BarcodeType barcodeType, int mode) {
        super.show(message);
        autoGenerateButtonBounds.setEmpty();
        // A QR type makes onDraw show the QR scan icon; any other type shows the barcode icon.
        this.barcodeType = barcodeType;
        this.currentMode = mode;
    }

    @Override
    protected void onCancelButtonClick() {
        // Forwards the wait dialog's cancel action to the card-input listener.
        listener.onCardInputCanceled();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showKeyboardInputButton) {
            canvas.drawBitmap(keyboardButton, keyboardButtonBounds.left, keyboardButtonBounds.top, null);
        }

        if (HWDetector.hasIntegratedCamera()) {
            //Draw the right bitmap for the corresponding barcode type
            canvas.drawBitmap((barcodeType == BarcodeType.QR) ? qrScanButton : barcodeScanButton, barcodeScanButtonBounds.left, barcodeScanButtonBounds.top, null);
        }
        if (showAutogenerateButton) {
            canvas.drawBitmap(autoGenerateButton, autoGenerateButtonBounds.left, autoGenerateButtonBounds.top, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                manualInputTouched = false;
                barcodeScanInputTouched = false;
                autoGenerateButtonTouched = false;
                break;
            // Checks run in the order keyboard, scan, auto-generate, so where rectangles overlap
            // only the first match is armed.
            case MotionEvent.ACTION_DOWN:
                //Detect manual input
                if (keyboardButtonBounds.contains(x, y) && showKeyboardInputButton) {
                    manualInputTouched = true;
                } else if (barcodeScanButtonBounds.contains(x, y)) {
                    barcodeScanInputTouched = true;
                } else if (autoGenerateButtonBounds.contains(x, y) && showAutogenerateButton) {
                    autoGenerateButtonTouched = true;
                }
                break;
            case MotionEvent.ACTION_UP:

                // The release must also fall inside the armed button's rectangle; sliding off
                // before lifting fires nothing. The dialog is hidden before the listener runs.
                if (manualInputTouched && keyboardButtonBounds.contains(x, y)) {
                    //Manually enter the code
                    hide();
                    listener.onManualInputKeyPressed();
                } else if (barcodeScanInputTouched && barcodeScanButtonBounds.contains(x, y)) {
                    //Scan the card using the built-in camera
                    hide();
                    listener.onBarcodeScanCardInputPressed();
                } else if (autoGenerateButtonTouched && autoGenerateButtonBounds.contains(x, y)) {
                    //Let the software auto-generate the code
                    hide();
                    listener.onAutogenerateCardInputPressed();
                }
                manualInputTouched = false;
                barcodeScanInputTouched = false;
                autoGenerateButtonTouched = false;
                break;
        }
        // Every event is still passed to the superclass and its result returned, so the base
        // dialog's own touch handling runs too.
        return super.onTouchEvent(event);
    }
}
