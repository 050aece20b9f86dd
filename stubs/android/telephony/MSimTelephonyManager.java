/*
 * Stand-in for the multi-SIM phone's MSimTelephonyManager, which the Android 15 framework lacks.
 * It answers per slot from the host's TelephonyManager.
 */
package android.telephony;

public class MSimTelephonyManager {
    private static final MSimTelephonyManager sInstance = new MSimTelephonyManager();

    public static MSimTelephonyManager getDefault() {
        return sInstance;
    }

    public int getCurrentPhoneType(int slot) {
        return TelephonyManager.getDefault().getCurrentPhoneType(slot);
    }

    /** A card is in the slot when its SIM state is known and not absent. */
    public boolean hasIccCard(int slot) {
        int state = TelephonyManager.getDefault().getSimState(slot);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
