/*
 * Holds one file's upload fields from a sign response; parse copies each key with optString, so a
 * missing key becomes an empty string, and uploadToStorage picks which fields to send by channel.
 */
package tech.cylavik.component.upload;

import org.json.JSONObject;

public class UploadSign {

    public String policy;
    public String signature;
    public String accessKeyId;
    public String key;
    public String acl;

    public String fileName;
    public String token;

    public void parse(JSONObject jsonObject) {
        policy = jsonObject.optString("Policy");
        signature = jsonObject.optString("Signature");
        accessKeyId = jsonObject.optString("KSSAccessKeyId");
        key = jsonObject.optString("key");
        acl = jsonObject.optString("acl");
        fileName = jsonObject.optString("file_name");
        token = jsonObject.optString("token");

    }
}
