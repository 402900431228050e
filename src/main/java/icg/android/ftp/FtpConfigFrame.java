package icg.android.ftp;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.customSelections.FieldsFrame;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ftp.FtpInfo;

/**
 * The content of the FTP settings screen, under its menu: the server's address, port, user,
 * password and path, each of which the screen edits when touched, and whether the connection is
 * secure.
 */
public class FtpConfigFrame extends FieldsFrame {

	public static final int SERVER_URL = 1;
	public static final int PORT = 2;
	public static final int USER = 3;
	public static final int PASSWORD = 4;
	public static final int PATH = 5;
	public static final int SECURE = 6;

	/** The message keys of the fields' captions, by field id. */
	public static final String[] CAPTIONS = {"", "Server", "Port", "User", "Password", "Path"};

	public FtpConfigFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addFields(CAPTIONS);
		addCheckBox(SECURE, 40, getFieldTop(SECURE) + 35, MsgCloud.getMessage("Secure"), 500);
	}

	/** Shows the settings' texts; the secure check keeps what the user set. */
	public void setFields(FtpInfo ftpInfo) {
		setField(SERVER_URL, ftpInfo.serverURL);
		setField(PORT, ftpInfo.serverPort == 0 ? "" : String.valueOf(ftpInfo.serverPort));
		setField(USER, ftpInfo.user);
		setField(PASSWORD, ftpInfo.password == null ? "" : ftpInfo.password.replaceAll(".", "*"));
		setField(PATH, ftpInfo.path);
	}

	public void setSecure(boolean isSecure) {
		setCheckBoxValue(SECURE, isSecure);
	}

	public boolean isSecure() {
		return getCheckBoxValue(SECURE);
	}
}
