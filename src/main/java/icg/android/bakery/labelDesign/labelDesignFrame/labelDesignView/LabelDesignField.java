/*
 * Base for a field placed on the label grid. It holds the field's id, type, attribute, alignments,
 * cell position and span, and a bounds rectangle allocated once and updated in place by its
 * owners. setProperties copies these from a LabelField. It also lists the columns and rows the
 * field covers, caching each list until a refresh call, and resolves a display description.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Rect;

import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;

public abstract class LabelDesignField {
  public int id;
  public int fieldType;
  public int attributeId;
  public Alignment horizontalAlignment;
  public VAlignment verticalAlignment;
  public int columnIndex;
  public int columnSpan = 1;
  public int rowIndex;
  public int rowSpan = 1;
  public Rect bounds;
  private List<Integer> containedColumns;
  private List<Integer> containedRows;

  /**
   * Free-text fields of the text subclass return their own text; other fields look up metadata by
   * type and attribute, and both paths fall back to an empty string.
   */
  public String getFieldDescription() {
    // 602: free text field
    if (fieldType == 602 && this instanceof LabelDesignText) {
      LabelDesignText labelDesignText = (LabelDesignText) this;

      if (labelDesignText.text != null) {
        return labelDesignText.text;
      }
      return "";
    }

    LabelMetadata metadata = LabelMetadataList.INSTANCE.getFieldMetadata(fieldType, attributeId);
    if (metadata != null) {
      return metadata.getDescription();
    }

    return "";
  }

  public LabelDesignField() {
    bounds = new Rect();
    containedColumns = new ArrayList<>();
    containedRows = new ArrayList<>();
  }

  public void setProperties(LabelField labelField) {
    this.id = labelField.labelDesignFieldId;
    this.fieldType = labelField.labelFieldType;
    this.attributeId = labelField.attributeId;
    this.verticalAlignment = VAlignment.getById(labelField.verticalAlignment);
    this.horizontalAlignment = Alignment.getAlignmentByCode(labelField.textAlignment);
    this.columnIndex = labelField.x;
    this.columnSpan = labelField.getColumnSpan();
    this.rowIndex = labelField.y;
    this.rowSpan = labelField.getRowSpan();
  }

  public Rect getBounds() {
    return bounds;
  }

  /**
   * Built only while the cache is empty, so later calls ignore a new totalColumns until
   * refreshContainedColumns; the start column is always included, spanned ones only below
   * totalColumns. Example: index 2, span 3, 4 columns gives [2, 3]. The cached list itself is
   * returned.
   */
  public List<Integer> getContainedColumns(int totalColumns) {
    if (containedColumns.isEmpty()) {
      containedColumns.add(columnIndex);

      if (columnSpan > 1) {
        for (int i = 1; i <= columnSpan - 1; i++) {
          if (columnIndex + i < totalColumns) {
            containedColumns.add(columnIndex + i);
          }
        }
      }
    }

    return containedColumns;
  }

  public void refreshContainedColumns(int totalColumns) {
    containedColumns.clear();
    getContainedColumns(totalColumns);
  }

  /**
   * Same caching and clipping as the columns, using rowIndex, rowSpan and totalRows.
   */
  public List<Integer> getContainedRows(int totalRows) {
    if (containedRows.isEmpty()) {
      containedRows.add(rowIndex);

      if (rowSpan > 1) {
        for (int i = 1; i <= rowSpan - 1; i++) {
          if (rowIndex + i < totalRows) {
            containedRows.add(rowIndex + i);
          }
        }
      }
    }

    return containedRows;
  }

  public void refreshContainedRows(int totalRows) {
    containedRows.clear();
    getContainedRows(totalRows);
  }
}
