// Stands in for the Fetch2 download manager's Fetch.Impl where the code names it
// downloads.RecordingState (not served): sets up and hands out the default manager (jh.e_2).
package downloads;

import java.util.ArrayList;
import java.util.List;

import jh.a_2;
import jh.e_2;

public final class RecordingState {

    public static final Builder INSTANCE = new Builder();

    private RecordingState() {
    }

    public static final class Builder {
        private Builder() {
        }

        public void setDefaultConfig(UtmTracker config) {
            e_2.a.setDefaultInstanceConfiguration(config.concurrentLimit, config.retryAttempts);
        }

        public Manager getDefault() {
            return new Manager(e_2.a.a());
        }
    }

    /** The default manager, as the code asks it for its downloads. */
    public static final class Manager {
        private final e_2 fetch;

        Manager(e_2 fetch) {
            this.fetch = fetch;
        }

        public void getDownloads(e_2.Func<List<ControllerBase>> result) {
            fetch.t(downloads -> {
                List<ControllerBase> views = new ArrayList<>();
                for (a_2 download : downloads) {
                    views.add(new ControllerBase(download));
                }
                result.call(views);
            });
        }
    }
}
