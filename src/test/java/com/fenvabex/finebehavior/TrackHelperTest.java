/*
 * Checks that TrackHelper forwards game events and user properties to YFDataAgent, whose queue
 * file under the app's files dir holds one JSON line per queued call. Property values arrive as
 * strings ("3", "true"), and each user-property line carries the account and login method from the
 * earlier login. The login itself adds no line, and neither does an event name sent without "|||"
 * properties, such as no_properties.
 */
package com.fenvabex.finebehavior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenvabex.GameActivity;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackHelperTest {

    @Test
    public void eventsAndUserPropertiesReachTheDataAgentInOrderAsStrings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the activity and runs its queued main-looper work before any tracking call is
        // made.
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // The event name and its JSON properties are split on "|||".
        TrackHelper.trackEvents("lv_up|||{\"lv\":3}");
        TrackHelper.trackEvents("no_properties");
        TrackHelper.login("open123", "wechat");
        TrackHelper.trackUserSetOnce("{\"first\":true}");
        TrackHelper.trackUserSet("{\"vip\":2}");
        TrackHelper.trackUserAdd("{\"coins\":50}");

        List<String> queued = Files.readAllLines(new File(app.getFilesDir(), YFDataAgent.QUEUE_FILE).toPath());
        assertEquals(List.of(
                "{\"type\":\"event\",\"name\":\"lv_up\",\"properties\":{\"lv\":\"3\"}}",
                "{\"type\":\"user_set_once\",\"properties\":{\"first\":\"true\"},\"account\":\"open123\",\"login_method\":\"wechat\"}",
                "{\"type\":\"user_set\",\"properties\":{\"vip\":\"2\"},\"account\":\"open123\",\"login_method\":\"wechat\"}",
                "{\"type\":\"user_add\",\"properties\":{\"coins\":\"50\"},\"account\":\"open123\",\"login_method\":\"wechat\"}"),
                queued);
    }
}
