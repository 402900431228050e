package icg.android.configuration.legalDocuments;

/**
 * A legal document the licence server offers for the terminal: its id, name, the address of the
 * document and of its web version, and its image.
 */
public class LegalDocumentItem {
	private int docId;
	private String name = "";
	private String docUrl = "";
	private String htmlUrl = "";
	private byte[] imageB64;

	public int getDocId() {
		return docId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public byte[] getImageB64() {
		return imageB64;
	}

	public void setImageB64(byte[] imageB64) {
		this.imageB64 = imageB64;
	}
}
