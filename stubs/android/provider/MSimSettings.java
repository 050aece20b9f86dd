/*
 * Stand-in for the multi-SIM phone's Settings.System.MULTI_SIM_NAME, which the Android 15
 * framework lacks: the system settings key, one per slot, under which each SIM's user-visible
 * name is kept.
 */
package android.provider;

public final class MSimSettings {
    public static final String[] MULTI_SIM_NAME = {"multi_sim_name_slot1", "multi_sim_name_slot2"};
}
