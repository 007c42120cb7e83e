// Stand-in for Google Play services' Games: no network, no UI. Submitted scores and unlocked
// achievements are kept in PlayServicesStandIn; the get*Intent calls give plain Intents with the
// stand-in actions from PlayServicesStandIn. As in Play services, every call throws
// IllegalStateException when the client is not connected.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.PlayServicesStandIn;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

    public static final Api API = new Api();

    private static void connected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Leaderboards {
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            connected(client);
            return new Intent(PlayServicesStandIn.ACTION_SHOW_LEADERBOARD)
                    .putExtra(PlayServicesStandIn.EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            connected(client);
            PlayServicesStandIn.scores.add(new PlayServicesStandIn.Score(leaderboardId, score));
        }
    }

    public static final class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            connected(client);
            return new Intent(PlayServicesStandIn.ACTION_SHOW_ACHIEVEMENTS);
        }

        public static void unlock(GoogleApiClient client, String id) {
            connected(client);
            PlayServicesStandIn.unlockedAchievements.add(id);
        }
    }
}
