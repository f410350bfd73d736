/*
 * Tests that each ad impression reports to Firebase and Adjust and that a running revenue total
 * fires a one-cent event, resetting LBMaxUtil's static state by reflection before each test so
 * totals from earlier tests don't carry over.
 */
package com.fenvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.fenvabex.modules.ModuleProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LBMaxUtilTest {

    @Before
    public void freshProcess() throws Exception {
        // application is set back to the module's application and taichiPref to null, so each test
        // starts as a fresh process would.
        for (String name : new String[]{"application", "taichiPref"}) {
            Field field = LBMaxUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("application") ? ModuleProvider.get().application : null);
        }
        FirebaseAnalytics.events.clear();
        Adjust.adRevenues.clear();
    }

    private static void impression(double revenue) {
        MaxAd ad = new MaxAd("unit", MaxAdFormat.BANNER, "AppLovin", revenue);
        LBMaxUtil.sendFireBaseImpressionAction(ModuleProvider.get().application, ad);
        LBMaxUtil.sendTrackAdRevenue(ad);
    }

    /**
     * Each event string starts with the event name up to the first space.
     */
    private static List<String> names() {
        return FirebaseAnalytics.events.stream().map(e -> e.substring(0, e.indexOf(' '))).toList();
    }

    /**
     * Trace: 0.004 adds two events and stays under a cent; 0.007 brings the total to 0.011, adding
     * the two events and then the total event at index 4; 0.003 adds only two, so the kept total
     * went back under a cent; 0.008 crosses it again at index 9. Each impression gives one Adjust
     * revenue, four in all.
     */
    @Test
    public void theTotalEventFiresOnceTheKeptTotalReachesOneCentThenStartsAgain() {
        impression(0.004);
        assertEquals(List.of("ad_impression", "Ad_Impression_Revenue"), names());
        impression(0.007);
        assertEquals("Total_Ads_Revenue_001", names().get(4));
        assertTrue(FirebaseAnalytics.events.get(4).contains("value=0.01"));
        impression(0.003);
        assertEquals(7, names().size());
        impression(0.008);
        assertEquals("Total_Ads_Revenue_001", names().get(9));
        assertEquals(4, Adjust.adRevenues.size());
    }

    @Test
    public void revenueOfZeroOrLessIsDropped() {
        // Zero and negative revenue reach neither Firebase nor Adjust.
        impression(0);
        impression(-1);
        assertTrue(FirebaseAnalytics.events.isEmpty());
        assertTrue(Adjust.adRevenues.isEmpty());
    }
}
