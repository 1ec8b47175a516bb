package obnotec.com.eldair.dnevnik;

/**
 * A file attached to a homework task; the uuid is what the download URL is built from.
 */
public class Attachment {
    public String fileName = "";
    public String fileType = "";
    public String uuid = "";

    public Attachment() {
    }
}
