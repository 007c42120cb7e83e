// Stand-in for Google Play services' People: only the people-load result type the project's
// NutsGoogleSupport implements a callback for (the stand-in never loads people).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Status;

public interface People {

    interface LoadPeopleResult {
        Status getStatus();
    }
}
