// Stands in for the Fetch2 download manager's FetchConfiguration (not served): the settings of the default
// download manager.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    final int concurrentLimit;
    final boolean loggingEnabled;
    final int retryAttempts;

    FetchConfiguration(int concurrentLimit, boolean loggingEnabled, int retryAttempts) {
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

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        /**
         * The flag is only stored; the stub Fetch never reads it and logs nothing, while Fetch2
         * logs its work when logging is on.
         */
        public Builder enableLogging(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        public Builder setAutoRetryMaxAttempts(int attempts) {
            retryAttempts = attempts;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(concurrentLimit, loggingEnabled, retryAttempts);
        }
    }
}
