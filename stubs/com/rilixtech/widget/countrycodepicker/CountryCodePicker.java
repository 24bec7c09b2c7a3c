// Stands in for the rilixtech country-code picker view (not served): shows the selected country's
// dialling code; the country tables come from libphonenumber. r() is registerPhoneNumberTextView
// under its shortened name.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class CountryCodePicker extends AppCompatTextView {

    private String nameCode = "IN";
    private int phoneCode = 91;
    private TextView phoneNumberView;

    public CountryCodePicker(Context context) {
        super(context);
        show();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        show();
    }

    private void show() {
        setText("+" + phoneCode);
    }

    /** registerPhoneNumberTextView */
    public void r(TextView phoneNumberView) {
        this.phoneNumberView = phoneNumberView;
    }

    public void registerPhoneNumberTextView(TextView phoneNumberView) {
        r(phoneNumberView);
    }

    public TextView getRegisteredPhoneNumberTextView() {
        return phoneNumberView;
    }

    /** Selects the country with this ISO name code (e.g. "in"); an unknown code changes nothing. */
    public void setDefaultCountryUsingNameCodeAndApply(String code) {
        if (code == null || code.trim().isEmpty()) {
            return;
        }
        String region = code.trim().toUpperCase(Locale.ROOT);
        int dial = PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        if (dial != 0) {
            nameCode = region;
            phoneCode = dial;
            show();
        }
    }

    public void setCountryForNameCode(String code) {
        setDefaultCountryUsingNameCodeAndApply(code);
    }

    /** Selects the country with this dialling code (e.g. 91); an unknown code changes nothing. */
    public void setCountryForPhoneCode(int code) {
        String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(code);
        if (region != null && !"ZZ".equals(region)) {
            nameCode = region;
            phoneCode = code;
            show();
        }
    }

    public String getSelectedCountryCode() {
        return String.valueOf(phoneCode);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + phoneCode;
    }

    public String getSelectedCountryNameCode() {
        return nameCode;
    }
}
