package standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Set;
import java.util.UUID;

/**
 * Shared by the stand-ins: what the device decides (its SIM country) and ids made once per install.
 */
public class Device {

    private static final Set<String> EEA = Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE",
            "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    /** The device's country (upper case), "" when it has none. */
    public static String country(Context context) {
        String iso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        return iso == null ? "" : iso.toUpperCase();
    }

    /** Whether the device's country is in the EU/EEA. */
    public static boolean inEea(Context context) {
        return EEA.contains(country(context));
    }

    /** An id made on first use and kept for this install under the given name. */
    public static String installId(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences("standin_ids", Context.MODE_PRIVATE);
        if (!sp.contains(name)) {
            sp.edit().putString(name, UUID.randomUUID().toString()).commit();
        }
        return sp.getString(name, null);
    }
}
