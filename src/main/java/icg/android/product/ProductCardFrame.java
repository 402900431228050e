/*
 * A product editing card that builds its own labels, combo boxes, image buttons and a price grid
 * in code, fills them from a ProductInfo and sends every tap on to the owning ProductCardActivity.
 * Calls must come in order: setConfiguration, setUser and setActivity before initializeLayout,
 * because the layout reads the configuration and showCosts and builds the grid with the activity,
 * and initializeLayout before setProductInfo, which uses the title, stock combo and grid created
 * there. The current product and the chosen stock warehouse are shared state: the stock field, its
 * label and the stock keyboard's starting value all read them. The price grid and its header
 * report back through the grid listener methods, which open price and cost keyboards for the
 * selected rows.
 */
package icg.android.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.product.pricelistGrid.OnPriceListGridListener;
import icg.android.product.pricelistGrid.PriceListGrid;
import icg.android.product.pricelistGrid.PriceListGridColumn;
import icg.android.product.pricelistGrid.PriceListGridHeader;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cost.Cost;
import icg.tpv.entities.product.ProductInfo;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeDeposit;
import icg.tpv.entities.product.ProductSizePrice;
import icg.tpv.entities.product.ProductStockRecord;
import icg.tpv.entities.product.ProductTax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductCardFrame extends RelativeLayoutForm implements OnPriceListGridListener {
	
    private IConfiguration configuration;
	
    /**
     * Not passed to any add call here, because the title label is created with id 3. It only
     * serves as the key that makes refreshValue reset the title text.
     */
    public final int NAME = 1;
	
	private final int LABEL_TEXTTOPRINT = 50;
	private final int LABEL_RETURN_PRICELIST = 51;
	private final int LABEL_BARCODE = 54;
	private final int LABEL_REFERENCE = 55;
	private final int LABEL_FAMILY = 57;
	private final int LABEL_COST = 58;
	/**
	 * Public so callers can pass it to refreshValue to redraw the stock label after the warehouse
	 * changes.
	 */
	public final int LABEL_STOCK = 59;
	private final int LABEL_SALE_TAX = 60;	
    private final int LABEL_BRAND = 61;
	private final int LABEL_LEVEL = 62;
	
	public final int COMBO_BARCODE = 63;
	public final int COMBO_REFERENCE = 64;	
	public final int COMBO_FAMILY = 66;
	public final int COMBO_COST = 67;
    public final int COMBO_STOCK = 68;
	public final int COMBO_SALE_TAX = 69;
	
	public final int PRODUCT_IMAGE = 72;
	
	private final int BUTTON_IMAGE = 73;
    private final int BUTTON_NAME = 74;
    private final int BUTTON_WAREHOUSE = 75;
    
	private final int PRICES_GRID_HEADER = 76;
    private final int PRICES_GRID = 77;  
    private final int BUTTON_COLOR = 78;
	public final int COMBO_BRAND = 79;
	public final int COMBO_LEVEL = 80;
	private final int BUTTON_STOCK = 81;
	private final int BUTTON_CLEAR_LEVEL = 82;
	private final int BUTTON_CLEAR_BRAND = 83;
	
	/**
	 * The ids must stay distinct from each other and from NAME, because buttonClick, comboClick,
	 * checkChanged and refreshValue each route on these values in a single switch.
	 */
	public final int CHECK_PRINT_COUPON = 84;
	public final int CHECK_READ_SERIAL = 85;
	
	public final int COMBO_RETURN_PRICELIST = 86;
	public final int COMBO_TEXTTOPRINT = 87;
	
    private ProductCardActivity activity; 	
    public ProductInfo currentProduct;

    private TextView lblTitle;
    private FormComboBox stockCombo;
	private PriceListGrid priceListGrid;
    private PriceListGridHeader priceListGridHeader;
    /**
     * Warehouse whose records getStock and the stock keyboard read. It starts as the sale
     * warehouse from setConfiguration and is replaced through setCurrentStockWarehouse.
     */
    private int currentStockWarehouse;
    private String currentStockWarehouseName;
    
    /**
     * Stays false unless setUser grants it. It is read while the cost row and the grid header are
     * built, so changing it after initializeLayout does not add or remove those controls.
     */
    private boolean showCosts;
    
    public ProductCardFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        showCosts = false;
    }	
	
    public void setConfiguration(IConfiguration configuration) {
    	this.configuration = configuration;
    	
    	// Seeds the stock warehouse with the POS sale warehouse, so stock is counted there until
    	// another warehouse is chosen.
    	this.currentStockWarehouseName = configuration.getPos().saleWarehouseName;
    	this.currentStockWarehouse = configuration.getSaleWarehouseId();
		setLabelValue(LABEL_STOCK, getStockLabelByWarehouse());
    }
    
	public void setUser(User user) {
		// A null user leaves showCosts false, so the cost row and the header's cost setting stay
		// off.
		if (user != null) {
			// permission to see costs
			showCosts = user.hasPermission(121);
		}
	}    
	
    public void setActivity(ProductCardActivity activity) {
    	this.activity = activity;
    } 
    
    /**
     * Stores the product and writes every field from it. The grid, title and stock combo must
     * already exist, so initializeLayout has to run first. Fields are filled whether or not their
     * controls were laid out for this product type.
     */
    public void setProductInfo(ProductInfo currentProduct) {
    	this.currentProduct = currentProduct; 
    	
    	setComboBoxValue(COMBO_BARCODE, getBarcode(currentProduct.productSize));
    	setComboBoxValue(COMBO_REFERENCE, this.currentProduct.product.getVisibleReference());
    	lblTitle.setText(this.currentProduct.product.getName());
    	setComboBoxValue(COMBO_FAMILY, this.currentProduct.product.family.name);
    	// A size that is not purchased shows "-" whatever its cost; see getLastCost.
    	setComboBoxValue(COMBO_COST, getLastCost(this.currentProduct.productSize.isPurchased, this.currentProduct.productSize.cost));
    	setLabelValue(LABEL_STOCK, getStockLabelByWarehouse());
    	setComboBoxValue(COMBO_STOCK, getStock());
    	
    	setComboBoxValue(COMBO_SALE_TAX, getProductTaxName(this.currentProduct.product.getSaleTax()));
    	setComboBoxValue(COMBO_BRAND, this.currentProduct.product.getBrandText());
    	setComboBoxValue(COMBO_LEVEL, this.currentProduct.product.getDepartmentText());
    	
    	// voucher product type
    	if (this.currentProduct.product.productType == 4){
    		// Voucher settings live on the deposit info of the first size. checkChanged and
    		// refreshValue read and write that same size, so all three must stay on index 0.
    		ProductSize size = this.currentProduct.product.getSizes().get(0);
    		ProductSizeDeposit vInfo = size.getDepositInfo();
    		
    		initializeCheckBoxValue(CHECK_READ_SERIAL, vInfo.readSerial);
    		initializeCheckBoxValue(CHECK_PRINT_COUPON, vInfo.printCoupon);
    		
    		setComboBoxValue(COMBO_RETURN_PRICELIST, vInfo.returnPriceListName);
    		setComboBoxValue(COMBO_TEXTTOPRINT, vInfo.textToPrint);
    	}
    	
    	setProductImage();
    	
    	// A product counts as sized if it is flagged or has more than one size; for example an
    	// unflagged product with two sizes still gives true.
    	boolean isSized = this.currentProduct.product.isSized || (this.currentProduct.product.getSizes().size() > 1);
		priceListGrid.setHasSizes(isSized);
        
    	priceListGridHeader.invalidate();
    	// The grid holds the product's size-price rows; the same list is what the cell listeners
    	// below receive rows from.
    	priceListGrid.setList(this.currentProduct.productSizePrices);
    	
    	// standard product type
    	if ((!currentProduct.product.isSized || currentProduct.product.isSoldByDosage) && currentProduct.product.productType == 1) {
    		setControlVisibility(BUTTON_WAREHOUSE, true);
    		stockCombo.setWidth(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 330));
    	}
    }    
    
    /**
     * Image bytes win over the background colour; with neither, the image box is left as it was.
     * The target is a 200 by 200 box in scaled pixels.
     */
    public void setProductImage() {
    	int width = ScreenHelper.getScaled(200);
    	int height = ScreenHelper.getScaled(200);
    	
    	if (currentProduct.product.image != null) {
    		Bitmap originalImage = BitmapFactory.decodeByteArray(currentProduct.product.image, 0, currentProduct.product.image.length);
    		// Height is passed before width to match the alto, ancho order of the scaling helper,
    		// which only enlarges images smaller than the box.
    		setImageBoxValue(PRODUCT_IMAGE, getScaledBitmap(originalImage, height, width));
    	}
    	else if (currentProduct.product.backgroundcolor != 0){
    		// For a colour, a plain box-sized image is created, so the scaling step leaves it
    		// unchanged.
    		Bitmap originalImage = ImageUtil.createImage(width, height, (int)currentProduct.product.backgroundcolor);
    		setImageBoxValue(PRODUCT_IMAGE, getScaledBitmap(originalImage, height, width));    		
    	}
    }
    
    public int getCurrentStockWarehouse() {
		return currentStockWarehouse;
	}

	/**
	 * Only the label is redrawn here. Callers that want the stock figure to follow the new
	 * warehouse must also call refreshValue with COMBO_STOCK.
	 */
	public void setCurrentStockWarehouse(int currentStockWarehouse, String currentStockWarehouseName) {
		this.currentStockWarehouse = currentStockWarehouse;
		this.currentStockWarehouseName = currentStockWarehouseName;
		setLabelValue(LABEL_STOCK, getStockLabelByWarehouse());
	}

	/**
	 * Redraws one field from currentProduct after an edit elsewhere; currentProduct must be set.
	 * Ids with no case, such as the check boxes, are ignored.
	 */
	public void refreshValue(int controlId) {
    	switch (controlId) {
    	case NAME:
    		lblTitle.setText(currentProduct.product.getName());
    		break;
    		
    	case COMBO_BARCODE:
    		setComboBoxValue(COMBO_BARCODE, getBarcode(currentProduct.productSize));
    		break;
    		
    	case COMBO_REFERENCE:
    		setComboBoxValue(COMBO_REFERENCE, currentProduct.product.getVisibleReference());
    		break;
    		
    	case COMBO_FAMILY:
    		setComboBoxValue(COMBO_FAMILY, currentProduct.product.family.name);
    		break;
    		
    	case COMBO_COST:
    		setComboBoxValue(COMBO_COST, getLastCost(currentProduct.productSize.isPurchased, currentProduct.productSize.cost));
    		break;
    		
    	case LABEL_STOCK:
    		setLabelValue(LABEL_STOCK, getStockLabelByWarehouse());
    		break;

    	case COMBO_STOCK:
    		setComboBoxValue(COMBO_STOCK, getStock());
    		break;

    	case COMBO_SALE_TAX:
    		setComboBoxValue(COMBO_SALE_TAX, getProductTaxName(currentProduct.product.getSaleTax()));
    		break;
    		
    	case COMBO_BRAND:
    		setComboBoxValue(COMBO_BRAND, currentProduct.product.getBrandText());
    		break;
    		
    	case COMBO_LEVEL:
    		setComboBoxValue(COMBO_LEVEL, currentProduct.product.getDepartmentText());
    		break;
    		
    	case PRODUCT_IMAGE:
    		setProductImage();
    		break;
    		
    	case COMBO_RETURN_PRICELIST:
    		// Same first-size deposit info as setProductInfo uses for vouchers.
    		ProductSize size = this.currentProduct.product.getSizes().get(0);
    		ProductSizeDeposit vInfo = size.getDepositInfo();
    		setComboBoxValue(COMBO_RETURN_PRICELIST, vInfo.returnPriceListName);
    		break;
    		
    	case COMBO_TEXTTOPRINT:
    		ProductSize size2 = this.currentProduct.product.getSizes().get(0);
    		ProductSizeDeposit vInfo2 = size2.getDepositInfo();
    		setComboBoxValue(COMBO_TEXTTOPRINT, vInfo2.textToPrint);
    		break;
    	}
    } 
    
	/**
	 * Builds every control once, using layout units; positions based on screen width divide by
	 * ScreenHelper.getScale() to stay in those units. productType 1 adds family and stock rows, 4
	 * adds the voucher rows, any other type adds neither. The first line already reads
	 * configuration, and the grid is built with the activity, so both must be set before this
	 * call.
	 */
	public void initializeLayout(final int productType, final boolean hideSizesButton, final boolean isIncreasedSpacing) {
		
		final int TOP_POSITION;
		final int REFERENCE_Y;
		final int MEDIA_SIZE = 50;
		final Bitmap editIcon;
		final Bitmap sizesIcon;
		final Bitmap warehousesIcon;
		// Hospitality licenses call sizes "Format", others "Size"; the text becomes the grid
		// header's size column label.
		final String sizesLabel = MsgCloud.getMessage(configuration.isHospitalityLicense() ? "Format" : "Size");
		
		TOP_POSITION = isIncreasedSpacing ? 110 : 80;
		// Title width is the screen width in layout units less 50 on each side; for example, 1280
		// pixels at scale 1 gives 1180.
		int nameWidth = (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - MEDIA_SIZE * 2;
		
		// One column: each optional row advances lineY, so the rows and the grid below move down
		// with it.
		if (!ScreenHelper.isHorizontal) { // VERTICAL
			lblTitle = addLabel(3, MEDIA_SIZE, TOP_POSITION, MsgCloud.getMessage("KioskProduct").toUpperCase(), nameWidth, FontType.BEBAS, 50, 0xFF70A965);
			
			//EDIT NAME
			editIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_edit_gray);
			Bitmap scaledDeleteIcon = getScaledBitmap(editIcon, 1.5);
			// The edit button sits 55 units inside the right margin of the title line.
			addImageButton(BUTTON_NAME, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - MEDIA_SIZE - 55, TOP_POSITION, 60, 60, scaledDeleteIcon);
			
			int lineY = TOP_POSITION + 55;
			addLine(1, MEDIA_SIZE, lineY, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - MEDIA_SIZE, lineY, 0xFF999999);
			
			addImageBox(PRODUCT_IMAGE, 20, 180, 200, 200);
			Bitmap originalImage = BitmapFactory.decodeResource(getContext().getResources(),  R.drawable.ico_image);
			Bitmap scaledImage = getScaledBitmap(originalImage, 2);
			addImageButton(BUTTON_IMAGE, 215, 180 + 20, 75, 75, scaledImage);
			
			//COLOR SELECTION
			Bitmap colorscaledImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(),  R.drawable.ico_colors), (int) (scaledImage.getWidth() * .9), (int) (scaledImage.getHeight() * .9), true);
			addImageButton(BUTTON_COLOR, 215, 280, 75, 75, colorscaledImage);
			
			//BARCODE
			lineY = 415;
			addLabel(LABEL_BARCODE, 20, lineY, MsgCloud.getMessage("Barcode"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
			FormComboBox barcodeCombo = addComboBox(COMBO_BARCODE, 269, lineY - 10, 485, true, false);
			barcodeCombo.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_new));  
			barcodeCombo.setOrientationMode();
			
			//LEVEL
			if (configuration.isRetailLicense()) {			
				lineY = 485;
	    		addLabel(LABEL_LEVEL, 20, lineY, MsgCloud.getMessage("Department"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
	    		addComboBox(COMBO_LEVEL, 269, lineY - 10, 400, true, false).setOrientationMode();
	    		
	    		Bitmap scaledDeleteLevelIcon = getScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico30_delete_gray), 1.5);
	    		addImageButton(BUTTON_CLEAR_LEVEL, 646, lineY - 15, 75, 75, scaledDeleteLevelIcon);
	    	}
			
			if (productType == 1) {
				//FAMILY
				lineY += 70;
	    		addLabel(LABEL_FAMILY, 20, lineY, MsgCloud.getMessage("Family"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
	    		addComboBox(COMBO_FAMILY, 269, lineY - 10, 485, true, false).setOrientationMode();
	    		
	    		//STOCKS
	    		lineY += 70;
				addLabel(LABEL_STOCK,20, lineY, MsgCloud.getMessage("Stock"), 245,FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
				// Kept in a field so setProductInfo can narrow it when the warehouse button is
				// shown.
				stockCombo = addComboBox(COMBO_STOCK, 269, lineY - 10, 330, false, true);
				stockCombo.setOrientationMode();
				stockCombo.setImage(null);
				
				//STOCK BUTTON
				warehousesIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.config_shop_gray);
				Bitmap scaledWarehouses = getScaledBitmap(warehousesIcon, 1.5);
	    		
	    		addImageButton(BUTTON_WAREHOUSE, 646, lineY - 15, 75, 75, scaledWarehouses);
				// Hidden until setProductInfo finds an unsized or dosage standard product.
				setControlVisibility(BUTTON_WAREHOUSE, false);
				
	    		//SIZES
	    		if (!hideSizesButton) {
	    			sizesIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.config_sizes_gray);
	        		Bitmap scaledSizes = getScaledBitmap(sizesIcon, 1.5);
	        		addImageButton(BUTTON_STOCK, 586, lineY - 15, 75, 75, scaledSizes);
	    		}
			}
			else if (productType == 4) {
				lineY += 60;
				addCheckBox(CHECK_PRINT_COUPON, 20, lineY, MsgCloud.getMessage("PrintCoupon"), 450, 28);
				
				lineY += 60;
				addCheckBox(CHECK_READ_SERIAL, 20, lineY, MsgCloud.getMessage("ReadSerial"), 450, 28);
				
				lineY += 65;
				addLabel(LABEL_TEXTTOPRINT, 20, lineY, MsgCloud.getMessage("CouponText"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
        		addComboBox(COMBO_TEXTTOPRINT, 269, lineY - 10, 485, true, false).setOrientationMode();
				
        		lineY += 70;
				addLabel(LABEL_RETURN_PRICELIST, 20, lineY, MsgCloud.getMessage("ReturnPriceList"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
        		addComboBox(COMBO_RETURN_PRICELIST, 269, lineY - 10, 485, true, false).setOrientationMode();
			}
			
			//REFERENCE
    		lineY += 80;
    		addLabel(LABEL_REFERENCE, 20, lineY, MsgCloud.getMessage("Reference"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
    		FormComboBox referenceCombo = addComboBox(COMBO_REFERENCE, 269, lineY - 10, 485);
    		referenceCombo.setOrientationMode();
    		referenceCombo.setImage(null);
    		
			//BRAND
			if (configuration.isRetailLicense()) {			
				lineY += 70;
	    		addLabel(LABEL_BRAND, 20, lineY, MsgCloud.getMessage("Brand"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
	    		addComboBox(COMBO_BRAND, 269, lineY - 10, 400, true, false).setOrientationMode();
	    		
	    		Bitmap scaledDeleteBrandIcon = getScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico30_delete_gray), 1.5);
	    		addImageButton(BUTTON_CLEAR_BRAND, 646, lineY - 15, 75, 75, scaledDeleteBrandIcon);
	    	}
						
			//SALE TAX
			lineY += 70;
			addLabel(LABEL_SALE_TAX, 20, lineY, MsgCloud.getMessage("Taxes"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
			addComboBox(COMBO_SALE_TAX, 269, lineY - 10, 485, true, false).setOrientationMode();
			
			//COST
			if (productType == 1 && showCosts) {
				lineY += 70;
				addLabel(LABEL_COST, 20, lineY, MsgCloud.getMessage("Cost"), 245, FontType.SEGOE_CONDENSED, 31, 0xFF999999, Gravity.START);
				FormComboBox costCombo = addComboBox(COMBO_COST, 269, lineY - 10, 485, false, true);
				costCombo.setOrientationMode();
				costCombo.setImage(null);
			}
			
			// The grid header starts 70 units under the last row placed.
			initializePriceListGrid(lineY + 70, sizesLabel);
		}		
		else { //HORIZONTAL
			
			final int MEDIA_SIZE2 = 50;
			REFERENCE_Y = 160;

			lblTitle = addLabel(3, MEDIA_SIZE2, TOP_POSITION, MsgCloud.getMessage("KioskProduct").toUpperCase(), nameWidth, FontType.BEBAS, 40, 0xFF70A965);
			
			//EDIT NAME
			editIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_edit_gray);
			Bitmap scaledDeleteIcon = getScaledBitmap(editIcon, 1.5);
			addImageButton(BUTTON_NAME, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - MEDIA_SIZE2 - 25, TOP_POSITION + 10, 30, 30, scaledDeleteIcon);
			
			int lineY = TOP_POSITION + 45;
			addLine(1, MEDIA_SIZE2, lineY, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - MEDIA_SIZE2, lineY, 0xFF999999);			

			//BARCODE
			lineY = REFERENCE_Y;
			addLabel(LABEL_BARCODE, 60, lineY, MsgCloud.getMessage("Barcode"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
			FormComboBox barcodeCombo = addComboBox(COMBO_BARCODE, 236, lineY - 4, 250, true, false);
			barcodeCombo.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_new));  
			barcodeCombo.setOrientationMode();
			
			//LEVEL
			if (configuration.isRetailLicense()) {			
				lineY += 70;
	    		addLabel(LABEL_LEVEL, 60, lineY, MsgCloud.getMessage("Department"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
	    		addComboBox(COMBO_LEVEL, 236, lineY - 4, 200, true, false).setOrientationMode();
	    		
	    		Bitmap scaledDeleteLevelIcon = getScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico30_delete_gray), 1.5);
	    		addImageButton(BUTTON_CLEAR_LEVEL, 436, lineY - 12, 50, 50, scaledDeleteLevelIcon);
	    	}
			
			//the clear brand button moves left when the sizes button is hidden
			int buttonsOffset = 50;
			
			if (productType == 1) {
				//FAMILY
	    		addLabel(LABEL_FAMILY, 60, lineY + 70, MsgCloud.getMessage("Family"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
	    		addComboBox(COMBO_FAMILY, 236, lineY + 66, 250, true, false).setOrientationMode();
	    		
	    		//STOCKS
				addLabel(LABEL_STOCK,60, lineY + 70 * 2, MsgCloud.getMessage("Stock"), 172,FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
				stockCombo = addComboBox(COMBO_STOCK, 236, lineY + 136, 200, false, true);
				stockCombo.setOrientationMode();
				stockCombo.setImage(null);
				
				//STOCK BUTTON
	    		warehousesIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.config_shop_gray);
	    		Bitmap scaledWarehouses = getScaledBitmap(warehousesIcon, 1.5);
	    		addImageButton(BUTTON_WAREHOUSE, 386, lineY + 136 - 8, 50, 50, scaledWarehouses);
	    		setControlVisibility(BUTTON_WAREHOUSE, false);
	    		
	    		//SIZES
	    		if (!hideSizesButton) {
	    			sizesIcon = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.config_sizes_gray);
	        		Bitmap scaledSizes = getScaledBitmap(sizesIcon, 1.5);
	        		addImageButton(BUTTON_STOCK, 436, lineY + 136 - 8, 50, 50, scaledSizes);
	    		}
	    		else
	    			buttonsOffset = 0;
			}
			else if (productType == 4) {
				// Voucher rows also hang off lineY by fixed offsets, 50 to 205 units below it.
				addCheckBox(CHECK_PRINT_COUPON, 60, lineY + 50, MsgCloud.getMessage("PrintCoupon"), 350);
				
				addCheckBox(CHECK_READ_SERIAL, 60, lineY + 95, MsgCloud.getMessage("ReadSerial"), 350);
				
				addLabel(LABEL_TEXTTOPRINT, 60, lineY + 150, MsgCloud.getMessage("CouponText"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
        		addComboBox(COMBO_TEXTTOPRINT, 236, lineY + 146, 250, true, false).setOrientationMode();
				
				addLabel(LABEL_RETURN_PRICELIST, 60, lineY + 205, MsgCloud.getMessage("ReturnPriceList"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
        		addComboBox(COMBO_RETURN_PRICELIST, 236, lineY + 201, 250, true, false).setOrientationMode();
			}
			
			//REFERENCE
			int twoColumnX = 500;
			int twoColumnY = REFERENCE_Y;
    		addLabel(LABEL_REFERENCE, twoColumnX, REFERENCE_Y, MsgCloud.getMessage("Reference"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
    		FormComboBox referenceCombo = addComboBox(COMBO_REFERENCE, twoColumnX + 176, REFERENCE_Y - 4, 250);
    		referenceCombo.setOrientationMode();
    		referenceCombo.setImage(null);
			
			//BRAND
			if (configuration.isRetailLicense()) {			
				twoColumnY += 70;
	    		addLabel(LABEL_BRAND, twoColumnX, twoColumnY, MsgCloud.getMessage("Brand"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
	    		addComboBox(COMBO_BRAND, twoColumnX + 176, twoColumnY - 4, 200, true, false).setOrientationMode();
	    		
	    		Bitmap scaledDeleteBrandIcon = getScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico30_delete_gray), 1.5);
	    		addImageButton(BUTTON_CLEAR_BRAND, twoColumnX + 326 + buttonsOffset, twoColumnY - 12, 50, 50, scaledDeleteBrandIcon);
	    	}							
			
			//SALE TAX
			lineY = twoColumnY + 70;
			addLabel(LABEL_SALE_TAX, twoColumnX, lineY, MsgCloud.getMessage("Taxes"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
			addComboBox(COMBO_SALE_TAX, twoColumnX + 176, twoColumnY + 66, 250, true, false).setOrientationMode();
			
			//COST
			if (productType == 1 && showCosts) {
				lineY = twoColumnY + 140;
				addLabel(LABEL_COST, twoColumnX, lineY, MsgCloud.getMessage("Cost"), 172, FontType.SEGOE_CONDENSED, 21, 0xFF999999, Gravity.START);
				FormComboBox costCombo = addComboBox(COMBO_COST, twoColumnX + 176, twoColumnY + 136, 250, false, true);
				costCombo.setOrientationMode();
				costCombo.setImage(null);
			}
			
			// Example: retail with costs gives twoColumnY 230, lineY 370 and then 470, below the
			// image buttons at 361, so the grid starts at 470. Without brand or cost, lineY
			// becomes 330, which is above 361, so the grid moves to 416.
			lineY += 100;
			int imageWidth = 200; 
			// Image box right edge sits 150 units in from the screen edge.
			int xImage =  (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - imageWidth - 150;
			int imageButtonsY = REFERENCE_Y + 201;
			
			//PRODUCT IMAGE
			addImageBox(PRODUCT_IMAGE, xImage, REFERENCE_Y - 4, imageWidth, imageWidth);
			Bitmap originalImage = BitmapFactory.decodeResource(getContext().getResources(),  R.drawable.ico_image);
    		Bitmap scaledImage = getScaledBitmap(originalImage, 2);
    		// The image button is placed at the box's right side and the colour button under its
    		// left side, both 201 units below the reference row.
    		addImageButton(BUTTON_IMAGE, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - 200, imageButtonsY, 50, 50, scaledImage);
    		
    		//COLOR SELECTION
    		Bitmap colorscaledImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(),  R.drawable.ico_colors), (int) (scaledImage.getWidth() * .9), (int) (scaledImage.getHeight() * .9), true);
			addImageButton(BUTTON_COLOR, xImage, imageButtonsY, 50, 50, colorscaledImage);
			
			//GRID BELOW THE IMAGE BUTTONS
			int positionGridY = lineY;
			if (positionGridY < imageButtonsY)
				positionGridY = imageButtonsY + 55; 
			
			initializePriceListGrid(positionGridY, sizesLabel);
		}
	}
	
    @Override
    protected void buttonClick(int controlId) {
    	if (currentProduct != null) {
	    	switch (controlId) {
	    	case BUTTON_IMAGE:
	    		activity.showImagePopup();
	    		break;
	    		
	    	case BUTTON_COLOR:
	    		activity . showColorSelector();
	    		break;	    		
	    		
	    	case BUTTON_NAME:
	    		activity.showKeyboardForName();
	    		break;
	    		
	    	case BUTTON_WAREHOUSE:
	    		activity.showWarehousesPopup();
	    		break;
	    		
	    	case BUTTON_STOCK:
	    		activity.showStockOfProduct();
	    		break;
	    		
	    	case BUTTON_CLEAR_LEVEL:
	    		activity.clearLevel();
	    		break;
	    		
	    	case BUTTON_CLEAR_BRAND:
	    		activity.clearBrand();
	    		break;
    		}
    	}
    }
	
    /**
     * y is in layout units. The header sits at y, and the separator line and grid begin 35 units
     * lower when horizontal or 60 when vertical. Header width and grid size are in pixels, taken
     * from the full screen width less scaled margins.
     */
    private void initializePriceListGrid(int y, String sizesLabel) {
    	final int MARGIN_LEFT = ScreenHelper.isHorizontal ? 50 : 40;
        final int HEADER_WIDTH = ScreenHelper.screenWidth - ScreenHelper.getScaled(60);
        final int HEADER_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 60);        
        final int GRID_HEIGHT;
        int lineY = y + (ScreenHelper.isHorizontal ? 35 : 60);

        //PRICES HEADER
        priceListGridHeader = new PriceListGridHeader(activity, null);
        priceListGridHeader.setSizesLabel(sizesLabel);
        priceListGridHeader.setShowCosts(showCosts);
        priceListGridHeader.setOrientationMode();
        priceListGridHeader.setOnPriceListGridListener(this);
        addCustomView(PRICES_GRID_HEADER, 50, y, priceListGridHeader);
        priceListGridHeader.setSize(HEADER_WIDTH, HEADER_HEIGHT);
        priceListGridHeader.setColumnsView();

        // addLineScaled takes pixel coordinates, so each value is scaled here.
        addLineScaled(0, ScreenHelper.getScaled(MARGIN_LEFT), ScreenHelper.getScaled(lineY),
                ScreenHelper.screenWidth - ScreenHelper.getScaled(70), ScreenHelper.getScaled(lineY), 0xFF999999);

        if (ScreenHelper.isHorizontal) {
            // Horizontal grids fill to 20 scaled units above the bottom of the screen, measured
            // from y. Vertical ones subtract a fixed 475 scaled units whatever y is.
            GRID_HEIGHT = ScreenHelper.screenHeight - ScreenHelper.getScaled(y) - ScreenHelper.getScaled(20);
            
            // Column widths are static fields of PriceListGridColumn, so they affect every grid;
            // only 4:3 and 16:9 horizontal screens set them here, and other cases keep the values
            // already there.
            switch (ScreenHelper.screenResolution) {
            case RES4_3:
                PriceListGridColumn.NAME_WIDTH = ScreenHelper.getScaled(160);
                PriceListGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(120);
                break;
                
            case RES16_9:
                PriceListGridColumn.NAME_WIDTH = ScreenHelper.getScaled(210);
                PriceListGridColumn.PRICE_WIDTH = ScreenHelper.getScaled(170);
                break;
            }

        } else
            GRID_HEIGHT = ScreenHelper.screenHeight - ScreenHelper.getScaled(475);

        //PRICES GRID
        priceListGrid = new PriceListGrid(activity, null);
        priceListGrid.setOrientationMode();
        priceListGrid.setOnPriceListGridListener(this);
        priceListGrid.setHeader(priceListGridHeader);
        addCustomView(PRICES_GRID, 50, lineY + (ScreenHelper.isHorizontal ? 0 : 5), priceListGrid);
        priceListGrid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(70), GRID_HEIGHT);

        // Without a default currency the grid keeps its own decimal count.
        if (configuration.getDefaultCurrency() != null) {
            priceListGrid.decimalCount = configuration.getDefaultCurrency().decimalCount;
        }
    }
    
    /**
     * Called after prices change so the grid reloads and redraws.
     */
    public void refreshPrices() {
        priceListGrid.update();
		priceListGrid.refresh();
    }
    
    @Override
	protected void comboClick(int controlId, int itemPosition) {
		if (currentProduct != null) {
			BigDecimal defaultValue = BigDecimal.ZERO;
			
			switch (controlId) {
			case COMBO_FAMILY:
				activity.showFamilySelector();
				break;

			case COMBO_BRAND:
				activity.showBrandSelector();
				break;
				
			case COMBO_LEVEL:
				activity.showLevelSelector();
				break;
				
			case COMBO_BARCODE:
				activity.showBarCodesFrame(currentProduct.productSize);
				break;
				
			case COMBO_REFERENCE:
				activity.showNumericKeyboardForReference();
				break;
				
			case COMBO_COST:
				// The cost keyboard edits only the current size, seeded with its last cost, or
				// zero when it has no cost record.
				List<ProductSize> sizes = new ArrayList<>();
				sizes.add(currentProduct.productSize);
				defaultValue = currentProduct.productSize.cost != null ?
						currentProduct.productSize.cost.getLastCost() : defaultValue;
				activity.showNumericKeyboardForCost(sizes, defaultValue);
				break;
				
			case COMBO_SALE_TAX:
				activity.showTaxesPopup();
				break;
				
			case COMBO_STOCK:
				// Lite mode shows the feature message box and opens no keyboard.
				if (configuration.getLocalConfiguration().isLiteMode){
					activity.liteMessageBox.show(activity, FeatureURL.productUseStock, configuration);
					return;
				}
				
				// Stock is typed in only for unsized or dosage products; for other sized products
				// the tap does nothing.
				if (!currentProduct.product.isSized || currentProduct.product.isSoldByDosage) {
					List<ProductSize> sizes1 = new ArrayList<>();
					sizes1.add(currentProduct.productSize);
					
					// Takes the first record for the chosen warehouse; with no match the keyboard
					// starts at zero.
					for (ProductStockRecord sp:currentProduct.productSize.warehouseStocks){
						if (sp.warehouseId == getCurrentStockWarehouse()){
							defaultValue = BigDecimal.valueOf(sp.getVisibleStock().doubleValue());
							break;
						}
					}
					defaultValue = (defaultValue == null) ? BigDecimal.ZERO : defaultValue;
					activity.showNumericKeyboardForStock(sizes1, defaultValue);
				}
				break;
				
			case COMBO_RETURN_PRICELIST:
				activity.showReturnPriceListSelection();
				break;
				
			case COMBO_TEXTTOPRINT:
				activity.showTextoPrintInput();
				break;
			}
		}
	}
  
    @Override
    protected void checkChanged(int controlId, boolean newState) {
    	switch(controlId){
    	case CHECK_PRINT_COUPON:
    		// Writes straight into the controller's product, first size, and marks that size
    		// modified so the change is saved, then tells the activity the product changed.
    		activity.controller.getProduct().getSizes().get(0).getDepositInfo().printCoupon = newState;
    		activity.controller.getProduct().getSizes().get(0).setModified(true);
    		activity.productChanged();
    		break;
    		
    	case CHECK_READ_SERIAL:
    		activity.controller.getProduct().getSizes().get(0).getDepositInfo().readSerial = newState;
    		activity.controller.getProduct().getSizes().get(0).setModified(true);
    		activity.productChanged();
    		break;
    	}
    }      
	
	/**
	 * No taxes gives "", one gives its name, several give their percentages joined; for example
	 * 21.00 and 5.25 yield "21% + 5.25%", since "#.##" drops trailing zeros and keeps at most two
	 * decimals.
	 */
	private String getProductTaxName(List<ProductTax> taxes) {
		if (taxes.isEmpty())
			return "";
		
		if (taxes.size() == 1)
			return taxes.get(0).getName();
		
		StringBuilder s = new StringBuilder();
		final DecimalFormat taxFormat = new DecimalFormat("#.##");
		
		for (ProductTax tax:taxes) {
			if (s.length() > 0)
				s.append(" + ");
			
			s.append(taxFormat.format(tax.percentage));
			s.append("%");
		}
		
		return s.toString();
	}
	
	/**
	 * The size's main barcode field wins, then the first listed barcode, then an empty string.
	 */
	private String getBarcode(ProductSize size) {
		if (size.productBarCode != null && !size.productBarCode.isEmpty())
			return size.productBarCode;
		else if (!size.getBarCodes().isEmpty())
			return size.getBarCodes().get(0).getBarCode();
		else
			return "";
	}	
	
	/**
	 * Requires a default currency. A purchased size shows its last cost with the currency initials
	 * before or after as configured, for example "$ 12.5" or "12.5 $"; a missing cost or last cost
	 * shows 0 in the same layout.
	 */
	private String getLastCost(boolean isPurchased, Cost cost) {			
		if (!isPurchased)
			return "-";
		
		if (configuration.getDefaultCurrency().initialsBefore){ 
			if (cost == null || cost.getLastCost() == null)
				return configuration.getDefaultCurrency().getInitials() + " 0";
			else {
				DecimalFormat df = new DecimalFormat("#.##");
				return configuration.getDefaultCurrency().getInitials() + " " + df.format(cost.getLastCost());
			}
		}
		else {
			if (cost == null || cost.getLastCost() == null)
				return "0 " + configuration.getDefaultCurrency().getInitials();
			else {
				DecimalFormat df = new DecimalFormat("#.##");
				return df.format(cost.getLastCost()) + " " + configuration.getDefaultCurrency().getInitials();
			}
		}
	}	
	
	/**
	 * For sized products not sold by dosage, it adds up each size's record for the chosen
	 * warehouse; sizes with 3 and 4.5 give "7.5". Otherwise only the current size's record is
	 * read. No matching record leaves zero and gives "0".
	 */
	private String getStock() {
		BigDecimal totalStock = BigDecimal.ZERO;
		
		if (currentProduct.product.isSized && !currentProduct.product.isSoldByDosage) {
			for (ProductSize productSize:currentProduct.product.getSizes()) {
				for (ProductStockRecord sp:productSize.warehouseStocks){
					if (sp.warehouseId == getCurrentStockWarehouse()){
						totalStock = totalStock.add(BigDecimal.valueOf(sp.getVisibleStock().doubleValue()));
						break;
					}
				}
			}
		} else {
			for (ProductStockRecord sp:currentProduct.productSize.warehouseStocks){
				if (sp.warehouseId == getCurrentStockWarehouse()){
					totalStock = BigDecimal.valueOf(sp.getVisibleStock().doubleValue());
					break;
				}
			}
		}

		if (totalStock == null)
			return "0";
		else {
			final DecimalFormat df = new DecimalFormat("#.##");

			return df.format(totalStock);
		}
	}
	
	/**
	 * The warehouse name is appended in brackets only when set, giving for example "Stock (Main)".
	 */
	private String getStockLabelByWarehouse(){
		String label = MsgCloud.getMessage("Stock");
		
		if (currentStockWarehouseName != null && !currentStockWarehouseName.isEmpty()){
			label += " (" + currentStockWarehouseName + ")";
		}
		
		return label;
	}

	/**
	 * Images are only enlarged, never shrunk. Only an image smaller than the box on both sides is
	 * rescaled, with its longer side set to the box side and the shorter side kept in ratio. For
	 * example, in a 200x200 box 100x50 becomes 200x100. Anything at least as large as the box on
	 * either side is returned as is.
	 */
	private Bitmap getScaledBitmap(Bitmap originalImage, int alto, int ancho) {
		if (originalImage.getHeight() < alto && originalImage.getWidth() < ancho) { // SI LA IMAGEN ES MAS PEQUEÑA QUE EL AREA QUE DEBE OCUPAR
			if (originalImage.getWidth() > originalImage.getHeight()) {
				alto = (int) (originalImage.getHeight() * (ancho / (originalImage.getWidth() * 1.0)));
			} else {
				ancho = (int) (originalImage.getWidth() * (alto / (originalImage.getHeight() * 1.0)));			
			}
			originalImage = Bitmap.createScaledBitmap(originalImage, ancho, alto, true);
		}
		return originalImage;
	}
	
	/**
	 * Horizontal layouts use icons at their own size. Vertical ones multiply both sides and
	 * truncate, so a 30 by 30 icon at 1.5 becomes 45 by 45.
	 */
	private Bitmap getScaledBitmap(Bitmap originalImage, double scale){		
		if (ScreenHelper.isHorizontal)
			return originalImage;
		
		int width = (int)(originalImage.getWidth()*scale);
		int height = (int)(originalImage.getHeight()*scale);
		
		originalImage = Bitmap.createScaledBitmap(originalImage, width, height, true);
		return originalImage;
	}

	@Override
	public void onAllRowSelect(boolean allSelected) {
		
		priceListGrid.changeAllRowsSelection(allSelected);		
	}
	
	@Override
	public void onPriceListGridCellSelected(ProductSizePrice productSizePrice, int colSelected, boolean selectAll){
		List<ProductSizePrice> productSizePrices = priceListGrid.getSelectedProductSizePrices();
		if (!productSizePrices.contains(productSizePrice)) //SI LA PRODUCTSIZEPRICE DE LA COLUMNA CLICKADA NO ESTA ENTRE LAS SELECCIONADAS...
			productSizePrices.clear(); //...LIMPIAMOS LA LISTA DE ProductSizePrices SELECCIONADOS Y UTILIZARÁ SÓLO LA DE LA COLUMNA.
		
		if (productSizePrices.isEmpty())
			productSizePrices.add(productSizePrice);
		
		switch (colSelected) {
		case 103: // gross price column
			// The gross price is rounded HALF_UP to the currency's decimals, so with 2 decimals
			// 10.125 shows as 10.13; the net price below is passed unrounded.
			activity.showPriceInput(productSizePrices, 103, KeyboardPopupType.GROSS_PRICE,
					productSizePrices.get(0).price.getGrossPrice().setScale(configuration.getDefaultCurrency().decimalCount, RoundingMode.HALF_UP)); //atento tomo el precio del primero
			break;
			
		case 102: // net price column
			activity.showPriceInput(productSizePrices, 102, KeyboardPopupType.PRICE,
					productSizePrices.get(0).price.getPrice()); //atento tomo el precio del primero
			break;
			
		case 105: // cost column
			// Every row's size is collected, and the default is the last cost of the first size
			// that has a cost record, or null when none does.
			List<ProductSize> productSizes = new ArrayList<>();
			BigDecimal defaultCost = null;
			
			for (ProductSizePrice pricePrice:productSizePrices) {
				productSizes.add(pricePrice.productSize);
				defaultCost = defaultCost == null && pricePrice.productSize.cost != null ? pricePrice.productSize.cost.getLastCost() : defaultCost;
			}
			activity.showNumericKeyboardForCost(productSizes, defaultCost);
			break;
		}	
	}

	@Override
	public void onPriceListGridButtonClick(ProductSizePrice productSizePrice, int row) { //NO HACE FALTA
	}

	@Override
	public void onPriceListGridRowSelectionChanged(ProductSizePrice productSizePrice, boolean selected) {
		priceListGrid.unSelectEditions(); //si modifico la selección de filas reseteo la edicion de celdas.

		if (priceListGrid.areAllRowsSelected())
			priceListGridHeader.setRowSelectionChecked();
		else if (priceListGrid.areNoneRowsSelected())
			priceListGridHeader.setRowSelectionUnchecked();
		else
			priceListGridHeader.setRowSelectionUnknown();
	}
}
