/*
 * Chooses which SIM slot's cell broadcast settings to show. On a device without multi-SIM it opens
 * CellBroadcastSmsSetting for slot 0 and closes itself. Otherwise it builds one tab per phone
 * slot, each hosting that settings screen for its slot and labelled with the slot's SIM name from
 * system settings.
 */
package com.qualcomm.CellBCSetting;

import android.app.TabActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.MSimSettings;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TabHost;

public class CellBCSettingSlotSelection extends TabActivity {
    //The tag of the tabspec
    private String[] tabSpecTags = {"sub1", "sub2"};

    /**
     * Indexed by slot number, like tabSpecTags; both hold two entries, one per slot.
     */
    private int[] tabIcons = {
            R.drawable.ic_tab_sim1,
            R.drawable.ic_tab_sim2
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.multi_sim_setting_widget);

        final Resources res = getResources();
        final TabHost tabHost = getTabHost();
        final TelephonyManager telephonyManager = TelephonyManager.getDefault();

        if (!telephonyManager.isMultiSimEnabled()) {
            Intent intent = new Intent(this, CellBroadcastSmsSetting.class);
            intent.putExtra("slot_num", 0);
            startActivity(intent);
            // Finishing keeps this empty tab screen out of the back stack once the settings screen
            // opens.
            finish();
        } else {
            for (int i = 0; i < telephonyManager.getPhoneCount(); i++) {
                Intent intent = new Intent(this, CellBroadcastSmsSetting.class);
                // The "slot_num" extra tells each embedded settings screen which slot it edits.
                intent.putExtra("slot_num", i);
                tabHost.addTab(tabHost.newTabSpec(tabSpecTags[i])
                               .setIndicator(getMultiSimName(i), res.getDrawable(tabIcons[i]))
                               .setContent(intent));
            }

            tabHost.setCurrentTab(0);
        }
    }

    private String getMultiSimName(final int slotId) {
        final ContentResolver resolver = getContentResolver();
        // MULTI_SIM_NAME holds one settings key per slot, so the slot id picks which stored name
        // is read.
        return Settings.System.getString(resolver, MSimSettings.MULTI_SIM_NAME[slotId]);
    }
}
