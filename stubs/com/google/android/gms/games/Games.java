package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' leaderboards and achievements. Game services are not rebuilt:
 * score and achievement calls are logged (tag "Games"); the screens are plain Intents whose action
 * names the screen.
 */
public final class Games
{
	public static final class Leaderboards
	{
		/**
		 * Only logs; Play Games would send the score, and unlock or increment the achievement.
		 */
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score)
		{
			Log.i("Games", "submitScore " + leaderboardId + " " + score);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}

	public static final class Achievements
	{
		public static void unlock(GoogleApiClient client, String achievementId)
		{
			Log.i("Games", "unlock " + achievementId);
		}

		public static void increment(GoogleApiClient client, String achievementId, int numSteps)
		{
			Log.i("Games", "increment " + achievementId + " " + numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}
}
