// Stands in for ConstraintSet under its shortened name (androidx.constraintlayout.widget.c_2):
// hands on to the real class; q() is clone(layout) and i() applyTo(layout).
package androidx.constraintlayout.widget;

public class c_2 extends ConstraintSet {

    /** clone(ConstraintLayout) */
    public void q(ConstraintLayout layout) {
        clone(layout);
    }

    /** applyTo(ConstraintLayout) */
    public void i(ConstraintLayout layout) {
        applyTo(layout);
    }
}
