// Stands in for androidx.activity's ActivityResult under its shortened name (h.a_2): ActivityResult
// is final, so this holds one; b() is getResultCode and a() getData.
package h;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

public final class a_2 {

    private final ActivityResult result;

    public a_2(ActivityResult result) {
        this.result = result;
    }

    public a_2(int resultCode, Intent data) {
        this(new ActivityResult(resultCode, data));
    }

    /** getData */
    public Intent a() {
        return result.getData();
    }

    /** getResultCode */
    public int b() {
        return result.getResultCode();
    }
}
