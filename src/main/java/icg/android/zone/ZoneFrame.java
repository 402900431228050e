/*
 * Builds a zone editing form in code: labels and combo boxes for the name and three amounts, a
 * clear button and a draw-area button, and a tab holding a new-postal-code button and a paged
 * postal-code grid. Clicks on combos and buttons are forwarded to the ZoneActivity passed to
 * setActivity, which edits the data and pushes values back through the setters here. Amounts are
 * formatted with the decimal count of the configuration's default currency, so setConfiguration
 * must run before setZone or the amount setters. Controls exist only after updateLayout, which
 * clears the form and rebuilds it. Grid selection reports the chosen postal code to the activity,
 * and a tap on an empty row starts a new postal code.
 */
package icg.android.zone;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.zone.Zone;
import icg.tpv.entities.zone.ZonePostalCode;

import java.math.BigDecimal;
import java.util.List;

public class ZoneFrame extends RelativeLayoutForm implements OnPageViewerEventListener, OnEditTextChangedListener {
	
    /**
     * Control ids used by the add methods, getViewById and the click switches; each must be unique
     * within the form or clicks would reach the wrong case.
     */
    private final int TAB_PANEL_POSTALCODE = 1;
    private final int TAB_POSTALCODE = 2;
    
    private final int NAME_LABEL = 100;
    private final int NAME_COMBO = 101;
	private final int MINORDERAMOUNT_LABEL = 102;
    private final int MINORDERAMOUNT_COMBO = 103;   
	private final int DELIVERAMOUNT_LABEL = 104;
    private final int DELIVERAMOUNT_COMBO = 105;     
    private final int BUTTON_AREA = 106;
    private final int BUTTON_CLEAR = 107;
    private final int MINAMOUNTFREEDELIVERY_LABEL = 108;
    private final int MINAMOUNTFREEDELIVERY_COMBO = 109;

    private final int BUTTON_NEWPOSTALCODE = 130;
    private final int POSTALCODE_GRID = 135;
    
	private IConfiguration configuration;
	private ZoneActivity activity;
	private int recordsPerPage;
    /**
     * The grid is created once in the constructor, not in initializeLayout, so it survives every
     * updateLayout rebuild and is only re-added as a custom view; its page listener is registered
     * once here.
     */
    private final PostalCodeSelector grid;
    private TabItem postalCodeTab;
	
    public ZoneFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new PostalCodeSelector(context, attrs); 
        grid.setOnPageViewerEventListener(this);
    }
           
    private void initializeLayout(){
    	
    	int altoProcVenta, anchoProcVenta; 
    	
    	// recordsPerPage is assigned only here, so it stays 0 until the first updateLayout; later
    	// setDataSource and clearData calls page the grid 25 rows at a time.
    	recordsPerPage=25;
    	addLabel(0, 40, 20, MsgCloud.getMessage("Zone"), 700, FontType.BEBAS, 40, Color.rgb(112, 169, 101));
    	// The separator spans the unscaled screen width minus 50, e.g. a 1280-pixel screen at
    	// scale 1 gives a line from x 40 to x 1230.
    	addLine(1, 40, 63, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale() - 50.0), 63, Color.rgb(153, 153, 153));
    	
    	addLabel(NAME_LABEL, 40, 110, MsgCloud.getMessage("Name"), 360, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
        addComboBox(NAME_COMBO, 40, 140, 350).setImage(null);

        addLabel(MINORDERAMOUNT_LABEL, 40, 190, MsgCloud.getMessage("MinimumOrderAmount"), 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
        addComboBox(MINORDERAMOUNT_COMBO, 40, 220, 200, false, true);
        
        addLabel(MINAMOUNTFREEDELIVERY_LABEL, 40, 270, MsgCloud.getMessage("MinimumOrderAmountFreeDelivery"), 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
        addComboBox(MINAMOUNTFREEDELIVERY_COMBO, 40, 300, 200, false, true);
        
        addLabel(DELIVERAMOUNT_LABEL, 40, 350, MsgCloud.getMessage("DeliverAmount"), 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
        addComboBox(DELIVERAMOUNT_COMBO, 40, 380, 350, false, false);
        addImageButton(BUTTON_CLEAR, 395, 385, 30, 25, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));

        addImageCaptionButton(BUTTON_AREA, 40, 430, 200, MsgCloud.getMessage("DrawArea"), 7);
        
        // Landscape uses a fixed scaled 470×480 tab panel to the right of the fields. Portrait
        // places it below them, filling the width minus 40 on each side and the height left after
        // 580 scaled units, e.g. a 800×1280 screen at scale 1 gives 720×700.
        altoProcVenta = ScreenHelper.getScaled(480);
        anchoProcVenta = ScreenHelper.getScaled(470);
        if (!ScreenHelper.isHorizontal){
        	altoProcVenta = ScreenHelper.screenHeight - ScreenHelper.getScaled(500) - ScreenHelper.getScaled(80);
        	anchoProcVenta = ScreenHelper.screenWidth - ScreenHelper.getScaled(40)*2;
        }
        
        postalCodeTab = addTabPanelScaled(TAB_PANEL_POSTALCODE, ScreenHelper.getScaled(ScreenHelper.isHorizontal? 490 : 40), 
        		ScreenHelper.getScaled(ScreenHelper.isHorizontal? 120 : 500), anchoProcVenta, altoProcVenta)
        		.addTab(TAB_POSTALCODE, MsgCloud.getMessage("PostalCodes"));
        
        // The new-postal-code button sits at y 185 in landscape and 570 in portrait, and the grid
        // goes 55 units below it.
        int posY = 185;
        if (!ScreenHelper.isHorizontal)
        	posY = 570;
        
		addImageCaptionButton(BUTTON_NEWPOSTALCODE, ScreenHelper.isHorizontal? 510 : 90, posY, 250, MsgCloud.getMessage("NewPostalCode"), 1);
		posY += 55;

        addCustomView(POSTALCODE_GRID, ScreenHelper.isHorizontal? 510 : 90, posY, grid);
        grid.setBackgroundColor(Color.rgb(247, 248, 249));
        
        int anchoGrid = ScreenHelper.getScaled(425);
        int altoGrid = ScreenHelper.getScaled(300);
        
        // In portrait the grid height is derived from the panel height; with scale 1,
        // altoProcVenta 700 and posY 625 it is 500 + 700 - 625 - 70 = 505.
        if (!ScreenHelper.isHorizontal){
        	anchoGrid = ScreenHelper.screenWidth - ScreenHelper.getScaled(85) * 2;
        	altoGrid = ScreenHelper.getScaled(500) + altoProcVenta - ScreenHelper.getScaled(posY) - ScreenHelper.getScaled(70);
        }

        grid.setSize(anchoGrid, altoGrid);
        grid.setSelectionMode(PageViewer.SelectionMode.SINGLE);
        // Empty rows stay selectable so a tap on one reaches onItemSelected with a null row, which
        // starts a new postal code.
        grid.setEmtyItemsSelectable(true);
        
        // Adding the button and grid to the tab makes them appear inside the postal-code tab page.
        postalCodeTab.addView(getViewById(BUTTON_NEWPOSTALCODE));
        postalCodeTab.addView(getViewById(POSTALCODE_GRID));        
    }
    
    public void setActivity(ZoneActivity activity) {
    	this.activity = activity;
	}
    
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void updateLayout(){
        this.clear();
        this.initializeLayout();
    }

	/**
	 * Unlike setDataSource, this passes null to the grid, which empties the postal-code list along
	 * with the four fields.
	 */
	public void clearData(){
        setComboBoxValue(NAME_COMBO, "");
        setComboBoxValue(MINORDERAMOUNT_COMBO, "");
        setComboBoxValue(MINAMOUNTFREEDELIVERY_COMBO, "");
        setComboBoxValue(DELIVERAMOUNT_COMBO, "");
        grid.setDataSource(null, recordsPerPage);        
    }
 
    /**
     * Each amount is turned into a BigDecimal from its double and formatted with the default
     * currency's decimal count. The delivery amount combo shows the zone's product name, not a
     * number.
     */
    public void setZone(Zone zone){
    	setComboBoxValue(NAME_COMBO, zone.getName());
        setComboBoxValue(MINORDERAMOUNT_COMBO, DecimalUtils.getAmountAsString(new BigDecimal(zone.minOrderAmount), configuration.getDefaultCurrency().decimalCount));
        setComboBoxValue(MINAMOUNTFREEDELIVERY_COMBO, DecimalUtils.getAmountAsString(new BigDecimal(zone.minOrderAmountFreeDelivery), configuration.getDefaultCurrency().decimalCount));
        setComboBoxValue(DELIVERAMOUNT_COMBO, zone.productName);
    }
    
    public void setName(String name) {
        setComboBoxValue(NAME_COMBO, name);
	}
    
    /**
     * Formats like setZone, so it needs configuration to be set first.
     */
    public void setMinimumOrderAmount(double minimumOrderAmount) {
        setComboBoxValue(MINORDERAMOUNT_COMBO, DecimalUtils.getAmountAsString(new BigDecimal(minimumOrderAmount), configuration.getDefaultCurrency().decimalCount));
    }
    
    public void setMiniumOrderAmountFreeDelivery(double miniumOrderAmountFreeDelivery){
        setComboBoxValue(MINAMOUNTFREEDELIVERY_COMBO, DecimalUtils.getAmountAsString(new BigDecimal(miniumOrderAmountFreeDelivery), configuration.getDefaultCurrency().decimalCount));    	
    }
    
    public void setProduct(String productName) {
        setComboBoxValue(DELIVERAMOUNT_COMBO, productName);
	}

    /**
     * Each combo opens the matching editor on the activity; ids not listed are ignored. A click
     * before setActivity would throw a NullPointerException.
     */
    @Override
    protected void comboClick(int id, int value) {
        switch (id) {
        	case NAME_COMBO:
        		activity.editName();
        		break;
        	case MINORDERAMOUNT_COMBO:
        		activity.editMinimumOrderAmount();
	            break;
        	case MINAMOUNTFREEDELIVERY_COMBO:
        		activity.editMinimumOrderAmountFreeDelivery();
	            break;
	        case DELIVERAMOUNT_COMBO:
        		activity.editDeliverAmount();
	            break;
        }
    }
    
    @Override
    protected void checkChanged(int id, boolean isChecked) {
    }

    @Override
    protected void buttonClick(int id) {
       switch (id) {
       		// The activity is told to drop the delivery product first, then the combo is blanked
       		// locally, because removeDeliverAmount does not go back through setProduct here.
       		case BUTTON_CLEAR:
               	activity.removeDeliverAmount();
               	setComboBoxValue(DELIVERAMOUNT_COMBO, "");
               	break;
          
            case BUTTON_AREA:
            	activity.showArea();
            	break;
            	
            case BUTTON_NEWPOSTALCODE:
            	activity.newPostalCode();
           		break;
           		
        }
    }

    /**
     * A null list is ignored, so the grid keeps whatever it showed before; use clearData to empty
     * it.
     */
    public void setDataSource(List<ZonePostalCode> postalCodes) {

    	if (postalCodes != null)
    		grid.setDataSource(postalCodes, recordsPerPage);
    }
    
    public void refreshPostalCodes(){
    	grid.refresh();
    }

    /**
     * Jumps to the grid's last page, e.g. so a postal code just appended at the end is visible.
     */
    public void goToLastPage(){
    	grid.moveToPageIndex(grid.getLastPageIndex());
	}

	public void goToPreviousPage() {
		grid.moveToPageIndex(grid.getPreviousPageIndex());
	}
	
	public void selectPostalCode(ZonePostalCode postalCode){
		grid.selectItem(postalCode);
	}

	/**
	 * Guarded by hasDataSource so a call before any data is loaded does nothing.
	 */
	public void clearPostalCodeSelection(){
		if (grid.hasDataSource())
			grid.clearSelection();
	}

    /**
     * The grid both raises page requests and serves them itself, so no data is fetched from the
     * activity per page.
     */
    @Override
    public void onPageLoadRequested(PageViewer viewer, int page) {
		grid.setPage(page);
    }
    
    @Override
    public void onItemSelected(PageViewer viewer, Object rowObject, int position) {
    	// A non-null row becomes the activity's current postal code. A null row comes from an
    	// empty slot and starts a new postal code instead.
    	if(rowObject != null)
    		activity.setCurrentPostalCode((ZonePostalCode) rowObject);
		else
			activity.newPostalCode();
    }

    @Override
    public void onPageChanged(PageViewer viewer, int page) {
		
    }

    @Override
    public void onItemDeselected(PageViewer viewer, Object rowObject, int position) {
	
    }
}
