// Stands in for Room's Migration under its shortened name (k4.a_2), the base class of
// app.common.BaseStatus: the real class. The shortened packages follow the libraries' package order
// (s3 is androidx.documentfile, u4 androidx.viewbinding), which puts k4 among androidx.room and
// androidx.sqlite, and Migration(startVersion, endVersion) is the abstract class of two ints there.
package k4;

import androidx.room.migration.Migration;

public abstract class a_2 extends Migration {

    protected a_2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
