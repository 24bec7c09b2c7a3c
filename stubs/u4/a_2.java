// Stands in for androidx.viewbinding's ViewBinding under its shortened name (u4.a_2).
package u4;

public interface a_2 extends androidx.viewbinding.ViewBinding {
}
