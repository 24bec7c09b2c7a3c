// Stands in for the Fetch2 download manager (Fetch, not served): a small working manager that downloads
// each request over HTTP to its file, a few at a time, and tells its listeners on the main thread. Downloads are kept in memory for this process.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A concrete class here whose default instance comes from Impl; in Fetch2, Fetch is an interface
 * with Impl as its companion.
 */
public class Fetch {

    public static final Impl Impl = new Impl();

    public static final class Impl {
        private Fetch instance;
        private int concurrentLimit = 1;
        private int retryAttempts;

        private Impl() {
        }

        /** setDefaultInstanceConfiguration: downloads run at most concurrentLimit at a time, and a
         *  download that fails on the network is tried again up to retryAttempts times. */
        public synchronized void setDefaultInstanceConfiguration(FetchConfiguration config) {
            this.concurrentLimit = Math.max(1, config.concurrentLimit);
            this.retryAttempts = Math.max(0, config.retryAttempts);
        }

        /**
         * With no configuration set, this stub builds an instance with one download at a time and
         * no retries, whereas Fetch2 throws when getDefaultInstance is called before
         * setDefaultInstanceConfiguration.
         */
        public synchronized Fetch getDefaultInstance() {
            if (instance == null || instance.isClosed()) {
                instance = new Fetch(concurrentLimit, retryAttempts);
            }
            return instance;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker;
    private final int retryAttempts;
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Download> downloads = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile boolean closed;

    Fetch(int concurrentLimit, int retryAttempts) {
        worker = Executors.newFixedThreadPool(concurrentLimit);
        this.retryAttempts = retryAttempts;
    }

    public boolean isClosed() {
        return closed;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    public Fetch enqueue(Request request, Func<Request> onQueued, Func<Error> onError) {
        // A closed instance answers onError with FETCH_INSTANCE_IS_CLOSED here, and getDownloads,
        // resume, remove and hasActiveDownloads still run on it; Fetch2 throws a FetchException
        // when a closed instance is used.
        if (closed) {
            main.post(() -> onError.call(Error.FETCH_INSTANCE_IS_CLOSED));
            return this;
        }
        Download download = new Download(request);
        downloads.put(download.getId(), download);
        notifyAll(l -> l.onAdded(download));
        download.status = Status.QUEUED;
        main.post(() -> onQueued.call(request));
        notifyAll(l -> l.onQueued(download, false));
        worker.execute(() -> run(download));
        return this;
    }

    public Fetch getDownloads(Func<List<Download>> result) {
        List<Download> all;
        synchronized (downloads) {
            all = new ArrayList<>(downloads.values());
        }
        main.post(() -> result.call(all));
        return this;
    }

    /** A paused or queued download starts again. */
    public Fetch resume(int id) {
        Download download = downloads.get(id);
        if (download != null && (download.status == Status.PAUSED || download.status == Status.QUEUED)) {
            download.status = Status.QUEUED;
            notifyAll(l -> l.onResumed(download));
            worker.execute(() -> run(download));
        }
        return this;
    }

    /** Removes the download from the manager; the file stays. */
    public Fetch remove(int id) {
        Download download = downloads.remove(id);
        if (download != null) {
            download.status = Status.REMOVED;
            notifyAll(l -> l.onRemoved(download));
        }
        return this;
    }

    public Fetch hasActiveDownloads(boolean includeAddedDownloads, Func<Boolean> result) {
        boolean active = false;
        synchronized (downloads) {
            for (Download download : downloads.values()) {
                Status s = download.status;
                if (s == Status.QUEUED || s == Status.DOWNLOADING || (includeAddedDownloads && s == Status.ADDED)) {
                    active = true;
                    break;
                }
            }
        }
        final boolean answer = active;
        main.post(() -> result.call(answer));
        return this;
    }

    public void close() {
        closed = true;
        listeners.clear();
        worker.shutdownNow();
    }

    private interface Call {
        void on(FetchListener listener);
    }

    private void notifyAll(Call call) {
        main.post(() -> {
            for (FetchListener listener : listeners) {
                call.on(listener);
            }
        });
    }

    private void run(Download download) {
        for (int attempt = 0; ; attempt++) {
            if (download.status != Status.QUEUED || !downloads.containsKey(download.getId())) {
                return;
            }
            boolean retry = attempt < retryAttempts;
            if (runOnce(download, retry)) {
                return;
            }
            download.status = Status.QUEUED;
            download.downloaded = 0;
        }
    }

    /** One try; false when it failed on the network and should be tried again. */
    private boolean runOnce(Download download, boolean mayRetry) {
        download.status = Status.DOWNLOADING;
        notifyAll(l -> l.onStarted(download, Collections.emptyList(), 1));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(download, Error.HTTP_NOT_FOUND, new IOException("HTTP " + code));
                return true;
            }
            if (code < 200 || code >= 300) {
                fail(download, Error.UNKNOWN, new IOException("HTTP " + code));
                return true;
            }
            download.total = connection.getContentLengthLong();
            File file = new File(download.getFile());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(download, Error.WRITE_PERMISSION_DENIED, new IOException("Cannot create " + parent));
                return true;
            }
            long started = System.currentTimeMillis();
            long lastReport = 0;
            // The file is opened for overwriting and no Range header is sent, so each retry or
            // resume starts again from the first byte, while Fetch2 can continue a partial file
            // where the server accepts ranges.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (!downloads.containsKey(download.getId()) || closed) {
                        return true;
                    }
                    out.write(buffer, 0, n);
                    download.downloaded += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        long elapsed = Math.max(1, now - started);
                        long bytesPerSecond = download.downloaded * 1000 / elapsed;
                        long eta = download.total > 0 && bytesPerSecond > 0
                                ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
                        notifyAll(l -> l.onProgress(download, eta, bytesPerSecond));
                    }
                }
            }
            if (download.total <= 0) {
                download.total = download.downloaded;
            }
            download.status = Status.COMPLETED;
            notifyAll(l -> l.onCompleted(download));
            return true;
        } catch (UnknownHostException e) {
            fail(download, Error.UNKNOWN_HOST, e);
            return true;
        } catch (SocketTimeoutException e) {
            if (mayRetry) {
                return false;
            }
            fail(download, Error.CONNECTION_TIMED_OUT, e);
            return true;
        } catch (IOException e) {
            if (mayRetry) {
                return false;
            }
            fail(download, Error.UNKNOWN, e);
            return true;
        } catch (RuntimeException e) {
            fail(download, Error.UNKNOWN, e);
            return true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(Download download, Error error, Throwable throwable) {
        download.status = Status.FAILED;
        download.error = error;
        notifyAll(l -> l.onError(download, error, throwable));
    }
}
