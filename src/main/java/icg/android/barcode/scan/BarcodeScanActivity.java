/*
 * onCreate wires the menu and message box, creates one analysis thread, and starts the camera
 * either at once or after the permission request is answered. startCamera waits for the CameraX
 * provider on the main thread and binds a preview and an image analysis of the back camera to this
 * activity. Each frame is decoded on the analysis thread, and the first text found is posted to
 * finishWithCode on the UI thread. Camera failures end in the message box, whose answer cancels
 * the screen.
 */
package icg.android.barcode.scan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.start.databinding.BarcodeScanerBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads a barcode or QR code with the camera. The first code read returns RESULT_OK with its text
 * in "SCAN_DATA_RESULT"; Cancel, Back or a camera that can't be used return RESULT_CANCELED.
 */
public class BarcodeScanActivity extends GuiceActivity implements OnMenuSelectedListener, OnMessageBoxEventListener {

	/**
	 * The request code and the message id are both 1 but live in separate spaces: one is matched
	 * in onRequestPermissionsResult, the other in onMessageBoxResult.
	 */
	private static final int CAMERA_PERMISSION_REQUEST = 1;
	private static final int MSG_CAMERA_UNAVAILABLE = 1;

	private BarcodeScanerBinding binding;
	/**
	 * Touched only on the single analysis thread, so its calls never overlap.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private ExecutorService analysisExecutor;
	private ProcessCameraProvider cameraProvider;
	/**
	 * Once this is true, analyze skips every later frame, so at most one code is posted.
	 */
	private volatile boolean isCodeRead = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = BarcodeScanerBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		binding.mainMenu.setOnMenuSelectedListener(this);
		binding.messageBox.setOnMessageBoxEventListener(this);
		binding.messageBox.hide();
		analysisExecutor = Executors.newSingleThreadExecutor();

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
			startCamera();
		else
			requestPermissions(new String[] {Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != CAMERA_PERMISSION_REQUEST)
			return;
		// An empty grantResults, as happens when a request is interrupted, is treated like a
		// denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			startCamera();
		else
			showCameraUnavailable(MsgCloud.getMessage("CameraPermissionDenied"));
	}

	private void startCamera() {
		ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this);
		future.addListener(() -> {
			try {
				cameraProvider = future.get();
				Preview preview = new Preview.Builder().build();
				preview.setSurfaceProvider(binding.previewView.getSurfaceProvider());
				// With KEEP_ONLY_LATEST, frames that arrive while analyze is busy are dropped, and
				// only the newest one waits.
				ImageAnalysis analysis = new ImageAnalysis.Builder()
						.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
						.build();
				analysis.setAnalyzer(analysisExecutor, this::analyze);
				// Clears whatever was bound to the provider before binding the preview and the
				// analysis to this activity, so both stop and start with its lifecycle.
				cameraProvider.unbindAll();
				cameraProvider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis);
			} catch (Exception e) {
				showCameraUnavailable(e.getMessage());
			}
		}, ContextCompat.getMainExecutor(this));
	}

	/** Looks for a code in the luminance plane of the frame. */
	private void analyze(ImageProxy image) {
		try {
			if (isCodeRead)
				return;
			// Plane 0 holds the luminance. The row stride is used as the data width because rows
			// may be padded, and the crop keeps the first width bytes of each row. For a 640 x 480
			// frame with a stride of 704, row y starts at byte y x 704.
			ByteBuffer buffer = image.getPlanes()[0].getBuffer();
			int rowStride = image.getPlanes()[0].getRowStride();
			byte[] data = new byte[buffer.remaining()];
			buffer.get(data);
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, rowStride, image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			if (result != null && result.getText() != null && !isCodeRead) {
				isCodeRead = true;
				String text = result.getText();
				runOnUiThread(() -> finishWithCode(text));
			}
		} catch (NotFoundException e) {
			// no code in this frame: the next one is looked at
		} finally {
			// This always runs, including on the early return: the reader is cleared for the next
			// frame and the image is closed, and without the close CameraX delivers no further
			// frames.
			reader.reset();
			image.close();
		}
	}

	private void finishWithCode(String code) {
		Intent data = new Intent();
		data.putExtra("SCAN_DATA_RESULT", code);
		setResult(RESULT_OK, data);
		finish();
	}

	private void showCameraUnavailable(String reason) {
		// A null reason adds no second line to the generic text.
		String message = MsgCloud.getMessage("CameraNotAvailable") + (reason == null ? "" : "\n" + reason);
		binding.messageBox.show(MSG_CAMERA_UNAVAILABLE, MsgCloud.getMessage("Warning"), message);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CANCEL || option == MainMenu.CLOSE) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		// Any answer to the camera message, accepted or cancelled, ends the screen as cancelled.
		if (messageId == MSG_CAMERA_UNAVAILABLE) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// cameraProvider stays null if permission was denied or the future never completed.
		// shutdown lets a running analyze finish but accepts no new frames.
		if (cameraProvider != null)
			cameraProvider.unbindAll();
		if (analysisExecutor != null)
			analysisExecutor.shutdown();
		super.onDestroy();
	}
}
