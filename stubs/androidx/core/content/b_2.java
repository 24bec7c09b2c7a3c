// Stands in for ContextCompat under its shortened name (androidx.core.content.b_2): hands on to
// the real class.
package androidx.core.content;

public class b_2 extends ContextCompat {

    protected b_2() {
    }
}
