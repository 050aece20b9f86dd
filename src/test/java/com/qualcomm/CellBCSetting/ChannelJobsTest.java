/*
 * Drives the single-SIM channel screen through user gestures and checks three results after each:
 * the rows as drawn, the identifiers the registered CellBroadcastRadio holds for subscription 1 in
 * 3GPP format, and the slot's preferences. Each test boots a new phone and opens the screen from
 * the launcher's next started activity. It then taps the global row once to switch broadcasts on,
 * because the first run leaves them off. The helpers add and save fill the latest alert dialog and
 * press its positive button, while tap and contextMenu act on list children that exist only after
 * the main looper has been idled.
 */
package com.qualcomm.CellBCSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsCbMessage;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.CellBroadcastRadio;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The channel jobs on slot 0's screen of a single-SIM phone, against the radio stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * Rows render as name(number), state word and checkbox, the format Phone.rows builds; the two
     * seeded sample channels start off on a first run.
     */
    private static final String SAMPLE1_OFF = "Sample channel 1(1000) Off [ ]";
    private static final String SAMPLE2_OFF = "Sample channel 2(1001) Off [ ]";
    /**
     * Positions of the Edit and Delete items in the row's context menu dialog, passed to
     * clickOnItem.
     */
    private static final int EDIT = 0;
    private static final int DELETE = 1;

    private CellBroadcastRadio radio;
    private CellBroadcastSmsSetting screen;
    private ListView list;

    @Before
    public void start() throws Exception {
        // boot(1) also registers a new radio, so each test starts with no enabled identifiers.
        radio = Phone.boot(1);
        screen = Phone.open(shadowOf(Phone.launch()).getNextStartedActivity());
        list = screen.findViewById(R.id.listViewChannel);
    }

    @Test
    public void globalSwitchReappliesTheChannelsMarkedOn() {
        // The first tap switches broadcasts on; News is added checked and Weather unchecked, so
        // only 50 reaches the radio.
        tapGlobalSwitch();
        add("News", "50", true);
        add("Weather", "60", false);
        assertEquals(Set.of(50), onRadio());

        // Switching off empties the radio but leaves each row's own On/Off mark, which the third
        // tap uses to reapply only 50.
        tapGlobalSwitch();
        assertEquals(Set.of(), onRadio());
        assertEquals(List.of(SAMPLE1_OFF, SAMPLE2_OFF, "News(50) On [x]", "Weather(60) Off [ ]"), Phone.rows(list));
        // The default passed to getBoolean is the opposite of the expected value, so the assertion
        // fails unless cbc_enable was actually written.
        assertFalse(screen.getSharedPreferences("CbPreference1", 0).getBoolean("cbc_enable", true));
        assertFalse(list.isEnabled());
        assertFalse(screen.findViewById(R.id.textAddChn).isEnabled());

        tapGlobalSwitch();
        assertEquals(Set.of(50), onRadio());
        assertTrue(screen.getSharedPreferences("CbPreference1", 0).getBoolean("cbc_enable", false));
        assertTrue(list.isEnabled());
        assertTrue(screen.findViewById(R.id.textAddChn).isEnabled());
    }

    @Test
    public void addEnablesACheckedChannelAndStoresARefusedOneOff() {
        tapGlobalSwitch();
        add("News", "50", true);
        add("Weather", "60", false);
        // 70000 is above the radio's 16-bit limit of 65535, so update returns false; the row is
        // still stored, but as Off.
        add("Alerts", "70000", true);

        assertEquals(screen.getString(R.string.enable_cbc_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Set.of(50), onRadio());
        assertEquals(List.of(SAMPLE1_OFF, SAMPLE2_OFF, "News(50) On [x]", "Weather(60) Off [ ]",
                "Alerts(70000) Off [ ]"), Phone.rows(list));
    }

    @Test
    public void addRefusesEmptyAndDuplicateInput() {
        tapGlobalSwitch();
        add("", "50", true);
        assertEquals(screen.getString(R.string.empty_warning), ShadowToast.getTextOfLatestToast());
        // The first sample's name is SAMPLE1, as the edit dialog later shows, although its row
        // displays Sample channel 1, so the name alone collides here.
        add("SAMPLE1", "50", true);
        assertEquals(screen.getString(R.string.duplicate_warning), ShadowToast.getTextOfLatestToast());
        // Clears the earlier duplicate warning so the next assertion passes only if the number
        // 1001, held by the second sample, raises it anew.
        ShadowToast.reset();
        add("News", "1001", true);
        assertEquals(screen.getString(R.string.duplicate_warning), ShadowToast.getTextOfLatestToast());
        // 99999999999 is larger than any int; the screen is expected to answer it with the same
        // warning as an empty field.
        add("News", "99999999999", true);
        assertEquals(screen.getString(R.string.empty_warning), ShadowToast.getTextOfLatestToast());

        assertEquals(List.of(SAMPLE1_OFF, SAMPLE2_OFF), Phone.rows(list));
        assertEquals(Set.of(), onRadio());
    }

    @Test
    public void tapTogglesAChannelAndKeepsItWhenTheRadioRefuses() {
        tapGlobalSwitch();
        tap(0);
        assertEquals(Set.of(1000), onRadio());
        assertEquals("Sample channel 1(1000) On [x]", Phone.rows(list).get(0));
        tap(0);
        assertEquals(Set.of(), onRadio());
        assertEquals(SAMPLE1_OFF, Phone.rows(list).get(0));

        // Added unchecked, so the radio is not asked until the tap at position 2, which then asks
        // for 70000 and is refused.
        add("Alerts", "70000", false);
        tap(2);
        assertEquals(screen.getString(R.string.enable_cbc_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("Alerts(70000) Off [ ]", Phone.rows(list).get(2));
    }

    @Test
    public void editMovesTheRadioOnlyWhenTheNumberChanges() {
        tapGlobalSwitch();
        tap(0);
        contextMenu(0, EDIT);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SAMPLE1", ((EditText) dialog.findViewById(R.id.inputChnName)).getText().toString());
        assertEquals("1000", ((EditText) dialog.findViewById(R.id.inputChnNum)).getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.inputChnState)).isChecked());

        // Renaming while keeping the number 1000 must leave the radio set unchanged at {1000}.
        save("Local", "1000", true);
        assertEquals(Set.of(1000), onRadio());
        assertEquals("Local(1000) On [x]", Phone.rows(list).get(0));

        contextMenu(0, EDIT);
        // Moving onto 1001, the second sample's number, is refused and the row keeps 1000; the
        // next attempt, with a number beyond int range, is refused with the empty warning.
        save("Local", "1001", true);
        assertEquals(screen.getString(R.string.duplicate_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("Local(1000) On [x]", Phone.rows(list).get(0));

        contextMenu(0, EDIT);
        save("Local", "99999999999", true);
        assertEquals(screen.getString(R.string.empty_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("Local(1000) On [x]", Phone.rows(list).get(0));

        contextMenu(0, EDIT);
        // A real change to a free number disables 1000 and enables 2000, so the radio holds only
        // {2000}.
        save("Local", "2000", true);
        assertEquals(Set.of(2000), onRadio());
        assertEquals(List.of("Local(2000) On [x]", SAMPLE2_OFF), Phone.rows(list));
    }

    @Test
    public void deleteSwitchesTheChannelOffThenRemovesTheRow() {
        tapGlobalSwitch();
        // Turns 1001 on first, so an empty radio afterwards proves that delete switched the
        // channel off as well as removing the row.
        tap(1);
        contextMenu(1, DELETE);

        assertEquals(Set.of(), onRadio());
        assertEquals(List.of(SAMPLE1_OFF), Phone.rows(list));
    }

    private void tapGlobalSwitch() {
        screen.findViewById(R.id.layoutGlobalSetting).performClick();
    }

    private void add(String name, String number, boolean on) {
        screen.findViewById(R.id.textAddChn).performClick();
        save(name, number, on);
    }

    private void save(String name, String number, boolean on) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputChnName)).setText(name);
        ((EditText) dialog.findViewById(R.id.inputChnNum)).setText(number);
        ((CheckBox) dialog.findViewById(R.id.inputChnState)).setChecked(on);
        // Work from the positive button may be posted to the main looper; idling runs it before
        // the caller asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        // Passes the row view, its position and its id, as a real item click would.
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
    }

    private void contextMenu(int position, int item) {
        screen.openContextMenu(row(position));
        // The context menu appears as an alert dialog; clickOnItem picks its entry by index, EDIT
        // or DELETE.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    private View row(int position) {
        // Children exist only after a layout pass; the position doubles as the child index, which
        // holds while the list shows from its first row.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    private Set<Integer> onRadio() {
        // Slot 0 on this phone is subscription SUB1, and its channels go out in 3GPP format.
        return radio.enabledChannels(Phone.SUB1, SmsCbMessage.MESSAGE_FORMAT_3GPP);
    }
}
