package icg.android.controls.boxes.scrollBoxesInformation;

/** A box of an InformationScroll: a title over its text (which may have several lines). */
public class InformationBox {
	public final String title;
	public final String text;

	public InformationBox(String title, String text) {
		this.title = title == null ? "" : title;
		this.text = text == null ? "" : text;
	}
}
