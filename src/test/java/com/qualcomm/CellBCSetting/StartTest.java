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
        assertEquals(0, started.getIntExtra("slot_num", -1));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void firstRunListsTheSeededChannelsOffAndDisabled() throws Exception {
        Phone.boot(1);
        CellBroadcastSmsSetting screen = Phone.open(shadowOf(Phone.launch()).getNextStartedActivity());

        ListView list = screen.findViewById(R.id.listViewChannel);
        assertEquals(2, list.getCount());
        assertRow(screen, list, 0, screen.getString(R.string.sample1) + "(1000)");
        assertRow(screen, list, 1, screen.getString(R.string.sample2) + "(1001)");
        assertEquals(screen.getString(R.string.off), ((TextView) screen.findViewById(R.id.textCBCSettingState)).getText());
        assertFalse(((CheckBox) screen.findViewById(R.id.CBCSettingcheckChnState)).isChecked());
        assertFalse(list.isEnabled());
        assertFalse(screen.findViewById(R.id.textAddChn).isEnabled());
        assertTrue(screen.findViewById(R.id.layoutGlobalSetting).isEnabled());
    }

    @Test
    public void slotWithoutSimDisablesTheGlobalRow() throws Exception {
        Phone.boot(1);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        CellBroadcastSmsSetting screen = Phone.open(shadowOf(Phone.launch()).getNextStartedActivity());

        assertFalse(screen.findViewById(R.id.layoutGlobalSetting).isEnabled());
        assertFalse(screen.findViewById(R.id.textCBCTitile).isEnabled());
    }

    private static void assertRow(Activity screen, ListView list, int position, String name) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.textChnName)).getText().toString());
        assertEquals(screen.getString(R.string.off), ((TextView) row.findViewById(R.id.textChnState)).getText());
        assertFalse(((CheckBox) row.findViewById(R.id.checkChnState)).isChecked());
    }
}
