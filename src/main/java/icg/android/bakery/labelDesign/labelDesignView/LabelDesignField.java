/*
 * Base for each element placed on the label grid: it holds cell position, spans, type, pixel
 * bounds and alignment, and works out which column and row indexes the field covers, caching them
 * until a refresh method rebuilds them.
 */
package icg.android.bakery.labelDesign.labelDesignView;

import android.graphics.Rect;

import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelDesignField {
  public int id;

  //Position in the table
  public int columnIndex;
  public int rowIndex;
  public int columnSpan = 1;
  public int rowSpan = 1;

  public int fieldType;

  public Rect bounds = new Rect();
  public Alignment horizontalAlignment;
  public VAlignment verticalAlignment;

  private List<Integer> containedColumns = new ArrayList<>();

  /**
   * Start column plus the spanned columns below distinctColumns, e.g. index 2, span 3 and 4
   * columns gives [2, 3]; later calls return the cached list unchanged.
   */
  public List<Integer> getContainedColumns(int distinctColumns) {
    if (containedColumns.isEmpty()) {
      containedColumns.add(columnIndex);
      for (int i=1; i<=columnSpan-1; i++) {
        if (columnIndex + i < distinctColumns)
          containedColumns.add(columnIndex + i);
      }
    }

    return containedColumns;
  }

  public void refreshContainedColumns(int distinctColumns) {
    containedColumns.clear();
    getContainedColumns(distinctColumns);
  }

  public String getFieldDescription() {
    return LabelMetadataList.INSTANCE.getFieldByType(fieldType).getName();
  }

  private List<Integer> containedRows = new ArrayList<>();

  /**
   * Same as for columns: the cached list ignores distinctRows until it is refreshed.
   */
  public List<Integer> getContainedRows(int distinctRows) {
    if (containedRows.isEmpty()) {
      containedRows.add(rowIndex);
      for (int i=1; i<=rowSpan-1; i++) {
        if (rowIndex + i < distinctRows)
          containedRows.add(rowIndex + i);
      }
    }

    return containedRows;
  }

  public void refreshContainedRows(int distinctRows) {
    containedRows.clear();
    getContainedRows(distinctRows);
  }
}
