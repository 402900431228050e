/*
 * Builds and runs an editable form for the single record in a card block's query. initialize()
 * lays out an optional title, a scroll area and one labelled control per shown column (text,
 * number or date field, checkbox or image selector), each placed from the column's design. Row 0
 * of the query holds the record, and controls read it by header index. An edit starts with a click
 * that stores the control in editingView and its tag in lastModifiedKey. A picker, keyboard,
 * selector or dropdown then returns through changeCellValue, onDateSet/onTimeSet or changeTaxes,
 * and sendUpdate validates the value, posts it in the background and writes it back into row 0.
 * update(), clearResults() and updateWithQuery() refresh the controls from the query, and
 * initialize() must run first because it creates the dialogs, the layouts and the views map.
 */
package icg.android.erp.draw;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import icg.android.controls.ScreenHelper;
import icg.android.erp.Selector.GenericSelector;
import icg.android.erp.classes.attributes.Attribute;
import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.dimensions.Dimension;
import icg.android.erp.classes.images.ImageSelector;
import icg.android.erp.classes.images.PkValue;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.update.SaveTranslationAttribute;
import icg.android.erp.classes.update.TaxUpdate;
import icg.android.erp.classes.update.UpdateFieldPetition;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Formatter;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * Acts as the listener for both of its own pickers, so a date choice arrives in onDateSet and, for
 * Datetime columns, continues in onTimeSet.
 */
public class FileMaintenanceDashboard implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	/**
	 * Outer view returned by getContainer(). It is sized and positioned from the block's width,
	 * height and position values, which are used directly as pixel layout params.
	 */
	private LinearLayout container;
	/**
	 * Holds the optional title and the scroller, and takes the block card file's id as its view
	 * id.
	 */
	private RelativeLayout block;
	/**
	 * Parent of every field container; each one is placed inside it only by its left and top
	 * margins.
	 */
	private RelativeLayout scrollableLayout;

	private BlockCardFile blockCardFile;
	/**
	 * Control whose edit is in progress. Click and checkbox listeners set it, and the value
	 * callbacks cast it to TextView to show the new text and to revert it.
	 */
	private View editingView = null;
	/**
	 * Scaled height of the title row, also subtracted from the scroll height when the title is
	 * drawn.
	 */
	private static final int TITLE_HEIGHT = ScreenHelper.getScaled(25);

	private Dashboards con;
	/**
	 * Tag of the control being edited, which is its header index minus one, kept as a string.
	 * Callbacks parse it and add one to get back to the header.
	 */
	private String lastModifiedKey = "";
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	/**
	 * Shared by the two picker callbacks: onDateSet fills in the date at midnight, and onTimeSet
	 * adds the hour and minute to that same instance before sending.
	 */
	private Calendar selectedDate;
	/**
	 * Control per header index, read back by updateControl, which casts each entry according to
	 * the column type. Column types without a control store null.
	 */
	private SparseArray<View> views = new SparseArray<View>();
	private ImageSelector currentImageSelector;
	/**
	 * One listener shared by every checkbox and created by the first addCheckbox call.
	 * updateControl detaches it around setChecked so that a programmatic refresh does not send an
	 * update.
	 */
	private CompoundButton.OnCheckedChangeListener chkListener;

	/**
	 * Touch state for the icon at the left of a field. ACTION_DOWN records the point, a move
	 * beyond the error margin sets the cancel flag, and ACTION_UP fires the action only if the
	 * flag is still clear.
	 */
	private boolean specialActionCancelled = false;
	private float specialActionX = 0;
	private float specialActionY = 0;

	public FileMaintenanceDashboard(BlockCardFile blockCardFile, Dashboards con) {
		this.blockCardFile = blockCardFile;
		this.con = con;
	}

	public LinearLayout getContainer() {
		return container;
	}

	public BlockCardFile getBlockCardFile() {
		return blockCardFile;
	}

	public ImageSelector getImageSelector() {
		return currentImageSelector;
	}

	public void setCurrentImageSelector(ImageSelector currentImageSelector) {
		this.currentImageSelector = currentImageSelector;
	}

	public void initialize() {

		// runOnUiThread runs at once on the UI thread and otherwise posts, so when initialize() is
		// called from another thread the dialogs may exist only after the post has run.
		initializeDialogs();
                
		/*
		 * Layout container contiene como maximo el alquiler de 1 layout hijo de
		 * tipo RelativeLay-out
		 */
		container = new LinearLayout(con);
		container.setPadding(DashboardsController.MARGIN / 2, DashboardsController.MARGIN / 3, 0, 0);
                                
		// The block's own sizes become the container's pixel size, and its position values become
		// the left and top margins.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(blockCardFile.getWidthPerc(), blockCardFile.getHeightPerc());
		lp.setMargins(blockCardFile.getPosXPerc(), blockCardFile.getPosYPerc(), 0, 0);
		container.setLayoutParams(lp);
                
		// Creamos un RelativeLayout al cual asociamos un Header.
		block = new RelativeLayout(con);
		block.setId(blockCardFile.getId());
		block.setBackgroundColor(Color.TRANSPARENT);
		block.setPadding(Dashboards.PADDING, 0, Dashboards.PADDING, 0);
		container.addView(block);

		TextView txtHeader = null;
		// Example at scale 1 with a margin of 20: a block 400 high gives 400 - 20 - 2 = 378, and
		// with the title shown 378 - 25 = 353.
		int scrollHeight = blockCardFile.getHeightPerc() - DashboardsController.MARGIN - ScreenHelper.getScaled(2);
                                
		// The title is drawn only when the block does not hide it and the host is not in
		// maintenance mode.
		if (!blockCardFile.isHideHeader() && !con.isMaintenance()) {

			txtHeader = drawTitle();
			scrollHeight -= TITLE_HEIGHT;
		}


		ScrollView scroller = new ScrollView(con);
		scroller.setId(Utils.generateViewId());
		scroller.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scrollHeight));
		block.addView(scroller);

		RelativeLayout.LayoutParams lpScroller = (RelativeLayout.LayoutParams) scroller.getLayoutParams();

		// With a title, the scroller is anchored below it. Without one, it starts at the top of
		// the block.
		if (txtHeader != null) {
			lpScroller.addRule(RelativeLayout.BELOW, txtHeader.getId());
		}

		scrollableLayout = new RelativeLayout(con);
		scrollableLayout.setId(Utils.generateViewId());
		ViewGroup.LayoutParams lpScrollableLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollableLayout.setLayoutParams(lpScrollableLayout);
		scroller.addView(scrollableLayout);

		// A block no wider than the threshold in allItemsVisibleInParent stacks every shown column
		// at x 0 with 10 cols, one under another. Example: shown columns with 1, 3 and 1 rows get
		// y values 0, 1 and 4.
		boolean isSmall = !allItemsVisibleInParent();

		if (isSmall) {

			int y = 0;
			int col = 0;

			for (Column header : blockCardFile.getQuery().getHeaders()) {

				if (header == null) {
					continue;
				}

				if (header.getShown()) {

					header.getDesign().setY(y);
					header.getDesign().setX(col);
					header.getDesign().setCols(10);
					y += header.getDesign().getRows();
				}
			}
		}

		generatemissingDesign();

		// i counts every header, null or hidden ones included, so it matches the row 0 position of
		// the column and the key used in the views map.
		int i = 0;
		for (Column header : blockCardFile.getQuery().getHeaders()) {

			if (header != null && header.getShown()) {
				drawControl(header, i);
			}

			i++;
		}

	}

	private void generatemissingDesign() {
        int x = 0;
        int y = 0;
        int rows = 1;
        int leftRows = 1;
        boolean right = false;
        
        for (Column header : blockCardFile.getQuery().getHeaders()) {
            if (header == null) continue;
            
            if (header.getShown() && header.getDesign().isAutogenerated()) {
                
                header.getDesign().setCols(5);
                
                header.getDesign().setPos(header.getPosition());
                
                // Binary columns hold an image, so they take 3 rows. Every other type takes 1.
                rows = header.getType().equals("Binary") ? 3 : 1;
                
                header.getDesign().setRows(rows);
                header.getDesign().setX(x);
                header.getDesign().setY(y);
                
                // Example: a String on the left (1 row) and a Binary on the right (3 rows) send
                // the next pair to y = max(3, 1) = 3. A final unpaired left column does not move
                // y.
                if (right) {
                    x = 0;
                    y += Math.max(rows, leftRows);
                } else {
                    x = 5;
                    leftRows = rows;
                }
                
                right = !right;
            }
        }
    }
       
     
	private void initializeDialogs() {
		
		con.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Calendar today = Calendar.getInstance();		
				datePickerDialog = new DatePickerDialog(con, FileMaintenanceDashboard.this, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				// The time picker uses 24-hour format unless MsgCloud.getLanguageId() returns 2.
				timePickerDialog = new TimePickerDialog(con, FileMaintenanceDashboard.this, today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE), MsgCloud.getLanguageId() != 2);
			}
		});
	}

	/**
	 * For a checkbox, value is "true" or "false" and the visible text is left alone, because the
	 * checkbox label is the column name. Other fields show the formatted value while the raw value
	 * is what gets sent.
	 */
	public void changeCellValue(String value, boolean checkbox, int idDashboard) {

		TextView txt = (TextView) editingView;
		String oldValue = txt.getText().toString();
		// Example: a control tagged "3" edits header 4.
		Column col = blockCardFile.getQuery().getHeaders().get(Integer.valueOf(lastModifiedKey) + 1); // Hay que aumentarle la columna porq la 0 es el ID

		if (!checkbox) {
			txt.setText(Formatter.getFormattedValue(value, col, con, false));
		}

		UpdateFieldPetition update = createUpdateFieldPetition(col, idDashboard, value, null, checkbox);

		sendUpdate(update, txt, col, oldValue);
	}

    /**
     * Shows value2 and sends value2 as the petition's value, with value1 passed as its second
     * value.
     */
    public void changeCellValue(String value1, String value2, int idDashboard) {

        TextView txt = (TextView) editingView;
        String oldValue = txt.getText().toString();
        txt.setText(value2);
        Column col = blockCardFile.getQuery().getHeaders().get(Integer.valueOf(lastModifiedKey) + 1); // Hay que aumentarle la columna porq la 0 es el ID
        
        UpdateFieldPetition update = createUpdateFieldPetition(col, idDashboard, value2, value1, false);
        sendUpdate(update, txt, col, oldValue);
    }

	/**
	 * Shows taxesText at once and reverts to the previous text if the background TaxUpdate reports
	 * failure.
	 */
	public void changeTaxes(List<Tax> taxes, String taxesText) {
		
		TextView txt = (TextView) editingView;
		String oldValue = txt.getText().toString();
		txt.setText(taxesText);
		
		Column col = blockCardFile.getQuery().getHeaders().get(Integer.valueOf(lastModifiedKey) + 1); // Hay que aumentarle la columna porq la 0 es el ID
		int productId = 0;
		int regionId = 0;
		int found = 0;

		// Product and region ids come from row 0 of the headers with attribute ids 1476 and 1477.
		// Either id stays 0 when its header is absent.
		for (Column header : blockCardFile.getQuery().getHeaders()) {

			if (header == null) {
				continue;
			}

			if (header.getAttributeId() == 1476) {

				productId = Integer.valueOf(blockCardFile.getQuery().getRows().get(0).get(header.getPosition()).toString());
                                found++;
			} else if (header.getAttributeId() == 1477) {

				regionId = Integer.valueOf(blockCardFile.getQuery().getRows().get(0).get(header.getPosition()).toString());
                                found++;
			}
                        
                        // Stops scanning once both ids are found. When the same attribute appears
                        // twice, both hits count toward found.
                        if(found == 2) break;
		}

		final TaxUpdate taxUpdate = new TaxUpdate();
		taxUpdate.setProductId(productId);
		taxUpdate.setRegionId(regionId);
		taxUpdate.setTaxes(taxes);
		taxUpdate.setTypeTaxes(con.getTaxTypeFromAttributeId(col.getAttributeId()));

		// The send runs off the UI thread. The revert is posted back to it, and on success the
		// host refreshes its local product taxes.
		Utils.runInBackground(new Runnable() {
			
			@Override
			public void run() {

				if (!taxUpdate.send()) {

					con.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txt.setText(oldValue);
						}
					});
				}
				else{
					con.updateLocalProductTaxes();
				}
			}
		});

	}

	/**
	 * Validates first. On a non-empty message the old text is restored, a warning is shown and
	 * nothing is sent.
	 */
	private void sendUpdate(final UpdateFieldPetition update, final TextView txt, final Column col, final String oldValue) {

		update.setActivity(con);
		// The header is looked up by the petition's column index, which createUpdateFieldPetition
		// set from the column's position.
		String validation = con.checkRequiredAttributeValue(blockCardFile.getQuery().getHeaders().get(update.getColIndex()), update.getValue());

		if (!validation.equals("")) {

			txt.setText(oldValue);
			con.showWarning(validation);
			return;
		}

		// The row 0 write and the title refresh happen only when send() returns without throwing.
		// IO and JSON failures restore the old text, while any other exception only shows the
		// error.
		Utils.runInBackground(new Runnable() {
			
			@Override
			public void run() {

				try {

					update.send();

					// Keeping row 0 in step lets later reads, such as canSetValue and the numeric
					// keyboard's starting value, see the saved value.
					blockCardFile.getQuery().getRows().get(0).set(update.getColIndex(), update.getValue());

					con.hideConditionedTabs();
					
					// In maintenance mode, a change to a column whose first source is the
					// description also updates the host's title for that dimension.
					if (con.isMaintenance() && col.getAttributeId() > 0) {
						if (col.getAttribute().getAttributeSources().get(0).isDescription()) {
							con.updateTitle(col.getAttribute().getDimensionId(), update.getValue());
						}
					}
				} catch (IOException e) {
					con.showError(MsgCloud.getMessage("Warning"), e);

					con.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txt.setText(oldValue);
						}
					});
				} catch (JSONException e) {
					con.showError(MsgCloud.getMessage("Warning"), e);

					con.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							txt.setText(oldValue);
						}
					});
				} catch (Exception e) {
					con.showError(e.getMessage(), e);
				} finally {
					// editingView is cleared only while it still holds this field, so a stale
					// reference is not reused by the next dialog callback.
					if (editingView == txt) editingView = null;
				}
			}
		});
	}

	/**
	 * Targets the single record, with ids fixed to {"1"}. The id sent is the attribute id when
	 * positive and the metric id otherwise.
	 */
	private UpdateFieldPetition createUpdateFieldPetition(Column col, int idDashboard, String value, String value2, boolean checkbox) {
		String[] ids = {"1"};
		UpdateFieldPetition update = new UpdateFieldPetition();
		update.setBlock(blockCardFile.getId());
		update.setColIndex(col.getPosition());
		update.setDashboard(idDashboard);
		update.setElementId(String.valueOf(con.getElementId()));

		// The else branch marks a metric. The isAttribute flag is then set again below from the
		// same test, so both paths give the same result.
		if (col.getAttributeId() > 0) {
			update.setId(col.getAttributeId());
		} else {
			update.setId(col.getMetricId());
			update.setIsAttribute(false);
		}

		update.setIds(ids);
		update.setIsAttribute(col.getAttributeId() > 0);
		update.setPersist(true);
		update.setSelectAll(false);
		update.setValue(value);
		update.setValue2(value2);
		update.setBoolean(checkbox);
		
		// For translatable attributes, the translation is saved here, on the caller's thread and
		// before the petition is returned. Any exception is shown and the petition is still
		// returned.
		if (update.isAttribute() && 
			col.getAttribute().getAttributeSources().size() > 0 && 
			col.getAttribute().getAttributeSources().get(0).getIsTranslatable()) {
			
			try {
				
				int valuePKAttribute = 0;
				Dimension dimension = Dimension.getFromId(col.getAttribute().getDimensionId());
				StringBuilder tableColumnPK = new StringBuilder();
                                                                        
    			// Builds a comma-separated list of primary key column names, one per PK attribute
    			// whose first source has a "table.column" field key. Example: keys "T.A" and "T.B"
    			// give "A,B".
    			if (dimension != null) {
                                
                    for (int id : dimension.getAttributesPK()) {
                        
                        Attribute attr = Attribute.getFromId(id);
                            
                        if (attr != null && attr.getAttributeSources().size() > 0) {
                            for (String table : attr.getAttributeSources().get(0).getFields().keySet()) {
                                
                                if (table.contains(".")) {
                                                                                    
                                    if (tableColumnPK.length() != 0) {
                                        tableColumnPK.append(",");
                                    }
                                                                                    
                                    // Takes the part after the first dot, so a key "x.y.z" gives
                                    // "y".
                                    tableColumnPK.append(table.split("\\.")[1]);
                                    break;
                                }
                            }
                        }
                                
                        // Reads the PK value from row 0 for the header of this PK attribute. With
                        // several PK attributes, the value of the last one matched is the one
                        // kept.
                        for (Column header : blockCardFile.getQuery().getHeaders()) {
                                    
                            if (header == null || header.getAttribute() == null) {
                                continue;
                            }
                                    
                            if (header.getAttribute().getId() == id) {
                                valuePKAttribute = Integer.valueOf(blockCardFile.getQuery().getRows().get(0).get(header.getPosition()).toString());                                
                                break;
                            }
                        }
                    }
    			}

				// Tabla y columna de traduccion del atributo ("tabla.columna")
				String tableName = "";
				String col1 = "";

				// Splits the edited attribute's own "table.column" key. Example: "T.C" gives table
				// "T" and column "C", and both stay empty when no key has a dot.
				for (String table : col.getAttribute().getAttributeSources().get(0).getFields().keySet()) {
                                    
					if (table.contains(".")) {
						col1 = table.split("\\.")[1];
						tableName = table.split("\\.")[0];
						break;
					}
				}
                                
				SaveTranslationAttribute.UpdateTranslation(tableColumnPK.toString() , col1, valuePKAttribute, value, tableName);

			} catch (Exception e) {
				con.showError(e.getMessage(), e);
				
			}
			
		}
		
		return update;
	}

	/**
	 * Wraps each control in a vertical LinearLayout, sized and placed from the column design's
	 * pixel values. Types outside the handled lists get an empty container and a null entry in
	 * views.
	 */
	private void drawControl(Column col, int index) {

		View control = null;

		LinearLayout contenedor = new LinearLayout(con);
		contenedor.setId(Utils.generateViewId());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(col.getDesign().getWidthPerc(), col.getDesign().getHeightPerc());
		lp.setMargins(col.getDesign().getXPerc(), col.getDesign().getYPerc(), 0, 0);
		contenedor.setLayoutParams(lp);
		contenedor.setOrientation(LinearLayout.VERTICAL);
		contenedor.setGravity(Gravity.TOP);

		// Tipos de texto, fecha y numericos: titulo y campo de edicion
		if (col.getType().equals("String") || col.getType().equals("Integer") || col.getType().equals("Text") ||
				col.getType().equals("Date") || col.getType().equals("Datetime") || col.getType().equals("BigDecimal") ||
				col.getType().equals("Float")|| col.getType().equals("Amount")|| col.getType().equals("Unit") ||
				col.getType().equals("Percentage")) {

			// Text-like, date and numeric columns get a caption above the edit field. Checkboxes
			// and images carry their own label.
			contenedor.addView(addTextView(col));
			control = addEditText(col, index, col.getType());
			contenedor.addView(control);


		} else if (col.getType().equals("Boolean")) {

			control = addCheckbox(col, index);
			contenedor.addView(control);

		} else if (col.getType().equals("Binary")) {

			control = addImage(col, index);
			contenedor.addView(control);
		}

		// Stored under the header index, which is the same index updateControl receives.
		views.put(index, control);

        TextPaint paint = new TextPaint();
        paint.setTextSize(ScreenHelper.getScaled(23));
        // Twice the width of a padded date string at text size 23. Date fields are set to this
        // width, and Datetime fields are narrowed to it only when they are wider.
        float dateWidth = paint.measureText("  99/99/9999  ") * 2;
        
        // lp is the object already attached to contenedor, so changing its width here still takes
        // effect when the container is added.
        if (col.getType().equals("Date") ||
            (col.getType().equals("Datetime") && lp.width > dateWidth)) {
            
            lp.width = (int) dateWidth;
        }
        
		scrollableLayout.addView(contenedor);
	}

	/**
	 * Added to block before the scroller, so the scroller's BELOW rule can refer to its id.
	 */
	private TextView drawTitle() {

		TextView txtHeader = new TextView(con);
		txtHeader.setId(Utils.generateViewId());
		txtHeader.setLayoutParams(new LinearLayout.LayoutParams(blockCardFile.getWidthPerc(), TITLE_HEIGHT));
		txtHeader.setTextColor(0xFF555555);
		txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		txtHeader.setText(blockCardFile.getName().toUpperCase());
		txtHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		txtHeader.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		block.addView(txtHeader);

		return txtHeader;
	}

	/*
	 * Busca actualizar los registros del alquiler.
	 */
	public void update() {

		// The query refresh runs on the calling thread, and only the control refresh is posted to
		// the UI thread. JSON and IO failures are caught and ignored, so the controls keep their
		// current values.
		try {

			BlockCardFile.updateQuery(blockCardFile);

			con.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					int i = 0;
					for (Column col : blockCardFile.getQuery().getHeaders()) {

						if (col != null && col.getShown()) {

							updateControl(col, i);
						}
						i++;
					}
				}
			});
                            
                } catch (JSONException e) {

		} catch (IOException e) {

		}
        }

	/**
	 * With no rows left, text fields are emptied and checkboxes unchecked, while image selectors
	 * are left as they are. It touches views directly, so it has to be called on the UI thread.
	 */
	public void clearResults() {

		blockCardFile.getQuery().getRows().clear();

		int i = 0;
		for (Column col : blockCardFile.getQuery().getHeaders()) {

			if (col != null && col.getShown()) updateControl(col, i);
			i++;
		}
	}

	/**
	 * index is the header index. Values come from row 0 at that index, and the control is found in
	 * views under the same key.
	 */
	private void updateControl(Column col, int index) {

		if (col.getType().equals("String") || 
			col.getType().equals("Integer") || 
			col.getType().equals("Text") ||
			col.getType().equals("Date") || 
			col.getType().equals("Datetime") || 
			col.getType().equals("BigDecimal") ||
			col.getType().equals("Float") || 
			col.getType().equals("Amount") || 
			col.getType().equals("Unit") ||
			col.getType().equals("Percentage")) {

			if ((canSetValue(index))) {

				// The formatter gets getColumns().get(index - 1), a column list offset by one from
				// the headers, because the headers have an extra first entry.
				String value = blockCardFile.getQuery().getRows().get(0).get(index).toString();
				((EditText) views.get(index)).setText(Formatter.getFormattedValue(value, blockCardFile.getColumns().get(index - 1), con, false));
			} else // Si el valor es null entonces se vacia el EditText
				((EditText) views.get(index)).setText("");

		} else if (col.getType().equals("Boolean")) {

			((CheckBox) views.get(index)).setOnCheckedChangeListener(null);

			if ((canSetValue(index)))
				((CheckBox) views.get(index)).setChecked(Boolean.valueOf(blockCardFile.getQuery().getRows().get(0).get(index).toString()));
			else // Si el valor es null entonces se vacia el checkbox
				((CheckBox) views.get(index)).setChecked(false);

			((CheckBox) views.get(index)).setOnCheckedChangeListener(chkListener);

		} else if (col.getType().equals("Binary")) {

			// An image is reloaded only when a row exists. The current image is removed and the PK
			// values are recomputed before the new value is loaded.
			if (blockCardFile.getQuery().getRows().size() > 0) {
				Object value = blockCardFile.getQuery().getRows().get(0).get(index);

				((ImageSelector) views.get(index)).deleteCurrentImage();
				setPKValues((ImageSelector) views.get(index), col);
				((ImageSelector) views.get(index)).getImage(value.toString());

			}
		}
	}

	/**
	 * The caption is the attribute's name for attribute columns and the metric's name otherwise.
	 */
	private TextView addTextView(Column col) {

		TextView txt = new TextView(con);
		txt.setId(Utils.generateViewId());

		if (col.getAttributeId() > 0) {

			txt.setText(col.getAttribute().getName());
		} else {

			txt.setText(col.getMetric().getName());
		}

		txt.setTextColor(0xFF888888);
		txt.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));

		return txt;
	}


	/**
	 * Returns a read-only-looking field whose edits go through pickers, keyboards, selectors or
	 * the dropdown, all started from its click listener.
	 */
	private EditText addEditText(final Column col, int index, final String type) {

		final int height = ScreenHelper.getScaled(42);
		Drawable icon = null;

		LinearLayout.LayoutParams params = null;
		if (type.equals("Text"))
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		else
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

		EditText edt = new EditText(con);
		edt.setId(Utils.generateViewId());
		edt.setLayoutParams(params);
		edt.setTextColor(0xFF555555);
		edt.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
		// The tag is the header index minus one, so callbacks add one back to find the column.
		edt.setTag(index - 1);
		edt.setGravity(Gravity.CENTER_VERTICAL);
		// Not focusable and with no cursor, so typing into the field directly is not possible.
		edt.setFocusable(false);
		edt.setCursorVisible(false);

		// A dropdown is used when the attribute's first source lists fixed values.
		boolean openDropDown = false;
		if (col.getAttributeId() > 0 && col.getAttribute().getAttributeSources().get(0).getValues().size() > 0)
			openDropDown = true;

		if (col.getMode().equals("Address") || col.getMode().equals("Latitude") || col.getMode().equals("Longitude")) {

			icon = con.getResources().getDrawable(R.drawable.ico_small_location);

		} else if (col.getMode().equals("Email")) {

			icon = con.getResources().getDrawable(R.drawable.ico_small_id);

		} else if (col.getMode().equals("Mobile") || col.getMode().equals("Phone")) {

			icon = con.getResources().getDrawable(R.drawable.ico_small_phone);
		}

		// Right-hand drawable priority: numeric types get none and are right-aligned, dates get
		// the calendar, selectors the zoom icon, dropdowns the arrow, and otherwise only the mode
		// icon on the left is set.
		if (type.equals("Integer") || type.equals("BigDecimal") ||
				type.equals("Float") || type.equals("Amount") ||
				type.equals("Unit") || type.equals("Percentage")) {

			edt.setInputType(InputType.TYPE_CLASS_NUMBER);
			edt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

		} else if (type.equals("Date") || type.equals("Datetime")) {

			edt.setInputType(InputType.TYPE_CLASS_DATETIME);
			edt.setCompoundDrawablesWithIntrinsicBounds(null, null, con.getResources().getDrawable(R.drawable.ico_calendar), null);

		} else if (col.isSelector()) {

			edt.setCompoundDrawablesWithIntrinsicBounds(icon, null, con.getResources().getDrawable(R.drawable.ico_small_zoom), null);

        } else if (openDropDown) {
            
            edt.setCompoundDrawablesWithIntrinsicBounds(icon, null, con.getResources().getDrawable(R.drawable.dropdown_gray_open), null);
		} else if (icon != null) {
			
                    edt.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		}
		
		// The mode icon sits at the left edge, so taps there navigate, mail or call, while taps
		// elsewhere fall through to the click listener.
		if (icon != null) {
			
			edt.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					int action = event.getAction();

					if (action == MotionEvent.ACTION_UP) {
						
                        // Example at scale 1 with padding 10: only an ACTION_UP with x below 10*2
                        // + 20 = 40 pixels fires the action.
                        if (specialActionCancelled || event.getX() >= (Dashboards.PADDING *2 + ScreenHelper.getScaled(20)))
                            return false;

						TextView content = (TextView) v;

                        if (col.getMode().equals("Latitude") || col.getMode().equals("Longitude")){
                            
                            con.gmapsNavigate(content.getText().toString());
                        }else if (col.getMode().equals("Address")) {
							
                            con.gmapsNavigate(getFullAddress(content.getText().toString()));
                        } else if (col.getMode().equals("Email")) {
							
                            con.sendMail(content.getText().toString());
                        } else if (col.getMode().equals("Mobile") || col.getMode().equals("Phone")) {
							
                            con.call(content.getText().toString());
                        }
						
						// Consuming the ACTION_UP keeps the click listener from also opening an
						// editor.
						return true;
						
					} else if (action == MotionEvent.ACTION_DOWN) {

						specialActionCancelled = false;
						specialActionX = event.getX();
						specialActionY = event.getY();
						
					} else if (action == MotionEvent.ACTION_MOVE) {
						
						// A drift of more than 10 scaled pixels on either axis cancels the tap, so
						// scrolling the form does not trigger a call or navigation.
						int errorMargin = ScreenHelper.getScaled(10);
						
						if (specialActionY > event.getY() + errorMargin || specialActionY < event.getY() - errorMargin || specialActionX > event.getX() + errorMargin || specialActionX < event.getX()-errorMargin)
							specialActionCancelled = true;
					}
					
					return false;
				}
			});
		}

		edt.setSingleLine(!type.equals("Text"));

		// Unlike updateControl, the initial text is formatted with the header at index itself.
		if (canSetValue(index)) {
			
			String value = blockCardFile.getQuery().getRows().get(0).get(index).toString();
			edt.setText(Formatter.getFormattedValue(value, blockCardFile.getQuery().getHeaders().get(index), con, false));
		}

		// Editing needs an editable block and a modifiable, non read-only column. Otherwise the
		// field drops its drawables and is disabled.
		if (blockCardFile.isEditable() && col.getModificable() && !col.getReadOnly()) {

			edt.setBackgroundResource(R.drawable.textbox);
			edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {

						v.setBackgroundResource(R.drawable.textboxfocused);
					} else {
						if (v.isFocusable())
							v.setBackgroundResource(R.drawable.textbox);
						else
							v.setBackgroundResource(R.drawable.textboxdisabled);
					}
				}
			});

			final boolean isDropdown = openDropDown;
			
			edt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// These two fields tell the later callbacks which control and column the
					// returned value belongs to.
					editingView = v;
					lastModifiedKey = editingView.getTag().toString();

					if (type.equals("Date") || type.equals("Datetime")) {

						EditText textEdit = (EditText) v;
						Calendar date = Calendar.getInstance();

						// The picker opens on the field's parsed date when there is one, and on
						// today otherwise.
						if (!(textEdit.getText().toString().equals(""))) {

							Calendar d = Utils.getDateFromString(textEdit.getText().toString(), con);

							if (d != null)
								date = d;
						}

						datePickerDialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

						datePickerDialog.show();

					} else if (col.isSelector()) {

						Dimension dimension = null;

						if (col.getAttributeId() > 0) {
							dimension = Dimension.getFromId(col.getAttribute().getDimensionId());
						}

						if (dimension != null) {

							if (dimension.isTree()){
								openTreeSelector();
							}
							else {
                                openGenericSelector(col, dimension);
                            }
						}

                    } else if (isDropdown) {
                        
                        // The host's shared dropdown is reset, filled with the fixed values, sized
                        // to the field and drawn at the field's screen position.
                        ErpDropDown ddn = con.getDropDown();
                        ddn.reset();
                        ddn.setValues(col.getAttribute().getAttributeSources().get(0).getValues());
                        ddn.setItemHeight(v.getHeight());
                        ddn.setWidth(v.getWidth());
                        
                        final int[] position = new int[2];
                        v.getLocationOnScreen(position);
                        
                        // The two static markers name this block as the one that receives the
                        // value chosen outside this class.
                        Utils.EDITING_COMPONENT = "BlockCardFile";
                        Utils.EDITING_ID = blockCardFile.getId();
                        ddn.draw(position[0], position[1]);
                    
					} else if (type.equals("Integer") || type.equals("BigDecimal") || 
						       type.equals("Float")|| type.equals("Amount")||
						       type.equals("Unit") || type.equals("Percentage")) {

						Rect outRect = new Rect();
						editingView.getGlobalVisibleRect(outRect);
						// The keyboard starts from the raw row value rather than the formatted
						// text. The field keeps its editing background until finishEditingCell.
						String value = canSetValue(index) ? blockCardFile.getQuery().getRows().get(0).get(index).toString() : "";
						con.showNumericKeyboard(col.getColumnName(), value, blockCardFile.getId(), outRect.right, false, "BlockCardFile");						
						toggleNumericFieldEdition(true);
						
					} else {

						// Free text is typed in keyboardInputActivity, and the result goes back to
						// the host under request code 2.
						Intent intent = new Intent(con, keyboardInputActivity.class);

						intent.putExtra("caption", col.getColumnName());
						intent.putExtra("defaultValue", ((EditText) v).getText().toString());
						Utils.EDITING_COMPONENT = "BlockCardFile";
						Utils.EDITING_ID = blockCardFile.getId();					
	 					con.startActivityForResult(intent, 2);						
					}
				}
			});
		} else {

			edt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			edt.setBackgroundResource(R.drawable.textboxdisabled);
			edt.setEnabled(false);

		}
		
		// Set last, after the backgrounds, because applying a background drawable can replace a
		// view's padding.
		edt.setPadding(10, 2, 10, 0);

		return edt;
	}

	/**
	 * Joins city, state and the field text, skipping empty or "null" parts. Example: city "C",
	 * state "S" and text "1 Main St" give "C S 1 Main St".
	 */
	private String getFullAddress(String direction) {

		String city = "";
		String state = "";

		for (Column h : blockCardFile.getQuery().getHeaders()) {

			if (h == null) continue;

			if (h.getMode().equals("State"))
				state = blockCardFile.getQuery().getRows().get(0).get(h.getPosition()).toString();
			
			else if (h.getMode().equals("City"))
				city = blockCardFile.getQuery().getRows().get(0).get(h.getPosition()).toString();
		}

		String address = "";

		// When several headers have the City or State mode, the last one read is used.
		if (!city.equals("") && !city.equals("null")) {

		    address += city + " ";
		}

		if (!state.equals("") && !state.equals("null")) {

		    address += state + " ";
		}

		address += direction;

		return address;
	}

	/**
	 * Does nothing when no field is being edited. The paddings are saved and restored because
	 * swapping the background can change them.
	 */
	private void toggleNumericFieldEdition(boolean enabled) {
		
		if (editingView==null)
			return;
		
		int[] padding = Utils.saveViewPaddings(editingView);
		
		if (enabled)
			editingView.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.textboxediting));
		else
			editingView.setBackgroundDrawable(con.getResources().getDrawable(R.drawable.textbox));

		Utils.recoverViewPaddings(editingView, padding);
	}
	
	public void finishEditingCell(){
		
		toggleNumericFieldEdition(false);
	}
	
	/**
	 * Runs in the background. Tax attributes go to the host's tax selector with the product id
	 * instead of the generic selector.
	 */
	private void openGenericSelector(final Column col, final Dimension dimension) {
		
		Utils.runInBackground(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					Utils.EDITING_COMPONENT = "BlockCardFile";
					Utils.EDITING_ID = blockCardFile.getId();				
					
					// Si la columna es un atributo tipo impuesto utilizar el TaxSelector
					if (Attribute.isAttributeATax(col.getAttributeId())){

						con.openTaxSelecor(col.getAttributeId(), getProductId());
						return;				
					}

					// The network query runs here, on the background thread. JSON and IO failures
					// show a warning and do not open the selector.
					Utils.LAST_GENERIC_FILTER = Query.createFromJson(WebServiceController.query(Utils.URL + "/ErpCloud/report/query", SessionController.CURRENT_TOKEN, Dimension.getGenericSelectorJsonQuery(dimension, new ArrayList<>()), "POST"));
					
					// Opens a single-selection GenericSelector for the dimension, with its primary
					// keys, under request code 4. The query result was left in
					// Utils.LAST_GENERIC_FILTER just before.
					Intent intent = new Intent(con, GenericSelector.class);
					intent.putExtra("name", col.getAttribute().getName());
					intent.putStringArrayListExtra("PrimaryKeys", dimension.getAttributesPKAsString());
					intent.putExtra("singleSelection", true);
					intent.putExtra("dimensionId", dimension.getId());
					intent.putExtra("includePK", true);
					intent.putExtra("filterAttribute", col.getAttributeId());

					con.startActivityForResult(intent, 4);
					
				} catch (JSONException | IOException e) {
					con.showError(MsgCloud.getMessage("Warning"), e);
					
				} catch (Exception e) {
					con.showError(e.getMessage(), e);
				}
			}
		});        
		
	}
	
	/**
	 * Returns the row 0 value of the first header whose attribute id, or first source's parent, is
	 * 109, and -1 when there is none.
	 */
	private int getProductId(){
		
		for (Column h : blockCardFile.getQuery().getHeaders()){
			
			if(h == null || h.getAttribute() == null) continue;

			if(h.getAttributeId() == 109 || h.getAttribute().getAttributeSources().get(0).getAttributeParent() == 109){

				return Integer.valueOf(blockCardFile.getQuery().getRows().get(0).get(h.getPosition()).toString());
			}
		}
		
		return -1;
	}

	/**
	 * The label is the attribute or metric name. Checked state comes from row 0, and each change
	 * is sent at once through the shared listener.
	 */
	private CheckBox addCheckbox(final Column col, final int index) {
	             
		final int size = ScreenHelper.getScaled(36);
		final CheckBox check = new CheckBox(con);
		check.setId(Utils.generateViewId());

		if (col.getAttributeId() > 0) {
			check.setText(col.getAttribute().getName());
		} else {
			check.setText(col.getMetric().getName());
		}

		if (canSetValue(index)) {
			
			// The check is set inside a UI-thread runnable with the listener detached. The row
			// count is checked again because a posted runnable may run later.
			con.runOnUiThread(() -> {
                            if(blockCardFile.getQuery().getRows().size() > 0) {
                                check.setOnCheckedChangeListener(null);           
                                check.setChecked(Boolean.valueOf(blockCardFile.getQuery().getRows().get(0).get(index).toString()));
                                check.setOnCheckedChangeListener(chkListener);			
                            }
			});
		}

		// Example at scale 1: a 36-pixel row with a top margin of 36 - 4 = 32 pixels.
		check.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		((LinearLayout.LayoutParams) check.getLayoutParams()).topMargin = size - ScreenHelper.getScaled(4);
		
		check.setTextColor(0xFF888888);
		check.setTag(index - 1);
		check.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		check.setButtonDrawable(R.drawable.checkbox);
		check.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		
		// Created once and reused by every checkbox. It records the tag and view, then sends
		// "true" or "false" with the checkbox flag set.
		if (chkListener == null) {

			chkListener = (buttonView, isChecked) -> {
	            lastModifiedKey = buttonView.getTag().toString();
	            editingView = buttonView;

	            // Enviamos el mensaje
	            changeCellValue(String.valueOf(isChecked), true, blockCardFile.getDashboardId());
	        };
		}

		check.setOnCheckedChangeListener(chkListener);
		// Uses the same rule as text fields: an editable block and a modifiable, non read-only
		// column.
		check.setEnabled(blockCardFile.isEditable() && col.getModificable() && !col.getReadOnly());

		return check;
	}

	/**
	 * Gives the selector its column, block, data sources, filters, PK values and a back reference
	 * to this form. It loads its image only when row 0 exists.
	 */
	private ImageSelector addImage(final Column col, final int index) {

		final ImageSelector selector = new ImageSelector(con, blockCardFile.getDashboardId());
		selector.setColumn(col);
		selector.setBlockCardFileId(blockCardFile.getId());
		selector.setDatasources(blockCardFile.getDataSources());
		selector.setFilters(blockCardFile.getFilters());
		selector.setFileMaintenance(this);
		setPKValues(selector, col);

		if (blockCardFile.getQuery().getRows().size() > 0) {

			final String value = blockCardFile.getQuery().getRows().get(0).get(index).toString();
			selector.initialize(value, blockCardFile.isEditable() && col.getModificable() && !col.getReadOnly());
                }
                
		return selector;
	}

	/**
	 * Leaves the selector untouched when the column's dimension is unknown or there is no row.
	 */
	private void setPKValues(ImageSelector selector, Column col) {
		List<PkValue> pkValues;
		int i;
		Column h;
		PkValue pkValue;
		String productName;

		Dimension dimension = Dimension.getFromId(col.getAttribute().getDimensionId());
                
		if (dimension != null &&
                    blockCardFile.getQuery().getRows().size() > 0 ) {
                    
                    pkValues = new ArrayList<PkValue>();
                    // Walks getColumns(), which has no first ID entry, so row 0 is read at i + 1.
                    // Example: column 0's value is at row position 1.
                    for (i = 0; i < blockCardFile.getColumns().size(); i++) {

                        h = blockCardFile.getColumns().get(i);

                        if (dimension.getAttributesPK().contains(h.getAttributeId())) {
                            pkValue = new PkValue();
                            pkValue.key = h.getAttributeId();
                            pkValue.value = blockCardFile.getQuery().getRows().get(0).get((i+1));
                            pkValues.add(pkValue);
                        }
                    }

                    selector.setPkValues(pkValues);

                    // The name comes from a header with attribute id 2, which ends the search.
                    // Otherwise the last description header seen is used.
                    for (i = 0; i < blockCardFile.getQuery().getHeaders().size(); i++) {

                        h = blockCardFile.getQuery().getHeaders().get(i);

						if (h == null) continue;

                        if (h.getAttributeId() == 2) {
                            
                            productName = blockCardFile.getQuery().getRows().get(0).get(i).toString();
                            selector.setProductName(productName);
                            break;
                        } else if(h.getAttribute() != null && h.getAttribute().getAttributeSources().get(0).isDescription()){
                            
                        	productName = blockCardFile.getQuery().getRows().get(0).get(i).toString();
                            selector.setProductName(productName);
                        }
                    }
		}
	}

	/**
	 * False when there are no rows or when row 0, or its cell at index, is null or the string
	 * "null".
	 */
	private boolean canSetValue(int index) {

		if (blockCardFile.getQuery().getRows().size() == 0) return false;

		final List<Object> rows = blockCardFile.getQuery().getRows().get(0);

		return (rows != null && rows.get(index) != null && !(rows.get(index).toString().equals("null")));
	}

	/*
	 * Indica si el ancho del bloque supera el menor entre 500 (escalado) y la
	 * mitad del ancho de pantalla.
	 */
	private boolean allItemsVisibleInParent() {

		// Example: on an 800-pixel screen at scale 1 the threshold is min(500, 400) = 400, so a
		// block 350 wide returns false and initialize stacks its columns.
		int minWidth = ScreenHelper.getScaled(500);
		int screenWidth = ScreenHelper.screenWidth / 2;
		
		int actualMinWidth = (screenWidth < minWidth) ? screenWidth : minWidth;
		
		return (blockCardFile.getWidthPerc() > actualMinWidth);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// Acts only when the picker's view is shown.
		if (view.isShown()) {

			selectedDate = Calendar.getInstance();
			selectedDate.set(Calendar.YEAR, year);
			selectedDate.set(Calendar.MONTH, month);
			selectedDate.set(Calendar.DAY_OF_MONTH, day);
			selectedDate.set(Calendar.HOUR_OF_DAY, 0);
			selectedDate.set(Calendar.MINUTE, 0);
			selectedDate.set(Calendar.SECOND, 0);
			selectedDate.set(Calendar.MILLISECOND, 0);

			// Buscamos la columna en edicion
			Column col = blockCardFile.getQuery().getHeaders().get(Integer.valueOf(lastModifiedKey) + 1);
                        
			// Datetime columns go on to the time picker, and onTimeSet finishes the edit from
			// selectedDate.
			if (col.getType().equals("Datetime")) {
				timePickerDialog.show();
			} else {

				// The field shows the localized date, while the value sent is "yyyy-MM-dd" with no
				// time zone shift.
				String oldValue = ((TextView) editingView).getText().toString();
				((TextView) editingView).setText(DateUtils.getDateAsString(selectedDate.getTime(), Utils.dateFormatLocalizable(MsgCloud.getLanguageId(), false)));
				// Uses the host's dashboard id rather than the block's, just as onTimeSet does.
				UpdateFieldPetition update = createUpdateFieldPetition(col, con.getIdDashboard(), DateUtils.getDateAsString(selectedDate.getTime(), "yyyy-MM-dd"), null, false);
				sendUpdate(update, (TextView) editingView, col, oldValue);
			}
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

		// Relies on lastModifiedKey, editingView and selectedDate, all set earlier by the click
		// and by onDateSet.
		Column col = blockCardFile.getQuery().getHeaders().get(Integer.valueOf(lastModifiedKey) + 1);

		selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
		selectedDate.set(Calendar.MINUTE, minute);
		selectedDate.set(Calendar.SECOND, 0);
		selectedDate.set(Calendar.MILLISECOND, 0);

		// The field shows local time, and only the value sent is shifted.
		String oldValue = ((TextView) editingView).getText().toString();
		((TextView) editingView).setText(DateUtils.getDateAsString(selectedDate.getTime(), Utils.dateFormatLocalizable(MsgCloud.getLanguageId(), true)));

		// Eliminar el offset para convertir a hora UTC+0:00
        long offset = TimeZone.getDefault().getOffset(selectedDate.getTimeInMillis());
        // The zone offset is removed in whole minutes before sending. For example, an offset
        // of +2h (7,200,000 ms) gives -120, so 14:30 local is sent as 12:30. An offset of +5:30
        // gives -330.
        int HourOffset = -(int) (offset / (60 * 1000));
        // selectedDate itself now holds the shifted time. The offset was taken at the chosen
        // instant, so daylight saving for that date applies.
        selectedDate.add(Calendar.MINUTE, HourOffset);
        
		// Sent as "yyyy-MM-dd HH:mm:ss" in UTC.
		UpdateFieldPetition update = createUpdateFieldPetition(col, con.getIdDashboard(), DateUtils.getDateAsString(selectedDate.getTime(), "yyyy-MM-dd HH:mm:ss"), null, false);
		sendUpdate(update, (TextView) editingView, col, oldValue);
	}
        
	/**
	 * Refills each of the block's rows with the first row of query, keeping the row list objects.
	 * Nothing changes when query has no rows.
	 */
	public void updateWithQuery(Query query) {
		
		for (int i = 0; i<blockCardFile.getQuery().getRows().size(); i++) {

			// Recorremos los Rows de la consultas
			if (query.getRows().size() > 0) {

				// Eliminar los registros actuales de este BlockCardFile
				List<Object> result = query.getRows().get(0);
				// Clearing and refilling in place, instead of replacing the list, keeps the same
				// row object inside the block's query.
				blockCardFile.getQuery().getRows().get(i).clear();
				blockCardFile.getQuery().getRows().get(i).addAll(result);

				// A refresh is posted once per row, and each one reads row 0 only.
				con.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int i = 0;
						for (Column col : blockCardFile.getQuery().getHeaders()) {

			    			if (col != null && col.getShown()) {

								updateControl(col, i);
							}
							i++;
						}
					}
				});
			}
		}
	}

	// Las dimensiones en arbol no tienen selector
	private void openTreeSelector() {
	}
}
