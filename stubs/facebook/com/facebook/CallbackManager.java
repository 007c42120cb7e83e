// Stand-in for the Facebook SDK's CallbackManager: the code hands it its activity results. See
// com.facebook.internal.CallbackManagerImpl for what it does with them.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
