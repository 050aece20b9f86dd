/*
 * Stand-in for the multi-SIM phone's MSimSmsManager, which the Android 15 framework lacks.
 * It hands each call on to the host's SmsManager for the slot's own subscription.
 */
package android.telephony;

public class MSimSmsManager {
    private static final MSimSmsManager sInstance = new MSimSmsManager();

    public static MSimSmsManager getDefault() {
        return sInstance;
    }

    public boolean enableCellBroadcast(int messageId, int slot) {
        return forSlot(slot).enableCellBroadcastRange(messageId, messageId, SmsCbMessage.MESSAGE_FORMAT_3GPP);
    }

    public boolean disableCellBroadcast(int messageId, int slot) {
        return forSlot(slot).disableCellBroadcastRange(messageId, messageId, SmsCbMessage.MESSAGE_FORMAT_3GPP);
    }

    private static SmsManager forSlot(int slot) {
        return SmsManager.getSmsManagerForSubscriptionId(SubscriptionManager.getSubscriptionId(slot));
    }
}
