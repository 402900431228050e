/*
 * Reads QR and other barcodes from a USB (UVC) camera's preview frames, through a process-wide
 * singleton. initContext must run first: it keeps the context and fetches the UVC helper that
 * openCamera then wires to the texture view, the USB monitor and a preview-frame listener. Every
 * preview frame goes through decode, which tries a luminance decode of the raw NV21 bytes and, if
 * that fails, a decode of the frame converted to an RGB bitmap. A decoded text is pushed to the
 * ResultCallback and kept in scan_result for polling through getScanResults. camera_status is
 * written by openCamera, closeCamera and the USB attach and detach events.
 */
package com.jalmetro.AP80.sdkhelper;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.usb.UsbDevice;
import android.util.Log;
import android.view.Surface;

import com.android.zxing.BinaryBitmap;
import com.android.zxing.MultiFormatReader;
import com.android.zxing.PlanarYUVLuminanceSource;
import com.android.zxing.RGBLuminanceSource;
import com.android.zxing.ReaderException;
import com.android.zxing.Result;
import com.android.zxing.common.HybridBinarizer;
import com.android.zxing.qrcode.QRCodeReader;
import com.jalmetro.AP80.camerahelper.DecodeHandler;
import com.jalmetro.AP80.camerahelper.UVCCameraHelper;
import com.jalmetro.AP80.camerahelper.common.AbstractUVCCameraHandler;
import com.jalmetro.AP80.camerahelper.widget.CameraViewInterface;
import com.serenegiant.usb.widget.UVCCameraTextureView;

import java.io.ByteArrayOutputStream;

public class AP80CameraHelper implements CameraViewInterface.Callback{
    private String TAG = AP80CameraHelper.class.getName();
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the camera state
     * below.
     */
    private static AP80CameraHelper mHlper = new AP80CameraHelper();

    private Context mContext;
    private CameraViewInterface mUVCCameraView;
    private UVCCameraHelper mCameraHelper;
    private boolean sw_decode = true;
    private boolean isPreview;
    private boolean isRequest;
    /**
     * Last decoded text; it survives failed frames, so polling can return a code read several
     * frames earlier.
     */
    private String scan_result = "";
    private QRCodeReader qrCodeReader;
    private Result binaryResult;
    private int camera_status = CAMERA_STATUS_CLOSE;
    /**
     * Set by openCamera and cleared by closeCamera; while it is true, initContext and openCamera
     * return without doing anything.
     */
    private boolean isOpen = false;
    private ResultCallback mCallback;

    private static final int CAMERA_STATUS_OPEN = 1;
    private static final int CAMERA_STATUS_CLOSE = 2;
    private static final int CAMERA_STATUS_CONNECT = 3;

    static {
        System.loadLibrary("jpeg-turbo1500");
        System.loadLibrary("TxtOverlay");
        System.loadLibrary("usb100");
        System.loadLibrary("Utils");
        System.loadLibrary("uvc");
        System.loadLibrary("UVCCamera");
    }

    public static AP80CameraHelper getInstance(){
        return mHlper;
    }
    public void initContext(Context context){
        if(isOpen){
            return;
        }
        mContext = context;
        Instrumentation instrumentation = new Instrumentation();
        mCameraHelper = UVCCameraHelper.getInstance();
        mCameraHelper.setDefaultFrameFormat(1);
    }

    public void setResultCallback(ResultCallback callback){
        mCallback = callback;
    }

    /**
     * Returns silently if initContext has not run, the view is null or the camera is already open.
     * The stored context is cast to Activity, so a plain Context here throws ClassCastException.
     */
    public void openCamera(UVCCameraTextureView cameraView) {
        if (mContext == null || cameraView == null || isOpen)
            return;
        isOpen = true;
        mUVCCameraView = cameraView;
        mUVCCameraView.setCallback(this);
        mCameraHelper.initUSBMonitor((Activity) mContext, mUVCCameraView, listener);
        mCameraHelper.registerUSB();

        mCameraHelper.setOnPreviewFrameListener(new AbstractUVCCameraHandler.OnPreViewResultListener() {
            @Override
            public void onPreviewResult(byte[] nv21Yuv) {
              decode(nv21Yuv,600,600);
            }
        });

        camera_status = CAMERA_STATUS_OPEN;
    }

    /**
     * The frame listener is detached before release, so decode is not fed frames while the helper
     * shuts down.
     */
    public void closeCamera(){

        isRequest = false;
        isOpen = false;
        mCameraHelper.setOnPreviewFrameListener(null);
        mCameraHelper.release();
        mUVCCameraView = null;
        camera_status = CAMERA_STATUS_CLOSE;
        // This is the four-letter string, not a null reference, so callers comparing against ""
        // see a non-empty result after closing.
        scan_result = "null";
    }

    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {
        Log.i(TAG, "onSurfaceCreated mCameraHelper.requestPermission");
        // Only records that a surface exists; USB permission is requested from onAttachDev, not
        // here.
        isPreview = true;
    }
    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height) {


    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
        // Preview is stopped only when both a surface was created and the helper reports an open
        // camera.
        if (isPreview && mCameraHelper.isCameraOpened()) {
            mCameraHelper.stopPreview();
            isPreview = false;
        }
    }

    /**
     * Attaching a device requests permission for device index 0 and marks the camera open;
     * detaching marks it closed; connect and disconnect events only log or do nothing.
     */
    private UVCCameraHelper.OnMyDevConnectListener listener = new UVCCameraHelper.OnMyDevConnectListener() {

        @Override
        public void onAttachDev(UsbDevice device) {
            //request open permission
            Log.d(TAG, "Attach device");
            Log.i(TAG, "onAttachDev");
            if (mCameraHelper != null) {
                mCameraHelper.requestPermission(0);
            }
            //camera state open
            camera_status = CAMERA_STATUS_OPEN;
        }

        @Override
        public void onDettachDev(UsbDevice device) {
            Log.d(TAG, "Detteach device");
            //camera state close
             camera_status = CAMERA_STATUS_CLOSE;
        }

        @Override
        public void onConnectDev(UsbDevice device, boolean isConnected) {
            Log.d(TAG, "Connect to device");
        }

        @Override
        public void onDisConnectDev(UsbDevice device) {
        }
    };

    /**
     * New readers are built for every frame, and the luminance source is always built for a
     * 640x480 frame.
     */
    private  void decode(final byte[] data, int width, int height) {



        MultiFormatReader multiFormatReader = new MultiFormatReader();
        qrCodeReader = new QRCodeReader();

        PlanarYUVLuminanceSource source = DecodeHandler.buildLuminanceSource(data, 640, 480);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                // A frame with no code throws ReaderException, which goes to the fallback below
                // instead of the result handling.
                Result result = multiFormatReader.decode(bitmap);
                scan_result = "";
                // The callback fires before scan_result is updated, so a callback that calls
                // getScanResults still sees the previous text.
                if ((result != null) && (!String.valueOf(result).equals(""))) {
                    if(mCallback != null){
                        mCallback.onResult(result.getText());
                    }
                    scan_result = result.getText();
                }
            } catch (ReaderException re) {
                // fall back to decoding the frame as an RGB bitmap
                YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, 640, 480, null);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(new Rect(0, 0, 640, 480), 100, os);
                byte[] jpegData = os.toByteArray();
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                getFromQRCode(bitmap1);
                // Safe to free here because getFromQRCode uses the bitmap only synchronously.
                bitmap1.recycle();

            } finally {
                multiFormatReader.reset();
            }
        }
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride = width), e.g. 640x480 gives 307200 ints.
     * Any exception, including no code found, is only printed, and scan_result then keeps its
     * previous value.
     */
    private void getFromQRCode(Bitmap bitmap) {
        int widthBit = bitmap.getWidth();
        int heightBit = bitmap.getHeight();
        int[] pixels = new int[widthBit * heightBit];
        bitmap.getPixels(pixels, 0, widthBit, 0, 0, widthBit, heightBit);
        RGBLuminanceSource source = new RGBLuminanceSource(widthBit, heightBit, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader multiFormatReader = new MultiFormatReader();
        try {
            Result result = multiFormatReader.decode(binaryBitmap);
            if (result != null) {

                if(mCallback != null){
                    mCallback.onResult(result.getText());
                }
                scan_result = result.getText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getScanResults(){
        return scan_result;
    }

    /**
     * Returns CAMERA_STATUS_OPEN (1) or CAMERA_STATUS_CLOSE (2), the two values assigned in this
     * class.
     */
    public int getCameraStatus(){
        return camera_status;
    }

    public interface ResultCallback{
        public void onResult(String result);
    }

}
