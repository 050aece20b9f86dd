/*
 * Checks the dual-SIM launcher and how the two slots stay apart. The launcher is expected to stay
 * open as a tab host with tabs tagged sub1 and sub2. These tabs are labelled from the names
 * Phone.boot writes to settings, and each passes a zero-based slot_num to its screen. Each screen
 * is opened from its tab's content intent, and the registered CellBroadcastRadio is read per
 * subscription and format to see which path the enables took.
 */
package com.qualcomm.CellBCSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.telephony.SmsCbMessage;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.android.internal.telephony.CellBroadcastRadio;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/** A dual-SIM phone: a tab per SIM, and each slot's own channels and radio path. */
@RunWith(RobolectricTestRunner.class)
public class DualSimTest {
    @Test
    public void showsATabPerSimNamedFromSettings() throws Exception {
        Phone.boot(2);
        TabActivity launcher = (TabActivity) Phone.launch();
        ShadowTabHost tabs = shadowOf(launcher.getTabHost());

        // Tag numbers are one-based, while icons and slot_num are zero-based: tab sub2 carries
        // slot_num 1 and the second icon.
        int[] icons = {R.drawable.ic_tab_sim1, R.drawable.ic_tab_sim2};
        for (int slot = 0; slot < 2; slot++) {
            ShadowTabHost.ShadowTabSpec spec = shadowOf(tabs.getSpecByTag("sub" + (slot + 1)));
            assertEquals("SIM " + (slot + 1), spec.getIndicatorLabel());
            assertEquals(icons[slot], shadowOf(spec.getIndicatorIcon()).getCreatedFromResId());
            assertEquals(slot, spec.getContentAsIntent().getIntExtra("slot_num", -1));
        }
        assertEquals(0, launcher.getTabHost().getCurrentTab());
        // Unlike the single-SIM case, the launcher must not finish, since it hosts the tabs.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void slotTwoKeepsItsOwnChannelsAndSubscription() throws Exception {
        CellBroadcastRadio radio = Phone.boot(2);
        CellBroadcastSmsSetting slot2 = Phone.open(tabIntent(2));
        turnOnFirstChannel(slot2);

        assertEquals(Set.of(1000), radio.enabledChannels(Phone.SUB2, SmsCbMessage.MESSAGE_FORMAT_3GPP));
        assertEquals(Set.of(), radio.enabledChannels(Phone.SUB1, SmsCbMessage.MESSAGE_FORMAT_3GPP));
        // Slot 2's state lives under CbPreference2; with a default of false, true here can only
        // come from a stored value.
        assertTrue(slot2.getSharedPreferences("CbPreference2", 0).getBoolean("cbc_enable", false));

        // Opening slot 1 afterwards must still show both samples off, so channel state is kept per
        // slot.
        CellBroadcastSmsSetting slot1 = Phone.open(tabIntent(1));
        assertEquals(List.of("Sample channel 1(1000) Off [ ]", "Sample channel 2(1001) Off [ ]"),
                Phone.rows(slot1.findViewById(R.id.listViewChannel)));
        assertFalse(slot1.getSharedPreferences("CbPreference1", 0).getBoolean("cbc_enable", false));
    }

    @Test
    public void cdmaSlotUsesTheDefaultSmsManagerInCdmaFormat() throws Exception {
        CellBroadcastRadio radio = Phone.boot(2);
        // Marks slot index 1, the second SIM, as CDMA.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setCurrentPhoneType(1, TelephonyManager.PHONE_TYPE_CDMA);
        turnOnFirstChannel(Phone.open(tabIntent(2)));

        // The expected subscription is SUB1, not SUB2, in 3GPP2 format. The default SmsManager
        // goes through the radio's getPreferredSmsSubscription, which returns the default SMS
        // subscription that Phone.boot sets to SUB1.
        assertEquals(Set.of(1000), radio.enabledChannels(Phone.SUB1, SmsCbMessage.MESSAGE_FORMAT_3GPP2));
        assertEquals(Set.of(), radio.enabledChannels(Phone.SUB2, SmsCbMessage.MESSAGE_FORMAT_3GPP));
    }

    private static Intent tabIntent(int sim) throws Exception {
        // Builds a new launcher for each call and takes the content intent of the tab tagged with
        // the one-based SIM number.
        TabActivity launcher = (TabActivity) Phone.launch();
        return shadowOf(shadowOf(launcher.getTabHost()).getSpecByTag("sub" + sim)).getContentAsIntent();
    }

    /** Taps the global row on, then the first channel's row. */
    private static void turnOnFirstChannel(CellBroadcastSmsSetting screen) {
        screen.findViewById(R.id.layoutGlobalSetting).performClick();
        ListView list = screen.findViewById(R.id.listViewChannel);
        // No looper idle here: the rows were already laid out by the idle inside Phone.open.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
    }
}
