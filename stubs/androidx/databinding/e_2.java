// Stands in for the DataBindingComponent interface under its shortened name (androidx.databinding.e_2).
package androidx.databinding;

public interface e_2 extends DataBindingComponent {
}
