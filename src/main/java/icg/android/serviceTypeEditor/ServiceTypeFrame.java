/*
 * Builds and drives the service-type editing panel: a title, an image box with three image-source
 * buttons, default product and price list combos each with a clear button, and a translation grid
 * for the description. The constructor picks one of two fixed layouts from
 * ScreenHelper.isHorizontal. initialize then fills the panel for service type ids 5, 1 or 2 and
 * records the id that the default-image button reuses. Button and combo clicks are forwarded to
 * the activity set through setActivity, so that call must come before the user can click.
 */
package icg.android.serviceTypeEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.translationEditor.translationDetailGrid.OnTranslationDetailGridListener;
import icg.android.translationEditor.translationDetailGrid.TranslationDetailGrid;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.translation.EntityTranslationRecord;

import java.util.List;

public class ServiceTypeFrame extends RelativeLayoutForm implements OnTranslationDetailGridListener{
	/**
	 * Control ids; buttonClick and comboClick switch on these values, so each must differ from the
	 * others.
	 */
	private final int TITLE = 25;
	private final int IMAGE_BOX = 50;
	private final int GRID_DETAIL = 203;
	private final int BUTTON_DEFAULT_IMAGE = 100;
	private final int BUTTON_FILE_IMAGE = 101;
	private final int BUTTON_SERVER_IMAGE = 102;
	
	private final int DEFAULT_PRODUCT_SIZE_COMBO = 103;
	private final int BUTTON_CLEAR_PRODUCT = 104;
	private final int DEFAULT_PRICE_LIST_COMBO = 105;
	private final int BUTTON_CLEAR_PRICE_LIST = 106;
	
	/**
	 * Default images decoded once here and reused by both initialize and the default-image button.
	 */
	private final Bitmap localBitmap, tablesBitmap, takeAwayBitmap;
	private final TranslationDetailGrid detailGrid;	
	
	private ServiceTypeEditorActivity activity;
	private int currentServiceTypeId;
	
	public ServiceTypeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);		
		localBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.kiosk_tables);
		tablesBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.kiosk_tables_flag);
		takeAwayBitmap = BitmapFactory.decodeResource(getContext().getResources(),R.drawable.kiosk_takeaway);
		
		if (ScreenHelper.isHorizontal){			
			// Worked example with screenWidth 1920 and scale 1.0: margin = 960 - 60 = 900,
			// otherPanelMargin = 960 + 30 = 990, lineWidth = 900 + 900 + 60 = 1860.
			int margin = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() / 2.0 - 60.0);
			int otherPanelMargin = ScreenHelper.screenWidth / 2 + 30;
			int lineWidth = margin + margin + 60;
			
			// Title
			addLabel(TITLE, 40, 20, "", ScreenHelper.screenWidth - ScreenHelper.getScaled(80), FontType.BEBAS, 40, 0xff70a965);
			addLine(1, 40, 65, lineWidth, 65, 0xff999999);
			
			// Image
			addLabel(0, 40, 70, MsgCloud.getMessage("Image"), 300, FontType.SEGOE, 30, 0xFF000000);
			addLine(0, 40, 110, margin, 110, 0xff666666);
			addImageBox(IMAGE_BOX, 40, 140, 250, 250);
			
			// With the same 1920 width and scale 1.0 this gives 960 - 390 = 570 as the x of the
			// three image buttons.
			int buttonMargin = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() / 2.0 - 390.0);
			addFlatButton(BUTTON_DEFAULT_IMAGE, buttonMargin, 165, 330, 50, MsgCloud.getMessage("LoadDefaultImage"));
		 	addFlatButton(BUTTON_FILE_IMAGE, buttonMargin, 240, 330, 50, MsgCloud.getMessage("LoadImageFromFile"));
		 	addFlatButton(BUTTON_SERVER_IMAGE, buttonMargin, 315, 330, 50, MsgCloud.getMessage("LoadImageFromServer"));
		 	
		 	// Others
		 	addLabel(0, ScreenHelper.screenWidth / 2 + 30, 70, MsgCloud.getMessage("Others"), 300, FontType.SEGOE, 30, 0xFF000000);
			addLine(0, ScreenHelper.screenWidth / 2 + 30, 110, ScreenHelper.screenWidth / 2 + 30 + margin, 110, 0xff666666);
			
			// Default product
			addLabel(0, otherPanelMargin + 30, 154, MsgCloud.getMessage("DefaultProduct"), 200, FontType.SEGOE, 20, 0xff000000);
			addComboBox(DEFAULT_PRODUCT_SIZE_COMBO, otherPanelMargin + 230, 150, 380, false, false);
			addImageButton(BUTTON_CLEAR_PRODUCT, otherPanelMargin + 560, 150, 50, 40, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
						
			// Default price list
			addLabel(0, otherPanelMargin + 30, 221, MsgCloud.getMessage("DefaultPriceList"), 200, FontType.SEGOE, 20, 0xff000000);
			addComboBox(DEFAULT_PRICE_LIST_COMBO, otherPanelMargin + 230, 217, 380, false, false);			
			addImageButton(BUTTON_CLEAR_PRICE_LIST, otherPanelMargin + 560, 217, 50, 40, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			
			// Description
			addLabel(0, otherPanelMargin, 282, MsgCloud.getMessage("Description"), 300, FontType.SEGOE, 30, 0xFF000000);
			addLine(0, otherPanelMargin, 322, otherPanelMargin + margin, 322, 0xff666666);
					
			int gridHeight = ScreenHelper.getScaled(300);
			int gridWidth = ScreenHelper.getScaled(570 + 10);
	
			// The grid field is final, so each layout branch has to create and assign it exactly
			// once.
			detailGrid = new TranslationDetailGrid(context, attrs);
			detailGrid.setOnTranslationDetailGridListener(this);
			addCustomView(GRID_DETAIL, otherPanelMargin + 30, 362, detailGrid);
			detailGrid.setSize(gridWidth, gridHeight);
		}
		else{
			addLabel(TITLE, 100, 70, "", 300, FontType.BEBAS, 38, 0xff000000);
			addLabel(0, 100, 120, MsgCloud.getMessage("Image"), 300, FontType.SEGOE, 30, 0xFF000000);
			addLine(0, 100, 160, 700, 160, 0xff666666);
			
			addImageBox(IMAGE_BOX, 100, 190, 250, 250);
			addFlatButton(BUTTON_DEFAULT_IMAGE, 380, 190, 330, 50, MsgCloud.getMessage("LoadDefaultImage"));
		 	addFlatButton(BUTTON_FILE_IMAGE, 380, 250, 330, 50, MsgCloud.getMessage("LoadImageFromFile"));
		 	addFlatButton(BUTTON_SERVER_IMAGE, 380, 310, 330, 50, MsgCloud.getMessage("LoadImageFromServer"));
		 	
		 	addLabel(0, 100, 490, MsgCloud.getMessage("Description"), 300, FontType.SEGOE, 30, 0xFF000000);
			addLine(0, 100, 530, 700, 530, 0xff666666);
			
			int gridHeight = ScreenHelper.getScaled(420);
		
			detailGrid = new TranslationDetailGrid(context, attrs);
			detailGrid.setOnTranslationDetailGridListener(this);
			addCustomView(GRID_DETAIL, 100, 570, detailGrid);
			detailGrid.setSize(ScreenHelper.getScaled(600), gridHeight);	
			
			addLabel(0, 100, 1020, MsgCloud.getMessage("Others"), 300, FontType.SEGOE, 30, 0xFF000000);
			addLine(0, 100, 1060, 700, 1060, 0xff666666);
			
			// Default product
			addLabel(0, 100, 1080, MsgCloud.getMessage("DefaultProduct"), 200, FontType.SEGOE, 20, 0xff000000);
			addComboBox(DEFAULT_PRODUCT_SIZE_COMBO, 300, 1080, 380, false, false);
			addImageButton(BUTTON_CLEAR_PRODUCT, 680, 1085, 30, 25, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			
			// Default price list
			int priceListMargin = ScreenHelper.isHorizontal ? 800 : 100;
			addLabel(0, priceListMargin, 1145, MsgCloud.getMessage("DefaultPriceList"), 200, FontType.SEGOE, 20, 0xff000000);
			addComboBox(DEFAULT_PRICE_LIST_COMBO, priceListMargin + 200, 1145, 380, false, false);			
			addImageButton(BUTTON_CLEAR_PRICE_LIST, priceListMargin + 580, 1150, 30, 25, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		}
	}
	
	public void setActivity(ServiceTypeEditorActivity activity){
		this.activity = activity;
	}
	
	/**
	 * A null product or price list name leaves that combo's current text unchanged. A null image
	 * falls back to the default bitmap for the id. Any id other than 5, 1 or 2 sets neither the
	 * title nor the image.
	 */
	public void initialize(int serviceTypeId, Bitmap serviceTypeImage, String defaultProductSize, String defaultPriceList, IConfiguration configuration){
		currentServiceTypeId = serviceTypeId;
		
		if (defaultProductSize != null)
			setProductSizeName(defaultProductSize);
		
		if (defaultPriceList != null)
			setPriceListName(defaultPriceList);
		
		switch (serviceTypeId){
		case 5: // tables
			setLabelValue(TITLE, MsgCloud.getMessage("Table"));
			setImageBoxValue(IMAGE_BOX, (serviceTypeImage == null ? tablesBitmap : serviceTypeImage));
			break;
		case 1: // local
			setLabelValue(TITLE, MsgCloud.getMessage("Local"));
			setImageBoxValue(IMAGE_BOX, (serviceTypeImage == null ? localBitmap : serviceTypeImage));
			break;
		case 2: // take away
			// Only the take-away title is localized by the configured country ISO code, so
			// configuration must be non-null when serviceTypeId is 2.
			setLabelValue(TITLE, MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()));
			setImageBoxValue(IMAGE_BOX, (serviceTypeImage == null ? takeAwayBitmap : serviceTypeImage));
			break;
		}	
	}
	
	/**
	 * imageBytes must be non-null; BitmapFactory returns null for bytes it cannot decode, and that
	 * null is passed straight to the image box.
	 */
	public void refreshServiceTypeImage(byte[] imageBytes){
    	setImageBoxValue(IMAGE_BOX, BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
    }

	// Handles clicks on the form buttons
	@Override
	protected void buttonClick(int buttonId){
		

		// The default-image button shows the built-in bitmap for the id recorded by initialize and
		// then clears the activity's custom image with (null, null). The file and server buttons
		// only open the matching selection screen. Each clear button notifies the activity first
		// and then blanks its combo text.
		switch (buttonId){
		case BUTTON_DEFAULT_IMAGE: 
			switch (currentServiceTypeId){
			case 5: // tables
				setImageBoxValue(IMAGE_BOX, tablesBitmap);
				break;
			case 1: // local
				setImageBoxValue(IMAGE_BOX, localBitmap);
				break;
			case 2: // take away
				setImageBoxValue(IMAGE_BOX, takeAwayBitmap);
				break;
			}	
			activity.setServiceTypeImage(null, null);
			break;
		case BUTTON_FILE_IMAGE: 
			activity.showImageFileSelectionActivity();
			break;
		case BUTTON_SERVER_IMAGE: 
			activity.showCloudImageSelectionActivity();
			break;			
		case BUTTON_CLEAR_PRICE_LIST:
			activity.removeDefaultPriceList();
			setComboBoxValue(DEFAULT_PRICE_LIST_COMBO, "");
			break;
		case BUTTON_CLEAR_PRODUCT:
			activity.removeDefaultProduct();
			setComboBoxValue(DEFAULT_PRODUCT_SIZE_COMBO, "");
			break;
		}
	}
	
	// Handles clicks on the combo boxes
	@Override
	protected void comboClick(int comboId, int index){
		// The selected index is ignored; a click on either combo only asks the activity to open
		// the matching editor.
		switch (comboId){
		case DEFAULT_PRODUCT_SIZE_COMBO:
			activity.editDefaultProduct();
			break;
		
		case DEFAULT_PRICE_LIST_COMBO:
			activity.editDefaultPriceList();
			break;	
		}	
	}
	
	/**
	 * Hands the records straight to the grid; call refresh after changing them if the grid should
	 * redraw.
	 */
	public void setTranslationDatasource(List<EntityTranslationRecord> datasource){
		detailGrid.setDatasource(datasource);
	}
	
	@Override
	public void onEditTranslation(EntityTranslationRecord entityTranslationRecord) {
		// Unlike the click handlers, this one tolerates a missing activity and drops the edit
		// request.
		if(activity != null) 
			activity.showKeyboardForTranslation(entityTranslationRecord);
	}

	public void refresh() {
		detailGrid.refresh();
	}
	
	/**
	 * Shows the name as the combo's text; initialize uses this for the default product.
	 */
	public void setProductSizeName(String productSizeName){
		setComboBoxValue(DEFAULT_PRODUCT_SIZE_COMBO, productSizeName);
	}
	
	/**
	 * Same as setProductSizeName, for the default price list combo.
	 */
	public void setPriceListName(String priceListName){
		setComboBoxValue(DEFAULT_PRICE_LIST_COMBO, priceListName);
	}
}
