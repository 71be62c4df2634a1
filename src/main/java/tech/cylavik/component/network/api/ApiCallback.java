/*
 * Adapts Retrofit's callback to the server's result envelope, so subclasses get one success path
 * and one error path. onResponse sends the body to onSuccess only when HTTP succeeded and the
 * body's code is 0. Otherwise it builds an error code and a readable description of the request.
 * Transport failures arrive through onFailure with code -1.
 */
package tech.cylavik.component.network.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tech.cylavik.component.network.RequestKeys;

public abstract class ApiCallback<T extends ApiResult> implements Callback<T> {

  @Override public void onResponse(Call<T> call, Response<T> response) {
    if (isFailure(response)) {
      onError(getResultCode(response), describeResponse(call, response));
    } else {
      onSuccess(response.body());
    }
  }

  @Override public void onFailure(Call<T> call, Throwable t) {
    // -1 keeps transport failures apart from HTTP statuses and server codes; the message is a
    // network-error prefix plus the exception type and text.
    onError(-1, "网络异常：" + t.getClass().getSimpleName() + " " + t.getMessage());
  }

  protected abstract void onSuccess(T t);

  protected abstract void onError(int errorCode, String errorMessage);

  /**
   * Three cases count as failure: a non-2xx status, a missing body, or a body whose code is
   * non-zero.
   */
  private boolean isFailure(Response<T> response) {
    //noinspection SimplifiableIfStatement
    if (!response.isSuccessful()
        || response.body() == null
        || response.body().code != 0) {
      return true;
    }
    return false;
  }

  /**
   * Prefers the server's code over the HTTP status: HTTP 200 with body code 3 gives 3, HTTP 500
   * with no body gives 500.
   */
  private int getResultCode(Response<T> response) {
    int res = response.code();
    if (response.body() != null) {
      res = response.body().code;
    }
    return res;
  }

  /**
   * Builds text like "[key][200|OK]" and, if there is a body, adds a carriage return and
   * "<message>".
   */
  private String describeResponse(Call<T> call, Response<T> response) {
    final String requestKey = "[" + RequestKeys.buildRequestKey(call.request()) + "]";
    final String callResponse = "[" + response.code() + "|" + response.message() + "]";
    final String apiResponse = response.body() != null ? "\r<" + response.body().message + ">" : "";
    return requestKey + callResponse + apiResponse;
  }
}
