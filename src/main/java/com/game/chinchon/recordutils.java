package com.game.chinchon;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity lifecycle drives the sync. onCreate and onResume call Connected when an account is
 * cached, onStart reloads the unprefixed records, and onPause cancels any delayed retry and saves
 * everything.
 */
public class recordutils extends Activity {

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Set to the default games options in onCreate. Connected checks the cached account's
     * permissions against its scopes, so Connected must not run before onCreate has assigned it,
     * or that check dereferences null.
     */
    GoogleSignInOptions signInOptions;

    // Establecer record por defecto
    static int defrec = 0;
    /**
     * Sentinel for the best score, where lower is better. mjpar defaults to it and pmjpar returns
     * to it once submitted, so actpend and processResultMejP_CPU treat a pmjpar of 500 as nothing
     * pending.
     */
    static int defrec2 = 500;
    // Creando variables de records
    static long part = 0, gan = 0, perd = 0, cjug = 0, cord = 0, mjpar = 0;
    /**
     * Pending amounts not yet on the leaderboards, one for each counter on the line above. Each is
     * added to the server value during the sync and set back to 0 once the merged total has been
     * submitted; pmjpar instead holds a best score and returns to defrec2.
     */
    static long pperd = 0, ppart = 0, pgan = 0, pcjug = 0, pcord = 0, pmjpar = 0;
    /**
     * Keeps the value Connected gave it for the whole chain. The steps clear the individual
     * pending fields but never this sum, so steps 1 to 3 stay open to submission after step 0 has
     * cleared ppart.
     */
    static long pparcpu = 0;
    /**
     * Weighted wins are fractional here but whole numbers on the leaderboard. Submissions multiply
     * by 10 and reads divide by 10, so a local 12.5 is sent as 125, and a raw score of 125 reads
     * back as 12.5.
     */
    static float pond = 0, ppond = 0;
    /**
     * Player id from the Play Games players client, or empty until that lookup succeeds. It
     * prefixes the second set of preference keys and is compared with the holder of the first row
     * that each player-centred load returns.
     */
    static String cplayer = "";
    /**
     * Played-games count last read from the leaderboard in step 0, raised to any larger total
     * submitted there. actualizacpu subtracts it when wins plus losses exceed part, to work out
     * how many played games are still unsent.
     */
    static long apart = 0;

    /**
     * Index of the step in progress, 0 to 6, and 7 once the last step has finished. Being static,
     * it outlives an instance of the activity within the same process. Each processResult method
     * acts only when initcpu equals its own step, so a late callback for a step already left only
     * releases its buffer.
     */
    static int initcpu = 0;
    int initonl = 0;
    /**
     * Stays -1 until some step reads a server score, then holds the index of that step; Connected
     * sets it back to -1. At the end of the chain, 0 leads to a final flush, a value above 0
     * reruns the chain once, and -1 reloads the saved records.
     */
    static int leido = -1;
    /**
     * Value initcpu reaches after the seventh step. Only at this value does actualizacpu take its
     * end-of-chain branch.
     */
    static int numrec = 7;
    static int onumrec = 6;
    /**
     * Value initcpu reaches right after the step for the CPU's chinchones. At this value
     * actualizacpu runs its consistency check and flush, before the best-score load begins.
     */
    static int minrec = 6;
    boolean online = false;
    /**
     * Set by Connected and cleared by onPause. onResume and the silent sign-in callback call
     * Connected only while it is false, so one resume connects once.
     */
    boolean conectado = false;
    /**
     * Collection passed to every player-centred load. A 26703 failure replaces it with the public
     * collection.
     */
    static int collection = LeaderboardVariant.COLLECTION_FRIENDS;

    /**
     * Attempts per kind of load. reintentos starts at 0, so the first and second failures each
     * trigger a retry, and the third brings it to 3, which ends the retries or triggers the
     * fallback.
     */
    public static int maxreint = 3;
    /**
     * One failure counter shared by every load in the chain. actualizacpu zeroes it at each step
     * change, and Connected and the timer task zero it as well, so a count never carries over into
     * the next step.
     */
    int reintentos = 0;


    // Método para guardar los records
    public void guardrecords() {
        // The unprefixed copy is always written. The player-prefixed copy is added only once the
        // lookup has set cplayer, and then both key sets receive identical values.
        cguardrecords("");
        if (!cplayer.equals(""))
            cguardrecords(cplayer);
    }

    /**
     * Stores all seven totals and their seven pending twins under keys made of cbase plus a fixed
     * name, so an empty cbase gives the unprefixed set. commit writes synchronously, so the values
     * are on disk when onPause's call returns.
     */
    public void cguardrecords(String cbase) {
        // Establecemos el fichero de preferencias con permisos privados
        SharedPreferences records =
                getSharedPreferences("Chinchon", MODE_PRIVATE);
        // Editamos los records
        SharedPreferences.Editor editor = records.edit();
        // Guardamos las estadisticas en el fichero
        editor.putLong(cbase + "Records_Partidas", part);
        editor.putLong(cbase + "Records_Ganadas", gan);
        editor.putLong(cbase + "Records_Perdidas", perd);
        editor.putFloat(cbase + "Records_Ponderadas", pond);
        editor.putLong(cbase + "Records_ChinchonesJug", cjug);
        editor.putLong(cbase + "Records_ChinchonesOrd", cord);
        editor.putLong(cbase + "Records_Mejor", mjpar);
        editor.putLong(cbase + "RecordsP_Partidas", ppart);
        editor.putLong(cbase + "RecordsP_Ganadas", pgan);
        editor.putLong(cbase + "RecordsP_Perdidas", pperd);
        editor.putFloat(cbase + "RecordsP_Ponderadas", ppond);
        editor.putLong(cbase + "RecordsP_ChinchonesJug", pcjug);
        editor.putLong(cbase + "RecordsP_ChinchonesOrd", pcord);
        editor.putLong(cbase + "RecordsP_Mejor", pmjpar);
        // Aplicamos los cambios
        editor.commit();
    }

    // Método para cargar los records
    public void cargarecords(SharedPreferences records, String player, boolean recactualiza) {
        // Cargando stats del sharedpreferences
        part = records.getLong(player + "Records_Partidas", defrec);
        gan = records.getLong(player + "Records_Ganadas", defrec);
        perd = records.getLong(player + "Records_Perdidas", defrec);
        pond = records.getFloat(player + "Records_Ponderadas", defrec);
        cjug = records.getLong(player + "Records_ChinchonesJug", defrec);
        cord = records.getLong(player + "Records_ChinchonesOrd", defrec);
        // The best score defaults to defrec2 rather than 0, so a player with no saved best counts
        // as having none. A default of 0 would already meet the first best-score achievement
        // threshold.
        mjpar = records.getLong(player + "Records_Mejor", defrec2);
        // Reads the id stored after the previous lookup. Connected calls this before it writes the
        // new id, so here player can still differ from current.
        String current = records.getString("cplayer", "");
        // Pending values are read for the unprefixed set, and for a player other than the one
        // stored, provided one was stored. Their defaults are the totals just read, so a counter
        // never saved as pending counts as wholly unsent: no key and part 9 give ppart 9.
        // Otherwise the pending fields keep their in-memory values.
        if (player.equals("") || (!player.equals(current) && !current.equals(""))) {
            ppart = records.getLong(player + "RecordsP_Partidas", part);
            pgan = records.getLong(player + "RecordsP_Ganadas", gan);
            pperd = records.getLong(player + "RecordsP_Perdidas", perd);
            ppond = records.getFloat(player + "RecordsP_Ponderadas", pond);
            pcjug = records.getLong(player + "RecordsP_ChinchonesJug", cjug);
            pcord = records.getLong(player + "RecordsP_ChinchonesOrd", cord);
            // A missing pending best defaults to the sentinel, not to mjpar, so a saved best is
            // not queued for resubmission just because no pending key exists.
            pmjpar = records.getLong(player + "RecordsP_Mejor", defrec2);
        }
        // A newly seen player triggers actualizacpu with the values just loaded. actualizacpu
        // passes false when it calls back in here, which stops the recursion.
        if (!player.equals("") && !player.equals(current) && (initcpu != numrec) && recactualiza) {
            actualizacpu();
        }
    }

    /**
     * True when any Google account is cached, whatever its scopes. Each load, submit and
     * achievement call below checks it first, because the user can be signed out between two
     * asynchronous callbacks.
     */
    protected boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public void Connected() {
        // Cargando stats del sharedpreferences
        SharedPreferences settings = getSharedPreferences("Chinchon", MODE_PRIVATE);
        // Only a fresh chain, at initcpu 0, reloads the unprefixed records. A chain already in
        // progress keeps its merged in-memory values, which a reload would overwrite.
        if (initcpu == 0)
        {
            cargarecords(settings, "", true);
        }
        conectado = true;
        // Games popups are drawn over the activity's content view, centred horizontally at the
        // top.
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        // Cleared before the asynchronous lookup. Until the lookup succeeds, guardrecords writes
        // only the unprefixed keys, and cargarecords can only be reached with an empty player.
        cplayer = "";
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // The lookup needs the games scopes. Without them cplayer stays empty, no player records
        // are loaded and step 0 is not started from here.
        if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
            Games.getPlayersClient(this, account).getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            cplayer = player.getPlayerId();
                            // Read again when the callback runs, so the records load and step 0
                            // start only if no step has advanced since the lookup was issued.
                            if (initcpu == 0)
                            {
                                // Runs before the new id is saved, so cargarecords still compares
                                // the player with the previously stored id when it decides whether
                                // to load pending values.
                                cargarecords(settings, cplayer, true);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("cplayer", cplayer);
                                editor.commit();
                                // Starts step 0. A SecurityException from the games client leads
                                // to desconectabotones, which signs the user out.
                                try {
                                    lPJ_CPU();
                                } catch (SecurityException e) {
                                    desconectabotones();
                                }
                            }
                        }
                    });
        }
        // A fresh chain resets its state right away, whereas the lookup callback above runs later.
        // When a chain is already under way, the else branch resumes the current step through
        // recactl.
        if (initcpu == 0)
        {
            initcpu = initonl = 0;
            leido = -1;
            // Total pending across the first four counters. Steps 0 to 3 only submit while it is
            // positive. ppond counts in tenths, as it is submitted, so ppond 2.7 adds 27. The
            // player lookup above is asynchronous, so this normally sees the pending values from
            // the unprefixed load.
            pparcpu = ppart + pgan + pperd + (long) (ppond * 10);
            // Step 0 starts with its full set of attempts.
            reintentos = 0;
        }
        else
            recactl();
    }

    /**
     * Step 0 loads one player-centred row of the played-games board with a forced reload and
     * passes it to processResultPJ_CPU as a list result, lb true.
     */
    private void lPJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_jugadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure whose message starts with 26703 moves every later
                        // player-centred load to the public collection. The load is retried at
                        // once, without touching reintentos, for as long as the user is signed in.
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:" + initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lPJ_CPU();
                        } else {
                            // All other failures count against reintentos. Retries continue while
                            // it stays below maxreint; after that no further load starts from
                            // here, and initcpu remains 0 until a later Connected resumes the step
                            // through recactl.
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                // For failures starting with 26504, the third one ends the
                                // retries. The step is then completed without server data, but
                                // only when part still holds defrec, meaning nothing was ever
                                // recorded locally.
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    // Si tenemos disponible el acceso a records
                                    // 	y local permanece como se encontró
                                    if (isSignedIn() && part == defrec) {
                                        // With lb and ll both false, processResultPJ_CPU sets part
                                        // to 0 plus ppart. Because part then equals ppart, it is
                                        // submitted whenever pparcpu is positive, and the chain
                                        // moves on to step 1.
                                        processResultPJ_CPU(null, null, false, false);
                                    }
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lPJ_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lPJ_CPU();
                        }
                    }
                });
    }

    // intentos sin timer
    private void iPJ_CPU() {
        // Fallback for step 0. It loads only the current player's own score from the public
        // collection, and is used when the player-centred row is missing or belongs to someone
        // else.
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_jugadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        // Non-null data is passed on even when it holds no score.
                        // processResultPJ_CPU then leaves apart at 0 and still marks the server as
                        // read.
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultPJ_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            // Null data counts as a failure. After the third, tim schedules one
                            // more own-score attempt ten seconds later instead of giving up.
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iPJ_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Failures draw on the same counter as null data. Once maxreint is
                        // reached, or the user has signed out, the delayed retry takes over.
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iPJ_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Static, so at most one delayed retry is pending in the process at any time. tim creates it
     * only when it is null; the timer task and onPause cancel it and set it back to null.
     */
    static Timer timer2;
    MyTimerTask2 myTimerTask2;

    /**
     * Only zeroes the shared retry counter.
     */
    public void actualizaonl() {
        reintentos = 0;
    }

    // suben los datos de cpu
    public void actualizacpu() {
        // Every step change passes through here, right after initcpu is incremented, so each step
        // starts with a fresh set of attempts.
        reintentos = 0;
        if (initcpu == numrec) // no continua
        {
            // leido above 0 means step 0 found no server score but a later step did. The chain
            // then runs again from step 0 with leido at 0, so steps 1 to 6 rebuild their totals
            // from the pending amounts plus the server values. On that pass leido stays 0, so the
            // next arrival here takes the flush branch and does not loop.
            if (leido > 0)
            {
                initcpu = initonl = 0;
                reintentos = 0;
                leido = 0;
                try {
                    lPJ_CPU();
                } catch (SecurityException e) {
                    // The player is not signed in or if they don't have permission
                    // to publish leaderboard scores.
                    desconectabotones();
                }
            }
            else if (leido == 0)
            {
                // With leido 0, step 0 read the server. Whatever is still pending is submitted and
                // both key sets are saved; this is the usual end of a chain.
                actpend();
                guardrecords();
            }
            else if (leido == -1)
            {
                // No step read anything. The saved records of the current player are reloaded
                // without starting another sync, which replaces the merged in-memory values with
                // the stored ones.
                cargarecords(getSharedPreferences("Chinchon", MODE_PRIVATE), cplayer, false);
            }
        }
        else if (initcpu == minrec && leido == 0)
        {
            // Revisar consistencia
            if (part < (gan+perd))
            {
                // Wins plus losses above part mean part lags behind. The games beyond the last
                // server reading become pending: apart 10, gan 7 and perd 5 give ppart 2 and part
                // 12, which actpend then submits.
                ppart = gan + perd - apart;
                part = gan + perd;
            }
            // part/2 is integer division before the comparison. part 101 gives 50, so pond must
            // exceed 50. This check only runs after six steps and with leido at 0.
            if (part >= 100 && pond > part/2 && isSignedIn())
            {
                Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .unlockImmediate(getString(R.string.achievement_ganar_cpu_en_partidas));
            }
            // Runs before the best-score step. A pending best is submitted here and pmjpar goes
            // back to defrec2 before processResultMejP_CPU reads it.
            actpend();
            guardrecords();
        }
    }

    /**
     * For each counter with something pending, submits the full local total, not the increment,
     * and then clears that pending value. Nothing is sent while no account is cached, and the
     * pending values are then kept for a later flush.
     */
    protected void actpend() {
        if (isSignedIn()) {
            if (ppart > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), part);
                ppart = 0;
            }
            if (pgan > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), gan);
                pgan = 0;
            }
            if (pperd > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), perd);
                pperd = 0;
            }
            // The test is on ppond, but pond times 10 is what gets sent, cut to a long: pond 3.5
            // is sent as 35.
            if (ppond> 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_victorias_ponderadas_cpu), (long) (pond*10));
                ppond = 0;
            }
            if (pcjug > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_chinchones_jugador_cpu), cjug);
                pcjug = 0;
            }
            if (pcord > 0) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_chinchones_cpu), cord);
                pcord = 0;
            }
            // The best score counts as pending whenever pmjpar differs from the sentinel. The
            // value sent is pmjpar itself, not mjpar.
            if (pmjpar != defrec2) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                        .submitScore(getString(R.string.leaderboard_mejor_puntuacin_cpu), pmjpar);
                pmjpar = defrec2;
            }
        }
    }

    /**
     * Every SecurityException handler here ends in this call. It signs out only when an account is
     * cached.
     */
    protected void desconectabotones() {
        if (isSignedIn())
            signOut();
    }

    /**
     * Builds a fresh client with the default games options rather than reusing
     * mGoogleSignInClient. The completion listener does nothing, so nothing waits on the sign-out
     * result.
     */
    protected void signOut() {
        GoogleSignInClient sSignInClient = GoogleSignIn
                .getClient(
                        this,
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        sSignInClient
                .signOut()
                .addOnCompleteListener(
                        this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                            }
                        });
    }

    /**
     * Step 1, games won. It has the same load and failure handling as lPJ_CPU, and the 26504
     * fallback applies only while gan is still defrec.
     */
    private void lPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_ganadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPG_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lPG_CPU();
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    // Si tenemos disponible el acceso a records
                                    // 	y local permanece como se encontró
                                    if (isSignedIn() && gan == defrec)
                                        processResultPG_CPU(null, null, false, false);
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lPG_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lPG_CPU();
                        }
                    }
                });
    }

    /**
     * Own-score fallback for step 1. It draws on the same shared counter, so attempts already
     * spent on the player-centred load reduce what is left here.
     */
    private void iPG_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_ganadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        // Data that holds no score still completes the step; gan then comes from
                        // the pending wins alone or from its earlier value, depending on leido.
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultPG_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iPG_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Once attempts run out, the delayed retry re-enters through recact, which
                        // picks this method again while initcpu is 1.
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iPG_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Step 0 merge for played games. lb marks a player-centred list and ll an own-score result;
     * with both false, the step finishes from local pending values. Unlike the later steps, it
     * keeps the server reading in apart and builds part from scratch.
     */
    private void processResultPJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            // Only step 0 acts. In any other state the call only releases the list buffer at the
            // end.
            if (initcpu == 0)
            {
                long jugadas; // player high score
                // A null list is retried through lPJ_CPU while attempts remain or online is set,
                // and the step does not advance meanwhile.
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iPJ_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lPJ_CPU();
                        }
                    }
                } else {
                    // apart starts at 0, so a board with no entry for the player leaves part equal
                    // to ppart.
                    apart = 0;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The first row belongs to someone else, so the own-score load
                                // takes over and this step waits for it. The buffer is released
                                // before returning because the return skips the release at the
                                // end.
                                if (isSignedIn())
                                    iPJ_CPU();
                                scores.release();
                                return;
                            }
                            // The server count becomes apart. leido is set to 0 only if no step
                            // has read the server yet.
                            apart = scores.getScores().get(0).getRawScore();
                            if (leido == -1)
                                leido = initcpu;
                        }
                    } else if (ll) {
                        // An own-score result may hold no score. In that case apart stays 0, but
                        // leido is still set, because the server was reached.
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            apart = jugadas;
                        }
                        if (leido == -1)
                            leido = initcpu;
                    }
                    // Example: a server count of 40 and ppart 3 give part 43.
                    part = apart + ppart;
                    // Submits when pparcpu is positive and either the server was read or part is
                    // just ppart. With leido -1, apart 0 and ppart 3, part is 3 and is sent. apart
                    // then rises to part, so the consistency check measures unsent games from the
                    // submitted total.
                    if (pparcpu > 0 && (leido != -1 || part == ppart) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_jugadas_cpu), part);
                        if (part > apart)
                            apart = part;
                        // Clearing ppart is saved at once, together with the merged part, so a
                        // restart does not add the same games again.
                        if (ppart > 0) {
                            ppart = 0;
                            guardrecords();
                        }
                    }
                    // initcpu is incremented before actualizacpu is called, so the checks there
                    // see the next step's index. Step 1 then starts.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lPG_CPU();
                }
            }
            // Releases the buffer of every list result, including ones ignored because initcpu had
            // already moved on.
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    /**
     * Step 2, games lost. The 26504 fallback applies only while perd is still defrec.
     */
    private void lPP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_partidas_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lPP_CPU();
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    if (isSignedIn() && perd == defrec)
                                    {
                                        processResultPP_CPU(null, null, false, false);
                                    }
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lPP_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lPP_CPU();
                        }
                    }
                });
    }

    /**
     * Own-score fallback for step 2, reached from processResultPP_CPU when the first row is not
     * the player's, or from the timer.
     */
    private void iPP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_partidas_perdidas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultPP_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iPP_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iPP_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Step 1 merge for games won. Unlike step 0, it keeps the previous gan in jugadas and puts it
     * back when the first row belongs to someone else.
     */
    private void processResultPG_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            if (initcpu == 1)
            {
                long jugadas; // player high score
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iPG_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lPG_CPU();
                        }
                    }
                } else {
                    // Once any step has read the server, gan restarts from pgan, so an empty board
                    // leaves only the pending wins. With leido -1 the local gan stays.
                    jugadas = gan;
                    if (leido != -1)
                        gan = pgan;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Puts back the pre-merge value, because the reset to pgan above
                                // must not stand while the own-score load is still outstanding.
                                gan = jugadas;
                                if (isSignedIn())
                                    iPG_CPU();
                                scores.release();
                                return;
                            }
                            // Example: pgan 2 and a server value of 30 give gan 32.
                            gan = pgan + scores.getScores().get(0).getRawScore();
                            if (leido == -1)
                                leido = initcpu;
                        }
                    } else if (ll) {
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            gan = pgan + jugadas;
                        }
                        if (leido == -1)
                            leido = initcpu;
                    }
                    // Gated by pparcpu, not pgan. With leido -1 and no entry, gan is sent only if
                    // all of it is still pending: gan 5 with pgan 5 is sent, gan 5 with pgan 2 is
                    // not.
                    if (pparcpu > 0 && (leido != -1 || gan == pgan) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_ganadas_cpu), gan);
                        // pgan is cleared only when it was positive; when a positive pparcpu lets
                        // the send through with pgan at 0, the total is submitted without a save.
                        if (pgan > 0)
                        {
                            pgan = 0;
                            guardrecords();
                        }
                    }
                    // Advances to step 2 and loads the losses board.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lPP_CPU();
                }
            }
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    /**
     * Step 3, weighted wins. The 26504 fallback applies only while pond is still 0.
     */
    private void lPV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_victorias_ponderadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultPV_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lPV_CPU();
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    if (isSignedIn() && pond == defrec)
                                        processResultPV_CPU(null, null, false, false);
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lPV_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lPV_CPU();
                        }
                    }
                });
    }

    /**
     * Own-score fallback for step 3. Its raw score is in tenths, like the list result.
     */
    private void iPV_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_victorias_ponderadas_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultPV_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iPV_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iPV_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Step 2 merge for games lost, following the same pattern as step 1: the previous value is
     * kept, reset to pperd after a server reading, and replaced by pperd plus the server value.
     */
    private void processResultPP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            if (initcpu == 2)
            {
                long jugadas; // player high score
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iPP_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lPP_CPU();
                        }
                    }
                } else {
                    // jugadas keeps the previous perd, so it can be put back if the own-score load
                    // has to take over.
                    jugadas = perd;
                    if (leido != -1)
                        perd = pperd;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The first row belongs to another player. perd is restored and
                                // the step waits for iPP_CPU.
                                perd = jugadas;
                                if (isSignedIn())
                                    iPP_CPU();
                                scores.release();
                                return;
                            }
                            // Example: pperd 1 and a server value of 14 give perd 15.
                            perd = pperd + scores.getScores().get(0).getRawScore();
                            if (leido == -1)
                                leido = initcpu;
                        }
                    } else if (ll) {
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            perd = pperd + jugadas;
                        }
                        if (leido == -1)
                            leido = initcpu;
                    }
                    // Sent under the shared pparcpu gate. With no reading, perd must equal pperd,
                    // which holds when every loss is still unsent.
                    if (pparcpu > 0 && (leido != -1 || perd == pperd) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_partidas_perdidas_cpu), perd);
                        if (pperd > 0)
                        {
                            pperd = 0;
                            guardrecords();
                        }
                    }
                    // Advances to step 3. actualizacpu does nothing here, because initcpu is
                    // neither 6 nor 7.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lPV_CPU();
                }
            }
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    /**
     * Step 4, chinchones by the player. The 26504 fallback applies only while cjug is still
     * defrec.
     */
    private void lCJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_chinchones_jugador_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultCJ_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lCJ_CPU();
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    if (isSignedIn() && cjug == defrec)
                                        processResultCJ_CPU(null, null, false, false);
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lCJ_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lCJ_CPU();
                        }
                    }
                });
    }

    /**
     * Own-score fallback for step 4. It is chosen by recact while initcpu is 4.
     */
    private void iCJ_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_chinchones_jugador_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultCJ_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iCJ_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iCJ_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Step 3 merge for weighted wins. It works in a double and stores the result back into the
     * float pond.
     */
    private void processResultPV_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            if (initcpu == 3)
            {
                double jugadas; // player high score
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iPV_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lPV_CPU();
                        }
                    }
                } else {
                    // jugadas keeps the previous pond for the restore below. It is a double, so a
                    // later division by 10 keeps its fraction.
                    jugadas = pond;
                    if (leido != -1)
                        pond = ppond;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Cast back to float because jugadas is a double.
                                pond = (float) jugadas;
                                if (isSignedIn())
                                    iPV_CPU();
                                scores.release();
                                return;
                            }
                            jugadas = ppond;
                            // The raw score counts tenths: 275 becomes 27.5, and ppond 1.5 brings
                            // pond to 29.0.
                            jugadas += (double) scores.getScores().get(0).getRawScore() / 10;
                            pond = (float) jugadas;
                            if (leido == -1)
                                leido = initcpu;
                        }
                    } else if (ll) {
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            // Same tenths conversion for the own-score result. The raw long is
                            // assigned to a double first, so dividing by 10 keeps the fraction.
                            jugadas = ppond + jugadas / 10;
                            pond = (float) jugadas;
                        }
                        if (leido == -1)
                            leido = initcpu;
                    }
                    // With no reading, pond equals ppond only when the whole weighted total is
                    // still pending. The value sent is pond times 10, cut to a long: 29.0 is sent
                    // as 290.
                    if (pparcpu > 0 && (leido != -1 || pond == ppond) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_victorias_ponderadas_cpu), (long) (pond * 10));
                        if (ppond > 0)
                        {
                            ppond = 0;
                            guardrecords();
                        }
                    }
                    initcpu++;
                    actualizacpu();
                    // The achievement's steps are set to pond in tenths, 29.0 giving 290. This
                    // happens only after a server reading, so a total built from local data alone
                    // is not pushed.
                    if (pond > 0 && isSignedIn() && leido != -1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .setStepsImmediate(getString(R.string.achievement_conseguir_100_victorias_ponderadas_contra_cpu), (int) (pond * 10));
                    }
                    // Advances to step 4 and loads the board for the player's chinchones.
                    if (isSignedIn())
                        lCJ_CPU();
                }
            }
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    private void lCO_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_chinchones_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultCO_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lCO_CPU();
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    if (isSignedIn() && cord == defrec)
                                        processResultCO_CPU(null, null, false, false);
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lCO_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lCO_CPU();
                        }
                    }
                });
    }

    private void iCO_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_chinchones_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultCO_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iCO_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iCO_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Step 6, best score. The 26504 fallback applies only while mjpar still holds the sentinel
     * 500.
     */
    private void lMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadPlayerCenteredScores(getString(R.string.leaderboard_mejor_puntuacin_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        collection,
                        1, true)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
                        processResultMejP_CPU(leaderboardScoresAnnotatedData, null, true, false);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e.getMessage().startsWith(Integer.toString(26703))) {
                            Depuracion2("no_friends:"+initcpu, false);
                            collection = LeaderboardVariant.COLLECTION_PUBLIC;
                            if (isSignedIn())
                                lMejP_CPU();
                        } else {
                            reintentos++;
                            if (e.getMessage().startsWith(Integer.toString(26504))) {
                                if (reintentos == maxreint) {
                                    Depuracion2("no_data:" + isSignedIn() + "/" + initcpu, false);
                                    if (isSignedIn() && mjpar == defrec2)
                                        processResultMejP_CPU(null, null, false, false);
                                } else if (isSignedIn() && reintentos < maxreint)
                                    lMejP_CPU();
                            } else if (isSignedIn() && reintentos < maxreint)
                                lMejP_CPU();
                        }
                    }
                });
    }

    /**
     * Own-score fallback for step 6, the last one recact can choose.
     */
    private void iMejP_CPU() {
        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .loadCurrentPlayerLeaderboardScore(getString(R.string.leaderboard_mejor_puntuacin_cpu),
                        LeaderboardVariant.TIME_SPAN_ALL_TIME,
                        LeaderboardVariant.COLLECTION_PUBLIC)
                .addOnSuccessListener(this, new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onSuccess(AnnotatedData<LeaderboardScore> annotatedData) {
                        if (annotatedData != null)
                        {
                            // Obtenemos el puntaje del jugador
                            processResultMejP_CPU(null, annotatedData, false, true);
                        }
                        else
                        {
                            reintentos++;
                            if (isSignedIn() && reintentos < maxreint)
                                iMejP_CPU();
                            else
                                tim();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        reintentos++;
                        if (isSignedIn() && reintentos < maxreint)
                            iMejP_CPU();
                        else
                            tim();
                    }
                });
    }

    /**
     * Step 4 merge for the player's chinchones. It follows the pattern of step 1 but uses its own
     * submission gate and unlocks an achievement.
     */
    private void processResultCJ_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            if (initcpu == 4)
            {
                long jugadas; // player high score
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iCJ_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lCJ_CPU();
                        }
                    }
                } else {
                    // jugadas keeps the previous cjug for the restore below. After a server
                    // reading, cjug restarts from pcjug.
                    jugadas = cjug;
                    if (leido != -1)
                        cjug = pcjug;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The first row is someone else's, so cjug is put back and the
                                // step waits for iCJ_CPU.
                                cjug = jugadas;
                                if (isSignedIn())
                                    iCJ_CPU();
                                scores.release();
                                return;
                            }
                            // Example: pcjug 1 and a server value of 4 give cjug 5.
                            cjug = pcjug + scores.getScores().get(0).getRawScore();
                            if (leido == -1) {
                                leido = initcpu;
                            }
                        }
                    } else if (ll) {
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            cjug = pcjug + jugadas;
                        }
                        if (leido == -1) {
                            leido = initcpu;
                        }
                    }
                    // The gate here is pcjug itself, not pparcpu, so chinchones are sent even when
                    // the first four counters had nothing pending, and never when none are
                    // pending.
                    if (pcjug > 0 && (leido != -1 || cjug == pcjug) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_chinchones_jugador_cpu), cjug);
                        pcjug = 0;
                        guardrecords();
                    }
                    // Unlocked whenever the merged count is positive after a server reading,
                    // whether or not anything was submitted in this step.
                    if (isSignedIn() && cjug > 0 && leido != -1) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .unlockImmediate(getString(R.string.achievement_hacer_chinchn_contra_cpu));
                    }
                    // Advances to step 5 and loads the board for the CPU's chinchones.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lCO_CPU();
                }
            }
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    /**
     * Step 5 merge for the CPU's chinchones. It has the same shape as step 4 but no achievement.
     */
    private void processResultCO_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            if (initcpu == 5)
            {
                long jugadas; // player high score
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iCO_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lCO_CPU();
                        }
                    }
                } else {
                    // jugadas keeps the previous cord. After a server reading, cord restarts from
                    // pcord.
                    jugadas = cord;
                    if (leido != -1)
                        cord = pcord;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // The first row belongs to someone else, so cord is put back and
                                // the step waits for iCO_CPU.
                                cord = jugadas;
                                if (isSignedIn())
                                    iCO_CPU();
                                scores.release();
                                return;
                            }
                            // Example: pcord 2 and a server value of 6 give cord 8.
                            cord = pcord + scores.getScores().get(0).getRawScore();
                            if (leido == -1)
                                leido = initcpu;
                        }
                    } else if (ll) {
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            cord = pcord + jugadas;
                        }
                        if (leido == -1)
                            leido = initcpu;
                    }
                    // Gated by pcord, so a positive pending count is needed before anything is
                    // sent.
                    if (pcord > 0 && (leido != -1 || cord == pcord) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_chinchones_cpu), cord);
                        pcord = 0;
                        guardrecords();
                    }
                    // After this increment initcpu is 6, minrec, so actualizacpu runs its
                    // consistency check and flush before the best-score load starts.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn())
                        lMejP_CPU();
                }
            }
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    /**
     * Step 6 merge for the best score, where lower is better. The server score replaces the local
     * one only when it is below pmjpar.
     */
    private void processResultMejP_CPU(AnnotatedData<LeaderboardsClient.LeaderboardScores> lscores, AnnotatedData<LeaderboardScore> ls, boolean lb, boolean ll) {
        try {
            if (initcpu == 6)
            {
                if (lscores == null && lb) {
                    if (ll) {
                        reintentos++;
                        if ((reintentos >= maxreint && !online) || !isSignedIn())
                            tim();
                        else
                            iMejP_CPU();
                    } else {
                        reintentos++;
                        if ((reintentos < maxreint || online) && isSignedIn()) {
                            lMejP_CPU();
                        }
                    }
                } else {
                    long jugadas = mjpar;
                    // After a server reading, mjpar restarts from pmjpar. When the flush at step 6
                    // has run, with leido 0, pmjpar is already 500, so mjpar is 500 unless the
                    // server holds a lower score.
                    if (leido != -1)
                        mjpar = pmjpar;
                    if (lb) {
                        LeaderboardsClient.LeaderboardScores scores = lscores.get();
                        int conteo = scores.getScores().getCount();
                        if (conteo > 0) {
                            // Obtenemos el puntaje mas alto de la biblioteca
                            // 	en memoria, probablemente hay que confirmar
                            //  si es jugador particular
                            if (!scores.getScores().get(0).getScoreHolder().getPlayerId().equals(cplayer)) {
                                // Puts back the pre-merge best, because the own-score load decides
                                // this step.
                                mjpar = jugadas;
                                if (isSignedIn())
                                    iMejP_CPU();
                                scores.release();
                                return;
                            }
                            jugadas = scores.getScores().get(0).getRawScore();
                            // With pmjpar 500 and a server best of -30, mjpar becomes -30. A
                            // server best of 510 leaves mjpar unchanged.
                            if (jugadas < pmjpar)
                                mjpar = jugadas;
                            if (leido == -1)
                                leido = initcpu;
                        }
                    } else if (ll) {
                        if (ls.get() != null) {
                            jugadas = ls.get().getRawScore();
                            if (jugadas < pmjpar)
                                mjpar = jugadas;
                        }
                        if (leido == -1)
                            leido = initcpu;
                    }
                    // Sends pmjpar itself and returns it to the sentinel. With no reading, the
                    // send also needs mjpar to equal pmjpar.
                    if (pmjpar != defrec2 && (leido != -1 || mjpar == pmjpar) && isSignedIn()) {
                        Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                .submitScore(getString(R.string.leaderboard_mejor_puntuacin_cpu), pmjpar);
                        pmjpar = defrec2;
                        guardrecords();
                    }
                    // initcpu becomes 7, numrec, so actualizacpu now takes its end-of-chain
                    // branch.
                    initcpu++;
                    actualizacpu();
                    if (isSignedIn() && leido != -1) {
                        // The thresholds add up: mjpar -30 unlocks the first two of these
                        // achievements, and -50 or lower unlocks all three.
                        if (mjpar <= 0) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_50_o_ms));
                        }
                        if (mjpar <= -25) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_75_o_ms));
                        }
                        if (mjpar <= -50) {
                            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                                    .unlockImmediate(getString(R.string.achievement_ganar_partida_cpu_100_o_ms));
                        }
                    }
                }
            }
            if (lb && lscores != null)
                lscores.get().release();
        } catch (SecurityException e) {
            // The player is not signed in or if they don't have permission
            // to publish leaderboard scores.
            desconectabotones();
        }
    }

    // Method when activity is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the sign-in objects before Connected, which reads signInOptions. Connected runs
        // here only when an account is already cached.
        super.onCreate(savedInstanceState);

        signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        if (isSignedIn())
            Connected();
    }

    protected void signInSilently() {
        // This local variable hides the field of the same name. Both hold the default games
        // options.
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // Signs in silently only when the cached account lacks the games scopes. When the scopes
        // are present, nothing happens here.
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(this),
                signInOptions.getScopeArray())) {
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // Connects only if nothing has connected since the last onPause.
                                if (isSignedIn() && !conectado) {
                                    Connected();
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        // on resume, sign into Google Play services
        super.onResume();
        // Reconnects once per resume, since onPause clears conectado. Without an account, a silent
        // sign-in is tried only once a chain has begun, with initcpu above 0.
        if(isSignedIn()) {
            if (!conectado)
                Connected();
        }
        else if (initcpu > 0)
        {
            signInSilently();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any delayed retry. A step that was waiting on the timer stays where it is until
        // the next Connected resumes it through recactl.
        if(timer2 != null){
            timer2.cancel();
            timer2 = null;
        }
        // Both key sets are saved on every pause, so pending amounts survive the process being
        // stopped.
        guardrecords();
        conectado = false;
    }

    // Method when activity started
    @Override
    public void onStart() {
        // Reloads the unprefixed values only before any step has run. A chain under way keeps its
        // merged values in memory.
        super.onStart();
        SharedPreferences settings = getSharedPreferences("Chinchon", MODE_PRIVATE);
        if (initcpu == 0)
        {
            cargarecords(settings, "", true);
        }
    }

    /**
     * Schedules one delayed retry of the current step's own-score load, first run after 10000 ms.
     * A second call while one is pending does nothing, because timer2 is then not null.
     */
    private void tim() {
        if (timer2 == null) {
            Depuracion2("itim:"+initcpu, false);
            timer2 = new Timer();
            myTimerTask2 = new MyTimerTask2();
            // A period is given, but the task cancels the timer on its first run, so the retry
            // normally fires once.
            timer2.schedule(myTimerTask2, 10000, 10000);
        }
    }

    /**
     * Inner class, so it can call the activity's runOnUiThread and reach its fields.
     */
    class MyTimerTask2 extends TimerTask {
        @Override
        public void run() {
            // The Timer's own thread hands the retry to the main thread, where onPause and the
            // load callbacks run too. timer2 is null once onPause has cancelled it, and then
            // nothing is retried. reintentos is reset so the current step gets a fresh set of
            // own-score attempts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timer2 != null) {
                        reintentos = 0;
                        recact();
                        timer2.cancel();
                        timer2 = null;
                    }
                }
            });
        }
    }

    protected void Depuracion2(String texto, boolean c) {
    }

    /**
     * Runs the own-score load for the step named by initcpu. At 7 nothing starts, and with no
     * account nothing is attempted.
     */
    private void recact() {
        if (isSignedIn()) {
            if (initcpu == 0) {
                iPJ_CPU();
            } else if (initcpu == 1) {
                iPG_CPU();
            } else if (initcpu == 2) {
                iPP_CPU();
            } else if (initcpu == 3) {
                iPV_CPU();
            } else if (initcpu == 4) {
                iCJ_CPU();
            } else if (initcpu == 5) {
                iCO_CPU();
            } else if (initcpu == 6) {
                iMejP_CPU();
            }
        }
    }

    /**
     * The same dispatch, but with the player-centred loads. Connected uses it to resume a chain
     * that is already under way.
     */
    private void recactl() {
        if (isSignedIn()) {
            if (initcpu == 0) {
                lPJ_CPU();
            } else if (initcpu == 1) {
                lPG_CPU();
            } else if (initcpu == 2) {
                lPP_CPU();
            } else if (initcpu == 3) {
                lPV_CPU();
            } else if (initcpu == 4) {
                lCJ_CPU();
            } else if (initcpu == 5) {
                lCO_CPU();
            } else if (initcpu == 6) {
                lMejP_CPU();
            }
        }
    }
}
