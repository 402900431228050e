package icg.android.document.print.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders customer observations (comments) for graphic printers: an "Observations" heading, the
 * customer's name in bold when the comments carry one, and each comment wrapped on its own rows,
 * separated by rules. All comments go on one bitmap.
 */
public class ObservationGenerator extends SingleBitmapGenerator {

    private List<Comment> comments;

    /** One bitmap holding every comment; empty when there are none. */
    public List<Bitmap> generateObservationImages(List<Comment> comments, int horizontalDots) {
        List<Bitmap> result = new ArrayList<>();
        if (comments == null || comments.isEmpty())
            return result;
        this.comments = comments;
        Bitmap bitmap = render(horizontalDots);
        if (bitmap != null)
            result.add(bitmap);
        return result;
    }

    @Override
    protected int drawContent(Canvas canvas, int y) {
        titleTextPaint.setFakeBoldText(true);
        y = drawWrappedText(canvas, MsgCloud.getMessage("Observations"), y + LINE_MARGIN, titleTextPaint, true);

        String customerName = null;
        for (Comment comment : comments)
            if (comment.getCustomerName() != null && !comment.getCustomerName().isEmpty()) {
                customerName = comment.getCustomerName();
                break;
            }
        if (customerName != null)
            y = drawWrappedText(canvas, customerName, y, titleTextPaint, false);
        titleTextPaint.setFakeBoldText(false);

        condensedTextPaint.setFakeBoldText(isSmallCanvas(canvas));
        for (Comment comment : comments) {
            y = drawSeparator(canvas, y);
            y = drawWrappedText(canvas, comment.description, y, condensedTextPaint, false);
        }
        return y + LINE_HEIGHT;
    }
}
