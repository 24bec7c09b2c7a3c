// Adapter: Compose's ViewCompositionStrategy under the shortened name i4_2; c_2.b disposes the
// composition when the view tree's lifecycle is destroyed.
package androidx.compose.ui.platform;

public final class i4_2 {

    private i4_2() {
    }

    public static final class c_2 {
        public static final ViewCompositionStrategy b = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed.INSTANCE;

        private c_2() {
        }
    }
}
