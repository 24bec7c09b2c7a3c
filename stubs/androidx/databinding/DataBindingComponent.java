// Stands in for the DataBindingComponent interface that the data-binding compiler generates into
// an app (the binding classes here are checked in, so nothing generates it). No binding adapters
// take a component, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
