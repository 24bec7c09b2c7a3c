package kotlin.jvm.internal;

/**
 * Stands in for the Kotlin runtime's captured-int holder (Ref.IntRef) under the shortened name the
 * code keeps: an int that a click handler shares with the code that set it up.
 */
public final class h0_2 {
    public int element;
}
