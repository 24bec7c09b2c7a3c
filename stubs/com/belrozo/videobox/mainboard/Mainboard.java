// Stands in for the meeting SDK's main board (com.belrozo.videobox.mainboard.Mainboard; not in the tree):
// the SDK's native meeting process never starts here, so there is no main board.
package com.belrozo.videobox.mainboard;

public class Mainboard {

    public static Mainboard getMainboard() {
        return null;
    }

    public boolean isInitialized() {
        return false;
    }

    public SdkMainBoard getSdkMainBoard() {
        return new SdkMainBoard();
    }

    public static class SdkMainBoard {
        public boolean isSDKConfAppCreated() {
            return false;
        }
    }
}
