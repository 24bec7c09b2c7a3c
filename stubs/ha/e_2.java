// Stands in for the progress-button library's ProgressParams (ha.e_2, not served).
package ha;

public class e_2 {

    /** GRAVITY_TEXT_START, GRAVITY_TEXT_END, GRAVITY_CENTER */
    public static final int GRAVITY_TEXT_START = 0;
    public static final int GRAVITY_TEXT_END = 1;
    public static final int GRAVITY_CENTER = 2;

    int progressColor = 0xFFFFFFFF;
    int gravity = GRAVITY_TEXT_END;
    int progressStrokeWidth = -1;

    /** setProgressColor */
    public void n(int color) {
        progressColor = color;
    }

    /** setGravity */
    public void f(int gravity) {
        this.gravity = gravity;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public int getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    /** setProgressStrokePx */
    public void setProgressStrokeWidth(int width) {
        progressStrokeWidth = width;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
