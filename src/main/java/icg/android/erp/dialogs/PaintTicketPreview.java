/*
 * Renders a dashboard as a narrow ticket image for printing and passes the bitmap to the
 * Dashboards screen. PrintDashboard builds a 512 px wide white layout. On a background thread it
 * reloads every Table and BlockCardFile with a 100-row limit, keeping their old queries in a map.
 * Back on the UI thread it stacks a shop header, then one container per component, each placed
 * below the last through generated view ids. It then draws the layout into a bitmap, prints it and
 * puts the saved queries back. Table cells are sized in weight units, with up to five units per
 * line.
 */
package icg.android.erp.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.classes.components.Block;
import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.File;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.components.PDF;
import icg.android.erp.classes.components.Pivot;
import icg.android.erp.classes.components.Pk;
import icg.android.erp.classes.components.Schedule;
import icg.android.erp.classes.components.Selector;
import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.components.Text;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.Dashboard;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.utils.Formatter;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * An off-screen RelativeLayout whose children are built in code, not inflated; the attrs
 * constructor lets it also be declared in XML.
 */
public class PaintTicketPreview extends RelativeLayout {

	/**
	 * Kept from the constructor and used both to build views and, by cast, as the Dashboards
	 * screen, so it must be a Dashboards instance.
	 */
	private Context context;
	/**
	 * Read by drawHeader for the shop and the USA address format; PrintDashboard sets it from
	 * dashboards before any view is built.
	 */
	private IConfiguration configuration;
	
	/**
	 * Width in pixels of the ticket, of every line and of the scroll view that holds them.
	 */
	private static final int LINESIZE = 512;
	/**
	 * Fixed pixel height of every table line, title and header text row.
	 */
	private static final int LINEHEIGHT = 28;
	/**
	 * Pixel widths for each weight: a weight of 1 gives NORMALSIZE (98 px) and 2 gives BIGSIZE
	 * (200 px) in addField and addLine.
	 */
	private static final int SMALLSIZE = 49;
	private static final int NORMALSIZE = 98;
	private static final int BIGSIZE = 200;
	
	/**
	 * Weight units per field type; SMALLW and NORMALW are both 1.
	 */
	private static final int SMALLW = 1;
	private static final int NORMALW = 1;
	private static final int BIGW = 2;
	/**
	 * Maximum weight units on one table line. For example, weights 2+1+1+1 = 5 still fit, but one
	 * more unit starts a new line.
	 */
	private static final int TOTALW = 5;
	
	public PaintTicketPreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * One cell to draw: its raw text, the column that gives its type and formatting, and whether
	 * it is a header label or a value.
	 */
	private static class RowData {
		private final String text;
		private final Column header;
		private final boolean isHeader;
		private String type;
		
		/**
		 * type is copied from the column and stays null when no column is given; every caller here
		 * passes a non-null column.
		 */
		RowData(String text, Column header, boolean isHeader) {
			this.text = text;
			this.header = header;
			this.isHeader = isHeader;
			
			if (header != null) {
				this.type = header.getType();
			}
		}
	}
	
	/**
	 * tiquetContainer is the view captured into the bitmap, and tiquetLayout is its white child
	 * that receives all content. Both are null until createLayout runs.
	 */
	private RelativeLayout tiquetContainer;
	private RelativeLayout tiquetLayout;
	
	/**
	 * Builds the view tree once per print: a full-screen root, a centred scroll view 68 scaled px
	 * below the top, a container with 4 px right padding, and the white content layout with 20 px
	 * bottom padding.
	 */
	private void createLayout() {

		this.setLayoutParams(new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));	
				
		ScrollView scrollview = new ScrollView(context);
		scrollview.setId(Utils.generateViewId());
		this.addView(scrollview);
		
		// The left margin centres the 512 px column; for example, a 1280 px screen gives (1280 -
		// 512) / 2 = 384.
		scrollview.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, ScreenHelper.screenHeight - ScreenHelper.getScaled(68)));
		((RelativeLayout.LayoutParams)scrollview.getLayoutParams()).setMargins((ScreenHelper.screenWidth - LINESIZE) / 2, ScreenHelper.getScaled(68), 0, 0);
		
		tiquetContainer = new RelativeLayout(context);
		tiquetContainer.setId(Utils.generateViewId());
		scrollview.addView(tiquetContainer);
		
		tiquetContainer.setLayoutParams(new FrameLayout.LayoutParams(LINESIZE, LayoutParams.WRAP_CONTENT));
		tiquetContainer.setPadding(0, 0, 4, 0);
		
		tiquetLayout = new RelativeLayout(context);
		tiquetLayout.setId(Utils.generateViewId());
		tiquetContainer.addView(tiquetLayout);
		
		tiquetLayout.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LayoutParams.WRAP_CONTENT));		
		tiquetLayout.setBackgroundColor(Color.WHITE);
		tiquetLayout.setPadding(0, 0, 0, 20);
	}
	
	/**
	 * Adds one LINEHEIGHT row to parent, placed below the view with id above when that id is
	 * positive. Left items are chained left to right. Right items are placed from the last one
	 * backwards, so the final item ends at the right edge. Returns the row so the next row can be
	 * placed below its id.
	 */
	private RelativeLayout addLine(int above, List<RowData> left, List<RowData> right, RelativeLayout parent) {
		RelativeLayout container = new RelativeLayout(context);
		container.setId(Utils.generateViewId());
		parent.addView(container);
		container.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LINEHEIGHT));

		if (above > 0) {
			((RelativeLayout.LayoutParams)container.getLayoutParams()).addRule(RelativeLayout.BELOW, above);
		}
		
		int lastId = 0;

		//left
		for (RowData leftItem : left) {
			// Each left field goes RIGHT_OF the one before it; the first (lastId 0) sits at the
			// row's left edge.
			View newItem = addField(container, leftItem, false, lastId, 0);
			lastId = newItem.getId();
		}

		//right
		parent.measure(0, 0);
		int lastPosX = parent.getMeasuredWidth();
		
		// Walks right items backwards so the last one lands at the edge. For example, with width
		// 512 and items [Amount, Integer], Integer gets left margin 414 and Amount gets 316.
		for (int j=right.size()-1; j>=0; j--) {
			
			RowData rightItem = right.get(j);

			// lastId is ignored here because right-aligned fields are placed only by their left
			// margin.
			addField(container, rightItem, true, lastId, lastPosX);
			//recalculate lastPos
			int wSize = this.getFieldSize(rightItem.type);

			// Moves the edge left by the same width addField gave this field, so the right-hand
			// fields stay next to each other.
			switch (wSize) {
				case NORMALW:
					lastPosX = lastPosX - NORMALSIZE;
					break;

				case BIGW:
					lastPosX = lastPosX - BIGSIZE;
					break;
			}
		}
		
		return container;
	}
	
	/**
	 * Maps a column type to weight units: Datetime, String and Text take 2, and every other type,
	 * listed or not, takes 1. A null type throws NullPointerException, as any switch on a String
	 * does.
	 */
	private int getFieldSize(String type) {
		switch (type) {
			case "Datetime":
				return BIGW;
			case "Date":
				return NORMALW;
			case "Time":
				return NORMALW;
			case "String":
			case "Text":
				return BIGW;
			case "BigDecimal":
				return NORMALW;
			case "Amount":
				return NORMALW;
			case "Float":
				return NORMALW;
			case "Boolean":
				return NORMALW;
			case "Integer":
				return NORMALW;
			case "Percentage":
				return NORMALW;
			case "Unit":
				return NORMALW;
		}
		
		return SMALLW; 
	}
	
	/**
	 * Creates one cell in the row parent and returns it. Width comes from the type's weight. A
	 * Boolean value becomes a checkbox; headers and all other values become 21 px text views.
	 * Right fields are placed by left margin at lastPosX minus width, and left fields go RIGHT_OF
	 * lastId.
	 */
	private View addField(RelativeLayout parent, RowData data, boolean rightAlign, int lastId, int lastPosX) {
		
		int width = SMALLSIZE;
		View view;

		int wSize = this.getFieldSize(data.type);

		switch (wSize) {
			case NORMALW:
				width = NORMALSIZE;
				break;

			case BIGW:
				width = BIGSIZE;
				break;
		}

		// Boolean header cells fall through to a text label; only the values become checkboxes.
		if (data.type.equals("Boolean") && !data.isHeader) {
			CheckBox checkBox = new CheckBox(context);
			view = checkBox;

			checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
			checkBox.setButtonDrawable(R.drawable.checkbox);
			// The box is ticked only when the raw text is exactly "true"; any other text leaves it
			// clear.
			checkBox.setChecked(data.text.equals("true"));
		}
		else {
			TextView textView;
			textView = new TextView(context);
			view = textView;
			textView.setTypeface(CustomTypeFace.getSegoeTypeface());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);

			// Right-aligned values are end-justified and may wrap. Headers and left values stay on
			// one line and are cut with an ellipsis.
			if (rightAlign && !data.isHeader) {
				textView.setGravity(Gravity.END);
			}
			else {
				textView.setSingleLine(true);
				textView.setHorizontallyScrolling(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
			}

			if (data.isHeader) {
				textView.setTextColor(Color.DKGRAY);
				// Header labels are always formatted as "Text", whatever the column type.
				String header = Formatter.getFormattedValue(data.text, "Text", context, false, false);
				textView.setText(header);
			}
			else {
				textView.setTextColor(0xFF777777);
				// Values are formatted using their column, and a single space is put before each
				// one.
				String final_value = " " + Formatter.getFormattedValue(data.text, data.header, context, true);
				textView.setText(final_value);
			}
		}

		view.setId(Utils.generateViewId());
		parent.addView(view);
			
		// Every cell is the width of its weight and one LINEHEIGHT tall, so long text is cut or
		// wrapped instead of widening the line.
		view.setLayoutParams(new RelativeLayout.LayoutParams(width, LINEHEIGHT));

		if (rightAlign) {
			((RelativeLayout.LayoutParams)view.getLayoutParams()).leftMargin = lastPosX - width;
		}
		else {
			if (lastId > 0) {
				((RelativeLayout.LayoutParams)view.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, lastId);
			}
		}
		
		return view;
	}
	
	/**
	 * Adds an upper-case 21 px title with no BELOW rule, so it sits at the container's top. It is
	 * centred by measuring both views; for example, a 200 px title in a 512 px parent gets a left
	 * margin of 156.
	 */
	private TextView addTitle(String text, RelativeLayout parent) {
		TextView textView = new TextView(context);
		textView.setId(Utils.generateViewId());
		textView.setTextColor(0xFF777777);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);

		textView.setText(text.toUpperCase());
		textView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LINEHEIGHT));

		parent.addView(textView);
		
		textView.measure(0, 0);
		parent.measure(0, 0);
		
		((RelativeLayout.LayoutParams)textView.getLayoutParams()).leftMargin = (parent.getMeasuredWidth() - textView.getMeasuredWidth()) / 2;
			
		return textView;
	}
	
	/**
	 * Builds a 1 px horizontal rule, LINESIZE wide with 2 px side margins: grey for headers, black
	 * otherwise. It is not added to any parent; the caller adds it. A positive above places it
	 * below that view.
	 */
	private LinearLayout addSeparator(int above, boolean isHeader) {
		LinearLayout separator = new LinearLayout(context);
		separator.setId(Utils.generateViewId());

		if (isHeader) {
			separator.setBackgroundColor(0xFF999999);
		}
		else {
			separator.setBackgroundColor(0xFF000000);
		}

		separator.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, 1));

		if (above > 0) {
			((RelativeLayout.LayoutParams)separator.getLayoutParams()).addRule(RelativeLayout.BELOW, above);
		}
		
		((RelativeLayout.LayoutParams)separator.getLayoutParams()).leftMargin = 2;
		((RelativeLayout.LayoutParams)separator.getLayoutParams()).rightMargin = 2;

		return separator;
	}

	/**
	 * Renders the whole ticket: measures with unspecified specs so the container takes its full
	 * content height rather than the scroll view's visible height, lays it out at the origin, then
	 * draws it into a new ARGB_8888 bitmap of that size. Call it only after all content has been
	 * added.
	 */
	public Bitmap getTiquetLayoutBitmap(){
		
		tiquetContainer.measure(0, 0);
		Bitmap bitmap = Bitmap.createBitmap(tiquetContainer.getMeasuredWidthAndState(), tiquetContainer.getMeasuredHeightAndState(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    tiquetContainer.layout(0, 0, tiquetContainer.getMeasuredWidthAndState(), tiquetContainer.getMeasuredHeightAndState());
	    tiquetContainer.draw(canvas);
	    
	    return bitmap;
	}
	
	/**
	 * Entry point. It builds the layout and sets the configuration on the calling thread, reloads
	 * the component queries in the background, then builds the views, prints and restores the
	 * queries on the UI thread. JSON or IO errors during the reload restore the queries and are
	 * reported through dashboards.showError.
	 */
	public void PrintDashboard(final Dashboard dashboard, final Dashboards dashboards) {

		// Hides this view while the ticket is built from it.
		setVisibility(View.INVISIBLE);
		this.createLayout();
		
		this.setConfiguration(dashboards.configuration);
		
		Utils.runInBackground(new Runnable() {

			@Override
			public void run() {

				final List<Object> components = dashboard.getControlsOrdered();

				// Keys carry a type prefix, so a Table and a BlockCardFile with the same id keep
				// separate entries.
				final HashMap<String, Query> previousQuerys = new HashMap<>();
				
				try {
					for (Object object : components) {
						if (object == null) {
							continue;
						}
						
						if (object instanceof Table) {
							Table table = (Table) object;
							previousQuerys.put("Table_" + table.getId(), table.getQuery());
							
							// updateQuery reloads the first page with a forced limit of 100. The
							// page and limit are set back afterwards, but the reloaded query stays
							// on the table until restoreQueries runs.
							table.setForcedLimit(100);
							int currentPage = table.getCurrentPage();
							table.setCurrentPage(0);
							Table.updateQuery(table);
							table.setCurrentPage(currentPage);
							table.setForcedLimit(0);
						}
						else if (object instanceof BlockCardFile) {
							BlockCardFile blockFile = (BlockCardFile) object;
							previousQuerys.put("BlockCardFile_" + blockFile.getId(), blockFile.getQuery());
							
							// The limit is set to 100 only for this reload, then set back to 0;
							// the reloaded query stays until restoreQueries.
							blockFile.setLimit(100);
							BlockCardFile.updateQuery(blockFile);
							blockFile.setLimit(0);
						}
						
					}

					// All view creation and printing go through dashboards.runOnUiThread, after
					// every reload above has finished.
					dashboards.runOnUiThread(new Runnable() {
						public void run() {

							LinearLayout head = drawHeader(configuration.getShop());

							// The header is added with MATCH_PARENT width and a fixed 140 px
							// height.
							tiquetLayout.addView(head, new RelativeLayout.LayoutParams(-1, 140));

							int lastId = head.getId();
							
							for (Object object : components) {
								if (object == null) {
									continue;
								}
								
								// Each non-null component gets its own 512 px wide container with
								// a 25 px bottom gap, placed below the previous component's
								// container.
								RelativeLayout container = new RelativeLayout(dashboards);
								container.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LayoutParams.WRAP_CONTENT));
								if (lastId > 0) {
									((RelativeLayout.LayoutParams)container.getLayoutParams()).addRule(RelativeLayout.BELOW, lastId);
								}
								((RelativeLayout.LayoutParams)container.getLayoutParams()).bottomMargin = 25;
								
								int containerId = Utils.generateViewId();
								container.setId(containerId);
								tiquetLayout.addView(container);
								
								if (object instanceof Table) {
									
									Table table = (Table) object;
									addTable(table, container);
								}
								else if (object instanceof Selector) {
								}
								else if (object instanceof Tab) {
									Tab tab = (Tab) object;
								} 
								else if (object instanceof Text) {
									Text text = (Text) object;
									addText(text, container);
								} 
								else if (object instanceof FilterBlockComp) {
									FilterBlockComp filter = (FilterBlockComp) object;
									addFilter(filter, container);
								} 
								else if (object instanceof Pivot) {
								} 
								else if (object instanceof Graphic) {
									Graphic graphic = (Graphic) object;
								} 
								else if (object instanceof BlockCardFile) {
									BlockCardFile block = (BlockCardFile) object;
									addBlockCardFile(block, container);
								} 
								else if (object instanceof File) {
									File file = (File) object;
								} 
								else if (object instanceof Block) {
								} 
								else if (object instanceof PDF) {
								} 
								else if (object instanceof Schedule) {
								} 
								else if (object instanceof Pk) {
								} 
								else {
									// Unknown components do not move the next one down
									continue;
								}

								// Every recognised type advances the anchor, even those whose
								// branch draws nothing, leaving an empty container in the stack.
								lastId = containerId;
							}
							
							// Printing happens only after every component has been added, and the
							// saved queries are restored straight after.
							dashboards.print(getTiquetLayoutBitmap());

							
							//Reset queries
							restoreQueries(components, previousQuerys);
							
						}});

				} catch (JSONException | IOException e) {
					restoreQueries(components, previousQuerys);
					dashboards.showError(e.getMessage(), e);
				} catch (final Exception e) {
					// Only exceptions other than JSONException and IOException reach here. Those
					// two are handled by the clause above.
					dashboards.showError(e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * Puts back on each Table and BlockCardFile among the components the query saved for it in
	 * previousQuerys. A component with no saved query keeps its current one.
	 */
	private void restoreQueries(List<Object> components, HashMap<String, Query> previousQuerys) {
		// Components are matched to saved queries by their prefixed id.
		for (Object object : components) {
			if (object instanceof Table && previousQuerys.containsKey("Table_" + ((Table) object).getId())) {
				((Table) object).setQuery(previousQuerys.get("Table_" + ((Table) object).getId()));
			} else if (object instanceof BlockCardFile && previousQuerys.containsKey("BlockCardFile_" + ((BlockCardFile) object).getId())) {
				((BlockCardFile) object).setQuery(previousQuerys.get("BlockCardFile_" + ((BlockCardFile) object).getId()));
			}
		}
	}

	/**
	 * Builds a vertical block of centred lines with the shop name (24 px, dark grey), fiscal id,
	 * address and city with postal code, then a black separator. The city uses the USA format when
	 * configuration.isUSA() is true, so configuration must already be set.
	 */
	private LinearLayout drawHeader(Shop shop) {

		LinearLayout container = new LinearLayout(context);
		container.setId(Utils.generateViewId());
		container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);

		TextView tvName = new TextView(context);
		tvName.setId(Utils.generateViewId());
		tvName.setTextColor(Color.DKGRAY);
		tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
		tvName.setText(shop.getName());
		tvName.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LINEHEIGHT));
		tvName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		container.addView(tvName);

		TextView tvFiscalId = new TextView(context);
		tvFiscalId.setId(Utils.generateViewId());
		tvFiscalId.setTextColor(0xFF777777);
		tvFiscalId.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		tvFiscalId.setText(shop.getFiscalId());
		tvFiscalId.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LINEHEIGHT));
		tvFiscalId.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		container.addView(tvFiscalId);

		TextView tvAddress = new TextView(context);
		tvAddress.setId(Utils.generateViewId());
		tvAddress.setTextColor(0xFF777777);
		tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		tvAddress.setText(shop.getAddress());
		tvAddress.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LINEHEIGHT));
		tvAddress.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		container.addView(tvAddress);

		TextView tvCity = new TextView(context);
		tvCity.setId(Utils.generateViewId());
		tvCity.setTextColor(0xFF777777);
		tvCity.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		
		if(configuration.isUSA()) {
			tvCity.setText(shop.getCityWithPostalCodeUSA());
		}
		else {
			tvCity.setText(shop.getCityWithPostalCode());
		}
		
		tvCity.setLayoutParams(new RelativeLayout.LayoutParams(LINESIZE, LINEHEIGHT));
		tvCity.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		container.addView(tvCity);
		
		// Separator between the header and the content
		LinearLayout separator = addSeparator(0, false);
		container.addView(separator);

		return container;
	}
	
	/**
	 * Lays out a table as header lines, then one or more lines per data row, a separator, and an
	 * optional totals line. Columns that are null, hidden or Binary are skipped throughout. Header
	 * columns are grouped into lines of at most TOTALW units, and the index of each column that
	 * starts a new line is stored in bigLines. The data and totals then break at those same
	 * indexes, so each value lines up under its header label.
	 */
	private void addTable(Table table, RelativeLayout container) {

		// When the selection checkbox is shown, header column 0 is skipped.
		int queryFrom = table.getShowSelectionCheckbox() ? 1 : 0;

		int lastPosY = 0, lastSize = 0;

		List<Integer> bigLines = new ArrayList<>();

		List<RowData> leftRow = new ArrayList<>();
		List<RowData> rightRow = new ArrayList<>();

		TextView title = null;
		// No title when the header is hidden, when the dashboard is in maintenance mode, or when
		// the name is empty. In that case lastPosY stays 0 and the first line sits at the top.
		if (!table.getHideHeader() && !((Dashboards) context).isMaintenance() && !table.getName().equals("")) {
			title = addTitle(table.getName(), container);
		}

		if (title != null) {
			lastPosY = title.getId();
		}

		for (int i = queryFrom; i < table.getQuery().getHeaders().size(); i++) {
			Column column = table.getQuery().getHeaders().get(i);
			
			if (column == null || !column.getShown() || column.getType().equals("Binary")) {
				continue;
			}
			
			int newSize = this.getFieldSize(column.getType());

			// For example, weights 2, 2, 1, 1 sum to 5 after the third column. The fourth makes 6,
			// which exceeds 5, so the first three are flushed, the fourth index goes into
			// bigLines, and the count restarts at 1.
			lastSize += newSize;
			if (lastSize > TOTALW) {

				RelativeLayout last = addLine(lastPosY, leftRow, rightRow, container);
				lastPosY = last.getId();

				leftRow.clear();
				rightRow.clear();
				bigLines.add(i);
				lastSize = newSize;
			}

			if (!this.isRightAligned(column.getType())) {
				leftRow.add(new RowData(column.getColumnName(), column, true));
			} else {
				rightRow.add(new RowData(column.getColumnName(), column, true));
			}
		}

		// Flushes the last header line, which may be partly filled.
		RelativeLayout lastLine = addLine(lastPosY, leftRow, rightRow, container);

		// Adds separator to divide the headers and the content of the table
		LinearLayout separator = this.addSeparator(lastLine.getId(), false);
		container.addView(separator);
		lastPosY = separator.getId();
		
		leftRow.clear();
		rightRow.clear();

		// Copy rows of the table to preview //
		for (List<Object> row : table.getQuery().getRows()) {

			// Values are read from index 1 onward. Index i of a row matches header i, which is how
			// the type and bigLines checks apply.
			for (int i = 1; i < row.size(); i++) {
				Column column = table.getQuery().getHeaders().get(i);
				
				if (column == null || !column.getShown() || column.getType().equals("Binary")) {
					continue;
				}

				// Breaking at the same indexes as the header gives each row the same line layout
				// as the headers.
				if (bigLines.contains(i)) {
					lastLine = addLine(lastPosY, leftRow, rightRow, container);
					lastPosY = lastLine.getId();
					leftRow.clear();
					rightRow.clear();
				}

				if (!this.isRightAligned(column.getType())) {
					leftRow.add(new RowData(row.get(i).toString(), column, false));
				} else {
					rightRow.add(new RowData(row.get(i).toString(), column, false));
				}
			}	

			// Each data row ends with its last, possibly partial, line; lastPosY moves down so the
			// next row stacks below it.
			lastLine = addLine(lastPosY, leftRow, rightRow, container);
			leftRow.clear();
			rightRow.clear();
			lastPosY = lastLine.getId();
		}

		// Adds separator to divide the content and the bottom section of the table // 
		separator = this.addSeparator(lastPosY, false);
		container.addView(separator);
		
		lastPosY = separator.getId();

		// Adds totals of the content of the table //
		if (table.getShowTotals()) {
			// Looks for any visible column with a total that is neither empty nor the text "null".
			// If none is found, no totals line is drawn at all.
			int i = 1;
			boolean totalsFound = false;
			for (i = 1; i < table.getQuery().getTotals().size(); i++) {
				Column column = table.getQuery().getHeaders().get(i);
				
				if (column == null || !column.getShown() || column.getType().equals("Binary")) {
					continue;
				}

				if (!table.getQuery().getTotals().get(i).toString().equals("") && !table.getQuery().getTotals().get(i).toString().equals("null")) {
					totalsFound = true;
					break;
				}
			}
			
			if (totalsFound) {
				// Totals follow the same column filter and bigLines breaks as the data rows.
				for (i = 1; i < table.getQuery().getTotals().size(); i++) {
					Column column = table.getQuery().getHeaders().get(i);
					
					if (column == null || !column.getShown() || column.getType().equals("Binary")) {
						continue;
					}

					if (bigLines.contains(i)) {
						lastLine = addLine(lastPosY, leftRow, rightRow, container);
						lastPosY = lastLine.getId();
						leftRow.clear();
						rightRow.clear();
					}

					if (!this.isRightAligned(column.getType())) {
						leftRow.add(new RowData(table.getQuery().getTotals().get(i).toString(), column, false));
					} else {
						rightRow.add(new RowData(table.getQuery().getTotals().get(i).toString(), column, false));
					}

				}

				addLine(lastPosY, leftRow, rightRow, container);
				leftRow.clear();
				rightRow.clear();
			}
		} 
		
	}

	/**
	 * Renders the component's HTML text in grey, with a 12 px left margin and a 20 px top margin.
	 */
	private void addText(Text text, RelativeLayout container) {
		TextView textView = new TextView(context);
		textView.setId(Utils.generateViewId());
		textView.setTextColor(0xFF777777);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.leftMargin = 12;
		lp.topMargin = 20;
		textView.setLayoutParams(lp);

		textView.setText(Html.fromHtml(text.getTextValue()));
		container.addView(textView);
	}
	
	/**
	 * Shows the date range of the first filter, then one name/value row for each condition in that
	 * filter's rows, then a separator below the last row. The "to" date is shown only when it
	 * parses and differs in milliseconds from the "from" date, or when the "from" date did not
	 * parse.
	 */
	private void addFilter(FilterBlockComp filterBlock, RelativeLayout container) {
		String fromDate = filterBlock.getFilters().get(0).getDateValue();
		String toDate = filterBlock.getFilters().get(0).getDateValue2();
		Calendar fromCalendar = Utils.getDateFromDB(fromDate, context);
		// A lastId of 0 gives the BELOW rule no anchor, so the "From" row sits at the top of the
		// container.
		int lastId = addDateText(0, false, fromCalendar, container);

		Calendar toCalendar = null;
		if (toDate != null) {
			toCalendar = Utils.getDateFromDB(toDate, context);
			if (toCalendar != null){
				if (fromCalendar == null || toCalendar.getTimeInMillis() != fromCalendar.getTimeInMillis()) {
					lastId = addDateText(lastId, true, toCalendar, container);
				}
			}

		}

		if (filterBlock.getFilters().size() > 0) {

			for (FilterRow filterRow : filterBlock.getFilters().get(0).getFilterRows()) {

				for (FilterCondition condition : filterRow.getFilterConditions()) {
					
					String name, value, type;
					
					// A positive attribute id labels the condition with the attribute and its
					// type; otherwise the metric's name and number format are used.
					if(condition.getAttributeId()>0) {
						name = condition.getAttribute().getName();
						type = condition.getType();
					}
					else {
						name = condition.getMetric().getName();
						type = condition.getMetric().getNumberFormat();
					}
					
					value = Formatter.getFormattedValue(condition.getValue(), type, context, false, true);
					
					lastId = addInlineFilter(lastId, name, value, container, this.isRightAligned(type));
				}

			}
		}

		LinearLayout separator = this.addSeparator(lastId, false);

		container.addView(separator);
	}
	
	/**
	 * Adds a "From:" or "to:" label (localised, NORMALSIZE wide), with the formatted date BIGSIZE
	 * wide to its right, both below lastId. The date format comes from the current language.
	 * Returns the date view's id so the next row can be placed below it.
	 */
	private int addDateText(int lastId, boolean isTo, Calendar calendar, RelativeLayout container) {
		TextView left = new TextView(context);
		left.setId(Utils.generateViewId());
		left.setTypeface(CustomTypeFace.getSegoeTypeface());
		left.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		left.setTextColor(Color.DKGRAY);
		left.setLayoutParams(new RelativeLayout.LayoutParams(NORMALSIZE, LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams)left.getLayoutParams()).addRule(RelativeLayout.BELOW, lastId);
		
		if (!isTo) {
			left.setText(MsgCloud.getMessage("From") + ":");
		}
		else {
			left.setText(MsgCloud.getMessage("to") + ":");
		}
		
		container.addView(left);

		TextView right = new TextView(context);
		right.setId(Utils.generateViewId());
		right.setTypeface(CustomTypeFace.getSegoeTypeface());
		right.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		right.setTextColor(0xFF777777);
		
		Date date = null;
		if (calendar != null) {
			date = calendar.getTime();
		}
		
		String dtValue = DateUtils.getDateAsString(date, Utils.dateFormatLocalizable(MsgCloud.getLanguageId(), false));
		
		right.setText(dtValue);
		right.setLayoutParams(new RelativeLayout.LayoutParams(BIGSIZE, LayoutParams.WRAP_CONTENT));
		((RelativeLayout.LayoutParams)right.getLayoutParams()).addRule(RelativeLayout.BELOW, lastId);
		((RelativeLayout.LayoutParams)right.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, left.getId());
		container.addView(right);
		
		return right.getId();
	}
	
	/**
	 * Adds a row with a BIGSIZE wide "name:" label and its value, both below lastId. Right-aligned
	 * values are pushed to the container's right edge; for example, a 512 px container and an 80
	 * px value give a left margin of 432. Other values sit right after the label. Returns the
	 * label's id, which the next row uses as its anchor.
	 */
	private int addInlineFilter(int lastId, String name, String value, RelativeLayout container, boolean isRight) {
		
		TextView leftInlineFilter = new TextView(context);
		leftInlineFilter.setId(Utils.generateViewId());
		leftInlineFilter.setTypeface(CustomTypeFace.getSegoeTypeface());
		leftInlineFilter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		leftInlineFilter.setTextColor(Color.DKGRAY);
		container.addView(leftInlineFilter);
		leftInlineFilter.setLayoutParams(new RelativeLayout.LayoutParams(BIGSIZE, LayoutParams.WRAP_CONTENT));
			
		leftInlineFilter.setText(name + ":");
		((RelativeLayout.LayoutParams)leftInlineFilter.getLayoutParams()).addRule(RelativeLayout.BELOW, lastId);

		TextView rightInlineFilter = new TextView(context);
		rightInlineFilter.setId(Utils.generateViewId());
		rightInlineFilter.setTypeface(CustomTypeFace.getSegoeTypeface());
		rightInlineFilter.setTextSize(TypedValue.COMPLEX_UNIT_PX, 21);
		rightInlineFilter.setTextColor(0xFF777777);
		rightInlineFilter.setText(value);
		container.addView(rightInlineFilter);
		rightInlineFilter.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
		((RelativeLayout.LayoutParams)rightInlineFilter.getLayoutParams()).addRule(RelativeLayout.BELOW, lastId);

		if (isRight) {
			// Both views are measured with unspecified specs to get the widths the margin is
			// computed from.
			container.measure(0, 0);
			rightInlineFilter.measure(0, 0);
			((RelativeLayout.LayoutParams)rightInlineFilter.getLayoutParams()).leftMargin = (container.getMeasuredWidth() - rightInlineFilter.getMeasuredWidth());

		} else {
			((RelativeLayout.LayoutParams)rightInlineFilter.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, leftInlineFilter.getId());
		}
		
		return leftInlineFilter.getId();
	}
	
		
	/**
	 * Lays out a card as an optional title, then one inline name/value row per visible, non-Binary
	 * column, taken from the first data row. It reads from column 0, unlike tables, and
	 * right-aligns numeric types.
	 */
	private void addBlockCardFile(BlockCardFile block, RelativeLayout container){
		
		int lastId = 0;
		/// Sets block title ///
		if (!block.isHideHeader() && !((Dashboards) context).isMaintenance() && !block.getName().equals("")) {
			TextView title = addTitle(block.getName(), container);
			
			if (title != null) {
				lastId = title.getId();
			}
		}
		
		for (int i = 0; i < block.getQuery().getHeaders().size(); i++) {
			Column column = block.getQuery().getHeaders().get(i);
			
			if (column == null || !column.getShown() || column.getType().equals("Binary")) {
				continue;
			}

			final String name, value;
			boolean isRight = false;
			
			String type;
			name = column.getColumnName();
			
			type = column.getType();
			
			// When the query has no rows, each value is formatted from an empty string.
			value = Formatter.getFormattedValue(block.getQuery().getRows().isEmpty() ? "" : block.getQuery().getRows().get(0).get(i).toString(), column, context, false);
				
			isRight = this.isRightAligned(type);
				
			lastId = addInlineFilter(lastId, name, value, container, isRight);
		}
	}
	
	/**
	 * Text, date, time and Boolean types stay left; every other type, including unknown ones, is
	 * right-aligned.
	 */
	private boolean isRightAligned(String type) {
		return !(type.equals("Datetime") || type.equals("String") || type.equals("Text") || type.equals("Date") || type.equals("Time") || type.equals("Boolean"));
	}
}
