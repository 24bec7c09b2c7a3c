// Stands in for RxJava's FlowableSubscriber under its shortened name (cm.g_2): the real interface.
package cm;

public interface g_2<T> extends io.reactivex.rxjava3.core.FlowableSubscriber<T> {
}
