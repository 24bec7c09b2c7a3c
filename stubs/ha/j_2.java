// Stands in for the progress-button library's TextChangeAnimatorParams (ha.j_2, not served).
package ha;

public class j_2 {

    long fadeInMills = 150L;
    long fadeOutMills = 150L;

    /** setFadeInMills */
    public void g(long mills) {
        fadeInMills = mills;
    }

    /** setFadeOutMills */
    public void h(long mills) {
        fadeOutMills = mills;
    }
}
