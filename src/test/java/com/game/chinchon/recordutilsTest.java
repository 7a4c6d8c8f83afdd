/*
 * Tests the statistics that recordutils keeps for games against the CPU, and the chain of steps
 * that merges them with the server's leaderboards when principal starts. Local totals live in the
 * "Chinchon" preferences under "Records_" keys, and pending games not yet sent live under
 * "RecordsP_" keys; each also has a player-prefixed copy. The server side is read from a second
 * preferences file. Tests seed both files, launch principal or call recordutils methods, then
 * check the static counters, the chain position initcpu and both files.
 */
package com.game.chinchon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class recordutilsTest {

	Context context = RuntimeEnvironment.getApplication();
	SharedPreferences local = context.getSharedPreferences("Chinchon", Context.MODE_PRIVATE);
	/**
	 * Server state as the tests read it: "player" and "signedin" for the session,
	 * "score/<board>/<player>" for leaderboard values, and "steps/" and "unlocked/" for
	 * achievements.
	 */
	SharedPreferences servidor = context.getSharedPreferences(GoogleSignIn.ESTADO, Context.MODE_PRIVATE);

	/**
	 * recordutils keeps its statistics and the chain's progress in static fields.
	 */
	@Before
	public void reset() {
		recordutils.part = recordutils.gan = recordutils.perd = recordutils.cjug = recordutils.cord = recordutils.mjpar = 0;
		recordutils.ppart = recordutils.pgan = recordutils.pperd = recordutils.pcjug = recordutils.pcord = recordutils.pmjpar = 0;
		recordutils.pond = recordutils.ppond = 0;
		recordutils.pparcpu = recordutils.apart = 0;
		recordutils.cplayer = "";
		recordutils.initcpu = 0;
		recordutils.leido = -1;
		recordutils.collection = 3;
		if (recordutils.timer2 != null)
			recordutils.timer2.cancel();
		recordutils.timer2 = null;
	}

	private String board(int id) {
		return "score/" + context.getString(id) + "/";
	}

	private long score(int id, String player) {
		// Long.MIN_VALUE marks a player with no entry on that board.
		return servidor.getLong(board(id) + player, Long.MIN_VALUE);
	}

	private void signedIn(String player) {
		servidor.edit().putString("player", player).putBoolean("signedin", true).commit();
	}

	private ActivityController<principal> launcher() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// principal is built from the launch intent, the way the system would start it.
		return Robolectric.buildActivity(principal.class, launch);
	}

	@Test
	public void statisticsAreSavedUnderBothKeysAndLoadedBack() {
		principal activity = launcher().setup().get();
		recordutils.part = 9;
		recordutils.gan = 5;
		recordutils.pond = 3.5f;
		recordutils.mjpar = -10;
		recordutils.ppart = 3;
		recordutils.ppond = 1.5f;
		recordutils.pmjpar = -10;
		recordutils.cplayer = "p1";
		// guardrecords writes each total twice, under the bare key and under the key prefixed by
		// cplayer; pending lost games default to 0.
		activity.guardrecords();
		for (String base : new String[] {"", "p1"}) {
			assertEquals(9, local.getLong(base + "Records_Partidas", -1));
			assertEquals(5, local.getLong(base + "Records_Ganadas", -1));
			assertEquals(3.5f, local.getFloat(base + "Records_Ponderadas", -1), 0);
			assertEquals(-10, local.getLong(base + "Records_Mejor", -1));
			assertEquals(3, local.getLong(base + "RecordsP_Partidas", -1));
			assertEquals(1.5f, local.getFloat(base + "RecordsP_Ponderadas", -1), 0);
			assertEquals(0, local.getLong(base + "RecordsP_Perdidas", -1));
		}

		reset();
		activity.cargarecords(local, "", false);
		assertEquals(9, recordutils.part);
		assertEquals(3.5f, recordutils.pond, 0);
		assertEquals(-10, recordutils.mjpar);
		assertEquals(3, recordutils.ppart);
		assertEquals(-10, recordutils.pmjpar);

		// The same player as the stored one keeps the pending parts already loaded.
		local.edit().putString("cplayer", "p1").putLong("p1Records_Partidas", 40).commit();
		recordutils.ppart = 77;
		activity.cargarecords(local, "p1", false);
		assertEquals(40, recordutils.part);
		assertEquals(77, recordutils.ppart);

		// Another player with no pending keys: the defaults, and the whole total counts as pending.
		local.edit().putLong("p2Records_Partidas", 6).commit();
		activity.cargarecords(local, "p2", false);
		assertEquals(6, recordutils.part);
		assertEquals(6, recordutils.ppart);
		assertEquals(recordutils.defrec, recordutils.gan);
		assertEquals(recordutils.defrec2, recordutils.mjpar);
		assertEquals(recordutils.defrec2, recordutils.pmjpar);
		// Loading a new player's records also leaves initcpu seven below numrec.
		assertEquals(7, recordutils.numrec - recordutils.initcpu);
	}

	@Test
	public void signedInStartMergesEveryStepWithTheServer() {
		signedIn("p1");
		servidor.edit()
				.putLong(board(R.string.leaderboard_partidas_jugadas_cpu) + "p1", 110)
				.putLong(board(R.string.leaderboard_partidas_jugadas_cpu) + "p2", 500)
				.putLong(board(R.string.leaderboard_partidas_ganadas_cpu) + "p1", 72)
				.putLong(board(R.string.leaderboard_partidas_perdidas_cpu) + "p1", 40)
				.putLong(board(R.string.leaderboard_victorias_ponderadas_cpu) + "p1", 600)
				.putLong(board(R.string.leaderboard_chinchones_jugador_cpu) + "p1", 2)
				.putLong(board(R.string.leaderboard_chinchones_cpu) + "p2", 9)
				.putLong(board(R.string.leaderboard_mejor_puntuacin_cpu) + "p1", 10)
				.commit();
		local.edit().putLong("RecordsP_Partidas", 2).putLong("RecordsP_Ganadas", 1).putLong("RecordsP_Perdidas", 1)
				.putFloat("RecordsP_Ponderadas", 1.5f).putLong("RecordsP_ChinchonesJug", 1).putLong("RecordsP_ChinchonesOrd", 1)
				.putLong("RecordsP_Mejor", -30).commit();

		// A full setup lets the main looper run the whole chain: initcpu reaching numrec marks it
		// finished, and collection ends at 0.
		launcher().setup();

		assertEquals(recordutils.numrec, recordutils.initcpu);
		assertEquals(0, recordutils.collection);
		// Won 73 plus lost 41 is more than 112 played, so the consistency check raised it to 114.
		assertEquals(114, score(R.string.leaderboard_partidas_jugadas_cpu, "p1"));
		assertEquals(500, score(R.string.leaderboard_partidas_jugadas_cpu, "p2"));
		assertEquals(73, score(R.string.leaderboard_partidas_ganadas_cpu, "p1"));
		assertEquals(41, score(R.string.leaderboard_partidas_perdidas_cpu, "p1"));
		// Server values plus pending games: 600 plus 1.5 × 10 gives 615 weighted wins, kept
		// locally as 61.5, and chinchones 2 plus 1 gives 3.
		assertEquals(615, score(R.string.leaderboard_victorias_ponderadas_cpu, "p1"));
		assertEquals(3, score(R.string.leaderboard_chinchones_jugador_cpu, "p1"));
		// p1 has no entry there, so the top entry is p2's and p1's own (none) is loaded instead.
		assertEquals(1, score(R.string.leaderboard_chinchones_cpu, "p1"));
		assertEquals(9, score(R.string.leaderboard_chinchones_cpu, "p2"));
		// For the best score the lower value wins, so the pending -30 replaces the server's 10.
		assertEquals(-30, score(R.string.leaderboard_mejor_puntuacin_cpu, "p1"));
		for (String base : new String[] {"", "p1"}) {
			assertEquals(114, local.getLong(base + "Records_Partidas", -1));
			assertEquals(61.5f, local.getFloat(base + "Records_Ponderadas", -1), 0);
			assertEquals(-30, local.getLong(base + "Records_Mejor", -1));
			// After the merge the pending keys are zeroed and the pending best goes back to
			// defrec2, under both the bare and the player's keys.
			assertEquals(0, local.getLong(base + "RecordsP_Partidas", -1));
			assertEquals(0, local.getLong(base + "RecordsP_ChinchonesOrd", -1));
			assertEquals(recordutils.defrec2, local.getLong(base + "RecordsP_Mejor", -1));
		}
		assertEquals("p1", local.getString("cplayer", ""));

		// The weighted-wins achievement gets the 615 total as its steps; four achievements are
		// unlocked and the 100-point one is not.
		assertEquals(615, servidor.getInt("steps/" + context.getString(R.string.achievement_conseguir_100_victorias_ponderadas_contra_cpu) + "/p1", 0));
		for (int id : new int[] {R.string.achievement_ganar_cpu_en_partidas, R.string.achievement_hacer_chinchn_contra_cpu,
				R.string.achievement_ganar_partida_cpu_50_o_ms, R.string.achievement_ganar_partida_cpu_75_o_ms})
			assertTrue(servidor.getBoolean("unlocked/" + context.getString(id) + "/p1", false));
		assertFalse(servidor.getBoolean("unlocked/" + context.getString(R.string.achievement_ganar_partida_cpu_100_o_ms) + "/p1", false));
	}

	@Test
	public void signingOutStopsTheChainAndTheNextResumeSignsInAndEndsIt() {
		signedIn("p1");
		servidor.edit()
				.putLong(board(R.string.leaderboard_partidas_jugadas_cpu) + "p1", 20)
				.putLong(board(R.string.leaderboard_partidas_ganadas_cpu) + "p1", 12)
				.putLong(board(R.string.leaderboard_partidas_perdidas_cpu) + "p1", 8)
				.putLong(board(R.string.leaderboard_victorias_ponderadas_cpu) + "p1", 100)
				.putLong(board(R.string.leaderboard_chinchones_jugador_cpu) + "p1", 4)
				.putLong(board(R.string.leaderboard_chinchones_cpu) + "p1", 3)
				.putLong(board(R.string.leaderboard_mejor_puntuacin_cpu) + "p1", 5)
				.commit();
		local.edit().putLong("RecordsP_Partidas", 1).putLong("RecordsP_Ganadas", 1).putFloat("RecordsP_Ponderadas", 1.5f)
				.putLong("RecordsP_ChinchonesJug", 1).putLong("RecordsP_ChinchonesOrd", 1).commit();

		ActivityController<principal> controller = launcher().create();
		// Main looper tasks run one at a time until the chain reaches step 3, so the sign-out
		// lands in the middle of the chain.
		while (recordutils.initcpu < 3 && !shadowOf(Looper.getMainLooper()).isIdle())
			shadowOf(Looper.getMainLooper()).runOneTask();
		// The app has started and resumed before any result arrives; the player signs out.
		controller.get().signOut();
		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(controller.get().isSignedIn());
		// Signed out, the chain stops with initcpu at 5, after the weighted wins, 100 plus 1.5 ×
		// 10, already reached the server.
		assertEquals(5, recordutils.initcpu);
		assertEquals(115, score(R.string.leaderboard_victorias_ponderadas_cpu, "p1"));
		// Step 4 ran signed out: its total was merged, not submitted.
		assertEquals(5, recordutils.cjug);
		assertEquals(4, score(R.string.leaderboard_chinchones_jugador_cpu, "p1"));
		assertEquals(3, score(R.string.leaderboard_chinchones_cpu, "p1"));

		// Pausing and resuming signs in again and runs the remaining steps. Played 20 plus 1 gives
		// 21, chinchones 4 plus 1 gives 5 and 3 plus 1 gives 4, and the pending keys are zeroed.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(controller.get().isSignedIn());
		assertEquals(recordutils.numrec, recordutils.initcpu);
		assertEquals(21, score(R.string.leaderboard_partidas_jugadas_cpu, "p1"));
		assertEquals(5, score(R.string.leaderboard_chinchones_jugador_cpu, "p1"));
		assertEquals(4, score(R.string.leaderboard_chinchones_cpu, "p1"));
		assertEquals(0, local.getLong("RecordsP_ChinchonesJug", -1));
	}

	@Test
	public void aFirstServerValueAfterStepZeroRerunsTheChainFromStepZero() {
		signedIn("p1");
		servidor.edit()
				.putLong(board(R.string.leaderboard_partidas_ganadas_cpu) + "p1", 5)
				.putLong(board(R.string.leaderboard_partidas_perdidas_cpu) + "p1", 5)
				.commit();
		// Locally only one pending game is stored, and the server has won and lost counts but no
		// played entry.
		local.edit().putLong("RecordsP_Partidas", 1).commit();

		launcher().setup();

		assertEquals(recordutils.numrec, recordutils.initcpu);
		// leido holds 0 after the rerun; reset sets it to -1 before each test.
		assertEquals(0, recordutils.leido);
		// The first pass sent 1 played game; only the rerun, with a server base from step 0,
		// checks consistency and raises it to won plus lost.
		assertEquals(10, score(R.string.leaderboard_partidas_jugadas_cpu, "p1"));
		assertEquals(10, local.getLong("p1Records_Partidas", -1));
	}

	@Test
	public void aNullPlayerCenteredResultRetriesTheStep() throws Exception {
		// The launcher runs its chain signed out first, so the server session and cplayer are set
		// afterwards for the direct call.
		principal activity = launcher().setup().get();
		signedIn("p1");
		servidor.edit().putLong(board(R.string.leaderboard_partidas_jugadas_cpu) + "p1", 20).commit();
		recordutils.cplayer = "p1";
		recordutils.collection = 0;
		// The player-centred load of step 0 succeeded with no result.
		Method paso = recordutils.class.getDeclaredMethod("processResultPJ_CPU", AnnotatedData.class, AnnotatedData.class, boolean.class, boolean.class);
		paso.setAccessible(true);
		paso.invoke(activity, null, null, true, false);
		shadowOf(Looper.getMainLooper()).idle();

		// The retried step read the 20 stored for p1, and the chain then ran on to numrec.
		assertEquals(20, recordutils.part);
		assertEquals(recordutils.numrec, recordutils.initcpu);
	}
}
