package icg.tpv.entities.ftp;

/**
 * The FTP server where the shop leaves copies of its documents.
 */
public class FtpInfo {
    public String serverURL;
    public int serverPort;
    public String user;
    public String password;
    public String path;
    public boolean isSecure;
}
