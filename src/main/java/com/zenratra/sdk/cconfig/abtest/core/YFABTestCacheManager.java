/*
 * Keeps the user's A/B experiments keyed by name, in insertion order, and mirrors them to a JSON
 * file in the app's files directory. loadExperimentsFromDiskCache restores them at start. Server
 * JSON either replaces the map or is merged into it, and both paths write the whole map back.
 * getValue scans the experiments in order for a parameter; this is how YFRemoteConfig gets its A/B
 * values. All public methods are synchronized on the single instance, so a reader never sees a
 * half-replaced map.
 */
package com.zenratra.sdk.cconfig.abtest.core;

import android.content.Context;

import com.zenratra.sdk.cconfig.YFRemoteConfig;
import com.zenratra.sdk.cconfig.abtest.entity.Experiment;
import com.zenratra.sdk.cconfig.abtest.utils.ABLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's experiments by name, in memory and in a file, so they are back at the next start.
 */
public class YFABTestCacheManager {

    private static final String CACHE_FILE = "yf_abtest_experiments.json";
    private static YFABTestCacheManager instance;

    private Map<String, Experiment> experiments = new LinkedHashMap<>();

    public static synchronized YFABTestCacheManager getInstance() {
        if (instance == null) {
            instance = new YFABTestCacheManager();
        }
        return instance;
    }

    public synchronized void loadExperimentsFromDiskCache() {
        try {
            File file = cacheFile();
            // A missing file, or no context yet, parses as the empty string and empties the map.
            // On a read or parse error the old map is kept.
            experiments = parse(file != null && file.exists()
                    ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "");
        } catch (IOException | JSONException e) {
            ABLog.d("disk cache can't be read: " + e);
        }
    }

    /**
     * Replaces the cache with the experiments of this JSON ({"experiments": [...]}, or "").
     */
    public synchronized void loadExperimentsFromCache(String json) {
        try {
            // The map is replaced only after parsing succeeds, so bad JSON leaves both the map and
            // the file as they were. An empty string clears both.
            experiments = parse(json);
            save();
        } catch (JSONException e) {
            ABLog.d("experiments can't be read: " + e);
        }
    }

    /**
     * Merges the experiments of this JSON into the cache and returns the merged map.
     */
    public synchronized Map<String, Experiment> merageExperimentAndLoadCache(String json) {
        try {
            // An experiment in the new JSON replaces one with the same name, and the others keep
            // their place: cache {A, B} merged with {B', C} gives {A, B', C}.
            experiments.putAll(parse(json));
            save();
        } catch (JSONException e) {
            ABLog.d("experiments can't be read: " + e);
        }
        // A copy is returned, so the caller can't change the cache, and later merges don't change
        // what the caller holds.
        return new LinkedHashMap<>(experiments);
    }

    /**
     * The value that an experiment sets for the key, or null.
     */
    public synchronized String getValue(String key) {
        // When several experiments set the key, the first in insertion order wins.
        for (Experiment experiment : experiments.values()) {
            if (experiment.params.containsKey(key)) {
                return experiment.params.get(key);
            }
        }
        return null;
    }

    private static Map<String, Experiment> parse(String json) throws JSONException {
        Map<String, Experiment> parsed = new LinkedHashMap<>();
        if (json == null || json.isEmpty()) {
            return parsed;
        }
        // A body without an experiments array gives an empty map. A non-object element throws
        // JSONException, so none of this JSON is used.
        JSONArray array = new JSONObject(json).optJSONArray("experiments");
        for (int i = 0; array != null && i < array.length(); i++) {
            Experiment experiment = new Experiment(array.getJSONObject(i));
            // A later experiment with the same name replaces the earlier one.
            parsed.put(experiment.name, experiment);
        }
        return parsed;
    }

    private void save() throws JSONException {
        JSONArray array = new JSONArray();
        for (Experiment experiment : experiments.values()) {
            array.put(experiment.toJson());
        }
        try {
            File file = cacheFile();
            if (file != null) {
                // Written in the same experiments-array shape that parse reads, so the file loads
                // back unchanged.
                Files.write(file.toPath(), new JSONObject().put("experiments", array).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            ABLog.d("disk cache can't be written: " + e);
        }
    }

    private static File cacheFile() {
        Context context = YFRemoteConfig.getInstance().getContext();
        // Null before YFRemoteConfig.init, so loading then finds no file and saving writes
        // nothing.
        return context == null ? null : new File(context.getFilesDir(), CACHE_FILE);
    }
}
