/*
 * Result envelope read by ApiCallback, where code 0 means success; toString gives fastjson output.
 */
package tech.cylavik.component.network.api;

import com.alibaba.fastjson.JSON;

public class ApiResult<T> {
  public int code;
  public String message;

  @Override public String toString() {
    return JSON.toJSONString(this);
  }
}
