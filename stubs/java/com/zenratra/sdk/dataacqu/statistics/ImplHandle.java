package com.zenratra.sdk.dataacqu.statistics;

import android.content.Context;

import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data-acquisition SDK's imprint service: after init, the imprint that the data
 * server would send reaches the callbacks registered for its key. For "uabtest" that is this
 * install's user properties (install id, app version, country) with their md5.
 */
public class ImplHandle {

    private static ImprintService service;

    public static synchronized ImprintService getImprintService(Context context) {
        Context app = context.getApplicationContext();
        if (service == null || service.context != app) {
            service = new ImprintService(app);
        }
        return service;
    }

    public static class ImprintService {
        private final Context context;
        private final List<Object[]> callbacks = new ArrayList<>();

        ImprintService(Context context) {
            this.context = context;
        }

        public void registImprintCallback(String key, ConfigChangedListener listener) {
            callbacks.add(new Object[]{key, listener});
            if (YFDataAgent.isInitialized(context)) {
                deliver(key, listener);
            }
        }

        /** Called by YFDataAgent once its init has succeeded. */
        public void deliverAll() {
            for (Object[] callback : new ArrayList<>(callbacks)) {
                deliver((String) callback[0], (ConfigChangedListener) callback[1]);
            }
        }

        private void deliver(String key, ConfigChangedListener listener) {
            if (!"uabtest".equals(key)) {
                return;
            }
            try {
                JSONObject data = YFDataAgent.userProperties(context);
                byte[] digest = MessageDigest.getInstance("MD5").digest(data.toString().getBytes(StandardCharsets.UTF_8));
                listener.onStateChanged(data, String.format("%032x", new BigInteger(1, digest)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
