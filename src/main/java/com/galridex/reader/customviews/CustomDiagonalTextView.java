package com.galridex.reader.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A faint watermark text drawn once along the diagonal from the bottom-left to the top-right
 * corner of the view, sized to fit that diagonal (e.g. the learner's name over a video).
 */
public class CustomDiagonalTextView extends AppCompatTextView {

    private final Paint watermarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public CustomDiagonalTextView(Context context) {
        this(context, null);
    }

    public CustomDiagonalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        watermarkPaint.setColor(0x33888888);
        watermarkPaint.setTextAlign(Paint.Align.CENTER);
        setClickable(false);
        setFocusable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        String value = text.toString();
        double diagonal = Math.hypot(getWidth(), getHeight());
        float angle = (float) Math.toDegrees(Math.atan2(getHeight(), getWidth()));
        // Text fills about 60% of the diagonal
        watermarkPaint.setTextSize(100f);
        watermarkPaint.getTextBounds(value, 0, value.length(), textBounds);
        float size = textBounds.width() > 0 ? (float) (100f * diagonal * 0.6 / textBounds.width()) : 100f;
        watermarkPaint.setTextSize(Math.min(size, getHeight() / 4f));
        canvas.save();
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        float y = getHeight() / 2f - (watermarkPaint.descent() + watermarkPaint.ascent()) / 2;
        canvas.drawText(value, getWidth() / 2f, y, watermarkPaint);
        canvas.restore();
    }
}
