// Stand-in for the maker's tech.cylavik.net.http.MultipartForm (not in the tree): a multipart/form-data request
// body of text and file parts, built on Apache httpmime 4.5.
package tech.cylavik.net.http;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;

@SuppressWarnings("deprecation")
public class MultipartForm extends MultipartEntity {

    public void addPart(String name, String value) {
        addPart(name, new StringBody(value, ContentType.create("text/plain", "UTF-8")));
    }

    public void addFilePart(String name, File file) {
        addPart(name, new FileBody(file));
    }
}
