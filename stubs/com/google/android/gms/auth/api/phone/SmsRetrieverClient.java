// Stands in for Play services' SmsRetrieverClient. Without Play services, listening for an SMS
// fails at once, so no code is ever filled in for the user.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        return Tasks.forException(new ApiException(ApiException.API_NOT_CONNECTED,
                "Google Play services are not available"));
    }

    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        return Tasks.forException(new ApiException(ApiException.API_NOT_CONNECTED,
                "Google Play services are not available"));
    }
}
