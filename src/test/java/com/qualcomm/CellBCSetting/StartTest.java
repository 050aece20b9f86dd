/*
 * Covers the single-SIM start. The launcher is expected to hand off to the channel screen for slot
 * 0 and finish, the first screen should list the two seeded channels with broadcasts off, and an
 * absent SIM should disable the global row. Each test boots a new one-slot phone before launching.
 */
package com.qualcomm.CellBCSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start on a single-SIM phone and the channel screen that it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void singleSimPhoneOpensSlotZeroAndFinishes() throws Exception {
        Phone.boot(1);
        Activity launcher = Phone.launch();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CellBroadcastSmsSetting.class.getName(), started.getComponent().getClassName());
        // slot_num is zero-based; the default of -1 makes a missing extra fail the check.
        assertEquals(0, started.getIntExtra("slot_num", -1));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstRunListsTheSeededChannelsOffAndDisabled() throws Exception {
        Phone.boot(1);
        CellBroadcastSmsSetting screen = Phone.open(shadowOf(Phone.launch()).getNextStartedActivity());

        ListView list = screen.findViewById(R.id.listViewChannel);
        assertEquals(List.of("Sample channel 1(1000) Off [ ]", "Sample channel 2(1001) Off [ ]"), Phone.rows(list));
        assertEquals(screen.getString(R.string.off), ((TextView) screen.findViewById(R.id.textCBCSettingState)).getText());
        assertFalse(((CheckBox) screen.findViewById(R.id.CBCSettingcheckChnState)).isChecked());
        // With broadcasts off, the list and the Add entry are disabled, while the global row stays
        // enabled so the user can switch broadcasts on.
        assertFalse(list.isEnabled());
        assertFalse(screen.findViewById(R.id.textAddChn).isEnabled());
        assertTrue(screen.findViewById(R.id.layoutGlobalSetting).isEnabled());
    }

    @Test
    public void slotWithoutSimDisablesTheGlobalRow() throws Exception {
        Phone.boot(1);
        // Overrides the READY state that Phone.boot set for slot 0, and does so before the screen
        // opens, so that its first layout sees no card.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        CellBroadcastSmsSetting screen = Phone.open(shadowOf(Phone.launch()).getNextStartedActivity());

        assertFalse(screen.findViewById(R.id.layoutGlobalSetting).isEnabled());
        // The title inside the global row is disabled too, not only the row itself.
        assertFalse(screen.findViewById(R.id.textCBCTitile).isEnabled());
    }
}
