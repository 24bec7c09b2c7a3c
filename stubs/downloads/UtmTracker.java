// Stands in for Fetch2's FetchConfiguration under the name the application class uses: the
// settings of the default download manager, made with its Builder.
package downloads;

import android.content.Context;

public final class UtmTracker {
    public final Context context;
    public final int concurrentLimit;
    public final boolean loggingEnabled;
    public final int retryAttempts;

    private UtmTracker(Builder b) {
        context = b.context;
        concurrentLimit = b.concurrentLimit;
        loggingEnabled = b.loggingEnabled;
        retryAttempts = b.retryAttempts;
    }

    public static final class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private boolean loggingEnabled;
        private int retryAttempts;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder enableLogging(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        public Builder setRetryAttempts(int attempts) {
            retryAttempts = attempts;
            return this;
        }

        public UtmTracker build() {
            return new UtmTracker(this);
        }
    }
}
