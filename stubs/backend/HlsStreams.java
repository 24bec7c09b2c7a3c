package stubs.backend;

/*
 Stands in for the servers' HLS streaming: a hosted video lesson (and a course preview's
 sample one), a class recording, a past live session's recording and a live class stream, each as a media
 playlist with its segments. Every segment is the one seeded MPEG-TS file
 stubs/backend/seed-hls.ts (10 s of a 32x18 H.264 picture at 1 fps, made once with Debian's ffmpeg:
 ffmpeg -f lavfi -i color=c=0x3366cc:s=32x18:r=1:d=10 -c:v libx264 -profile:v baseline -preset veryslow
 -g 10 -pix_fmt yuv420p -bsf:v filter_units=remove_types=6 -pat_period 20 -sdt_period 20 -f mpegts seed-hls.ts),
 repeated for as long as the video lasts, each copy after a discontinuity (every copy starts at the same
 timestamps). A video's playlist ends; a live stream's lists the last minute's segments by the clock since the
 class began, and has no end. Each segment's address carries the playlist request's parameters (the session),
 as the servers sign them, and is checked as the playlist was.
 */

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

final class HlsStreams {

    static final int SEGMENT_SECONDS = 10;
    private static final int LIVE_WINDOW = 6;
    private static byte[] segment;

    private HlsStreams() {
    }

    /** The request's parameters as a query, for the segments' addresses. */
    static String query(Map<String, String> params) {
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            q.append(q.length() == 0 ? "?" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return q.toString();
    }

    /** The number of segments of a video lasting the given seconds. */
    static int count(double seconds) {
        return (int) Math.ceil(seconds / SEGMENT_SECONDS);
    }

    /** A video's playlist: segments 0.ts … of the video's length, then its end. */
    static String video(double seconds, String query) {
        int n = count(seconds);
        StringBuilder m3u8 = header(0);
        for (int i = 0; i < n; i++) entry(m3u8, i, i > 0, Math.min(SEGMENT_SECONDS, seconds - i * SEGMENT_SECONDS), query);
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    /** The live segment under way now for a stream begun at startMillis (those before it are complete). */
    static int liveSegment(long startMillis) {
        return (int) Math.max(0, (System.currentTimeMillis() - startMillis) / 1000 / SEGMENT_SECONDS);
    }

    /** A live stream's playlist: its last complete segments by the clock, and no end. */
    static String live(long startMillis, String query) {
        int now = liveSegment(startMillis);
        int first = Math.max(0, now - LIVE_WINDOW);
        StringBuilder m3u8 = header(first);
        for (int i = first; i < now; i++) entry(m3u8, i, i > first, SEGMENT_SECONDS, query);
        return m3u8.toString();
    }

    private static StringBuilder header(int first) {
        return new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS)
                .append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append("\n#EXT-X-DISCONTINUITY-SEQUENCE:").append(first).append('\n');
    }

    private static void entry(StringBuilder m3u8, int i, boolean discontinuity, double seconds, String query) {
        if (discontinuity) m3u8.append("#EXT-X-DISCONTINUITY\n");
        m3u8.append("#EXTINF:").append(String.format(java.util.Locale.ROOT, "%.3f", seconds)).append(",\n")
                .append(i).append(".ts").append(query).append('\n');
    }

    /** The segment's index from its name ("7.ts"), or -1. */
    static int index(String name) {
        return name.matches("\\d{1,9}\\.ts") ? Integer.parseInt(name.substring(0, name.length() - 3)) : -1;
    }

    /** The seeded segment's bytes. */
    static synchronized byte[] segment() {
        if (segment == null) {
            try {
                Path file = Paths.get("stubs/backend/seed-hls.ts");
                if (Files.exists(file)) {
                    segment = Files.readAllBytes(file);
                } else {
                    try (InputStream in = HlsStreams.class.getResourceAsStream("/stubs/backend/seed-hls.ts")) {
                        if (in == null) throw new IOException("seed-hls.ts not found");
                        segment = in.readAllBytes();
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return segment;
    }
}
