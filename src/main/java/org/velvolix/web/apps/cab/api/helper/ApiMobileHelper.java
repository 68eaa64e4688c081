/*
 * Masks the middle digits of a mobile number for display.
 */
package org.velvolix.web.apps.cab.api.helper;

public class ApiMobileHelper {
    /**
     * 将手机号倒数第5至第8位变为星
     */
    public static String getHideMobileNumber(String mobile) {
        char[] mobileArray = mobile.toCharArray();
        // Inputs shorter than 11 characters come back unchanged; for 12345678901 indices 3 to 6
        // become stars, giving 123****8901.
        if (mobileArray.length >= 11) {
            for ( int i = mobileArray.length - 8; i < mobileArray.length - 4; i++ ) {
                mobileArray[i] = '*';
            }
        }
        return new String(mobileArray);
    }
}
