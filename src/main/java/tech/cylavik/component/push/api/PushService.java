package tech.cylavik.component.push.api;

import tech.cylavik.component.base.util.LazyValue;
import tech.cylavik.component.network.WuxianApiClient;

public class PushService extends WuxianApiClient {
    private static final LazyValue<PushService> INSTANCE_HOLDER = new LazyValue<PushService>() {
        @Override
        protected PushService create() {
            return newInstance();
        }

        protected PushService newInstance() {
            return new PushService();
        }
    };
    private PushApi api;

    public static PushService getInstance() {
        return INSTANCE_HOLDER.get();
    }

    private PushService() {
    }

    public PushApi getApi() {
        if (api == null) {
            api = create(PushApi.class);
        }
        return api;
    }
}
