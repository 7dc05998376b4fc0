/*
 * Covers the online agent list and session statistics end to end: the agent list fetch and its
 * expiry, the start and end of sessions, a refused send, a cancelled sender, and the network type
 * the launcher reports. Before each test, reflection resets the shared singletons, and two local
 * servers start. The plain server acts as the HTTP proxy and records statistics posts at
 * /index.php. The secure proxy serves the config at /online/config/desktop. Tests wait on shared
 * preferences flags or server counters by polling, idling the main looper between polls.
 */
package com.obvitix.launcher.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cyradex.core.SessionReporter;
import com.cyradex.core.SessionSender;
import com.cyradex.core.SessionTracker;
import com.cyradex.database.StatisticsDbHelper;
import com.cyradex.util.AppUtils;
import com.cyradex.util.PreferencesHolder;
import com.cyradex.util.StatConfig;
import com.obvitix.launcher.Launcher;
import com.obvitix.launcher.StandInApps;
import com.obvitix.launcher.network.RequestManager;
import com.obvitix.launcher.preference.LauncherPreferences;
import com.obvitix.stubs.ConfigServer;
import com.obvitix.stubs.SecureProxy;
import com.obvitix.stubs.StatsServer;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Usage statistics with the online agent list, against the config (over https) and statistics
 * stand-ins, which the JVM's proxy settings put in place of the code's .example hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageStatisticsTest {

    private Context context;
    private HttpServer server;
    private SecureProxy secure;
    private ConfigServer config;
    private StatsServer stats;
    /**
     * The agent list's expiry: the current time cut to whole seconds, plus one hour, in
     * milliseconds.
     */
    private long expiredTime;

    @Before
    public void setUp() throws Exception {
        // The process-wide singletons keep the previous test's context; each test starts afresh.
        clear(AgentManager.class, "instance", null);
        clear(RequestManager.class, "instance", null);
        clear(PreferencesHolder.class, "preferences", null);
        clear(StatisticsDbHelper.class, "mInstance", null);
        clear(SessionTracker.class, "sessionId", "");
        context = RuntimeEnvironment.getApplication();
        // For example, now = 1,000,000,750 ms gives 1,000,000 s, plus 3600 is 1,003,600 s, so
        // expiredTime is 1,003,600,000 ms.
        expiredTime = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        config = new ConfigServer(expiredTime, "2345");
        stats = new StatsServer(AppUtils.getMetaData(context, "app_key"), StatConfig.getProjectName(context));
        // Port 0 lets the system pick a free port; the port actually used is read back below for
        // the proxy setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/index.php", stats);
        server.start();
        secure = new SecureProxy();
        secure.server.createContext("/online/config/desktop", config);
        secure.start();
        // Plain http requests from the code under test now go through this server, so the
        // statistics posts reach the handler at /index.php whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() throws Exception {
        // Loads finish before the servers stop, so no late request runs against a stopped server.
        StandInApps.letTheLoadsFinish();
        server.stop(0);
        secure.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void agentListIsStoredAndAFinishedSessionReachesTheStatisticsServer() throws Exception {
        AgentManager.createAgents(context);
        final SharedPreferences preferences = LauncherPreferences.getPreferences(context);
        // The agent list is fetched in the background, so its stored key is polled for.
        waitFor(() -> preferences.contains("agent_name_list"));
        assertEquals("2345", preferences.getString("agent_name_list", null));
        assertEquals(expiredTime, preferences.getLong("agent_expired_time", 0));

        AgentManager.resumeAgents(context);
        waitFor(this::startSent);
        String sessionId = stats.launches.get(0).getString("session_id");
        // Sleeping over a second makes the session last at least one whole second when measured in
        // seconds.
        Thread.sleep(1100);
        AgentManager.pauseAgents(context);
        // The stamps are in milliseconds and integer division drops the rest; a start of 5,000 and
        // an end of 6,150 gives 1.
        long duration = (appUse().getLong("app_end_stamp", 0) - appUse().getLong("app_start_stamp", 0)) / 1000;
        // With the stamps a minute back, the next resume opens a new session and sends the
        // finished one.
        endedAMinuteAgo();
        AgentManager.resumeAgents(context);
        waitFor(this::startSent);
        assertEquals(sessionId, stats.sessions.get(0).getString("session_id"));
        assertEquals(duration, stats.sessions.get(0).getInt("duration"));
        // The config was fetched only once, because the stored list is still an hour from expiry.
        assertEquals(1, config.requests);
    }

    @Test
    public void anExpiredAgentListIsFetchedAgainWhenTheNetworkChanges() throws Exception {
        // Two hours before expiredTime is one hour in the past, so the list the server hands out
        // has already expired.
        config.expiredTime = expiredTime - 7200000;
        AgentManager.createAgents(context);
        waitFor(() -> config.requests == 1);
        // A connectivity change leads the already expired list to be fetched a second time.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> config.requests == 2);
    }

    @Test
    public void aRefusedSendKeepsTheFinishedSessionsForTheNextSend() throws Exception {
        // The statistics server refuses sends from here until accepting is set back to true.
        stats.accepting = false;
        SessionTracker.startSession(context);
        waitFor(() -> stats.requests == 1);
        String sessionId = appUse().getString("app_session_id", null);
        Thread.sleep(1100);
        SessionTracker.endSession(context);
        endedAMinuteAgo();
        SessionTracker.startSession(context);
        waitFor(() -> stats.requests == 2);
        // The refused send recorded no session, yet the finished session stays kept for the next
        // accepted send.
        assertEquals(0, stats.sessions.size());

        stats.accepting = true;
        SessionTracker.endSession(context);
        endedAMinuteAgo();
        SessionTracker.startSession(context);
        waitFor(this::startSent);
        // The kept session arrives with the id it was given when it started.
        assertEquals(sessionId, stats.sessions.get(0).getString("session_id"));
    }

    @Test
    public void aSenderStartedAfterACancelStillSendsTheAddPing() throws Exception {
        // A cancel that comes before the sender is made must not stop that sender's ping.
        SessionSender.cancel();
        new SessionSender(context, 0, 0, 1).run();
        assertEquals(1, stats.pings.size());
        // The ping reports a duration of 30, and the response code stored for the context is 1.
        assertEquals(30, stats.pings.get(0).getInt("duration"));
        assertEquals(1, SessionReporter.getRespCode(context));
    }

    @Test
    public void theLaunchersResumeReportsAnLteNetworkAs4G() throws Exception {
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        // Building the launcher creates the agents; the pause and resume below wait until the
        // agent list is stored.
        waitFor(() -> LauncherPreferences.getPreferences(context).contains("agent_name_list"));
        launcher.pause().resume();
        waitFor(this::startSent);
        // The first recorded header reports the LTE network as "4G".
        assertEquals("4G", stats.headers.get(0).getString("access"));
    }

    private SharedPreferences appUse() {
        // Mode 0 is MODE_PRIVATE; the statistics library keeps its session stamps and flags in
        // this file.
        return context.getSharedPreferences("tongji2345_app_use", 0);
    }

    /**
     * Whether an accepted send has been handled to its end, which marks the session's start sent.
     */
    private boolean startSent() {
        // A missing flag reads as 0, so a store with no such key counts as not sent.
        return appUse().getInt("TJ_IS_START_SENDED", 0) == 1;
    }

    /**
     * Moves the current session a minute into the past, as if it had ended that long ago, so that
     * the next start opens a new session.
     */
    private void endedAMinuteAgo() {
        // 61,000 ms is 61 seconds, just over the minute; a start at 70,000 ms moves back to 9,000
        // ms.
        appUse().edit().putLong("app_start_stamp", appUse().getLong("app_start_stamp", 0) - 61000)
                .putLong("app_end_stamp", appUse().getLong("app_end_stamp", 0) - 61000).commit();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 20,000,000,000 ns is a 20 second deadline; each 20 ms round also runs whatever the main
        // looper has queued.
        long end = System.nanoTime() + 20000000000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void clear(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible is needed because the fields are private; the null target works only
        // because every field passed in is static.
        field.setAccessible(true);
        field.set(null, value);
    }
}
