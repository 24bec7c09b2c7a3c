/*
 * Reads the install referrer string from the broadcast, URL-decodes it and saves the first
 * utm_source value it finds into the session preferences. Pairs are split on '&'; an encoding
 * error or a malformed escape is printed and nothing is stored.
 */
package com.galridex.reader.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galridex.reader.utility.SessionUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CustomInstallListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referralString = intent.getStringExtra("referrer");
        if(referralString != null) {
            try {
                referralString = URLDecoder.decode(referralString, "UTF-8");
                String[] referralValues = referralString.split("&");
                for(String value : referralValues) {
                    if(!TextUtils.isEmpty(value)) {
                        String sep = "=";
                        // A pair with no '=' but with a '-' is split on '-' instead, so
                        // 'utm_source-news' gives key utm_source and value news.
                        if((!value.contains("=")) && value.contains("-")) {
                            sep = "-";
                        }
                        String[] values = value.split(sep);
                        // Key and value are decoded a second time after the whole-string decode;
                        // only the first matching pair is saved, then the method returns.
                        if(values.length > 1 && URLDecoder.decode(values[0], "UTF-8").equals("utm_source")) {
                            SessionUtility.getInstance(context).setPref("utm_source", URLDecoder.decode(values[1], "UTF-8"));
                            return;
                        }
                    }

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
