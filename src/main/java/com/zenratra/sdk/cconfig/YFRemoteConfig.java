/*
 * Remote configuration singleton. Callers set the defaults resource, settings, A/B switch and
 * listener, then call init, which reads the defaults and, when A/B testing is on, starts the A/B
 * helper with the listener. The setters only store values, so they must come before init to take
 * effect. getConfigValue looks first in YFABTestCacheManager's experiments and falls back to the
 * xml defaults. The context kept by init is also where the A/B cache finds its file.
 */
package com.zenratra.sdk.cconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.zenratra.sdk.cconfig.abtest.core.YFABTestCacheManager;
import com.zenratra.sdk.cconfig.abtest.core.YFemoeABTestHelper;
import com.zenratra.sdk.cconfig.listener.ABTestConfigChangedListener;
import com.zenratra.sdk.cconfig.utils.YLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config: defaults from an xml resource, overridden by the A/B test values of the user's
 * groups once they have been fetched.
 */
public class YFRemoteConfig {

    /**
     * Chooses the A/B server for mainland China.
     */
    public static boolean isInland = false;

    private static final YFRemoteConfig instance = new YFRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Context context;
    private int defaultsRes;
    private RemoteConfigSettings settings;
    private boolean abTestEnabled;
    private ABTestConfigChangedListener abTestListener;

    public static YFRemoteConfig getInstance() {
        return instance;
    }

    /**
     * The defaults map (entries of key and value) in this xml resource; read at init.
     */
    public void setDefaults(int xmlRes) {
        // Only the id is stored; loadDefaults parses the file during init, so a change after init
        // has no effect until init runs again.
        defaultsRes = xmlRes;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setABTestEnble(boolean enabled) {
        abTestEnabled = enabled;
    }

    public void setABTestOnNewConfigfecthed(ABTestConfigChangedListener listener) {
        abTestListener = listener;
    }

    public void init(Context context) {
        // The application context is kept instead of the caller's, so an activity passed here is
        // not held by this singleton.
        this.context = context.getApplicationContext();
        loadDefaults();
        // settings is null when never set, which counts as auto update off.
        YLog.d("init, auto update " + (settings != null && settings.autoUpdateModeEnabled) + ", A/B " + abTestEnabled);
        if (abTestEnabled) {
            new YFemoeABTestHelper().init(this.context, abTestListener);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * The A/B value when an experiment sets the key, else the default.
     */
    public String getConfigValue(String key) {
        Object value = getABTestValue(key, null);
        // An experiment's value wins, and the cast holds because the cache returns only strings.
        // With neither an experiment value nor a default, the result is null.
        return value != null ? (String) value : defaults.get(key);
    }

    public Object getABTestValue(String key, Object defaultValue) {
        String value = YFABTestCacheManager.getInstance().getValue(key);
        return value != null ? value : defaultValue;
    }

    private void loadDefaults() {
        defaults.clear();
        // Zero is not a valid resource id, so it means no defaults were set and the map stays
        // empty.
        if (defaultsRes == 0) {
            return;
        }
        // Try-with-resources closes the parser and releases the xml resource even when parsing
        // fails.
        try (XmlResourceParser parser = context.getResources().getXml(defaultsRes)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                    key = null;
                } else if (event == XmlPullParser.END_TAG) {
                    // Clearing the tag at each end tag keeps whitespace text between elements from
                    // being read as a key or a value.
                    tag = null;
                }
            }
        } catch (Exception e) {
            // A parse failure keeps the entries read so far and drops the rest.
            YLog.d("defaults can't be read: " + e);
        }
    }
}
