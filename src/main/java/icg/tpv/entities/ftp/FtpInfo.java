package icg.tpv.entities.ftp;

import java.io.Serializable;

/**
 * The FTP server where the shop leaves copies of its documents.
 */
public class FtpInfo implements Serializable {
    private static final long serialVersionUID = 4380931575318220937L;

    public String serverURL;
    public int serverPort;
    public String user;
    public String password;
    public String path;
    public boolean isSecure;
}
