/*
 * Draws a paged grid of product tiles and slices a product list into pages for the base
 * PageViewer. setDataSource stores the list and the page size, and initializePage or setPage
 * builds a Page from that list and hands it to the viewer, which then calls drawItem for each
 * cell. drawItem draws an empty cell as an outline only. A product with image bytes becomes a
 * photo tile with its name below, and any other product becomes a colored tile with a mask and a
 * centered name. Selection tint, a price badge and a unit-count circle are then drawn on top. The
 * Paint fields are shared and reconfigured during drawing, so each step sets color, style and size
 * before it draws.
 */
package icg.android.productDepositSelection.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.appStyles.AppColors;
import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.tpv.entities.Page;
import icg.tpv.entities.product.Product;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductDepositViewer extends PageViewer {

    /**
     * Chooses between a full reload with setItemsSource (false) and a page switch with
     * setPageSource (true). initializePage resets it.
     */
    private boolean isInitialized = false;
    private List<Product> products;
    /**
     * Page size used by getPageFromList; zero yields a page with no elements or total page count
     * set.
     */
    private int recordsPerPage;
    private Paint disabledPaint;
    /**
     * Badge drawn behind the selected-unit count.
     */
    private Bitmap circleBitmap;
    private Bitmap maskBitmap;
    private Paint productBackground;
    private Paint priceBackground;
    private Rect bitmapRect = new Rect();
    private Rect innerBounds = new Rect();
    /**
     * Reused for outlines, fills and selection tint, so every use first sets its color and style.
     */
    private Paint backPaint;
    private Paint whiteBackground;
    private Rect textRect = new Rect();
    /**
     * Shared by every text draw; size, color and alignment are set again before each use.
     */
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    
    public ProductDepositViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.WHITE);        
        
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		backPaint.setColor(0xff999999);
		backPaint.setStyle(Paint.Style.STROKE);
		
		whiteBackground = new Paint();
		whiteBackground.setColor(0xaaffffff);

        whiteBackground.setStyle(Paint.Style.FILL);

		priceBackground = new Paint();
        priceBackground.setColor(0x99000000);
        priceBackground.setStyle(Paint.Style.FILL);
        
        productBackground = new Paint();
        productBackground.setStyle(Paint.Style.FILL);
        maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
        
        disabledPaint = new Paint();
        disabledPaint.setStyle(Paint.Style.FILL);
        disabledPaint.setColor(0x65ffffff);
        
        circleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_units);
        // In vertical orientation the circle is enlarged 1.5 times, for example 40x40 to 60x60, to
        // match the larger count text (28 instead of 18) used there.
        if (!ScreenHelper.isHorizontal)
            circleBitmap = Bitmap.createScaledBitmap(circleBitmap, (int) (circleBitmap.getWidth() * 1.5), (int) (circleBitmap.getHeight() * 1.5), true);
    }   

    @Override
    protected int getItemWidth() {
        // A width of zero means none was set, so a scaled default of 130 is used; getItemHeight
        // falls back to 135 the same way.
        if (itemWidth==0)
            return ScreenHelper.getScaled(130);

        return itemWidth;
    }
    
    @Override
    protected int getItemHeight() {
        if (itemHeight==0)
            return ScreenHelper.getScaled(135);
        return itemHeight;
    }    
    
    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(3);
    }  
    
    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {

        if (item!=null) {
        	// A cell with no data context gets only a light grey outline, and the return skips the
        	// price and unit overlays.
        	if(!item.hasDataContex()){
        	
        		backPaint.setColor(0xFFCCCCCC);
        		backPaint.setStyle(Paint.Style.STROKE);
        		backPaint.setStrokeWidth(0.5f);
        		
        		canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
        				item.getPosition().y + ScreenHelper.getScaled(2),
        				item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
        				item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);
        		return;
        	}
        	
            Product product= (Product)item.getDataContext();
            
            // Products with image bytes get a white photo tile; all others get the colored tile in
            // the else branch.
            if (product.image!=null&&product.image.length>0){
            	
            	
            	backPaint.setColor(0xFFFFFFFF);
            	backPaint.setStyle(Paint.Style.FILL);
            	
            	canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
            			item.getPosition().y + ScreenHelper.getScaled(2),
            			item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
            			item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);
            	
            	backPaint.setColor(0xFF999999);
            	backPaint.setStyle(Paint.Style.STROKE);
            	backPaint.setStrokeWidth(0.5f);
            	
            	canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
            			item.getPosition().y + ScreenHelper.getScaled(2),
            			item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
            			item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), backPaint);
            	
            	// The image is decoded from the byte array on every draw of the cell.
            	Bitmap bm = BitmapFactory.decodeByteArray(product.image, 0, product.image.length);
            		

            	int bottomOffset=54;
        		
        		int rightOffset=4;
        		
        		// The image area leaves a strip of 54 scaled at the bottom for the name. At scale
        		// 1 with the default 130x135 cell it spans x+2..x+126 and y+2..y+81.
        		int width=getItemWidth()-ScreenHelper.getScaled(rightOffset);
        		int height=getItemHeight() - ScreenHelper.getScaled(bottomOffset);
                
                int lPos = item.getPosition().x + ScreenHelper.getScaled(2);
                
                int tPos = item.getPosition().y + ScreenHelper.getScaled(2);
                
                bitmapRect.set(lPos, tPos, item.getPosition().x + width, item.getPosition().y + height);
                drawScaledBitmap(bm, canvas, bitmapRect);
                
            	// Name text size is 19 in horizontal orientation and 29 in vertical.
            	int size=19;
            	if(ScreenHelper.isHorizontal){
            		size=19;
            	}else{
            		size=29;
            	}
            	
            	textPaint.setTextSize(ScreenHelper.getScaled(size));
            	
				// Clips to the item bounds minus 10 scaled at the bottom so a wrapped name stays
				// inside the cell. The restore below also undoes the translate.
				canvas.save();
				int clipBottomOffset=10;
				innerBounds.set(item.getBounds().left, item.getBounds().top, item.getBounds().right, item.getBounds().bottom-ScreenHelper.getScaled(clipBottomOffset));
				canvas.clipRect(innerBounds);

				
				// In this branch a missing name is measured and drawn as an empty string.
				String productName = product.getName() == null ? "" : product.getName();
				// At scale 1 with a height of 135, the name starts at y+85, just below the image
				// bottom at y+81.
				int textTop = item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(50);
				if(!ScreenHelper.isHorizontal){
					// Measures the name as one unbroken line to see whether it exceeds the layout
					// width, which is the item width minus 4 scaled.
					Rect rect=new Rect();

					textPaint.getTextBounds(productName,0,productName.length(),rect);
					
					// name wraps to a second line: move the text up
					if(rect.width()>getItemWidth() - ScreenHelper.getScaled(4)){
						textTop-=ScreenHelper.getScaled(20);
					}
				}
				
        		// The translucent white strip is drawn only when the image reaches below the text
        		// top. At scale 1, a wrapped vertical name moves to y+65, above the image bottom
        		// at y+81, so the strip covers y+95..y+129.
        		if(bitmapRect.bottom>textTop){
        			canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(3), 
        					item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(40),
        					item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(3),
        					item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(6), whiteBackground);
				}
            	
            	textPaint.setColor(0xFF555555);
    			textPaint.setTextAlign(Paint.Align.LEFT);
    			
    			String txtName= new String(productName);
    			// Wraps the name centered within the item width minus 4, with 0.8 line spacing, so
    			// lines sit closer together.
    			StaticLayout textLayout =new StaticLayout(txtName, textPaint, getItemWidth() - ScreenHelper.getScaled(4), Layout.Alignment.ALIGN_CENTER, 0.8f, 0, false);
            	canvas.translate(item.getPosition().x + ScreenHelper.getScaled(2),textTop);
	            		
				textLayout.draw(canvas);
				canvas.restore();
            	
            }else{
            	// Colored tile: app background fill, grey outline, a fill in the product's own
            	// color, then the mask bitmap stretched over it.
            	backPaint.setColor(AppColors.background);            	
            	backPaint.setStyle(Paint.Style.FILL);
            	canvas.drawRect(item.getPosition().x, item.getPosition().y, item.getPosition().x + getItemWidth(), item.getPosition().y + getItemHeight(), backPaint);
            	
            	backPaint.setStyle(Paint.Style.STROKE);
            	backPaint.setColor(0xFF888888);
            	backPaint.setStrokeWidth(0.5f);            	
            	canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(1), 
            			item.getPosition().y + ScreenHelper.getScaled(1), 
            			item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(1), 
            			item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);

            	// backgroundcolor is narrowed to an int and used as an ARGB color.
            	productBackground.setColor((int) product.backgroundcolor);
            	canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2), item.getPosition().y + ScreenHelper.getScaled(2), item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), productBackground);

            	int l = item.getPosition().x  + ScreenHelper.getScaled(2);
            	int t = item.getPosition().y + ScreenHelper.getScaled(2);
            	int r = getItemWidth() + l - ScreenHelper.getScaled(2);
            	int b = getItemHeight() + t - ScreenHelper.getScaled(2);

            	Rect from = new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            	Rect to = new Rect(l, t, r, b);
            	canvas.drawBitmap(maskBitmap, from, to, null);
                        
	            if (product.getName()!=null) {
        			textPaint.setTextAlign(Paint.Align.LEFT);
        			int size=ScreenHelper.isHorizontal?24:34;
        			textPaint.setTextSize(ScreenHelper.getScaled(size));
        			
        			String txtName= product.getName();
        			StaticLayout textLayout =new StaticLayout(txtName, textPaint, getItemWidth() - ScreenHelper.getScaled(8), Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
		            // Centers the name block vertically. For example, a height of 135 and a layout
		            // height of 60 give a top of y+37.
		            int tPos2 = item.getPosition().y + (getItemHeight() - textLayout.getHeight()) / 2;
	            	canvas.save();
    				canvas.clipRect(item.getBounds());		            	
	            	textPaint.setColor(Color.WHITE);
	            	canvas.translate(item.getPosition().x + ScreenHelper.getScaled(2), tPos2);
	            	textLayout.draw(canvas);
	            	
        			canvas.restore();
	            }
	            // Here the tint covers the whole cell. The common block below adds a second tint,
	            // inset by 2, that applies to both tile kinds.
	            if (item.isSelected) {
	        		backPaint.setColor(0xAAD7E5BE);
	        		backPaint.setStyle(Paint.Style.FILL);
	        		canvas.drawRect(item.getPosition().x,
	        				item.getPosition().y,
	        				item.getPosition().x + getItemWidth(),
	        				item.getPosition().y + getItemHeight(), backPaint);
	        	}

	            // The translucent white overlay that marks the viewer as disabled is drawn only on
	            // colored tiles.
	            if(!isEnabled())
                	canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
	        				item.getPosition().y + ScreenHelper.getScaled(2),
	        				item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
	        				item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(4), disabledPaint);
            
            }
            
            if (item.isSelected) {
        		backPaint.setColor(0xAAD7E5BE);
        		backPaint.setStyle(Paint.Style.FILL);
        		canvas.drawRect(item.getPosition().x+ ScreenHelper.getScaled(2),
        				item.getPosition().y + ScreenHelper.getScaled(2),
        				item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
        				item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);
        	}            
            
            BigDecimal priceAmount=product.getPriceAmount();
        	// The price badge appears only for a non-null, positive price.
        	if (priceAmount!=null&&product.getPriceAmount().doubleValue()>0) {
        	            		
        		priceBackground.setColor(0xAA000000);
        		priceBackground.setAlpha(170);
        		int leftOffset=75;
                int right = item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(5);                
                int bottom = item.getPosition().y + ScreenHelper.getScaled(31);
        		int left= item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(leftOffset);
        		// Half the badge width: (W-5)-(W-75) is 70 scaled, giving 35, so the centered text
        		// sits in the middle of the badge.
        		int offsetHalfWidth=((getItemWidth() - ScreenHelper.getScaled(5))-(getItemWidth() - ScreenHelper.getScaled(leftOffset))) / 2;
        		canvas.drawRect(left, item.getPosition().y + ScreenHelper.getScaled(4), right, bottom, priceBackground);
        		
        		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal?18:28));
        		textPaint.setColor(0xFFffffff);
        		textPaint.setTextAlign(Paint.Align.CENTER);    
        		DecimalFormat df=new DecimalFormat("0.00");
        		
        		// Two decimals with a plus sign: 1.5 gives "+1.50", with the decimal separator
        		// taken from the default locale.
        		String priceStr="+"+df.format(product.getPriceAmount());
        		
        		canvas.drawText(priceStr, left+offsetHalfWidth, item.getPosition().y + ScreenHelper.getScaled(25), textPaint);  	
			}    		       
        	
        	// A nonzero unit count draws the circle badge, the count and a darker 1px outline. The
        	// circle's horizontal offset of 5 is in raw pixels, while its vertical offset is
        	// scaled.
        	if(product.getSelectedUnits()!=0){
            	int x=5;
            	int y=5;
        		DrawBitmapHelper.drawBitmap(canvas,circleBitmap, item.getPosition().x +x, item.getPosition().y + ScreenHelper.getScaled(y), null);
            	
            	// The count is truncated to an int, so 2.7 is shown as "2".
            	String strUnits = String.valueOf((int) product.getSelectedUnits());
            	int size=ScreenHelper.isHorizontal?18:28;
            	textPaint.setTextSize(ScreenHelper.getScaled(size));
            	textPaint.setColor(Color.BLACK);
            	textPaint.setTextAlign(Paint.Align.CENTER);
            	
            	int offsetY=ScreenHelper.isHorizontal?24:34;
            	int offsetX=ScreenHelper.isHorizontal?18:25;
            	canvas.drawText(strUnits, item.getPosition().x +ScreenHelper.getScaled(offsetX), item.getPosition().y + ScreenHelper.getScaled(offsetY), textPaint);  		
            

            	backPaint.setColor(0xFF333333);
            	backPaint.setStyle(Paint.Style.STROKE);
            	backPaint.setStrokeWidth(1);
            	canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2),
        				item.getPosition().y + ScreenHelper.getScaled(2),
        				item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2),
        				item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(5), backPaint);
        	}
            
        }
    }
    
    /**
     * Only stores the list reference and page size; nothing is displayed until initializePage or
     * setPage runs.
     */
    public void setDataSource(List<Product> products, int recordsPerPage) {
        this.products = products;
        this.recordsPerPage = recordsPerPage;
    }

    /**
     * Clearing the flag makes the following setPage(0) reload the items together with the total
     * page count.
     */
    public void initializePage() {
        this.isInitialized = false;
        this.setPage(0);
    }

    /**
     * The first call after a reset passes the total page count to setItemsSource. Later calls only
     * swap the visible page with setPageSource.
     */
    public void setPage(int numPage) {
        if (isInitialized==false) {
            isInitialized = true;
            Page<Product> page = this.getPageFromList(this.products, numPage, this.recordsPerPage);
            this.setItemsSource(page.elements, page.totalPages);
        }
        else {
            Page<Product> page = this.getPageFromList(this.products, numPage, this.recordsPerPage);
            this.setPageSource(page.elements, numPage);
        }
    }

    private Page<Product> getPageFromList(List<Product> list, int numPage, int pageSize) {

        Page<Product> newPage = new Page<Product>();
        newPage.numPage = numPage;

        if (pageSize==0)
            return newPage;

        // An empty list still reports one page, with an empty element list.
        if (list.isEmpty()) {
            newPage.totalPages = 1;
            newPage.elements = new ArrayList<Product>();
        } else {
            // Rounds up: 25 items at 10 per page give 2 + 1 = 3 pages. The max ensures at least 1.
            newPage.totalPages = Math.max((list.size() / pageSize) + (list.size() % pageSize != 0 ? 1 : 0), 1);

            // Caps the page number at totalPages.
            numPage = numPage > newPage.totalPages ? newPage.totalPages : numPage;

            // The slice is [numPage*pageSize, min((numPage+1)*pageSize, size)). For example, page
            // 2 of 25 items at 10 per page covers 20..25. indexTo is raised to indexFrom when it
            // would fall below it.
            int indexFrom = numPage * pageSize;
            int indexTo = Math.min((numPage + 1) * pageSize, list.size());
            indexTo = indexTo < indexFrom ? indexFrom : indexTo;
            newPage.elements = list.subList(indexFrom, indexTo);
        }
        return newPage;
    }

    /**
     * Draws wrapped text at left/top using a StaticLayout of the given width and alignment. Null
     * text or a non-positive width or height draws nothing. Height only gates that early return;
     * the layout is not clipped to it.
     */
    public void drawText(Canvas canvas, String text, int left, int top, int width, int height, Layout.Alignment alignment, TextPaint paint) {
        if (text==null || width<=0 || height<=0)
            return;

        paint.setTextAlign(Paint.Align.LEFT);
        this.textRect.set(left, top, (left + width) + 2, top + height);
        canvas.save();

        text = new String(text);

        StaticLayout textLayout = new StaticLayout(text, paint, width, alignment, 1, 0, false);
        canvas.translate(left, top);
        textLayout.draw(canvas);
        canvas.restore();
    }

}
