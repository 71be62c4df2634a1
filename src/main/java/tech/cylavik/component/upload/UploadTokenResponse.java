/*
 * Parses the signing reply: code and message at the top level, then channel, upload URL, download
 * domain, bucket and one UploadSign per element of the signs array inside data.
 */
package tech.cylavik.component.upload;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTokenResponse {

    public int code;
    public String message;

    public int channel;
    public String uploadUrl;
    public String downloadDomain;
    public String bucket;
    public List<UploadSign> signs;

    public void parse(JSONObject jsonObject) {
        // A missing code parses as 0, the value ImageUploader treats as success.
        code = jsonObject.optInt("code");
        message = jsonObject.optString("message");

        JSONObject dataObject = jsonObject.optJSONObject("data");
        // Without a data object, signs stays null; with data but no signs array, it is an empty
        // list.
        if(dataObject != null) {
            channel = dataObject.optInt("channel");
            uploadUrl = dataObject.optString("upload_url");
            downloadDomain = dataObject.optString("download_domain");
            bucket = dataObject.optString("bucket");

            signs = new ArrayList<>();
            JSONArray array = dataObject.optJSONArray("signs");
            if(array != null) {
                for(int i=0; i<array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    UploadSign sign = new UploadSign();
                    sign.parse(obj);
                    signs.add(sign);
                }
            }
        }
    }
}
