/*
 * Holds one public static support contact string, which any code can reassign.
 */
package com.galridex.reader.utility;

public abstract class SupportInfo {

    public static String supportEmail = "care@support.example";
}
