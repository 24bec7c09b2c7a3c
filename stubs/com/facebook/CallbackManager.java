// Stands in for the Facebook SDK's CallbackManager: hands activity results to the login manager.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The manager that a login registers its result handler with. */
    final class Impl implements CallbackManager {
        private final List<Callback> callbacks = new ArrayList<>();

        public void register(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (Callback callback : new ArrayList<>(callbacks)) {
                handled |= callback.onActivityResult(requestCode, resultCode, data);
            }
            return handled;
        }
    }

    interface Callback {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
