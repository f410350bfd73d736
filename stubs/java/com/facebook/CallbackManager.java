/*
 * Each request code holds one callback, the last one registered; a result for a code with none
 * returns false.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stand-in for the Facebook SDK: hands an activity result to the callback registered for its
 * request code.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

        public void register(int requestCode, BiConsumer<Integer, Intent> callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.accept(resultCode, data);
            return true;
        }
    }
}
