// Stands in for the library base class that app.common.BaseStatus extends under its shortened name
// (k4.a_2). Its one use, a constructor of two ints, doesn't tell which served class it is, so this
// only keeps the two values it is given.
package k4;

public abstract class a_2 {

    protected final int first;
    protected final int second;

    protected a_2(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
