// Stand-in for Google Play services' Plus: PeopleApi gives the player signed in through
// PlayServicesStandIn while the client is connected, else null.
package com.google.android.gms.plus;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("profile");

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected() || PlayServicesStandIn.playerId == null) {
                return null;
            }
            return new Person(PlayServicesStandIn.playerId, PlayServicesStandIn.playerName);
        }
    }
}
