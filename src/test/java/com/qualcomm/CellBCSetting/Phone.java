package com.qualcomm.CellBCSetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MSimSettings;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.CellBroadcastRadio;
import com.android.internal.telephony.ISms;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the phone that the app runs on under Robolectric: its SIM slots, each with a subscription
 * (ids 1 and 2) and a name ("SIM 1", "SIM 2"), the radio stand-in, and the launcher.
 */
final class Phone {
    static final int SUB1 = 1;
    static final int SUB2 = 2;

    private Phone() {
    }

    /** A phone with the given number of slots, each holding a ready SIM, and a fresh radio. */
    static CellBroadcastRadio boot(int slots) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        // The slot count is set before the per-slot loop. Only two SIM name keys exist, so more
        // than two slots throws at MULTI_SIM_NAME[slot].
        telephony.setPhoneCount(slots);
        List<SubscriptionInfo> infos = new ArrayList<>();
        for (int slot = 0; slot < slots; slot++) {
            telephony.setSimState(slot, TelephonyManager.SIM_STATE_READY);
            Settings.System.putString(app.getContentResolver(), MSimSettings.MULTI_SIM_NAME[slot], "SIM " + (slot + 1));
            // Subscription ids follow the slot: slot 0 gets 1 (SUB1) and slot 1 gets 2 (SUB2).
            infos.add(SubscriptionInfoBuilder.newBuilder().setId(SUB1 + slot).setSimSlotIndex(slot).buildSubscriptionInfo());
        }
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(infos);
        // The default SmsManager resolves to this subscription through the radio's
        // getPreferredSmsSubscription.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(SUB1);
        CellBroadcastRadio radio = new CellBroadcastRadio();
        // TelephonyManager keeps the first ISms it was given, across tests: drop it.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", null);
        // Registered under "isms", so SmsManager calls in the app reach this radio.
        ShadowServiceManager.addBinderService("isms", ISms.class, radio);
        return radio;
    }

    /** Starts the app as a launcher does: the activity that the manifest's launcher intent names. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest names no launcher activity. The next line would then throw.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Opens a channel screen from the intent that started it, and lays it out. */
    static CellBroadcastSmsSetting open(Intent intent) {
        CellBroadcastSmsSetting screen =
                Robolectric.buildActivity(CellBroadcastSmsSetting.class, intent).setup().get();
        // Runs work the screen posted while starting, so its list is filled before callers read
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Each row of a channel list as it shows: its name, its summary and its checkbox. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView builds a fresh row from the adapter. All rows are read, not only
            // those on screen, for example "News(50) On [x]".
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.textChnName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.textChnState)).getText()
                    + (((CheckBox) row.findViewById(R.id.checkChnState)).isChecked() ? " [x]" : " [ ]"));
        }
        return rows;
    }
}
