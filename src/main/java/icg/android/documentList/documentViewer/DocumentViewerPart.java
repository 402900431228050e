package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Base view for document viewer sections, with shared paints, tap detection and text-wrapping
 * helpers. The paints are reused across draws, so each draw sets size, colour and alignment before
 * use.
 */
public class DocumentViewerPart extends View{
	protected int height;
	protected Paint linePaint;
	protected TextPaint titleTextPaint, condensedTextPaint, lightTextPaint, smallTextPaint;
	protected Rect textBounds=new Rect();
	private OnDocumentViewerListener listener;
	private boolean isHitted=false;
	private float hitX, hitY;
	private final Rect bounds = new Rect();

	protected int RIGHT_MARGIN;

	public DocumentViewerPart(Context context){
		super(context);

		RIGHT_MARGIN = ScreenHelper.getScaled(30);
		
		linePaint=new Paint();
		linePaint.setColor(Color.BLACK);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
		
		titleTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);  
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		titleTextPaint.setTextSize(ScreenHelper.getScaled(24));
		titleTextPaint.setColor(Color.DKGRAY);
		
		condensedTextPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		condensedTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		condensedTextPaint.setFlags(condensedTextPaint.getFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		condensedTextPaint.setTextSize(ScreenHelper.getScaled(21));
		condensedTextPaint.setColor(0xff777777);

		lightTextPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		lightTextPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		lightTextPaint.setFlags(this.lightTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		lightTextPaint.setTextSize(ScreenHelper.getScaled(20));
		
		smallTextPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		smallTextPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());	
		smallTextPaint.setFlags(this.lightTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		smallTextPaint.setTextSize(ScreenHelper.getScaled(18));
		smallTextPaint.setColor(Color.GRAY);

		setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
	}

	public void setOnDocumentViewerListener(OnDocumentViewerListener listener){
		this.listener=listener;
	}
	
	protected int getCenterX(){
		return getWidth()/2;
	}

	/**
	 * A click fires on UP only if DOWN was seen and no MOVE went more than 20 scaled pixels away.
	 * Every MOVE reports onDrag, whatever the distance.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hitX=event.getX();
			hitY=event.getY();
			isHitted=true;
			// Consuming DOWN is needed to receive the later MOVE and UP events of the gesture.
			return true;
		case MotionEvent.ACTION_UP:
			if (isHitted && listener!=null)
				listener.onClick(this);
			
			isHitted=false;
			return true;
		case MotionEvent.ACTION_MOVE:
			//if the user is scrolling, it is not a click
			if (Math.abs(hitX-event.getX())>ScreenHelper.getScaled(20) ||
				Math.abs(hitY-event.getY())>ScreenHelper.getScaled(20))
				isHitted=false;

			if (listener!=null)
				listener.onDrag(this);

			break;

        case MotionEvent.ACTION_CANCEL:
            isHitted=false;
            break;
        }

	    // MOVE and CANCEL are not consumed, so parents such as a scroll container still see them.
	    return false;
	}

	/**
	 * Nothing is drawn for null text or a non-positive box. The paint passed in is changed: its
	 * flags are replaced and its alignment is forced to LEFT.
	 */
	public void drawText(Canvas canvas, String text, int left, int top, int maxWidth, int maxHeight, TextPaint textPaint, Layout.Alignment alignment){

		if (text == null || maxWidth <= 0 || maxHeight <= 0)
			return;

		textPaint.setFlags(TextPaint.SUBPIXEL_TEXT_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		
		// The clip is 2 pixels wider than the wrap width, so glyphs touching the right edge are
		// not cut.
		bounds.set(left, top, left + maxWidth + 2, top + maxHeight);
		// save and restore keep the clip and translate from affecting later drawing on this
		// canvas.
		canvas.save();
		canvas.clipRect(bounds);
		
		StaticLayout layout = new StaticLayout(text, textPaint, maxWidth, alignment, 1.0f, 0.0f, false);
		canvas.translate(left, top);
		layout.draw(canvas);
		canvas.restore();
	}
	
	/**
	 * Greedy word wrap against the canvas width. The first baseline is at top + lineHeight, and
	 * the result is the height used: 3 lines at lineHeight 30 return 90. Null or empty text
	 * returns 0.
	 */
	protected int drawMultilineTextLine(String text, int left, int top, int lineHeight, Paint textPaint, Canvas canvas){
		int offset = 0;
		String lastLine = "";
		bounds.setEmpty();

		if (text==null || text.isEmpty())
			return offset;

		// DIVIDE el texto en palabras (eliminamos multiples espacios en blanco)
		String[] words = text.split("\\s+");

		// Aqui guardaremos la nueva linea a medida que la vayamos componiendo
		StringBuilder builder = new StringBuilder();

		for (String word : words) {
			// Le agregamos la palabra actual SOLO SI ya tiene algo: para que la primera palabra no tenga espacios
			String s = builder.toString() + ((builder.length() == 0) ? word : " " + word);

			textPaint.getTextBounds(s, 0, s.length(), textBounds);

			// When adding this word overflows, the line built so far (or the word alone, if the
			// line is empty) is drawn, and a word not yet drawn starts the next line.
			if (canvas.getWidth() < textBounds.width()) {

				offset += lineHeight;

				boolean wordDrawn = builder.length() == 0;
				lastLine = wordDrawn ? word : builder.toString();
				canvas.drawText(lastLine, left, top + offset, textPaint);

				// Deletes all characters
				builder.delete(0, builder.length());

				// Append next word
				if (!wordDrawn)
					builder.append(word);
			}
			else {
				// Si ya tenia algo, le agregamos un espacio en blanco antes de concatenar la siguiente palabra, para que no queden juntas
				// Si NO tenia nada aun, son los primeros caracteres
				builder.append((builder.length() != 0 ? " " : "") + word);
			}
		}

		if (builder.length() > 0) {
			String s = builder.toString();
			offset += lineHeight;
			canvas.drawText(s, left, top + offset, textPaint);
		}

		return offset;
	}

	/**
	 * Same wrap, but the first baseline is at top itself. The width check also counts left and 15
	 * scaled of right padding. Nothing is returned.
	 */
	public void drawMultilineTextLine2(String text, int left, int top, int lineHeight, Paint textPaint, Canvas canvas) {

		if (text==null || text.isEmpty())
			return;

		// DIVIDE el texto en palabras (eliminamos multiples espacios en blanco)
		String[] words = text.split("\\s+");

		// Aqui guardaremos la nueva linea a medida que la vayamos componiendo
		StringBuilder builder = new StringBuilder();

		int offset = 0;
		for (String word : words) {
			// Le agregamos la palabra actual SOLO SI ya tiene algo: para que la primera palabra no tenga espacios
			String s = builder.toString() + ((builder.length() == 0) ? word : " " + word);

			textPaint.getTextBounds(s, 0, s.length(), textBounds);
			if (canvas.getWidth() < textBounds.width() + left + ScreenHelper.getScaled(15)) {
				// Show text in current line and go to new one
				boolean wordDrawn = builder.length() == 0;
				String a = wordDrawn ? word : builder.toString();
				canvas.drawText(a, left, top + offset, textPaint);
				offset += lineHeight;

				// Deletes all characters
				builder.delete(0, builder.length());

				// Append next word
				if (!wordDrawn)
					builder.append(word);
			}
			else {
				// Si ya tenia algo, le agregamos un espacio en blanco antes de concatenar la siguiente palabra, para que no queden juntas
				// Si NO tenia nada aun, son los primeros caracteres
				builder.append((builder.length() != 0 ? " " : "") + word);
			}
		}

		if (builder.length() > 0) {
			String s = builder.toString();
			canvas.drawText(s, left, top + offset, textPaint);
		}
	}

    /**
     * Counts lines with the same greedy rule, but against the view width. Before layout getWidth()
     * is 0, so words then count as separate lines. Null or empty text gives 0.
     */
    protected int getNumberOfLines(String text, Paint textPaint){

        int numberOfLines = 0;

        if (text==null || text.isEmpty())
            return 0;

        // DIVIDE el texto en palabras (eliminamos multiples espacios en blanco)
        String[] words = text.split("\\s+");

        // Aqui guardaremos la nueva linea a medida que la vayamos componiendo
        StringBuilder builder = new StringBuilder();

        for (String word : words) {
            // Le agregamos la palabra actual SOLO SI ya tiene algo: para que la primera palabra no tenga espacios
            String s = builder.toString() + ((builder.length() == 0) ? word : " " + word);

            textPaint.getTextBounds(s, 0, s.length(), textBounds);

            if (getWidth() < textBounds.width()) {
                // Count current line and go to new one
                numberOfLines++;
                boolean wordCounted = builder.length() == 0;

                // Deletes all characters
                builder.delete(0, builder.length());

                // Append next word
                if (!wordCounted)
                    builder.append(word);
            }
            else {
                // Si ya tenia algo, le agregamos un espacio en blanco antes de concatenar la siguiente palabra, para que no queden juntas
                // Si NO tenia nada aun, son los primeros caracteres
                builder.append((builder.length() != 0 ? " " : "") + word);
            }
        }

        if (builder.length() > 0) {
            numberOfLines = numberOfLines + 1;
        }

        return numberOfLines;
    }
}
