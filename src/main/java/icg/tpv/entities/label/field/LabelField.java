package icg.tpv.entities.label.field;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

/**
 * Element of a label design: a text, a product field, a formula, a barcode or an image.
 * labelFieldType is the LabelMetadata type of the field and attributeId the attribute or formula
 * it shows. While a design is edited x and y are the column and row of the design grid and the
 * spans say how many columns and rows the field takes; in the cloud and when printing x, y, width
 * and height are dots (LabelDesign.convertAxesToFields and convertFieldsToAxes switch between
 * both). textFormat keeps bold (bit 0) and italic (bit 1) as TextFormat ids; the flags are read
 * from it and written into it by LabelDesign.decodeTextFormats and encodeTextFormats.
 */
@Root(strict=false)
public class LabelField extends BaseEntity {

    private static final long serialVersionUID = 1436530071014577932L;

    @Element(required=false)
    public int labelDesignFieldId;
    @Element(required=false)
    public int labelFieldType;
    @Element(required=false)
    public int attributeId;
    @Element(required=false)
    public String fieldName;

    @Element(required=false)
    public int x;
    @Element(required=false)
    public int y;
    @Element(required=false)
    public int width;
    @Element(required=false)
    public int height;
    @Element(required=false)
    private int columnSpan = 1;
    @Element(required=false)
    private int rowSpan = 1;

    @Element(required=false)
    private String description;

    @Element(required=false)
    public int fontType;
    @Element(required=false)
    public int fontSize;
    @Element(required=false)
    public int textFormat;
    @Element(required=false)
    public int textAlignment;
    @Element(required=false)
    public int verticalAlignment;

    public Boolean isBold = false;
    public Boolean isItalic = false;
    @Element(required=false)
    public Boolean isUnderline = false;
    @Element(required=false)
    public Boolean isStrikethrough = false;
    @Element(required=false)
    public Boolean isQR = false;

    @Element(required=false)
    public boolean isMultiLine;
    @Element(required=false)
    public boolean isRichText;
    @Element(required=false)
    public boolean isAmount;

    @Element(required=false)
    public int barcodeType;
    @Element(required=false)
    public boolean isBarcodeDataVisible = true;
    @Element(required=false)
    public String scaleBarcodeTemplate;
    @Element(required=false)
    public int scaleBarcodeDecimals;

    @Element(required=false)
    private String imagePath;
    public byte[] image;

    @Element(required=false)
    private String codedImage;

    @Persist
    public void prepare() {
        codedImage = XmlDataUtils.getCodedImage(image);
    }

    @Commit
    public void build() throws ESerializationError {
        image = XmlDataUtils.getImage(codedImage);
        codedImage = null;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = Math.max(1, columnSpan);
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = Math.max(1, rowSpan);
    }

    /**
     * Fixed text of the field. For date fields it holds one '1'/'0' flag per date part instead.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFieldName() {
        return fieldName == null ? "" : fieldName;
    }

    public String getImagePath() {
        return imagePath == null ? "" : imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setRichText(Boolean richText) {
        isRichText = richText != null && richText;
    }

    public void setMultiLine(Boolean multiLine) {
        isMultiLine = multiLine != null && multiLine;
    }

    public void setIsBold(Boolean bold) {
        isBold = bold != null && bold;
    }

    public void setIsItalic(Boolean italic) {
        isItalic = italic != null && italic;
    }

    public void setIsUnderLine(Boolean underline) {
        isUnderline = underline != null && underline;
    }

    public void setIsStrikethrough(Boolean strikethrough) {
        isStrikethrough = strikethrough != null && strikethrough;
    }

    public void setIsQR(Boolean qr) {
        isQR = qr != null && qr;
    }

    /** Scale barcode template, with its prefix. */
    public String getTemplate() {
        return scaleBarcodeTemplate == null ? "" : scaleBarcodeTemplate;
    }

    public void setTemplate(String template) {
        scaleBarcodeTemplate = template;
    }

    public int getBarcodeDecimals() {
        return scaleBarcodeDecimals;
    }

    public void setBarcodeDecimals(int decimals) {
        scaleBarcodeDecimals = decimals;
    }

    /** Sets the flags from textFormat (bit 0 bold, bit 1 italic). */
    public void decodeTextFormat() {
        isBold = (textFormat & 1) != 0;
        isItalic = (textFormat & 2) != 0;
    }

    /** Writes the bold and italic flags into textFormat. */
    public void encodeTextFormat() {
        textFormat = (Boolean.TRUE.equals(isBold) ? 1 : 0) | (Boolean.TRUE.equals(isItalic) ? 2 : 0);
    }
}
