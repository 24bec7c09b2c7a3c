// Stands in for Fragment under its shortened name (androidx.fragment.app.f_2): the real class.
package androidx.fragment.app;

public class f_2 extends Fragment {
}
