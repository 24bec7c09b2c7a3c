// Stands in for the Fetch2 download manager (Fetch, under its shortened name jh.e_2; not served): a
// small working manager that downloads each request over HTTP to its file, a few at a time, and tells
// its listeners on the main thread. Downloads are kept in memory for this process.
package jh;

import android.os.Handler;
import android.os.Looper;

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

public class e_2 {

    /** Fetch's callback for a result. */
    public interface Func<R> {
        void call(R result);
    }

    /** Fetch.Impl: getDefaultInstance under its shortened name a(). */
    public static final Impl a = new Impl();

    public static final class Impl {
        private e_2 instance;
        private int concurrentLimit = 1;
        private int retryAttempts;

        private Impl() {
        }

        /** setDefaultInstanceConfiguration: downloads run at most concurrentLimit at a time, and a
         *  download that fails on the network is tried again up to retryAttempts times. */
        public synchronized void setDefaultInstanceConfiguration(int concurrentLimit, int retryAttempts) {
            this.concurrentLimit = Math.max(1, concurrentLimit);
            this.retryAttempts = Math.max(0, retryAttempts);
        }

        /** getDefaultInstance */
        public synchronized e_2 a() {
            if (instance == null || instance.isClosed()) {
                instance = new e_2(concurrentLimit, retryAttempts);
            }
            return instance;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker;
    private final int retryAttempts;
    private final List<j_2> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, a_2> downloads = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile boolean closed;

    e_2(int concurrentLimit, int retryAttempts) {
        worker = Executors.newFixedThreadPool(concurrentLimit);
        this.retryAttempts = retryAttempts;
    }

    public boolean isClosed() {
        return closed;
    }

    /** addListener */
    public e_2 v(j_2 listener) {
        listeners.add(listener);
        return this;
    }

    /** removeListener */
    public e_2 c(j_2 listener) {
        listeners.remove(listener);
        return this;
    }

    /** enqueue(request, onQueued, onError) */
    public e_2 u(p_2 request, Func<p_2> onQueued, Func<d_2> onError) {
        if (closed) {
            main.post(() -> onError.call(d_2.FETCH_INSTANCE_IS_CLOSED));
            return this;
        }
        a_2 download = new a_2(request);
        downloads.put(download.getId(), download);
        notifyAll(l -> l.g(download));
        download.status = r_2.QUEUED;
        main.post(() -> onQueued.call(request));
        notifyAll(l -> l.i(download, false));
        worker.execute(() -> run(download));
        return this;
    }

    /** getDownloads */
    public e_2 t(Func<List<a_2>> result) {
        List<a_2> all;
        synchronized (downloads) {
            all = new ArrayList<>(downloads.values());
        }
        main.post(() -> result.call(all));
        return this;
    }

    /** resume(id): a paused or queued download starts again. */
    public e_2 w(int id) {
        a_2 download = downloads.get(id);
        if (download != null && (download.status == r_2.PAUSED || download.status == r_2.QUEUED)) {
            download.status = r_2.QUEUED;
            notifyAll(l -> l.e(download));
            worker.execute(() -> run(download));
        }
        return this;
    }

    /** Removes the download from the manager; the file stays. */
    public e_2 remove(int id) {
        a_2 download = downloads.remove(id);
        if (download != null) {
            download.status = r_2.REMOVED;
            notifyAll(l -> l.l(download));
        }
        return this;
    }

    /** hasActiveDownloads(includeAddedDownloads, result) */
    public e_2 x(boolean includeAddedDownloads, Func<Boolean> result) {
        boolean active = false;
        synchronized (downloads) {
            for (a_2 download : downloads.values()) {
                r_2 s = download.status;
                if (s == r_2.QUEUED || s == r_2.DOWNLOADING || (includeAddedDownloads && s == r_2.ADDED)) {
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
        void on(j_2 listener);
    }

    private void notifyAll(Call call) {
        main.post(() -> {
            for (j_2 listener : listeners) {
                call.on(listener);
            }
        });
    }

    private void run(a_2 download) {
        for (int attempt = 0; ; attempt++) {
            if (download.status != r_2.QUEUED || !downloads.containsKey(download.getId())) {
                return;
            }
            boolean retry = attempt < retryAttempts;
            if (runOnce(download, retry)) {
                return;
            }
            download.status = r_2.QUEUED;
            download.downloaded = 0;
        }
    }

    /** One try; false when it failed on the network and should be tried again. */
    private boolean runOnce(a_2 download, boolean mayRetry) {
        download.status = r_2.DOWNLOADING;
        notifyAll(l -> l.a(download, Collections.emptyList(), 1));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                fail(download, d_2.HTTP_NOT_FOUND, new IOException("HTTP " + code));
                return true;
            }
            if (code < 200 || code >= 300) {
                fail(download, d_2.UNKNOWN, new IOException("HTTP " + code));
                return true;
            }
            download.total = connection.getContentLengthLong();
            File file = new File(download.getFile());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(download, d_2.WRITE_PERMISSION_DENIED, new IOException("Cannot create " + parent));
                return true;
            }
            long started = System.currentTimeMillis();
            long lastReport = 0;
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
                        notifyAll(l -> l.d(download, eta, bytesPerSecond));
                    }
                }
            }
            if (download.total <= 0) {
                download.total = download.downloaded;
            }
            download.status = r_2.COMPLETED;
            notifyAll(l -> l.k(download));
            return true;
        } catch (UnknownHostException e) {
            fail(download, d_2.UNKNOWN_HOST, e);
            return true;
        } catch (SocketTimeoutException e) {
            if (mayRetry) {
                return false;
            }
            fail(download, d_2.CONNECTION_TIMED_OUT, e);
            return true;
        } catch (IOException e) {
            if (mayRetry) {
                return false;
            }
            fail(download, d_2.UNKNOWN, e);
            return true;
        } catch (RuntimeException e) {
            fail(download, d_2.UNKNOWN, e);
            return true;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(a_2 download, d_2 error, Throwable throwable) {
        download.status = r_2.FAILED;
        download.error = error;
        notifyAll(l -> l.b(download, error, throwable));
    }
}
