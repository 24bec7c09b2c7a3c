// Stands in for Reactive Streams' Subscription under its shortened name (qr.c_2): the real interface.
package qr;

public interface c_2 extends org.reactivestreams.Subscription {
}
