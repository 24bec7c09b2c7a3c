// Stands in for the Fetch2 download manager's FetchConfiguration where the code names it
// downloads.UtmTracker (not served): the settings of the default download manager (jh.e_2).
package downloads;

import android.content.Context;

public class UtmTracker {

    final int concurrentLimit;
    final boolean loggingEnabled;
    final int retryAttempts;

    UtmTracker(int concurrentLimit, boolean loggingEnabled, int retryAttempts) {
        this.concurrentLimit = concurrentLimit;
        this.loggingEnabled = loggingEnabled;
        this.retryAttempts = retryAttempts;
    }

    public static class Builder {
        private int concurrentLimit = 1;
        private boolean loggingEnabled;
        private int retryAttempts;

        public Builder(Context context) {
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
            return new UtmTracker(concurrentLimit, loggingEnabled, retryAttempts);
        }
    }
}
