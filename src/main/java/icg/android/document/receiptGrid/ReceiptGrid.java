/*
 * Displays a document as a scrollable receipt: a fixed-height ReceiptGridHeader above a ScrollView
 * whose vertical LinearLayout holds one ReceiptGridLine per document line. setDocument clears any
 * previous content, stores the configuration and service type manager, computes the document color
 * and builds a line for each document line. After that, single lines are appended with
 * addDocumentLine, pruned with deleteNotExistingLines and re-measured through refresh and
 * refreshLine. The lines list mirrors the LinearLayout's children in the same order and carries
 * each line's number, while line selections and header taps are forwarded to the registered
 * listener.
 */
package icg.android.document.receiptGrid;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.product.ProductSize;

import java.util.ArrayList;
import java.util.List;

public class ReceiptGrid extends RelativeLayout implements IDockable{
	/**
	 * Shared by the header's fixed height and the scroll view's top margin, so the lines start
	 * just below the header.
	 */
	private final int headerHeight = ScreenHelper.getScaled(80);
	private boolean showCosts = true, isMultiProvider = true;
	private ReceiptGridEventListener listener;
	private final ReceiptGridHeader header;
	private final ScrollView scrollView;
	private final LinearLayout layout;	
	/**
	 * Kept in the same order as the LinearLayout's children; every add and remove here updates
	 * both.
	 */
	private final List<ReceiptGridLine> lines;
	private Document document;
	/**
	 * Set in setDocument from the document kind and read by the header when it draws its rules and
	 * title.
	 */
	public int documentColor;
	private boolean isVisible = true;
	private boolean isReturnMode;
	public boolean isBakeryMode=false;
    /**
     * Assigned only in setDocument; the line-adding overload and refresh read it, so a document
     * must have been set first.
     */
    private IConfiguration configuration;
	private ServiceTypeManager serviceTypeManager;

	public ReceiptGrid(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    //the receipt contains the whole header and line information
	    setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.whiteframe));
	    // The header reads documentColor from this grid while drawing and reports taps to it, so
	    // it gets a back reference here.
	    header=new ReceiptGridHeader(context);
	    header.setId(Utils.generateViewId());
	    header.setReceiptGrid(this);
	    addView(header, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerHeight));
	    
	    scrollView=new ScrollView(context);
	    scrollView.setId(Utils.generateViewId());
	    scrollView.setVerticalScrollBarEnabled(false);
	    scrollView.setHorizontalScrollBarEnabled(false);
	    scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_IF_CONTENT_SCROLLS);
	    RelativeLayout.LayoutParams scrollViewParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // A top margin equal to the header height places the scroll view directly under the header
	    // inside this RelativeLayout.
	    scrollViewParams.setMargins(0, headerHeight, 0, 0);
	    addView(scrollView, scrollViewParams);

	    layout = new LinearLayout(context);
	    layout.setId(Utils.generateViewId());
	    layout.setOrientation(LinearLayout.VERTICAL);
	    
	    scrollView.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	    
	    lines=new ArrayList<>();
	}

	public void setListener(ReceiptGridEventListener receiptGridEventListener) {
	    listener=receiptGridEventListener;
	}
	
	/**
	 * Stored so lines added later get the same setting, and pushed to the existing lines now;
	 * setIsMultiProvider works the same way.
	 */
	public void setShowCosts(boolean show){
		showCosts =show;
	    
		for (ReceiptGridLine line: lines){
			line.setShowCosts(show); //pass the value to the children
		}
	}
	
	public void setIsMultiProvider(boolean multi){
		isMultiProvider=multi;
		
		for (ReceiptGridLine line: lines){
			line.setIsMultiProvider(multi);
		}	
	}
	
	public void setMargins(int leftPx, int topPx){
		// Assumes the grid sits in a RelativeLayout parent, since the cast needs those parameters;
		// they are changed in place with no layout request here.
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)getLayoutParams();
		params.setMargins(leftPx, topPx, 0, 0);
	}
	
	public void setSize(int width, int height){
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)getLayoutParams();
		params.width=width;
		params.height=height;
		
		//we make room for the header
		params=(RelativeLayout.LayoutParams)scrollView.getLayoutParams();
		params.height=height-headerHeight;
	}
	
	public void clear(){
		document=null;
		header.setDocument(null, false);

		// Each line drops its document references before the views are removed.
		for (ReceiptGridLine line:lines)	{
			line.setDocument(null);
			line.setDocumentLine(null);
		}
		lines.clear();
		layout.removeAllViews();
	}

	//we fill the layouts and set the document as data context
	public void setDocument(Document document, DaoProduct daoProduct, IConfiguration config, ServiceTypeManager serviceTypeManager){
		// Clearing first means the numbering below starts from an empty list.
		clear();
		
		this.document=document;	
		this.configuration = config;
		this.serviceTypeManager = serviceTypeManager;

		// Computed once per document, so a later setReturnMode does not change this color until
		// setDocument runs again.
		documentColor=getDocumentColor(document.getHeader().documentKind);
		
		header.setDocument(document, config.getPosTypeConfiguration().showWarehouseLinesAndHeader);
		
		//we fill the receipt with the document lines
		DocumentLines copyLines=new DocumentLines();
		copyLines.addAll(document.getLines());
		
		int index = 1;
		for (DocumentLine documentLine: copyLines){
			ProductSize productSize = null;
			// Any failure in the size lookup leaves productSize null and the line is still added.
			try {
				productSize = daoProduct.getProductSize(documentLine.productId, documentLine.productSizeId);
			}
			catch (Exception ignored){
			}

			// Scrolling is deferred to a single scrollToBottom after the loop instead of one per
			// line.
			ReceiptGridLine line=addDocumentLine(documentLine, productSize, false);
			// addDocumentLine already numbered the line as max+1; after clear that equals this
			// running index, so lines read 1, 2, 3 in document order.
			line.lineNumber=index++;
		}
		
		scrollToBottom();
	}
	
	//we update the seller in the receipt
	public void setSellerName(String sellerName){
		header.setSellerName(sellerName);
	}		
	
	public void addDocumentLine(DocumentLine documentLine, DaoProduct daoProduct){	
		// Nothing is added while no document is loaded, for example after clear.
		if (document==null) {
			return;
		}

		ProductSize productSize = null;
		try {
			productSize = daoProduct.getProductSize(documentLine.productId, documentLine.productSizeId);
		}
		catch (Exception ignored){
		}

		addDocumentLine(documentLine, productSize, true);
	}	
	
	//add a new document line to the receipt
	public ReceiptGridLine addDocumentLine(DocumentLine documentLine, ProductSize productSize, boolean scrollToBottom){	
		ReceiptGridLine line = new ReceiptGridLine(getContext());
		line.setId(Utils.generateViewId());
		line.setDocumentLine(documentLine);
		line.setProductSize(productSize);
		line.setDocument(document);
		line.setShowCosts(showCosts);
		line.setIsMultiProvider(isMultiProvider);
		line.setUseReference(configuration.getShopReceiptDesign().hasProperty(30));
		line.setReceiptGrid(this);
		line.setShowLineWarehouse(configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader);
		line.setServiceTypeManager(serviceTypeManager);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The height comes from the line itself, so refreshLine must update these parameters when
		// the line's content changes its height.
		layoutParams.height=line.getLineHeight();
		line.setLayoutParams(layoutParams);
		layout.addView(line);
		lines.add(line);
		line.lineNumber=getMaxLineNumber()+1;
		
		if (scrollToBottom){
			scrollToBottom();
		}
		
		return line;
	}
	
	/**
	 * Removes lines whose document line equals no entry in linesOnDb, then renumbers the rest from
	 * 1 in display order; for example numbers 1, 2, 3 with the second removed become 1, 2.
	 */
	public void deleteNotExistingLines(List<DocumentLine> linesOnDb){
		// Removal happens in a second loop because removing from lines while iterating it would
		// throw ConcurrentModificationException.
		List<ReceiptGridLine> removedLines=new ArrayList<>();	
		//we remove the lines that are no longer in the given list
		for (ReceiptGridLine line:lines)
			if (!linesOnDb.contains(line.getDocumentLine())){
				removedLines.add(line);
			}

		for (ReceiptGridLine line: removedLines){
			layout.removeView(line);
			lines.remove(line);
		}

		int number=1;
		for (ReceiptGridLine line: lines){
			line.lineNumber=number++;
		}
		
		refresh();
	}	
	
	public int getMaxLineNumber(){
		int max=0;
		for (ReceiptGridLine line: lines){
			if (line.lineNumber>max){
				max=line.lineNumber;
			}
		}
		
		return max;
	}
	
	/**
	 * Redraws the header and every line. Lines showing a warehouse name, or with a shrinkage
	 * reason in documents of type 31, also go through refreshLine, which can change their height
	 * and scroll them into view.
	 */
	public void refresh(){
		header.invalidate();

		for (ReceiptGridLine line:lines)	{
			if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && line.getDocumentLine().warehouseName!=null) {
				refreshLine(line.getDocumentLine());
			}
			else if (document != null && document.getHeader().documentTypeId == 31){
				if(!line.getDocumentLine().getShrinkageReasonName().isEmpty()){
					refreshLine(line.getDocumentLine());
				}
			}

			line.invalidate();
		}
	}

	public void refreshLine(DocumentLine documentLine){
		// Lookup is by reference; a document line not shown in the grid is ignored.
		ReceiptGridLine line=getLineByDataContext(documentLine);
		if (line!=null){
			int newHeight=line.getLineHeight();

			// A new layout pass is only requested when the height differs from the current one.
			if (line.getHeight()!=newHeight) {
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)line.getLayoutParams();
				params.height=newHeight;
				layout.requestLayout();
			}
			
			scrollToLine(documentLine);
			line.invalidate();
		}
	}
	
	private ReceiptGridLine getLineByDataContext(DocumentLine documentLine){
		for (ReceiptGridLine line: lines){
			if (line.getDocumentLine()==documentLine){
				return line;
			}
		}
		
		return null;
	}
	
	/**
	 * Posted to the scroll view's queue so it runs after pending layout, when newly added lines
	 * count toward the scroll range.
	 */
	public void scrollToBottom(){
		scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
	}
	
	public void scrollToLine(DocumentLine documentLine){
		ReceiptGridLine line=getLineByDataContext(documentLine);
		if (line!=null){
			int top = scrollView.getScrollY();
			int bottom = scrollView.getScrollY()+scrollView.getHeight();
			
			Rect rect=new Rect();
			line.getHitRect(rect);
			
			// Scrolls when the line touches or crosses either edge of the visible window from
			// scrollY to scrollY plus the view height.
			if (rect.top<=top ||rect.bottom>=bottom){
				// Puts the line's bottom at the viewport's bottom. Example: line top 900, line
				// height 60, viewport height 500 gives scroll 460, showing 460 to 960 with the
				// line ending at 960.
				int scroll=rect.top-scrollView.getHeight()+line.getHeight();
				scrollView.scrollTo(0, scroll);
			}
		}
	}	

    /**
     * Maps a document kind to an opaque ARGB color; kind 11 depends on return mode and unlisted
     * kinds get the default.
     */
    public int getDocumentColor(int documentKind){
        switch (documentKind) {
            case 3:
            case 26:
                return 0xffe6a11b;
            case 5:
            case 24:
            case 25:
                return 0xff44a7e4;
            case 11:
                if (isReturnMode){
                    return 0xffff0000;
                }

                return 0xffe6a11b;
            case 15:
                return 0xff876d63;
            case 17:
                return 0xffe04d92;
            case 19:
                return 0xff8d2ebb;
            case 20:
            case 21:
                return 0xff808000;
			default:
                return 0xff70a965;
        }
    }

    /**
     * Called by the lines; with no listener set the event is dropped.
     */
    public void sendLineSelectionChanged(DocumentLine line) {
        if (listener != null) {
            listener.onLineSelectionChanged(line);
        }
    }

    public void sendHeaderSelected() {
        if (listener != null) {
            listener.onHeaderSelected();
        }
    }

	@Override
	public int getDockHeight() {
		return 0;
	}

	@Override
	public void setVisible(boolean visible) {
		isVisible = visible;
		this.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	/**
	 * Also forwards the mode to the header, which uses it for the title text; documentColor is not
	 * recomputed here.
	 */
	public void setReturnMode(boolean returnMode) {
		isReturnMode = returnMode;
		header.setReturnMode(returnMode);
	}

	public void setBakeryMode(boolean bakery) {
		this.isBakeryMode= bakery;
	}

}
