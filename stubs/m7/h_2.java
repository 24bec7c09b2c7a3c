// Stands in for Glide's RequestOptions under its shortened name (m7.h_2): its options are those of
// m7.a_2 (BaseRequestOptions), with circleCropTransform.
package m7;

public class h_2 extends a_2<h_2> {

    /** circleCropTransform */
    public static h_2 s0() {
        return new h_2().circleCrop();
    }

    /** error */
    public h_2 l(int drawable) {
        error(drawable);
        return this;
    }
}
