/*
 * Shows a modal product information panel: a swipeable image strip with page dots, the product
 * name, and a scrolling column holding description, price and energy, size prices, ingredients and
 * allergens. initialize builds the fixed views once, and setCurrency and setProductsService must
 * run before setDataSource and show, which read the currency and the service. setDataSource fills
 * the texts and lists and rebuilds the column in a fixed order. show rebuilds the image strip only
 * when the product differs from the one last closed with Accept, puts the product's own image
 * first and asks the products service for gallery images. onImagesLoaded or onError then place the
 * name and column for the number of images, and touch drags slide three recycled image views that
 * are rotated when a swipe completes.
 */
package icg.android.document.productInfoPopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.services.cloud.central.ProductsService;
import icg.android.database.services.cloud.central.events.OnImagesLoadedListener;
import icg.android.database.services.cloud.central.events.OnProductsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.document.DocumentActivity;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.android.utils.HtmlUtils;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductGalleryImage;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as both listeners it registers on the products service in setProductsService, so gallery
 * results and request failures come back to this instance.
 */
public class ProductInfoPopup  extends RelativeLayoutForm implements OnImagesLoadedListener, OnProductsServiceListener {

	private FamilyProduct product;
	private Currency currency;
	/**
	 * POPUP_WIDTH and POPUP_HEIGHT are in unscaled units, so every pixel size is rebuilt with
	 * ScreenHelper.getScaled; pyIni is the unscaled top of the product name label, which
	 * updateLayout starts from again.
	 */
	private int POPUP_WIDTH, POPUP_HEIGHT, pyIni;
	/**
	 * Ids handed to addFlatButton and addLabel; buttonClick matches BUTTON_OK and setLabelValue
	 * targets PRODUCT_NAME.
	 */
	private final int BUTTON_OK = 30;
	private final int PRODUCT_NAME = 50;
	
	private ProductsService productsService;
	
	private Activity activity;
	private ScrollView scrollerPopup;
	private TextView productName;
	private TextView textDescription;
	private TextView titleIngredients;
	private TextView textIngredients;
	private TextView titleAllergens;

	private LinearLayout scrollerPopupLinearLayout;
	private LinearLayout energPriceLinearLayout;
	private LinearLayout indicatorsLinearLayout;
	
	private TextView textPrice;
	private TextView textEnergeticValue;
	
	private ScrollListBox listBox;
	private ScrollListBox sizeListBox;
	
	private SizeTemplateEntity sizeTemplateEntity;
	
	private ImageView currentImage;
	private ImageView nextImage;
	private ImageView previousImage;
	
	private LinearLayout imageScrollLayout;
	
	/**
	 * Bitmaps shown by the image strip, indexed by currentIndex: the product's own image first
	 * when it has one, then the downloaded gallery images in the order the service returned them.
	 */
	private final List<Bitmap> productGalleryBitmaps = new ArrayList<>();
	/**
	 * The three strip views in their current left-to-right order; loadImages rotates this list
	 * together with the strip's children so index 0 stays the left slot, 1 the middle and 2 the
	 * right.
	 */
	private final List<ImageView> loadedImages = new ArrayList<>();
	private final List<ImageView> indicatorImages = new ArrayList<>();
	
	/**
	 * Product shown when the popup was last closed with Accept; show compares against it by
	 * reference to decide whether the image strip must be rebuilt.
	 */
	private FamilyProduct lastProduct;
	
	/**
	 * clicX holds the raw x of the previous touch event and initialX that of the ACTION_DOWN; the
	 * first gives per-move deltas, the second the whole swipe distance on release.
	 */
	private float clicX = 0;
	private float initialX = 0;
	private int currentIndex = 0;
	/**
	 * doNotAnimate is set by the latest move and stops the snap on release; animationFinished is
	 * false while a snap animation runs and stops its transformation from writing the margin after
	 * the end step.
	 */
	private boolean doNotAnimate = false;
	private boolean animationFinished = true;
	/**
	 * Swipe distance in pixels past which a release moves to the neighbouring image instead of
	 * snapping back to the middle.
	 */
	private int margin = ScreenHelper.getScaled(50);
	
	/**
	 * Sizes for the vertical layout; initializeImageScroller switches to 230 by 140 scaled units
	 * in the horizontal one.
	 */
	private int imageWidth = ScreenHelper.getScaled(300);
	private int imageHeight = ScreenHelper.getScaled(200);

	private final Context context;
	
	public ProductInfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;	
	}

	
	/**
	 * Must run before any other call, since it creates every view the setters and show use. width
	 * and height arrive in pixels and are divided by the scale; e.g. 1000 pixels at scale 2.0
	 * gives POPUP_WIDTH 500, and getScaled(500) later turns it back into 1000 pixels.
	 */
	public void initialize(int width, int height, Activity activity){
		this.activity = activity;
		int textTitlesSize, textIntroSize, priceSize;
		
		POPUP_WIDTH = (int) (width / ScreenHelper.getScale());
		POPUP_HEIGHT = (int) (height / ScreenHelper.getScale());
		
		// The starting offset leaves room above the name for the image strip and its dots;
		// updateLayout subtracts 180 or 230 from it when there are no images.
		pyIni = 195;
		
		if (!ScreenHelper.isHorizontal) {
			textIntroSize = 26; //Base font size in Scaled
			priceSize = 28;
			textTitlesSize = 30;
			pyIni = 250;	
    	} else {
		    textIntroSize = 20;
		    priceSize = 22;
			textTitlesSize = 25;
		}
		int py = pyIni;
		
		addShape(0, 0, 0, POPUP_WIDTH, POPUP_HEIGHT, ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.messagebox));
		
	    productName = addLabel(PRODUCT_NAME, 35, py, "", POPUP_WIDTH - 70, FontType.SEGOE, textTitlesSize, Color.WHITE);
	    productName.setSingleLine();
	    productName.setEllipsize(TextUtils.TruncateAt.END);
	    // The scroll column starts 35 units below the top of the name.
	    py += 35;
	    
		scrollerPopup = new ScrollView(context, null);
		scrollerPopup.setId(Utils.generateViewId());
		
		//we leave space for BUTTON_OK
		RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(POPUP_WIDTH - 70), ScreenHelper.getScaled(POPUP_HEIGHT - py - 70));
		// E.g. POPUP_HEIGHT 600 in the vertical layout gives py 285, so the scroll area is 245
		// units tall and ends at 530, just above the button placed at 535.
		scrollLayoutParams.setMargins(ScreenHelper.getScaled(35), ScreenHelper.getScaled(py), 0, 0);
        scrollerPopup.setLayoutParams(scrollLayoutParams);
        this.addView(scrollerPopup);
        
	    scrollerPopupLinearLayout = new LinearLayout(context, null);
	    scrollerPopupLinearLayout.setId(Utils.generateViewId());
	    scrollerPopupLinearLayout.setOrientation(LinearLayout.VERTICAL);
	    LinearLayout.LayoutParams scrollSpaceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    scrollerPopupLinearLayout.setLayoutParams(scrollSpaceParams);
	    
	    LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    spaceParams.setMargins(0, ScreenHelper.getScaled(5), 0, 0);
	    
	    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    titleParams.setMargins(0, ScreenHelper.getScaled(10), 0, 0);
	    
	    textDescription = new TextView(context);
	    textDescription.setId(Utils.generateViewId());
	    textDescription.setText("");
	    textDescription.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(textIntroSize));
	    textDescription.setTextColor(0xFFdddddd);
	    textDescription.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
	    
	    energPriceLinearLayout = new LinearLayout(context, null);
	    energPriceLinearLayout.setId(Utils.generateViewId());
	    energPriceLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams energPriceLinearLParams = new LinearLayout.LayoutParams(ScreenHelper.getScaled(POPUP_WIDTH - 70), LayoutParams.WRAP_CONTENT);
		energPriceLinearLParams.setMargins(0, ScreenHelper.getScaled(5), 0, 0);
		energPriceLinearLayout.setLayoutParams(energPriceLinearLParams);
		//params for both child text views which can occupy up to 50% 
	    TableRow.LayoutParams tableSubRowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);

        textPrice = new TextView(context);
        textPrice.setId(Utils.generateViewId());
        textPrice.setText("");
        textPrice.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(priceSize));
        textPrice.setTextColor(Color.WHITE);
        textPrice.setTypeface(CustomTypeFace.getSegoeTypeface());
        textPrice.setGravity(Gravity.START);
        // textPrice and textEnergeticValue share these zero-width params with weight 0.5, so each
        // takes half of the row; price sits at the start and energy at the end.
        textPrice.setLayoutParams(tableSubRowParams);
        energPriceLinearLayout.addView(textPrice);
        
	    textEnergeticValue = new TextView(context);
	    textEnergeticValue.setId(Utils.generateViewId());
	    textEnergeticValue.setText("");
        textEnergeticValue.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(priceSize));
        textEnergeticValue.setTextColor(Color.WHITE);
        textEnergeticValue.setTypeface(CustomTypeFace.getSegoeTypeface());
        textEnergeticValue.setGravity(Gravity.END);
        textEnergeticValue.setLayoutParams(tableSubRowParams);
        energPriceLinearLayout.addView(textEnergeticValue);

        titleIngredients = new TextView(context);
        titleIngredients.setId(Utils.generateViewId());
        titleIngredients.setText(MsgCloud.getMessage("Ingredients"));
        titleIngredients.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(textTitlesSize));
        titleIngredients.setTextColor(Color.WHITE);
        titleIngredients.setTypeface(CustomTypeFace.getSegoeTypeface());
        titleIngredients.setLayoutParams(titleParams);
		
        textIngredients = new TextView(context);
        textIngredients.setId(Utils.generateViewId());
        textIngredients.setText("");
        textIngredients.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(textIntroSize));
        textIngredients.setTextColor(0xFFdddddd);
        textIngredients.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textIngredients.setLayoutParams(spaceParams);
        
		titleAllergens = new TextView(context);
		titleAllergens.setId(Utils.generateViewId());
		titleAllergens.setText(MsgCloud.getMessage("Allergens"));
		titleAllergens.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(textTitlesSize));
		titleAllergens.setTextColor(Color.WHITE);
		titleAllergens.setTypeface(CustomTypeFace.getSegoeTypeface());
		titleAllergens.setLayoutParams(titleParams);
		
		// Allergen rows are drawn by TemplateEntity; the box is created here but only attached to
		// the column by the layout rebuild when the product has allergens.
		listBox = new ScrollListBox(context, null);
		listBox.setId(Utils.generateViewId());
		listBox.setItemTemplate(new TemplateEntity(context));
		
		LayoutParams brandIdxLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		listBox.setLayoutParams(brandIdxLayoutParams);
		
		sizeListBox = new ScrollListBox(context, null);
		sizeListBox.setId(Utils.generateViewId());
		// Kept as a field so setCurrency can pass the currency on to the size rows, which format
		// their prices with it.
		sizeTemplateEntity = new SizeTemplateEntity();
		sizeListBox.setItemTemplate(sizeTemplateEntity);
		
		LayoutParams sizeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		sizeListBox.setLayoutParams(sizeLayoutParams);
        
		// Accept button 140 units wide centred horizontally, e.g. at x 180 in a 500-unit popup,
		// with its top 65 units above the bottom edge.
		addFlatButton(BUTTON_OK, (POPUP_WIDTH - 140) / 2, POPUP_HEIGHT - 65, 140, 45, MsgCloud.getMessage("Accept")).setBlackStyle();
	}
	
	/**
	 * Must be called before either setDataSource and before any size row is drawn, as both read
	 * decimalCount, the initials and initialsBefore from it.
	 */
	public void setCurrency(Currency currency){
		this.currency = currency;
		sizeTemplateEntity.setCurrency(currency);
	}
	
	/**
	 * Must be set before show, which requests gallery images from it.
	 */
	public void setProductsService(ProductsService service){
		this.productsService = service;
		productsService.setOnImagesLoadedListener(this);
		// The service reports a failed gallery request to this listener, not to the images one.
		productsService.setOnProductsServiceListener(this);
	}
	
	/**
	 * Fills the panel from a family product: name, HTML-rendered description and ingredients,
	 * formatted price, kcal text and the allergen list. When the product has sizes the single
	 * price is cleared and per-size prices from listOfProdSize are listed instead. Description and
	 * ingredients are only replaced when present; a previous product's text may stay in those
	 * views, but the layout rebuild leaves such views out of the column.
	 */
	public void setDataSource(FamilyProduct product, List<ProductSize> listOfProdSize){
		
		this.product = product;
		
		setLabelValue(PRODUCT_NAME, product.getName());
		
		if (product.hasDescription()){
			textDescription.setText(HtmlUtils.fromHtml(product.description));	
		}
		
		textPrice.setText(DecimalUtils.getAmountAsString(product.getPrice(), currency.decimalCount, currency.getInitials(), currency.initialsBefore));
	
		textEnergeticValue.setText(product.getKcalString());
		
		if (product.hasIngredients()){
			textIngredients.setText(HtmlUtils.fromHtml(product.ingredients));
		} 
		
		if (product.hasAllergens()){
			loadAllergens();
		} 
		
		if (product.hasSizes()){
			textPrice.setText("");
			loadSizes(listOfProdSize);
		} 
		
		alienateLayout();
	}
	
	/**
	 * Builds a FamilyProduct from a bundle product, copying only id, description, price and coded
	 * allergens, so the checks below and in the layout rebuild read that copy, while the name and
	 * sizes come from the bundle product itself. The energy text is cleared.
	 */
	public void setDataSource(Product bundleDataProduct){
		
		FamilyProduct product = new FamilyProduct();
		product.productId = bundleDataProduct.productId;
		
		product.description = bundleDataProduct.description;
		
		product.setPrice(bundleDataProduct.getPriceAmount());
		
		product.setAllergens(bundleDataProduct.codedAllergens);
		
		this.product = product;
		
		setLabelValue(PRODUCT_NAME, bundleDataProduct.getName());
		
		if (bundleDataProduct.description != null && !bundleDataProduct.description.isEmpty()){
			textDescription.setText(HtmlUtils.fromHtml(product.description));	
		} 
		
		textPrice.setText(DecimalUtils.getAmountAsString(product.getPrice(), currency.decimalCount, currency.getInitials(), currency.initialsBefore));
		
		textEnergeticValue.setText("");
		
		if (product.hasAllergens()){
			loadAllergens();
		}
		
		if (product.hasSizes()){			
			textPrice.setText("");
			loadSizes(bundleDataProduct.getSizes());
		}
		
		alienateLayout();
	}
	
	/**
	 * Wraps each allergen in a ProductAllergen, the entity TemplateEntity draws, then replaces the
	 * list contents; rows follow the set's iteration order.
	 */
	private void loadAllergens(){
		Set<Allergen> allergensSet = product.getAllergens();
		List<ProductAllergen> allergens = new ArrayList<>();
		
		for (Allergen allergen : allergensSet) {
			ProductAllergen allergenInstance = new ProductAllergen();	
			allergenInstance.allergen = allergen;
			allergens.add(allergenInstance);
		}
		listBox.clear();		
		for (ProductAllergen allergen : allergens) {
			listBox.addItem(allergen);
		}
	}
	
	/**
	 * Replaces the size rows; a null list leaves the box empty.
	 */
	private void loadSizes(List<ProductSize> listOfProdSize){
		sizeListBox.clear();		
		if (listOfProdSize != null){
			for (ProductSize productSize : listOfProdSize) {
				sizeListBox.addItem(productSize);
			}
		}
		
	}
	
	/**
	 * Rebuilds the scroll column for the current product. Each optional view is first detached
	 * from any parent, because Android refuses to add a view that already has one, which would
	 * happen on every setDataSource after the first. The column is then refilled in a fixed order:
	 * description, price and energy row, sizes, ingredients, allergens.
	 */
	private void alienateLayout(){
		if (textDescription.getParent()!=null){
			((ViewGroup) textDescription.getParent()).removeView(textDescription);
		}
		if (energPriceLinearLayout.getParent()!=null){
			((ViewGroup) energPriceLinearLayout.getParent()).removeView(energPriceLinearLayout);
		}
		if (titleIngredients.getParent()!=null){
			((ViewGroup) titleIngredients.getParent()).removeView(titleIngredients);
		}
		if (textIngredients.getParent()!=null){
			((ViewGroup) textIngredients.getParent()).removeView(textIngredients);
		}
		if (titleAllergens.getParent()!=null){
			((ViewGroup) titleAllergens.getParent()).removeView(titleAllergens);
		}
		if (listBox.getParent()!=null){
			((ViewGroup) listBox.getParent()).removeView(listBox);
		}
		if (sizeListBox.getParent()!=null){
			((ViewGroup) sizeListBox.getParent()).removeView(sizeListBox);
		}
		// Detaches the column itself from the scroll view so it can be added back once refilled.
		if (scrollerPopup.getChildCount() != 0){
			scrollerPopup.removeAllViews();
		}
		
		if (product.hasDescription()){scrollerPopupLinearLayout.addView(textDescription);}
		
		if (textPrice.getText() != "" || textEnergeticValue.getText() != ""){
			scrollerPopupLinearLayout.addView(energPriceLinearLayout);
		}
		
		//If it has sizes we do not show prices
		if (product.hasSizes()){
			scrollerPopupLinearLayout.addView(sizeListBox);
		}
		
		if (product.hasIngredients()){
			scrollerPopupLinearLayout.addView(titleIngredients);
			scrollerPopupLinearLayout.addView(textIngredients);
		}
		
		if (product.hasAllergens()){
			scrollerPopupLinearLayout.addView(titleAllergens);
			scrollerPopupLinearLayout.addView(listBox);
		}
		
		scrollerPopup.addView(scrollerPopupLinearLayout);
	}
	
	/**
	 * Builds the image strip: a crop layout one image wide, centred 30 units below the top, holds
	 * a strip three images wide whose left margin of -imageWidth leaves only the middle view
	 * visible. Swipes move that margin, and the crop layout receives the touches.
	 */
	private void initializeImageScroller() {
		if (ScreenHelper.isHorizontal) {
			this.imageWidth = ScreenHelper.getScaled(230);
			this.imageHeight = ScreenHelper.getScaled(140);
		} 
		
		// E.g. POPUP_WIDTH 500 at scale 1.0 with imageWidth 230 gives leftPosition 135.
		final int leftPosition  = (ScreenHelper.getScaled(POPUP_WIDTH) - this.imageWidth)/2;
		
		LinearLayout cropImageLayout = new LinearLayout(context);
		cropImageLayout.setId(Utils.generateViewId());
		cropImageLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams cropImageLayoutParams = new RelativeLayout.LayoutParams(this.imageWidth, this.imageHeight);
		cropImageLayoutParams.setMargins(leftPosition, ScreenHelper.getScaled(30), 0, 0);
		cropImageLayout.setLayoutParams(cropImageLayoutParams);
		
		addView(cropImageLayout);
		
		imageScrollLayout = new LinearLayout(context);
		imageScrollLayout.setId(Utils.generateViewId());
		imageScrollLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(this.imageWidth * 3, this.imageHeight);
		imageLayoutParams.setMargins(- this.imageWidth, 0, 0, 0);
		imageScrollLayout.setLayoutParams(imageLayoutParams);
		
		cropImageLayout.addView(imageScrollLayout);

		previousImage = new ImageView(context);
		previousImage.setId(Utils.generateViewId());
		previousImage.setLayoutParams(new LinearLayout.LayoutParams(this.imageWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		previousImage.setScaleType(ScaleType.FIT_XY);
		
		imageScrollLayout.addView(previousImage);
		
		currentImage = new ImageView(context);
		currentImage.setId(Utils.generateViewId());
		currentImage.setLayoutParams(new LinearLayout.LayoutParams(this.imageWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		currentImage.setScaleType(ScaleType.FIT_XY);

		imageScrollLayout.addView(currentImage);
		
		nextImage = new ImageView(context);
		nextImage.setId(Utils.generateViewId());
		nextImage.setLayoutParams(new LinearLayout.LayoutParams(this.imageWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		nextImage.setScaleType(ScaleType.FIT_XY);		
		imageScrollLayout.addView(nextImage);
		
		// Same order as the strip's children, which loadImages relies on when it rotates them.
		loadedImages.add(previousImage);	
		loadedImages.add(currentImage);	
		loadedImages.add(nextImage);
		
		cropImageLayout.setOnTouchListener(
			new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return SlideTouch(event);
			}
		});
	}
	
	/**
	 * Handles touches on the strip and returns true so the rest of the gesture keeps arriving.
	 * ACTION_DOWN records the start x, moves drag the strip, and ACTION_UP snaps it to the
	 * previous slot, back to the middle, or to the next slot.
	 */
	private boolean SlideTouch(MotionEvent me) {
		
		// These equal MotionEvent's ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL values;
		// any other action falls to the default branch.
		final int ACTION_DOWN = 0;
		final int ACTION_UP = 1;		
		final int ACTION_MOVE = 2;
		final int ACTION_CANCEL = 3;

		switch(me.getAction()) {
			case ACTION_MOVE:
			case ACTION_CANCEL:

				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageScrollLayout.getLayoutParams();
				
				// The strip follows the finger by the delta since the last event. A left drag
				// moves it while it is short of the next slot and a next image exists, or while it
				// is already right of the middle. A right drag moves it while it is short of the
				// previous slot and a previous image exists, or while it is left of the
				// middle. Only the latest move decides doNotAnimate, so a refused or purely
				// vertical final move cancels the snap on release.
				doNotAnimate = false;	
				if (clicX > me.getRawX()) {					
					// E.g. imageWidth 300 with the strip at -300: a 40-pixel left drag moves it to
					// -340 when a next image exists, while at the last image the same drag is
					// refused because -300 is not right of -300.
					if ((lp.leftMargin > -imageWidth * 2 && !isLast()) || lp.leftMargin > -imageWidth) {
						lp.leftMargin += (int) (me.getRawX() - clicX);
						imageScrollLayout.setLayoutParams(lp);
					} else {
						doNotAnimate = true;
					}
				} else if (clicX < me.getRawX()) {
					if ((lp.leftMargin < 0 && !isFirst()) || lp.leftMargin < -imageWidth) {
						lp.leftMargin += (int) (me.getRawX() - clicX);
						imageScrollLayout.setLayoutParams(lp);
					} else {
						doNotAnimate = true;
					}
				} else {
					doNotAnimate = true;
				}
				clicX = me.getRawX();
				break;
				
			case ACTION_UP:				
				float finX = me.getRawX();

				if (!doNotAnimate) {
					// A drag right of more than margin goes to the previous slot at 0, a drag left
					// of more than margin to the next slot at -2 * imageWidth, anything else back
					// to the middle. The start given is the margin the drag would have produced:
					// imageWidth 300 and a 120-pixel right drag give -180, animated to 0.
					if (initialX - finX < -margin && !isFirst()) {
						animateScroll(0, finX - initialX - imageWidth, false); 
					} else if (initialX - finX > margin && !isLast()) {
						animateScroll(-2*imageWidth, -initialX + finX - imageWidth, false); 
					} else {
						animateScroll(-imageWidth, finX - initialX - imageWidth, false); 
					}
				}
				break;
				
			case ACTION_DOWN:
				clicX = me.getRawX();
				initialX = clicX;
				break;

			default:
				break;
		}
		
		return true;
	}
	
	/**
	 * Animates the strip's left margin over 300 ms from forward to initialPosition: at time 0 the
	 * formula gives forward, at 1 initialPosition, and forward -180 towards 0 gives -90 halfway.
	 * When the end lands on a side slot the views are rotated and the margin reset to -imageWidth
	 * so the new middle image sits in view; a snap back to -imageWidth needs no rotation.
	 */
	private void animateScroll(final int initialPosition, final float forward, final boolean reloadMiddle) {
		animationFinished = false;
		
		Animation animation = new Animation() {
	        @Override
	        protected void applyTransformation(float interpolatedTime, Transformation t) {

	    		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageScrollLayout.getLayoutParams();	    		
	    		
	    		// Once the end step has run, later calls leave the margin alone.
	    		if (!animationFinished) {
		    		lp.leftMargin = (int) (initialPosition * interpolatedTime) - (int) (forward * (interpolatedTime-1));
		    		imageScrollLayout.setLayoutParams(lp);
	    		}
	    		if (interpolatedTime == 1 && !animationFinished) {

					if (initialPosition == 0) {
						loadImages(true, reloadMiddle);
						lp.leftMargin = - imageWidth;
						imageScrollLayout.setLayoutParams(lp);
					} else if (initialPosition == -2 * imageWidth) {
						loadImages(false, reloadMiddle);
						lp.leftMargin = - imageWidth;
						imageScrollLayout.setLayoutParams(lp);						
					}
					animationFinished = true;
	    		}
	        }
	    };
	    
	    animation.setDuration(300);
	    imageScrollLayout.startAnimation(animation);
	}
	
	/**
	 * Runs on show for a new product: tears down the previous strip and dots, builds fresh views
	 * and resets the swipe state.
	 */
	private void startImageScroller() {
		resetImageScroller();		
		initializeImageScroller();	
		defaultValuesImageScroller();
	}
	 
	private void resetImageScroller() {
		if (imageScrollLayout != null) {
			// The strip's parent is the crop layout, so this removes the whole image area from the
			// popup.
			this.removeView((View) imageScrollLayout.getParent());
			imageScrollLayout.removeAllViews();
			
			previousImage = null;
			currentImage = null;
			nextImage = null;
			
			loadedImages.clear();
		}
		indicatorImages.clear();
		productGalleryBitmaps.clear();		
		this.removeView(indicatorsLinearLayout);	
		// Name and column stay hidden until updateLayout places them for the number of images.
		productName.setVisibility(View.INVISIBLE);
		scrollerPopup.setVisibility(View.INVISIBLE);
	}
	 
	/**
	 * Resets the swipe state and writes the middle-slot margin on the strip's existing params
	 * object, matching the margin it was created with.
	 */
	private void defaultValuesImageScroller() {
		margin = ScreenHelper.getScaled(50);	
		clicX = 0;
		initialX = 0;
		doNotAnimate = false;
		animationFinished = true;
		currentIndex = 0;
		
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageScrollLayout.getLayoutParams();		
		lp.leftMargin = - imageWidth;		
	}
	
	/**
	 * Rotates the three views after a snap to a side slot. With forward true (the snap to the
	 * previous slot) the right view moves to the front and currentIndex steps back; otherwise the
	 * left view moves to the end and the index steps on. The outer views are refilled with the
	 * neighbouring bitmaps, or cleared at either end, and the dots updated. The middle view
	 * already holds the bitmap swiped into view, so it is only reloaded when isSizing is true.
	 */
	private void loadImages(boolean forward, boolean isSizing) {
		if (forward) {
			final ImageView firstView = loadedImages.get(2);
			loadedImages.remove(2);
			loadedImages.add(0, firstView);
			imageScrollLayout.removeView(firstView);
			imageScrollLayout.addView(firstView, 0);
			previousIndex();
		} else {
			final ImageView firstView = loadedImages.get(0);
			loadedImages.remove(0);
			loadedImages.add(firstView);
			imageScrollLayout.removeView(firstView);
			imageScrollLayout.addView(firstView);
			nextIndex();
		}
		checkPosition();
		
		if (!isFirst()) {
			loadedImages.get(0).setImageBitmap(getPreviousImage());
		} else {
			loadedImages.get(0).setImageBitmap(null);
		}
		if (isSizing) {
			loadedImages.get(1).setImageBitmap(getImage());
		}
		if (!isLast()) {
			loadedImages.get(2).setImageBitmap(getNextImage());
		} else {
			loadedImages.get(2).setImageBitmap(null);
		}
		
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageScrollLayout.getLayoutParams();		
		lp.leftMargin = - imageWidth;
	}
	
	/**
	 * Puts the product's own image, when it has one, into the middle view and at index 0 of the
	 * bitmap list, so gallery bitmaps appended later follow it. Needs the views built by
	 * startImageScroller first.
	 */
	private void loadProductImage() {
		if (product.getImage() != null) {
			Bitmap productBitmap = Utils.getBitmapValue(product.getImage());
			currentImage.setImageBitmap(productBitmap);
			productGalleryBitmaps.add(productBitmap);
		}
	}
	
    /**
     * These index the bitmap list directly; loadImages checks isFirst and isLast before calling
     * the outer two.
     */
    private Bitmap getPreviousImage() {
		return productGalleryBitmaps.get(currentIndex - 1);
	}
	
	private Bitmap getImage() {
		return productGalleryBitmaps.get(currentIndex);
	}
	
	private Bitmap getNextImage() {
		return productGalleryBitmaps.get(currentIndex + 1);
	}
	
	/**
	 * Draws one 20-unit dot per image, centred horizontally just below the strip, with the dot for
	 * currentIndex selected. E.g. 4 images in a 500-unit popup at scale 1.0 give a row 80 pixels
	 * wide starting at x 210.
	 */
	private void drawIndicators(int size) {
		indicatorsLinearLayout = new LinearLayout(context, null);
		indicatorsLinearLayout.setId(Utils.generateViewId());
		indicatorsLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int px = (ScreenHelper.getScaled(POPUP_WIDTH) - ScreenHelper.getScaled(size * 20)) / 2;
		int py = imageHeight + ScreenHelper.getScaled(38);
		layoutParams.setMargins(px, py, 0, 0);
		indicatorsLinearLayout.setLayoutParams(layoutParams);
				
		// indicator ids are 1-based, currentIndex is 0-based
		for (int i = 1; i <= size; i++) {
			final ImageView indicator = new ImageView(context, null);
			indicator.setId(i);
			if (i == currentIndex + 1) {
				indicator.setImageResource(R.drawable.radioselected);
			} else {
				indicator.setImageResource(R.drawable.radio);
			}		
			indicator.setLayoutParams(new LinearLayout.LayoutParams(ScreenHelper.getScaled(20), ScreenHelper.getScaled(20)));
			
			indicatorImages.add(indicator);
			indicatorsLinearLayout.addView(indicator);
		}
			
		this.addView(indicatorsLinearLayout);
	}
	
	/**
	 * Runs after every rotation; when no dots were drawn the list is empty and nothing changes.
	 */
	private void checkPosition() {
		for (ImageView indicator : indicatorImages) {	
			if (indicator.getId() == currentIndex + 1) {
				indicator.setImageResource(R.drawable.radioselected);
			} else {
				indicator.setImageResource(R.drawable.radio);
			}
		}
	}

	private boolean isFirst() {
		return currentIndex == 0;
	}

	/**
	 * With an empty list, size - 1 is -1, so index 0 counts as both first and last and the outer
	 * views stay empty.
	 */
	private boolean isLast() {
		return currentIndex >= productGalleryBitmaps.size() - 1;
	}
	
	/**
	 * nextIndex and previousIndex stop at the ends of the list instead of stepping past them.
	 */
	private void nextIndex() {
		if (!isLast()) {
			currentIndex++;
		}
	}

	private void previousIndex() {
		if (!isFirst()) {
			currentIndex--;
		}
	}
	
	/**
	 * Positions the popup through margins in its parent; e.g. a 1280-pixel screen and a popup 800
	 * pixels wide give left 240.
	 */
	@Override
	public void centerInScreen() {		
		int left = (ScreenHelper.screenWidth - ScreenHelper.getScaled(POPUP_WIDTH)) / 2;
		int top = (ScreenHelper.screenHeight - ScreenHelper.getScaled(POPUP_HEIGHT)) / 2;
		RelativeLayout.LayoutParams rlp = (LayoutParams) this.getLayoutParams();
		
		rlp.setMargins(left, top, 0, 0);
	}
	
	/**
	 * Accept remembers the product, so reopening the same one keeps the current images instead of
	 * reloading them, and clears the modal background when hosted in a DocumentActivity.
	 */
	@Override
	protected void buttonClick(int buttonId) {
		
		switch (buttonId) {
			case BUTTON_OK:
				lastProduct = product;
				if (activity instanceof DocumentActivity) {
					((DocumentActivity) activity).showModalBackground(false);
				}
				hide();
				break;
		}
	}
	
	/**
	 * Scrolls the column back to the top each time. For a product other than the last accepted one
	 * it rebuilds the strip, shows the product's own image and requests the gallery, whose reply
	 * arrives in onImagesLoaded or onError.
	 */
	@Override
	public void show() {
		super.show();	
		scrollerPopup.scrollTo(0, 0);
		if (lastProduct != product) {
			startImageScroller();			
			loadProductImage();
			productsService.getProductGalleryImages(product.productId);
		}
	}

	/**
	 * Posts a layout update sized by product image plus gallery count before downloading, so the
	 * panel is placed while images load. Bitmaps are then loaded at strip size on the calling
	 * thread, and a second posted task appends them and fills the middle and right views.
	 */
	@Override
	public void onImagesLoaded(List<ProductGalleryImage> images) {
		// Captured so the second UI task drops the bitmaps when another product was set while they
		// loaded.
		final FamilyProduct loadedProduct = product;
		final List<String> urls = new ArrayList<>();
		
		for (int i = 0; i < images.size(); i++) {
			final ProductGalleryImage image = images.get(i);
			urls.add(image.getFullPath());
		}
		
		final int imageCount = images.size();
		
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	// E.g. a product image plus 3 gallery images gives 4 dots; a total of one image
	        	// draws none.
	        	final int size = productGalleryBitmaps.size() + imageCount;
	        	if (size > 1) {
	        		drawIndicators(size);
	        	}
	        	updateLayout(size);
		   	}
		});
		
		final List<Bitmap> bitmaps = ImageUtil.loadImageListFromUrl(urls, context, this.imageWidth, this.imageHeight, ResourceClient.defaultSocketFactory);
		
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	if (loadedProduct != product) {
	        		return;
	        	}
	        	productGalleryBitmaps.addAll(bitmaps);
	        	if (productGalleryBitmaps.isEmpty()) {
	        		currentImage.setImageBitmap(null);
	        		return;
	        	}
	        	currentImage.setImageBitmap(productGalleryBitmaps.get(0));
	        	if (productGalleryBitmaps.size() > 1) {
	        		nextImage.setImageBitmap(productGalleryBitmaps.get(1));
	        	}
		   	}
		});
	}
	
	/**
	 * Places the name and scroll column for a given image count. With no images the strip area is
	 * unused, so the name moves up to 15 units horizontally (195 - 180) or 20 vertically (250 -
	 * 230). The column starts 35 units below and ends 70 above the bottom, as in initialize.
	 */
	private void updateLayout(int size) {
		int py = pyIni;
		if (size == 0) {
			py -= ScreenHelper.isHorizontal ? 180 : 230;
		} 
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(POPUP_WIDTH - 70),  ScreenHelper.getScaled(52));
		layoutParams.setMargins(ScreenHelper.getScaled(35), ScreenHelper.getScaled(py), 0, 0);
		productName.setLayoutParams(layoutParams);
		productName.setVisibility(View.VISIBLE);
		py += 35;
        
		RelativeLayout.LayoutParams scrollLayoutParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(POPUP_WIDTH - 70), ScreenHelper.getScaled(POPUP_HEIGHT - py - 70));
		scrollLayoutParams.setMargins(ScreenHelper.getScaled(35), ScreenHelper.getScaled(py), 0, 0);
        scrollerPopup.setLayoutParams(scrollLayoutParams);
        scrollerPopup.setVisibility(View.VISIBLE);
	}

	/**
	 * On a failed gallery request, lays out the panel using only the product's own image, if one
	 * was loaded.
	 */
	@Override
	public void onError(String userMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String action) {
		activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	updateLayout(productGalleryBitmaps.size());
		   	}
		});
	}
	
	/**
	 * Draws one allergen row of 320 by 55 units: the matching icon 45 units wide at the left edge,
	 * then the allergen name at x 60. Icons are loaded once in the constructor and reused for
	 * every row.
	 */
	private static class TemplateEntity extends ListBoxItemTemplate {

		private final Bitmap glutenBitmap;
		private final Bitmap crustaceanBitmap;
		private final Bitmap eggBitmap;
		private final Bitmap fishBitmap;
		private final Bitmap peanutBitmap;
		private final Bitmap soyBitmap;
		private final Bitmap milkBitmap;
		private final Bitmap nutBitmap;
		private final Bitmap celeryBitmap;
		private final Bitmap mustardBitmap;
		private final Bitmap sesameBitmap;
		private final Bitmap sulphiteBitmap;
		private final Bitmap lupinBitmap;
		private final Bitmap molluskBitmap;		
		private final TextPaint textPaint;
		
		TemplateEntity(Context context) {
			glutenBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_gluten);
			crustaceanBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_crustacean);
			eggBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_egg);
			fishBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_fish);
			peanutBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_peanut);
			soyBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_soy);
			milkBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_milk);
			nutBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_tree_nut);
			celeryBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_celery);
			mustardBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_mustard);
			sesameBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_sesame);
			sulphiteBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_sulphite);
			lupinBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_lupin);
			molluskBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.allergen_mollusk);
			
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf");
			textPaint.setTypeface(font);
	        
			int fontSize;
			if(!ScreenHelper.isHorizontal){
				fontSize = 24; //fontSize is Scaled
			}else{
				fontSize = 20; //fontSize is Scaled
			}
			
			textPaint.setTextSize(ScreenHelper.getScaled(fontSize)); //setTextSize operates with pixels
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setColor(Color.WHITE);
	        
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((float) (0.8f * ScreenHelper.getScale()));
			paint.setColor(Color.WHITE);
		}
		
		@Override
        public int getWidth() {
			return ScreenHelper.getScaled(320);
		}

		@Override
        public int getHeight() {
			return ScreenHelper.getScaled(55);
		}
		
		@Override
        public void draw(Canvas canvas, boolean selected, boolean enabled, boolean focused, Object entity) {
			ProductAllergen allergen = (ProductAllergen) entity;
			
			// An allergen without an icon still gets its name drawn.
			if (allergen != null) {
				Bitmap bitmap = getAllergenBitmap(allergen);
				if (bitmap != null) {
					DrawBitmapHelper.drawFixedWidthBitmap(canvas, bitmap, 0, ScreenHelper.getScaled(7), ScreenHelper.getScaled(45), null);
				}
				canvas.drawText(allergen.allergen.getName(), ScreenHelper.getScaled(60), ScreenHelper.getScaled(35), textPaint);
			}
		}
		
		/**
		 * Maps each allergen value to its preloaded icon; a value not listed gives null.
		 */
		private Bitmap getAllergenBitmap(ProductAllergen allergen) {
			
			switch(allergen.allergen) {
			case GLUTEN:
				return glutenBitmap;
			case CRUSTACEAN:
				return crustaceanBitmap;
			case EGG:
				return eggBitmap;
			case FISH:
				return fishBitmap;
			case PEANUT:
				return peanutBitmap;
			case SOY:
				return soyBitmap;
			case MILK:
				return milkBitmap;
			case TREE_NUT:
				return nutBitmap;
			case CELERY:
				return celeryBitmap;
			case MUSTARD:
				return mustardBitmap;
			case SESAME:
				return sesameBitmap;
			case SULPHITE:
				return sulphiteBitmap;
			case LUPIN:
				return lupinBitmap;
			case MOLLUSK:
				return molluskBitmap;				
			default :
				return null;				
			}
		}
	}

	/**
	 * Draws one size row of 380 by 35 units: the size name at x 0 and its price right-aligned at
	 * the row's right edge, formatted with the currency passed through setCurrency.
	 */
	private static class SizeTemplateEntity extends ListBoxItemTemplate {

		private final TextPaint textPaint;
		private Currency currency;
		
		SizeTemplateEntity() {
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(22));
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setColor(Color.WHITE);
	        
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((float) (0.8f * ScreenHelper.getScale()));
			paint.setColor(Color.WHITE);
		}
		
		public void setCurrency(Currency currency) {
			this.currency = currency;
		}
		
		@Override
        public int getWidth() {
			return ScreenHelper.getScaled(380);
		}

		@Override
        public int getHeight() {
			return ScreenHelper.getScaled(35);
		}
		
		@Override
        public void draw(Canvas canvas, boolean selected, boolean enabled, boolean focused, Object entity) {
			ProductSize productSize = (ProductSize) entity;
			
			if (productSize != null) {
				// Alignment is set on each draw because the shared paint is left right-aligned by
				// the price of the previous row.
				textPaint.setTextAlign(Align.LEFT);
				canvas.drawText(productSize.getName(), 0, ScreenHelper.getScaled(30), textPaint);
				textPaint.setTextAlign(Align.RIGHT);
				
				// A size without a price shows zero.
				String price = DecimalUtils.getAmountAsString(productSize.price != null ? productSize.price.getPrice() : BigDecimal.ZERO, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
				canvas.drawText(price, getWidth(), ScreenHelper.getScaled(30), textPaint);
			}
		}
	}
}
