// Stands in for RxJava's Observer under its shortened name (bn.g_2): the real interface.
package bn;

public interface g_2<T> extends io.reactivex.rxjava3.core.Observer<T> {
}
