package icg.android.controls.form.attributes;

/** Settings of a text box added to a RelativeLayoutForm; the setters chain. */
public class TextBoxAttributes {
	/** In reference units. */
	private int fontSize = 21;
	private boolean numeric = false;
	private Integer imageResource = null;
	private boolean centered = false;
	private boolean observeTextChanges = false;

	public int getFontSize() {
		return fontSize;
	}

	public TextBoxAttributes setFontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public TextBoxAttributes setNumeric(boolean numeric) {
		this.numeric = numeric;
		return this;
	}

	/** The drawable shown at the right of the box; null or 0 for none. */
	public Integer getImageResource() {
		return imageResource;
	}

	public TextBoxAttributes setImageResource(Integer imageResource) {
		this.imageResource = imageResource;
		return this;
	}

	public boolean hasImage() {
		return imageResource != null && imageResource != 0;
	}

	public boolean isCentered() {
		return centered;
	}

	public TextBoxAttributes setCentered(boolean centered) {
		this.centered = centered;
		return this;
	}

	public boolean isObservingTextChanges() {
		return observeTextChanges;
	}

	public TextBoxAttributes setObserveTextChanges(boolean observeTextChanges) {
		this.observeTextChanges = observeTextChanges;
		return this;
	}
}
