/*
 * Finds an image's orientation or type by asking a list of ImageHeaderParser objects in order. The
 * source can be a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each public method
 * wraps its source in a callback: f_2 returns an int orientation and g_2 returns an ImageType. It
 * passes that callback to c or g, which call it for each parser and stop at the first answer other
 * than -1 or UNKNOWN. Stream sources are marked and reset around every parser, and descriptor
 * sources are rewound and reopened for every parser, so each parser reads from the same start. An
 * IOException or other throwable from a parser ends the loop and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public abstract class a_2 {
    /**
     * Each parser gets a fresh buffered FileInputStream on the rewound descriptor, reads the
     * orientation from it, and the stream is then closed. The result is -1 when the list is empty
     * or every parser returns -1.
     */
    public static int a(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return c(list, new f_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream stream = null;
                int orientation;
                try {
                    // The descriptor is rewound before the stream is built, so each parser starts
                    // reading at the file's beginning. The buffer is taken from arrayPool.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    orientation = imageHeaderParser.getOrientation(stream, arrayPool);
                } catch (Throwable th) {
                    // stream stays null if the rewind or the FileInputStream constructor threw, so
                    // close is only tried on a stream that was opened. A failed close is swallowed
                    // so that the original throwable is the one rethrown.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e2) {
                        }
                    }
                    // The descriptor is rewound on the failure path too, so later readers find it
                    // at the start.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    stream.close();
                } catch (IOException e) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * A null stream gives -1 without calling any parser. A stream without mark support is wrapped
     * so that the reset after each parser works.
     */
    public static int b(List list, InputStream recyclableBufferedInputStream, final ArrayPool arrayPool) throws IOException {
        if (recyclableBufferedInputStream == null) {
            return -1;
        }
        if (!recyclableBufferedInputStream.markSupported()) {
            recyclableBufferedInputStream = new RecyclableBufferedInputStream(recyclableBufferedInputStream, arrayPool);
        }
        // The mark has to cover every byte that any single parser reads, because each parser is
        // followed by a reset to this point. The limit is 5242880 bytes (5 × 1024 × 1024).
        recyclableBufferedInputStream.mark(5242880);
        // A final copy is needed because the anonymous class captures it and the parameter may
        // have been reassigned above.
        final InputStream inputStream = recyclableBufferedInputStream;
        return c(list, new f_2() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    int orientation = imageHeaderParser.getOrientation(inputStream, arrayPool);
                    return orientation;
                } finally {
                    // The reset is in finally, so the next parser, and the caller, find the stream
                    // back at the mark even when getOrientation throws.
                    inputStream.reset();
                }
            }
        });
    }

    /**
     * Returns the first result that is not -1. For example, if the parsers return -1, 6 and 3 in
     * turn, the result is 6 and the third parser is never called. An empty list gives -1.
     */
    private static int c(List list, f_2 intParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parseOrientation = intParserCallback.a((ImageHeaderParser) list.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * Uses the same rewind, open and close steps as a, but calls getType and takes UNKNOWN as the
     * no-answer value.
     */
    public static ImageHeaderParser.ImageType d(List list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool arrayPool) throws IOException {
        return g(list, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                InputStream stream = null;
                ImageHeaderParser.ImageType type;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), arrayPool);
                    type = imageHeaderParser.getType(stream);
                } catch (Throwable th) {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e2) {
                        }
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                try {
                    stream.close();
                } catch (IOException e) {
                }
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }

    /**
     * A null stream gives UNKNOWN without calling any parser.
     */
    public static ImageHeaderParser.ImageType e(List list, InputStream recyclableBufferedInputStream, ArrayPool arrayPool) throws IOException {
        if (recyclableBufferedInputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!recyclableBufferedInputStream.markSupported()) {
            recyclableBufferedInputStream = new RecyclableBufferedInputStream(recyclableBufferedInputStream, arrayPool);
        }
        recyclableBufferedInputStream.mark(5242880);
        final InputStream inputStream = recyclableBufferedInputStream;
        return g(list, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = imageHeaderParser.getType(inputStream);
                    return type;
                } finally {
                    inputStream.reset();
                }
            }
        });
    }

    /**
     * The same buffer goes to every parser, and this method does not restore its position between
     * them.
     */
    public static ImageHeaderParser.ImageType f(List list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(list, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                return imageHeaderParser.getType(byteBuffer);
            }
        });
    }

    /**
     * Returns the first type that is not UNKNOWN. With an empty list, or when every parser answers
     * UNKNOWN, the result is UNKNOWN.
     */
    private static ImageHeaderParser.ImageType g(List list, g_2 typeParserCallback) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parseType = typeParserCallback.a((ImageHeaderParser) list.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * With these callbacks, c and g can run one loop over the parsers whatever the source is.
     */
    private interface f_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
