// Stands in for Glide's RequestListener under its shortened name (m7.g_2): the real interface.
package m7;

import com.bumptech.glide.request.RequestListener;

public interface g_2<R> extends RequestListener<R> {
}
