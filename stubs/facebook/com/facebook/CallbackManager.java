// Stand-in for the Facebook SDK's CallbackManager: the stand-in answers registered callbacks
// directly (see FacebookStandIn), so no activity result is ever its own and onActivityResult
// handles nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
