/*
 * Hands out one shared client, built lazily through INSTANCE_HOLDER, and gives it a PushApi proxy
 * that is created on the first request and then reused.
 */
package tech.cylavik.component.push.api;

import tech.cylavik.component.lazy.LazyValue;
import tech.cylavik.component.network.WuxianApiClient;

public class RetrofitSvr extends WuxianApiClient {
    private static final LazyValue<RetrofitSvr> INSTANCE_HOLDER = new LazyValue<RetrofitSvr>() {
        @Override
        protected RetrofitSvr create() {
            // Delegates to newInstance(), the only caller of the private constructor, so outside
            // code can reach the client only through getInstance().
            return newInstance();
        }

        protected RetrofitSvr newInstance() {
            return new RetrofitSvr();
        }
    };
    private PushApi api;

    public static RetrofitSvr getInstance() {
        return INSTANCE_HOLDER.get();
    }

    private RetrofitSvr() {
    }

    public PushApi getApi() {
        if (api == null) {
            // Built by the inherited create on the first call. Later calls return the same object,
            // so every caller shares one PushApi.
            api = create(PushApi.class);
        }
        return api;
    }
}
