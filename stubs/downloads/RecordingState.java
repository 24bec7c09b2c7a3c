// Stands in for Fetch2's Fetch under the name the application class uses: INSTANCE is Fetch.Impl
// (Builder here), which keeps the default configuration and hands out the default manager. The
// manager is the Fetch stand-in jh.e_2, the one DownloadService uses.
package downloads;

import java.util.ArrayList;
import java.util.List;

import jh.a_2;
import jh.e_2;

public final class RecordingState {
    public static final Builder INSTANCE = new Builder();

    /** A result callback. */
    public interface Func<R> {
        void call(R result);
    }

    public static final class Builder {
        private UtmTracker defaultConfig;
        private RecordingState defaultInstance;

        private Builder() {
        }

        public synchronized void setDefaultConfig(UtmTracker config) {
            defaultConfig = config;
        }

        public synchronized UtmTracker getDefaultConfig() {
            return defaultConfig;
        }

        public synchronized RecordingState getDefault() {
            if (defaultConfig == null) throw new IllegalStateException("setDefaultConfig was not called");
            if (defaultInstance == null) defaultInstance = new RecordingState();
            return defaultInstance;
        }
    }

    private RecordingState() {
    }

    /** Reports every download the manager knows of, on the main thread. */
    public RecordingState getDownloads(Func<List<ControllerBase>> result) {
        e_2.a.a().t(list -> {
            List<ControllerBase> out = new ArrayList<>();
            for (a_2 d : list) out.add(new ControllerBase(d));
            result.call(out);
        });
        return this;
    }
}
