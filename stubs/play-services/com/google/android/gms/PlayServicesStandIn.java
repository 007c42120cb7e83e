// Stand-in control for Google Play services (sign-in and Games): no network. A test's own signIn
// sets the player the person signs in with; without it every GoogleApiClient.connect() fails with a
// ConnectionResult that has no resolution. Keeps the scores and achievements the Games calls get.
package com.google.android.gms;

import java.util.ArrayList;
import java.util.List;

public final class PlayServicesStandIn {

    /** Action of the intents Games.Achievements/Leaderboards give (the leaderboard id is an extra). */
    public static final String ACTION_SHOW_ACHIEVEMENTS = "playservices.standin.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "playservices.standin.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    /** The signed-in player (null: nobody, connect fails). */
    public static String playerId, playerName;
    /** Every Games.Leaderboards.submitScore call, in order. */
    public static final List<Score> scores = new ArrayList<Score>();
    /** Every Games.Achievements.unlock call's achievement id, in order. */
    public static final List<String> unlockedAchievements = new ArrayList<String>();

    public static class Score {
        public final String leaderboardId;
        public final long score;

        public Score(String leaderboardId, long score) {
            this.leaderboardId = leaderboardId;
            this.score = score;
        }
    }

    /** The person signs in with this player: connect() then succeeds and Plus gives this person. */
    public static void signIn(String id, String displayName) {
        playerId = id;
        playerName = displayName;
    }

    public static void reset() {
        playerId = null;
        playerName = null;
        scores.clear();
        unlockedAchievements.clear();
    }
}
