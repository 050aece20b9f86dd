/*
 * Stand-in for the phone's radio: the "isms" system service, keeping the cell broadcast channels
 * enabled for each subscription and message format (3GPP or 3GPP2). The code that plays the phone
 * (the tests and the README's start) registers it with Robolectric's ShadowServiceManager.
 */
package com.android.internal.telephony;

import android.telephony.SubscriptionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CellBroadcastRadio extends ISmsImplBase {
    /** A cell broadcast message identifier has 16 bits. */
    private static final int MAX_MESSAGE_ID = 0xFFFF;

    private final Map<List<Integer>, Set<Integer>> enabled = new HashMap<>();

    /** The subscription that the default SmsManager sends through: the phone's default SMS one. */
    @Override
    public int getPreferredSmsSubscription() {
        return SubscriptionManager.getDefaultSmsSubscriptionId();
    }

    @Override
    public boolean enableCellBroadcastRangeForSubscriber(int subId, int start, int end, int ranType) {
        return update(subId, start, end, ranType, true);
    }

    @Override
    public boolean disableCellBroadcastRangeForSubscriber(int subId, int start, int end, int ranType) {
        return update(subId, start, end, ranType, false);
    }

    /** The message identifiers enabled for a subscription in one format, in order. */
    public synchronized Set<Integer> enabledChannels(int subId, int ranType) {
        return new TreeSet<>(enabled.getOrDefault(List.of(subId, ranType), Set.of()));
    }

    private synchronized boolean update(int subId, int start, int end, int ranType, boolean enable) {
        if (start < 0 || end > MAX_MESSAGE_ID || start > end) {
            return false;
        }
        Set<Integer> channels = enabled.computeIfAbsent(List.of(subId, ranType), k -> new TreeSet<>());
        for (int id = start; id <= end; id++) {
            if (enable) {
                channels.add(id);
            } else {
                channels.remove(id);
            }
        }
        return true;
    }
}
