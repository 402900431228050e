/*
 * A dialog that shows an address on an embedded web map so the user can confirm or reject it. show
 * loads one of two map pages into a WebView, chosen by the shop's map type, and once the page
 * finishes loading the JS interface places a marker for the address. Yes asks the page for the
 * marker's current position; the position arrives asynchronously through the JavaScript bridge and
 * is written into the shared address before onAddressValidated runs. No reports the address as not
 * valid, and script console errors close the dialog and reach the listener as exceptions.
 */
package icg.android.maps.validateAddress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialog.BaseDialog;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.erp.utils.Utils;
import icg.android.maps.MapsAddress;
import icg.android.maps.googleMaps.controls.validateAddress.GoogleAddressValidatorHTMLBuilder;
import icg.android.maps.leafletMaps.controls.validateAddress.LeafletAddressValidatorHTMLBuilder;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class AddressValidatorDialog extends BaseDialog {

    /**
     * View id of the address line. show looks the TextView up by this id, and the map is anchored
     * below it.
     */
    private final int ADDRESS_ID = 101;
    private final WebView mapsView;
    /**
     * The address being validated. show sets it; the page-load callback and both buttons read it;
     * the bridge reply updates its coordinates in place. It is null until the first show.
     */
    private MapsAddress MapsAddress;
    private final AddressValidatorDialogJSInterface jsInterface;

    public AddressValidatorDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        jsInterface=new AddressValidatorDialogJSInterface(this);

        // Each bitmap is decoded and then rescaled by ScreenHelper, so icon and button sizes
        // follow the screen scale.
        Bitmap icoClose = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
        icoClose = Bitmap.createScaledBitmap(icoClose, ScreenHelper.getScaled(icoClose.getWidth()), ScreenHelper.getScaled(icoClose.getHeight()), true);

        Bitmap btnGray = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_gray_);
        btnGray = Bitmap.createScaledBitmap(btnGray, ScreenHelper.getScaled(btnGray.getWidth()), ScreenHelper.getScaled(btnGray.getHeight()), true);

        Bitmap btnTransparent = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_transparent);
        btnTransparent = Bitmap.createScaledBitmap(btnTransparent, ScreenHelper.getScaled(btnTransparent.getWidth()), ScreenHelper.getScaled(btnTransparent.getHeight()), true);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(Utils.generateViewId());
        layout.setBackgroundResource(R.drawable.messagebox);

        addView(layout);
        // Layout params are read only after addView, because the parent assigns them on adding.
        // The box then takes 80% of the screen height and 90% of its width, e.g. 640 px on an 800
        // px tall screen.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        param.height = (int) (ScreenHelper.screenHeight * 0.8);
        param.width = (int) (ScreenHelper.screenWidth * 0.9);

        final int ICO_CLOSE_ID = Utils.generateViewId();
        ImageView icoCloseView = new ImageView(context);
        icoCloseView.setId(ICO_CLOSE_ID);
        icoCloseView.setImageBitmap(icoClose);
        icoCloseView.setClickable(true);
        icoCloseView.setOnClickListener(view -> AddressValidatorDialog.this.hide());
        layout.addView(icoCloseView);
        param = (RelativeLayout.LayoutParams) icoCloseView.getLayoutParams();
        // Aligns the close icon's bottom with the title (id 100), which is added later.
        // RelativeLayout resolves ids at layout time, so adding it first is fine.
        param.addRule(RelativeLayout.ALIGN_BOTTOM, 100);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param.rightMargin = ScreenHelper.getScaled(30);

        TextView txtTitle = new TextView(context);
        // Fixed id 100 is the anchor for the close icon and the address line, so changing it means
        // changing their rules too.
        txtTitle.setId(100);
        txtTitle.setText(MsgCloud.getMessage("ValidateAddress"));
        txtTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        txtTitle.getPaint().setTextAlign(Paint.Align.LEFT);
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));

        layout.addView(txtTitle);
        param = (RelativeLayout.LayoutParams) txtTitle.getLayoutParams();
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param.topMargin = ScreenHelper.getScaled(20);
        param.leftMargin = ScreenHelper.getScaled(30);

        TextView txtAddress = new TextView(context);
        txtAddress.setId(ADDRESS_ID);
        txtAddress.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        txtAddress.getPaint().setTextAlign(Paint.Align.LEFT);
        txtAddress.setTextColor(0xffC3C3C3);
        txtAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(19));

        layout.addView(txtAddress);
        param = (RelativeLayout.LayoutParams) txtAddress.getLayoutParams();
        param.addRule(RelativeLayout.BELOW, 100);
        param.addRule(RelativeLayout.ALIGN_LEFT, 100);
        param.topMargin = ScreenHelper.getScaled(5);

        mapsView=new WebView(context);
        mapsView.setId(103);
        // JavaScript must be on both for the map page and for the evaluateJavascript calls made by
        // the interface.
        mapsView.getSettings().setJavaScriptEnabled(true);
        mapsView.getSettings().setLoadsImagesAutomatically(true);
        mapsView.getSettings().setDomStorageEnabled(true);
        mapsView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each page load, so the marker is placed only once the page's script
                // functions exist. It uses the address set by the latest show.
                jsInterface.showAddressMarkerOnMap(view, MapsAddress);
            }
        });
        //to show and catch javascript console.log exception messages
        mapsView.setWebChromeClient(new WebChromeClient() {
            //Android JavaScript logging with console.log() statements
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Only ERROR-level messages act: the dialog closes and the message text is
                // reported as an exception. Returning true marks every message as handled.
                if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR){
                    AddressValidatorDialog.this.hide();
                    if (AddressValidatorDialog.this.listener != null)
                        AddressValidatorDialog.this.listener.onException(new Exception(cm.message()));
                }
                return true;
            }
        });
        // Page script reaches the bridge under this name, and its calls arrive on a WebView
        // background thread, not the UI thread.
        mapsView.addJavascriptInterface(jsInterface, "AddressValidatorDialogInterface");//window.AddressValidatorDialogInterface object is available
        layout.addView(mapsView);
        param = (RelativeLayout.LayoutParams) mapsView.getLayoutParams();
        param.addRule(RelativeLayout.BELOW, ADDRESS_ID);
        // The map fills the space between the address line and the button row (id 102). The BELOW
        // and ABOVE rules bound its height.
        param.addRule(RelativeLayout.ABOVE, 102);
        param.topMargin = ScreenHelper.getScaled(30);
        param.leftMargin = ScreenHelper.getScaled(30);
        param.rightMargin = ScreenHelper.getScaled(30);
        // LinearLayout.LayoutParams.MATCH_PARENT has the same value as RelativeLayout's, so these
        // assignments work on the RelativeLayout params.
        param.height = LinearLayout.LayoutParams.MATCH_PARENT;
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setId(102);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(btnLayout);
        param = (RelativeLayout.LayoutParams) btnLayout.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param.topMargin = ScreenHelper.getScaled(20);
        param.bottomMargin = ScreenHelper.getScaled(20);

        Button btnNo = new Button(context);
        btnNo.setId(Utils.generateViewId());
        btnNo.setText(MsgCloud.getMessage("No"));
        btnNo.setTextColor(Color.WHITE);
        btnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        btnNo.setAllCaps(false);
        btnNo.getPaint().setFakeBoldText(false);
        btnNo.setGravity(Gravity.CENTER);
        btnNo.setBackground(new BitmapDrawable(getResources(), btnGray));
        // No closes the dialog and hands the address back unchanged as not valid.
        btnNo.setOnClickListener(v -> {
            AddressValidatorDialog.this.hide();
            if(AddressValidatorDialog.this.listener!=null)
                AddressValidatorDialog.this.listener.onAddressNotValid(MapsAddress);
        });

        btnLayout.addView(btnNo);
        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) btnNo.getLayoutParams();
        lparam.height = ScreenHelper.getScaled(50);
        lparam.width = ScreenHelper.getScaled(160);

        Button btnYes = new Button(context);
        btnYes.setId(Utils.generateViewId());
        btnYes.setText(MsgCloud.getMessage("Yes"));
        btnYes.setTextColor(Color.WHITE);
        btnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        btnYes.setAllCaps(false);
        btnYes.getPaint().setFakeBoldText(false);
        btnYes.setGravity(Gravity.CENTER);
        btnYes.setBackground(new BitmapDrawable(getResources(), btnTransparent));
        // Yes hides the dialog first and then asks the page for the marker position. The result
        // arrives later in onLatitudeLongitudeReceived, so nothing here sees the coordinates.
        btnYes.setOnClickListener(v -> {
                    AddressValidatorDialog.this.hide();
                    jsInterface.getMarkerLatitudeLongitude(mapsView);
                }
        );

        btnLayout.addView(btnYes);
        lparam = (LinearLayout.LayoutParams) btnYes.getLayoutParams();
        lparam.height = ScreenHelper.getScaled(50);
        lparam.width = ScreenHelper.getScaled(160);
        lparam.leftMargin = ScreenHelper.getScaled(50);

        // The dialog starts hidden until show is called.
        AddressValidatorDialog.super.hide();

    }

    /**
     * The listener is optional. Every callback checks it for null, so events are dropped when it
     * is unset.
     */
    private OnAddressValidatorDialogListener listener;

    public void setOnAddressValidatorDialogListener(OnAddressValidatorDialogListener listener) {
        this.listener = listener;
    }


    /**
     * Stores the address, shows its formatted text after a middle dot, loads the map page for the
     * shop's map type, and then displays the dialog. Type 0 selects the Leaflet page and 1 the
     * Google page; any other value loads nothing but still shows the dialog. Any exception, from
     * building the page or from a null along the way, hides the dialog and goes to the listener.
     */
    public void show(MapsAddress result, IConfiguration configuration) {
        MapsAddress = result;

        try {
            TextView txtAddress = (TextView) findViewById(ADDRESS_ID);
            txtAddress.setText("\u00B7 " + result.getFormattedAddress());

            String htmlString = "";
            if (configuration.getShop().getMapTypeId() == 0) {
                htmlString = LeafletAddressValidatorHTMLBuilder.buildHTMLLeafletMaps();
                // Loading with a base URL gives the page's relative references and scripts an
                // origin to resolve against.
                mapsView.loadDataWithBaseURL("https://www.pos-maps.example", htmlString, "text/html; charset=utf-8", "UTF-8", null);
            } else if (configuration.getShop().getMapTypeId() == 1) {
                htmlString = GoogleAddressValidatorHTMLBuilder.buildHTMLGMaps();
                mapsView.loadDataWithBaseURL("https://www.pos-maps.example", htmlString, "text/html; charset=utf-8", "UTF-8", null);
            }

            // The dialog is shown only after loading has started, so a failure above leaves it
            // hidden.
            super.show();
        } catch (Exception ex) {
            AddressValidatorDialog.super.hide();
            if (listener != null)
                listener.onException(ex);
        }
    }

    public void onLatitudeLongitudeReceived(AddressValidatorDialogJSInterface.LatitudeLongitude latitudeLongitude){
        MapsAddress.latitude=latitudeLongitude.latitude;
        MapsAddress.longitude=latitudeLongitude.longitude;

        if(listener!=null)
            listener.onAddressValidated(MapsAddress);
    }

    /**
     * Callbacks for the two buttons, plus the inherited onException for load and script errors.
     */
    public interface OnAddressValidatorDialogListener extends OnExceptionListener {
        void onAddressValidated(MapsAddress AddressValidatorResult);
        void onAddressNotValid(MapsAddress AddressValidatorResult);
    }
}
