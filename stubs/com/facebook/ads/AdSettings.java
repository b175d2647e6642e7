// Stand-in for Facebook Audience Network: ads fill only after a test's own call to
// setTestFill(true); otherwise every load ends in the "No fill" error.
package com.facebook.ads;

public class AdSettings {

    static boolean sTestFill = false;

    public static void setTestFill(boolean fill) {
        sTestFill = fill;
    }
}
