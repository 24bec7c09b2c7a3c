/*
 * On a finger lift, maps the touch point to a character offset in the text and passes the URL of
 * the first URLSpan there to onUrlClicked. Other touch actions go to LinkMovementMethod.
 */
package com.galridex.reader.utility;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class UrlLinkMovementMethod extends LinkMovementMethod {
    @Override
    public boolean onTouchEvent(TextView widget, Spannable spannable, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, spannable, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Subtracting padding and adding scroll turns view coordinates into layout coordinates;
        // e.g. x 50 with left padding 10 and scroll 5 gives 45.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] urlSpans = spannable.getSpans(off, off, URLSpan.class);
        if (urlSpans.length != 0) {
            onUrlClicked(urlSpans[0].getURL());
        }

        // Every lift returns true, whether or not it hit a link, so these events are always
        // consumed.
        return true;
    }

    public abstract void onUrlClicked(String url);
}
