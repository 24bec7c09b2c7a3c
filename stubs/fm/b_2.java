// Stands in for RxJava's Disposable under its shortened name (fm.b_2): the real interface.
package fm;

public interface b_2 extends io.reactivex.rxjava3.disposables.Disposable {
}
