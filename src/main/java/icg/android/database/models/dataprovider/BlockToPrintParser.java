package icg.android.database.models.dataprovider;

import android.content.Context;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the block a fiscal module gives to print on a receipt into text and codes. A code is
 * written &lt;QR&gt;text&lt;/QR&gt; (a QR code) or &lt;BARCODE&gt;digits&lt;/BARCODE&gt; (an EAN-13);
 * everything else is text, kept with its line breaks.
 */
public class BlockToPrintParser {

    private static final Pattern CODE = Pattern.compile("(?is)<(QR|BARCODE)>(.*?)</\\1>");

    public enum BlockToPrintItemType {
        text,
        barcode
    }

    public static class BlockToPrintItem {
        public BlockToPrintItemType type;
        public String textValue;
        /**
         * The code as a PNG, and as the printers take it.
         */
        public byte[] imageValue;
        public ImageInfo imageInfo;
    }

    /**
     * widthPixels, the image provider and the context are what the codes are drawn with; without
     * an image provider a code is kept as its text. urlImage is the address images are served
     * from, put in place of "{URL_IMAGE}" in the text.
     */
    public List<BlockToPrintItem> parse(String block, int widthPixels, IDataProviderImageProvider imageProvider,
                                        IConfiguration configuration, String urlImage, Context context) {
        List<BlockToPrintItem> items = new ArrayList<>();
        if (block == null || block.isEmpty()) return items;
        String text = urlImage == null ? block : block.replace("{URL_IMAGE}", urlImage);

        Matcher matcher = CODE.matcher(text);
        int last = 0;
        while (matcher.find()) {
            addText(items, text.substring(last, matcher.start()));
            String kind = matcher.group(1).toUpperCase();
            String value = matcher.group(2).trim();
            byte[] image = null;
            if (imageProvider != null && !value.isEmpty()) {
                image = kind.equals("QR") ? imageProvider.generateQr(configuration, value, true)
                        : imageProvider.generateEAN13(configuration, value, true);
            }
            if (image != null) {
                BlockToPrintItem item = new BlockToPrintItem();
                item.type = BlockToPrintItemType.barcode;
                item.textValue = value;
                item.imageValue = image;
                item.imageInfo = imageProvider.getImageInfo(image);
                items.add(item);
            } else {
                addText(items, value);
            }
            last = matcher.end();
        }
        addText(items, text.substring(last));
        return items;
    }

    private void addText(List<BlockToPrintItem> items, String text) {
        String trimmed = text.replaceAll("^\\r?\\n|\\r?\\n$", "");
        if (trimmed.isEmpty()) return;
        BlockToPrintItem item = new BlockToPrintItem();
        item.type = BlockToPrintItemType.text;
        item.textValue = trimmed;
        items.add(item);
    }
}
