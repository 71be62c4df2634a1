/*
 * Response object that accepts every reply body: parseData always returns true.
 */
package tech.cylavik.component.upload;

import com.mobile.base.http.ApiResult;

public class AcceptAllFilter extends ApiResult {
    @Override
    public boolean parseData(String data) {
        return true;
    }
}
