// Stands in for RxJava's Scheduler under its shortened name (cm.k_2): the real class.
package cm;

public abstract class k_2 extends io.reactivex.rxjava3.core.Scheduler {
}
