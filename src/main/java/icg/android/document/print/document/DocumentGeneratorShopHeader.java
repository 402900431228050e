/*
 * Draws the centered shop and company header of a receipt and returns the y below its last line.
 * After setData, draw checks that the header was extracted. It then draws up to two images, then
 * company lines, then fiscal-printer extras, then shop lines, then shop dynamic fields. Each text
 * block shows only when its value is non-empty and, in most cases, when a numbered property of the
 * shop receipt design is set. France takes its own paths: invoice document data, shop lines that
 * skip the property checks, and an added country line. Every step moves y down by its own height,
 * so the order of the blocks is the order printed.
 */
package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.List;

public class DocumentGeneratorShopHeader extends DocumentGeneratorBase implements DocumentPart {

  /**
   * This field and the next belong to this class, so it uses them in place of any same-named
   * inherited paint; configuring them does not touch other generators.
   */
  private final TextPaint titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
  private final TextPaint condensedTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
  /**
   * These hide the inherited fields of the same names inside this class; the values are scaled
   * once, when the object is built.
   */
  protected int BIG_LINE_HEIGHT = DocumentGeneratorHelper.getScaled(30), LINE_HEIGHT = DocumentGeneratorHelper.getScaled(27), LINE_MARGIN = DocumentGeneratorHelper.getScaled(10);
  private DocumentDataProvider dataProvider;

  public DocumentGeneratorShopHeader() {
    titleTextPaint.setTextAlign(Paint.Align.CENTER);
    titleTextPaint.setTextSize(getTextSize(30));
    titleTextPaint.setColor(Color.BLACK);

    condensedTextPaint.setTextAlign(Paint.Align.CENTER);
    condensedTextPaint.setTextSize(getTextSize(27));
    condensedTextPaint.setColor(Color.BLACK);
    condensedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());

    // Sets the inherited linePaint to a dashed stroke, with two units drawn and two skipped, and a
    // scaled width of 2.
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
    linePaint.setStrokeWidth(DocumentGeneratorHelper.getScaled(2));
  }

  public void setData(DocumentDataProvider dataProvider) {
    this.dataProvider = dataProvider;
  }

  @Override
  public int draw(Canvas canvas, int y) {

    if (dataProvider.isShopHeaderExtracted()) {
      int centerX = canvas.getWidth() / 2;

      // The shop image needs design property 3. It is resized when the helper scale is not 1, then
      // drawn with its top edge at y. Example: at scale 0.5, a 400x200 image becomes 200x100, its
      // left edge goes at centerX - 100, and y grows by 100.
      if (dataProvider.getShopImage()!=null && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(3)) {
        byte[]headerImageData=dataProvider.getShopImage();
        if(headerImageData!=null){
          Bitmap bitmap = BitmapFactory.decodeByteArray(headerImageData, 0, headerImageData.length);
          if(DocumentGeneratorHelper.getScale()!=1)
            bitmap = Bitmap.createScaledBitmap(bitmap,DocumentGeneratorHelper.getScaled(bitmap.getWidth()),DocumentGeneratorHelper.getScaled(bitmap.getHeight()),true);
          canvas.drawBitmap(bitmap,centerX-(bitmap.getWidth()/2.0f), y, null);
          y += bitmap.getHeight();
        }
      }

      // The header image needs no design property; it is drawn below the shop image with the same
      // scaling and centering.
      if(dataProvider.getHeaderImage()!=null){
          byte[]headerImageData=dataProvider.getHeaderImage();
          if(headerImageData!=null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(headerImageData, 0, headerImageData.length);
            if(DocumentGeneratorHelper.getScale()!=1)
              bitmap = Bitmap.createScaledBitmap(bitmap,DocumentGeneratorHelper.getScaled(bitmap.getWidth()),DocumentGeneratorHelper.getScaled(bitmap.getHeight()),true);
            canvas.drawBitmap(bitmap,centerX-(bitmap.getWidth()/2.0f), y, null);
            y += bitmap.getHeight();
          }
      }

      // This flag also picks the fiscal name's paint: large title text when the company name is
      // hidden, condensed text under a visible name.
      boolean companyNameVisible = !dataProvider.getCompanyName().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(12);
      if (companyNameVisible) {
        // y is moved before drawText because drawText places text on a baseline; a title line uses
        // the taller BIG_LINE_HEIGHT step.
        y += BIG_LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanyName(), centerX, y, titleTextPaint);
      }

      if (!dataProvider.getCompanyFiscalName().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(17)) {
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanyFiscalName(), centerX, y, companyNameVisible ? condensedTextPaint : titleTextPaint);
      }

      if (!dataProvider.getCompanyFiscalId().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(13)) {
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanyFiscalId(), centerX, y, condensedTextPaint);
      }

      if (!dataProvider.getCompanyAddress().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(14)) {
        // The address may wrap, so the height that drawMultilineTextLine returns is added to y
        // rather than a fixed single-line step.
        y += drawMultilineTextLine(dataProvider.getCompanyAddress(), centerX, y, LINE_HEIGHT + LINE_MARGIN, condensedTextPaint, canvas);
      }

      if (!dataProvider.getCompanyCityPostalCode().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(15)) {
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanyCityPostalCode(), centerX, y, condensedTextPaint);
      }
      if (!dataProvider.getCompanyEmail().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(18)) {
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanyEmail(), centerX, y, condensedTextPaint);
      }
      if (!dataProvider.getCompanyPhone().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(16)) {
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanyPhone(), centerX, y, condensedTextPaint);
      }
      if (!dataProvider.getCompanySocialCapital().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(19)) {
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(dataProvider.getCompanySocialCapital(), centerX, y, condensedTextPaint);
      }

      // These extras are printed only when a fiscal printer is in use, whatever the design
      // properties say.
      if(dataProvider.isUsingFiscalPrinter){
        if(dataProvider.isFrance()){
          // In France only invoices get the three document data values, each wrapped with a
          // LINE_HEIGHT step and no extra margin; empty or null values are skipped.
          if(dataProvider.isInvoice()){
            String value = dataProvider.getDocument().getDocumentData(9100001).value;
            if(value!=null && (!value.isEmpty())){
              y += drawMultilineTextLine(value, centerX, y, LINE_HEIGHT,condensedTextPaint, canvas);
            }

            value = dataProvider.getDocument().getDocumentData(9100002).value;
            if(value!=null && (!value.isEmpty())){
              y += drawMultilineTextLine(value, centerX, y, LINE_HEIGHT,condensedTextPaint, canvas);

            }

            value = dataProvider.getDocument().getDocumentData(9100003).value;
            if(value!=null && (!value.isEmpty())){
              y += drawMultilineTextLine(value, centerX, y, LINE_HEIGHT,condensedTextPaint, canvas);
            }
          }
        }else{
          // Outside France, printable fields of the company tables and then of the accounting
          // company tables appear as "label: value"; fields with null or empty text are skipped.
          for(DynamicTable dynamicTable : dataProvider.getCompanyDynamicTable()) {
            List<DynamicField> dynamicFields =  dynamicTable.getAvailableFields();
            if(!dynamicFields.isEmpty()) {
              for (DynamicField dynamicField : dynamicFields) {
                if(dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
                  y += drawMultilineTextLine(dynamicField.getLabel()+": " + dynamicField.getValueText().toString(), centerX, y, LINE_HEIGHT,condensedTextPaint, canvas);
                }
              }
            }
          }


          for(DynamicTable dynamicTable : dataProvider.getAccountingCompanyDynamicTable()) {
            List<DynamicField> dynamicFields =  dynamicTable.getAvailableFields();
            if(!dynamicFields.isEmpty()) {
              for (DynamicField dynamicField : dynamicFields) {
                if(dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
                  y += drawMultilineTextLine(dynamicField.getLabel()+": " + dynamicField.getValueText().toString(), centerX, y, LINE_HEIGHT,condensedTextPaint, canvas);
                }
              }
            }
          }
        }

      }

      boolean shopNameVisible = !dataProvider.getShopName().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(4);
      if (shopNameVisible) {
        String shopName = dataProvider.getShopName();
        y += BIG_LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(shopName, centerX, y, titleTextPaint);
      }
      // For France, the shop fiscal name, fiscal id, address and city lines bypass their design
      // properties; in other countries each needs its own property.
      if (!dataProvider.getShopFiscalName().isEmpty() && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(9))) {
        String shopFiscalName = dataProvider.getShopFiscalName();
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(shopFiscalName, centerX, y, shopNameVisible ? condensedTextPaint : titleTextPaint);
      }
      if (!dataProvider.getShopFiscalId().isEmpty() && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(5))) {
        String shopFiscalId;
        // For France the id gets the localized "FiscalId" message, in the document language, and a
        // space before it.
        if (dataProvider.isFrance())
          shopFiscalId = MsgCloud.getMessage("FiscalId", dataProvider.getDocumentLanguageId()) + " " + dataProvider.getShopFiscalId();
        else
          shopFiscalId = dataProvider.getShopFiscalId();
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(shopFiscalId, centerX, y, condensedTextPaint);
      }

      if (!dataProvider.getShopAdress().isEmpty() && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(6))) {
        String shopAdress = dataProvider.getShopAdress();
        y += drawMultilineTextLine(shopAdress, centerX, y, LINE_HEIGHT + LINE_MARGIN,condensedTextPaint, canvas);
      }
      if (!dataProvider.getShopCityPostalCode().isEmpty() && (dataProvider.isFrance() || dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(7))) {
        String shopCityPostalCode = dataProvider.getShopCityPostalCode();
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(shopCityPostalCode, centerX, y, condensedTextPaint);
      }

      // The country line follows the city line for France and has no design property.
      if(dataProvider.isFrance()){
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText("France", centerX, y, condensedTextPaint);
      }

      // Email and phone need their properties in every country, France included.
      if (!dataProvider.getShopEmail().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(10)) {
        String shopEmail = dataProvider.getShopEmail();
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(shopEmail, centerX, y, condensedTextPaint);
      }
      if (!dataProvider.getShopPhone().isEmpty() && dataProvider.getConfiguration().getShopReceiptDesign().hasShopProperty(8)) {
        String shopPhone = dataProvider.getShopPhone();
        y += LINE_HEIGHT + LINE_MARGIN;
        canvas.drawText(shopPhone, centerX, y, condensedTextPaint);
      }

      // The shop's own dynamic fields come last, only when a fiscal printer is in use, in the same
      // "label: value" form as the company fields.
      if(dataProvider.isUsingFiscalPrinter){
        for(DynamicTable dynamicTable : dataProvider.getShopDynamicTable()) {
          List<DynamicField> dynamicFields =  dynamicTable.getAvailableFields();
          if(!dynamicFields.isEmpty()) {
            for (DynamicField dynamicField : dynamicFields) {
              if(dynamicField.getValueText() != null && dynamicField.mustPrint() && !dynamicField.getValueText().equals("")) {
                y += drawMultilineTextLine(dynamicField.getLabel()+": " + dynamicField.getValueText().toString(), centerX, y, LINE_HEIGHT,condensedTextPaint, canvas);
              }
            }
          }
        }

      }

    }

    return y;
  }



}
