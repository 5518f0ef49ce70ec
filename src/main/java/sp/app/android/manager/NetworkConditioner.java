/*
 * OkHttp interceptor that can slow down or fail matching requests to test how the app handles bad
 * networks. Each call reads the current immutable Config once. Requests pass untouched when it is
 * disabled, or when a non-empty api string does not occur in the full URL. Matching requests are
 * first delayed if delayEnabled, then fail with an IOException if killEnabled, and otherwise
 * proceed normally. setConfig swaps the whole config under a lock, so a request never sees a
 * half-updated mix.
 */
package sp.app.android.manager;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import sp.app.android.util.Preconditions;
import sp.app.android.util.StringUtils;
import sp.rest.android.utils.ObjUtils;
import sp.rest.android.utils.RequestDelayerMock;

public class NetworkConditioner implements Interceptor {

    private static final String TAG = NetworkConditioner.class.getSimpleName();

    /**
     * Guards mConfig between setConfig callers and intercept, which runs on the request threads.
     */
    private Object mLock = new Object();

    private Config mConfig;

    NetworkConditioner(Config config) {
        mConfig = Preconditions.getNonNull(config);
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response;

        // Read once, so every check below uses the same snapshot even if setConfig runs meanwhile.
        Config config = getConfig();
        if (!config.enabled) {
            response = chain.proceed(chain.request());
        } else {
            String fullUrl = chain.request().url().toString();
            // Example: api "profile" matches ".../v1/profile/me", which gets conditioned, while
            // ".../v1/shop" passes straight through.
            if (!StringUtils.isEmpty(config.api) && !fullUrl.contains(config.api)) {
                response = chain.proceed(chain.request());
            } else {
                if (config.delayEnabled) {
                    RequestDelayerMock.getDefault().sleep(chain.request(), config.delay);
                }
                // Kill runs after any delay, so a request can wait and then fail; the exception is
                // thrown before chain.proceed, so nothing is sent.
                if (config.killEnabled) {
                    throw new IOException("fake exception");
                }
                response = chain.proceed(chain.request());
            }
        }

        return response;
    }

    public Config getConfig() {
        synchronized (mLock) {
            return mConfig;
        }
    }

    public void setConfig(Config config) {
        synchronized (mLock) {
            // Equality covers all five fields, so resubmitting identical settings keeps the
            // existing instance.
            if (!ObjUtils.areEquals(mConfig, config)) {
                mConfig = config;
            }
        }
    }

    public static final class Config {

        public final String api;
        public final boolean enabled;

        public final boolean killEnabled;

        public final boolean delayEnabled;
        public final long delay;

        private Config(Builder builder) {
            api = builder.api;
            enabled = builder.enabled;
            killEnabled = builder.killEnabled;
            delayEnabled = builder.delayEnabled;
            delay = builder.delay;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Config)) return false;

            Config other = (Config) o;

            return enabled == other.enabled
                    && killEnabled == other.killEnabled
                    && delayEnabled == other.delayEnabled
                    && delay == other.delay
                    && (api != null ? api.equals(other.api) : other.api == null);

        }

        @Override
        public int hashCode() {
            int result = api != null ? api.hashCode() : 0;
            result = 31 * result + (enabled ? 1 : 0);
            result = 31 * result + (killEnabled ? 1 : 0);
            result = 31 * result + (delayEnabled ? 1 : 0);
            // Folds the 64-bit delay into an int by XORing its high and low halves, the same way
            // Long hashes.
            result = 31 * result + (int) (delay ^ (delay >>> 32));
            return result;
        }

        public static final class Builder {
            private String api;
            private boolean enabled;

            private boolean killEnabled;

            private boolean delayEnabled;
            private long delay;

            public Builder() {}

            /**
             * Copies an existing config so single fields can be changed and a new instance built,
             * leaving the original untouched.
             */
            public Builder(Config config) {
                this.api = config.api;
                this.enabled = config.enabled;
                this.killEnabled = config.killEnabled;
                this.delayEnabled = config.delayEnabled;
                this.delay = config.delay;
            }

            public Builder api(String api) {
                this.api = api;
                return this;
            }

            public Builder enabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public Builder killEnabled(boolean killEnabled) {
                this.killEnabled = killEnabled;
                return this;
            }

            public Builder delayEnabled(boolean enabled) {
                this.delayEnabled = enabled;
                return this;
            }

            public Builder delay(long delay) {
                this.delay = delay;
                return this;
            }


            public Config build() {
                return new Config(this);
            }
        }
    }
}
