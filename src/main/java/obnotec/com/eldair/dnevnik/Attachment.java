package obnotec.com.eldair.dnevnik;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file attached to a homework task; the uuid is what the download URL is built from.
 */
public class Attachment {
    public String fileName = "";
    public String fileType = "";
    public String uuid = "";

    public Attachment() {
    }

    /**
     * The stored form of an attachment, as lessons and lesson histories keep it.
     */
    public JSONObject saveToJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("fileName", fileName);
        o.put("fileType", fileType);
        o.put("uuid", uuid);
        return o;
    }

    /**
     * Missing keys load as empty strings, so a stored attachment without a uuid comes back with an
     * empty uuid instead of failing.
     */
    public static Attachment createFromJSON(JSONObject o) {
        Attachment a = new Attachment();
        a.fileName = o.optString("fileName");
        a.fileType = o.optString("fileType");
        a.uuid = o.optString("uuid");
        return a;
    }
}
