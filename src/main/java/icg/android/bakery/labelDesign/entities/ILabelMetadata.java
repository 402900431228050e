/*
 * Metadata for a label field kind: codes, text flags and display name.
 */
package icg.android.bakery.labelDesign.entities;

public interface ILabelMetadata {
	public int getType();
	public boolean isMultiLine();
	public boolean isRichText();
	public int getContentType();
	public boolean isGroup();
	public String getName();
}
