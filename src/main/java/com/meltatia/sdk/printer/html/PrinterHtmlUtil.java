/*
 * Renders an HTML string in a WebView held inside an invisible system-alert dialog, captures the
 * full page as a bitmap, and then either prints it or hands it to a listener. Each public entry
 * point builds a new private instance for the job. Its constructor creates the WebView and the
 * hidden dialog; initWebView then loads the HTML and counts picture callbacks. The third callback,
 * or a 500 ms timer after the second, calls wvDraw. wvDraw prints or returns the bitmap, reports a
 * result code through listenerState, and dismisses the dialog.
 */
package com.meltatia.sdk.printer.html;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.meltatia.apiadapter.aidl.IApiAdapterService;
import com.meltatia.sdk.util.Debug;

import java.util.Timer;
import java.util.TimerTask;

public class PrinterHtmlUtil implements PrintHtmlInterface{
	private static final String TAG = "PrinterHtmlUtil";
	private static final String APP_VERSION = "PrinterHtmlUtil-V1.0.5";
	private Context context;
	private WebView webView;
	private AlertDialog dialog;
	private PrinterHtmlListener listener;
	private long startTime;
	/**
	 * Largest number of bytes partPrint passes to a single apiAdapterService.write call.
	 */
	private static final int PART_LENGTH = 5400;
	/**
	 * Set on the first picture callback and read only by the timer's timing log.
	 */
	private long firstOnNewPictureTime;
	private IApiAdapterService apiAdapterService;
	private byte[] htmlBytes;

	public PrinterHtmlUtil() {
		Log.d(TAG, "PrinterHtmlUtil(),VERSION=" +APP_VERSION);
	}

	public PrinterHtmlUtil(IApiAdapterService apiAdapterService) {
		this.apiAdapterService = apiAdapterService;
		Log.d(TAG, "PrinterHtmlUtil(apiAdapterService)"+this.apiAdapterService+Thread.currentThread().getId());
	}
	
	@Override
	public void printHTML(Context con, String html, PrinterHtmlListener pl) {
		// A new instance per call keeps webView, dialog, listener and startTime separate for each
		// job, and the service is passed on from this instance.
		PrinterHtmlUtil myPrinterHtmlUtil = new PrinterHtmlUtil(con, pl, apiAdapterService);
		myPrinterHtmlUtil.printHTML(html);
	}

	@Override
	public void convert2Image(Context con, String html, PrinterHtmlListener pl) {
		// This constructor leaves apiAdapterService null, which the image-only path never uses.
		PrinterHtmlUtil myPrinterHtmlUtil = new PrinterHtmlUtil(con, pl);
		myPrinterHtmlUtil.convert2Image(html);
	}
	
	public void printHTML(Context con, String html, PrinterHtmlListener pl, IApiAdapterService apiAdapterService) {
		PrinterHtmlUtil myPrinterHtmlUtil = new PrinterHtmlUtil(con, pl, apiAdapterService);
		myPrinterHtmlUtil.printHTML(html);
	}
	
	private PrinterHtmlUtil(Context con, PrinterHtmlListener pl, IApiAdapterService apiAdapterService) {
		this.apiAdapterService = apiAdapterService;
		context = con;
		listener = pl;
		// Without overlay permission the system-alert dialog cannot be shown. The constructor then
		// opens the settings screen and returns with webView and dialog still null, so the next
		// initWebView throws and reports failure. con must be an Activity for this cast.
		if (!Settings.canDrawOverlays(context)) {
			Log.d(TAG, "PrinterHtmlUtil( setting system alert window permission");
			Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) con).startActivityForResult(i, 1);
			return;
		}
		// Called before the WebView is created, so draw() can capture the whole document and not
		// only the visible part.
		enableSlow();
		setDialog(con);
		// The dialog is already shown by setDialog, which gives the WebView a window to lay out
		// in; dialogHide then makes that window invisible.
		dialogHide();
		Log.d(TAG, "PrinterHtmlUtil(Context context, PrinterHtmlListener listener),VERSION=" +APP_VERSION);
	}
	
	private PrinterHtmlUtil(Context con, PrinterHtmlListener pl) {
		context = con;
		listener = pl;
		
		if (!Settings.canDrawOverlays(context)) {
			Log.d(TAG, "PrinterHtmlUtil( setting system alert window permission");
			Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			((Activity) con).startActivityForResult(i, 1); 
			return;
		}
		enableSlow();
		setDialog(con);
		dialogHide();
		Log.d(TAG, "PrinterHtmlUtil(Context context, PrinterHtmlListener listener),VERSION=" +APP_VERSION);
	}

	private void enableSlow(){
		WebView.enableSlowWholeDocumentDraw();
	}

	private void printHTML(final String html) {
		startTime = System.currentTimeMillis();
		initWebView(html, true);
	}

	private void convert2Image(final String html) {
		startTime = System.currentTimeMillis();
		initWebView(html, false);
	}

	private void initWebView(final String html, final boolean andPrint) {
		try {
			Log.d(TAG, "onNewPicture initWebView Thread.currentThread();"+Thread.currentThread());
	        ViewGroup.LayoutParams params = webView.getLayoutParams();
			// The bitmap width comes from this value: 384 px by default, 576 px on the listed
			// models.
			params.width = 384;
			//这些机型使用更宽的打印宽度
			if("D3".equals(Build.MODEL) || "rk3288".equalsIgnoreCase(Build.MODEL) || "W22".equals(Build.MODEL)){
				params.width = 576;
			}
	        webView.setLayoutParams(params);
			// Scale 100 keeps the page at 1:1, so the content fits the chosen pixel width.
			webView.setInitialScale(100);
			
			webView.loadDataWithBaseURL(null, html, "text/html",
					"utf-8", null);
			webView.setPictureListener(new WebView.PictureListener() {
				// 0 on the first picture, 1 on the second (starts the timer), 2 on the third
				// (draws at once). It is set to 999 once the timer path has drawn, and later
				// callbacks match no branch, so wvDraw runs once per job.
				int actionCount = 0;
				private WebView realtimeWebView = null;
				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						// The draw is posted to the main thread, where the WebView lives and
						// onNewPicture runs. It is dropped there if a third callback drew first.
						realtimeWebView.post(new Runnable() {
							@Override
							public void run() {
								if(actionCount != 2){
									return;
								}
								actionCount = 999;
								Log.d(TAG, "onNewPicture Time task,"+(System.currentTimeMillis() - firstOnNewPictureTime)+" ms,"+Thread.currentThread());
								wvDraw(realtimeWebView, andPrint);
							}
						});
					}
				};
				@Override
				public void onNewPicture(WebView view, Picture picture) {
					Log.d(TAG, "onNewPicture,actionCount="+actionCount+",view.getWidth()="+view.getWidth()+" ---- view.getContentHeight()="+view.getContentHeight());
					if(actionCount==0){
						firstOnNewPictureTime = System.currentTimeMillis();
					}
					if(actionCount==1){
						realtimeWebView = view;
						// Fallback for pages that fire only two picture callbacks: draw 500 ms
						// after the second.
						timer.schedule(task, 500);
					}
					if(actionCount==2){
						// Drops the pending task. If it has already fired, the posted runnable
						// sees actionCount != 2 and skips.
						timer.cancel();
						Log.d(TAG, "onNewPicture Time "+(System.currentTimeMillis() - startTime)+" ms");
						wvDraw(view, andPrint);
					}
					actionCount++;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// No WebView (overlay permission not granted yet): report failure so the caller stops waiting.
			listenerState(andPrint ? 0 : 2, null);
		}
	}

	@SuppressWarnings("deprecation")
	private void wvDraw(WebView webView, boolean andPrint) {
		long time = System.currentTimeMillis();
		int width=webView.getWidth();
		// An UNSPECIFIED measure lets the WebView report its full content height instead of the
		// dialog's, so long receipts are not cut off.
		webView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); 
		int height=webView.getMeasuredHeight();
		
		Log.d(TAG, "wvDraw webView.getMeasuredHeight()="+height);

		Bitmap bitmap = null;
		Canvas canvas;

		// ARGB_8888 uses 4 bytes per pixel, so 384 x 2000 px is about 3 MB.
		bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		webView.draw(canvas);
		
		Log.d(TAG, "bmpReady = "+ (System.currentTimeMillis() - time));
		
		if (andPrint) {
			try {
				Log.d(TAG, "bitmap getWidth="+bitmap.getWidth() + ", bitmap getHeight="+bitmap.getHeight());
				// On these models the image bytes are written to the adapter service in chunks;
				// other models print through PrinterBitmapUtil.printBitmap.
				if("D3".equals(Build.MODEL) || "rk3288".equalsIgnoreCase(Build.MODEL) || "W22".equals(Build.MODEL)){
					htmlBytes = PrinterBitmapUtil.getImageBytes(bitmap);
					Log.d(TAG, "htmlBytes.length = " + htmlBytes.length);
					partPrint(htmlBytes);
				}
				else{
					PrinterBitmapUtil.printBitmap(bitmap, 0, 0, true);
				}
				
				Log.d(TAG, "printBitmapEnd,use time "
						+ (System.currentTimeMillis() - startTime) + " ms");
				listenerState(1, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
				listenerState(0, bitmap);
			} finally {
				// Removes the overlay whether printing succeeded or threw.
				dialog.dismiss();
			}
		} else {
			try {
				// If the listener throws while taking the bitmap, code 2 is sent with the same
				// bitmap.
				listenerState(3, bitmap);
			} catch (Exception e) {
				listenerState(2, bitmap);
			} finally {
				dialog.dismiss();
			}
			long time1 = System.currentTimeMillis();
			Log.d(TAG, "only wvDraw use time " + String.valueOf(time1-time) + " ms");
		}
	}
	
	private void partPrint(byte[] bytes) throws RemoteException{
		int cycleIndex = 0;
		// Example: 12000 bytes gives a remainder of 1200 and cycleIndex 3, so the chunks are 5400,
		// 5400 and 1200 at offsets 0, 5400 and 10800. 10800 bytes gives remainder 0 and two full
		// chunks.
		int yushu = bytes.length%PART_LENGTH;
		Debug.debug("<<<<<printer yushu : " + yushu);
		if(yushu == 0){
			cycleIndex = (bytes.length/PART_LENGTH);
		}else{
			cycleIndex = (bytes.length/PART_LENGTH)+1;
		}
		Log.d(TAG, "PrinterHtmlUtil(apiAdapterService)222222"+apiAdapterService+Thread.currentThread().getId());
		// Inputs of at most 5400 bytes go out in a single write.
		if(bytes.length>PART_LENGTH){
			for(int index=0; index<cycleIndex; index++){
				byte[] buff = new byte[PART_LENGTH];
				// The last chunk is sized to the remainder so arraycopy stays inside the source
				// array.
				if(index+1 == cycleIndex && yushu != 0){
					buff = new byte[yushu];
				}
				//System.array(原数组，要复制的数组的起始位置，目标数组，目标数组的起始位置，要复制的长度)
				System.arraycopy(bytes, index*PART_LENGTH, buff, 0, buff.length);
				// A RemoteException here ends the loop after some chunks are already sent, and
				// wvDraw reports it as code 0.
				apiAdapterService.write(buff, buff.length);
			}
		}else{
			apiAdapterService.write(bytes, bytes.length);
		}
	}

	/**
	 * 1 and 0 report print success and failure, 3 and 2 hand over the bitmap (null with 2 when
	 * no WebView was made). With no listener, nothing is reported.
	 */
	private void listenerState(int state, Bitmap bitmap) {
		if (listener != null) {
			switch (state) {
			case 0:
				listener.onFinishPrinting(0);
				break;
			case 1:
				listener.onFinishPrinting(1);
				break;
			case 2:
				listener.onGet(bitmap, 2);
				break;
			case 3:
				listener.onGet(bitmap, 3);
				break;
			case 4:
				listener.onFinishPrinting(4);
				break;

			default:
				break;
			}

		}
	}
	
	private void setDialog(Context con) {
		webView = new WebView(con.getApplicationContext());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// The application context has no window token; the TYPE_SYSTEM_ALERT window type below is
		// what lets this dialog show, and it needs the overlay permission.
		dialog = new AlertDialog.Builder(con.getApplicationContext()).create();
		dialog.setView(webView);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();

	}

	private void dialogHide() {
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// With alpha 0 the window is invisible but still lays out and renders the WebView.
		// dimAmount 0 means the added dim flag darkens nothing behind it.
		params.alpha = 0;
		params.dimAmount = 0;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
}
