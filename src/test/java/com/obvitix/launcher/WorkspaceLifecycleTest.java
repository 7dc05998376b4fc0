package com.obvitix.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WorkspaceLifecycleTest {

    @Before
    public void installApps() {
        StandInApps.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void letTheLoadsFinish() throws InterruptedException {
        // Waits for loads started during the test, so one test's loads do not run on into the next
        // test.
        StandInApps.letTheLoadsFinish();
    }

    @Test
    public void halfASecondAfterTheFirstFrameThePagesGetLayers() throws Exception {
        Launcher launcher = StandInApps.start();
        Workspace workspace = launcher.workspace;
        // The host draws no frames: its first frame is dispatched here.
        workspace.getViewTreeObserver().dispatchOnDraw();
        // 400 ms after the frame the first page still has no layer, but after 200 ms more (600 ms
        // in all) every page has a hardware layer, so the switch happens between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.LAYER_TYPE_NONE, workspace.getChildAt(0).getLayerType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        for (int i = 0; i < workspace.getPageCount(); i++) {
            assertEquals(View.LAYER_TYPE_HARDWARE, workspace.getChildAt(i).getLayerType());
        }
    }

    @Test
    public void theSavedPendingAddShowsItsPageOnceBound() throws Exception {
        Bundle saved = new Bundle();
        // These keys describe a pending "Clock" add on screen 1, cell 0, as the activity would
        // find them in its restored state.
        saved.putString("launcher.add_text", "Clock");
        saved.putInt("launcher.add_screen", 1);
        saved.putInt("launcher.add_cell", 0);
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup(saved).get();
        StandInApps.waitForHomeScreen(launcher);
        shadowOf(Looper.getMainLooper()).idle();

        // Screen 1 of the saved add becomes the current page once the home screen is bound.
        assertEquals(1, launcher.workspace.getCurrentPage());
    }

    @Test
    public void aLoadThatANewerOneReplacedDoesNotEndTheLoading() throws Exception {
        Launcher launcher = StandInApps.start();
        launcher.reloadLauncherData();
        // The first load has handed its binds to the UI thread.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        // The model's lock is held, so the second reload cannot finish while the first load's
        // posted binds run.
        synchronized (launcher.model) {
            // The second load waits for the model while the first one's items are bound.
            launcher.reloadLauncherData();
            shadowOf(Looper.getMainLooper()).idle();
            // After the first load's binds have run, the workspace must still be loading, because
            // a newer load has replaced it.
            assertTrue(launcher.workspace.isLoading());
        }
        StandInApps.waitForHomeScreen(launcher);

        // The "Tools" item appears only once the surviving load has bound the home screen.
        assertNotNull(StandInApps.findOnPages(launcher, "Tools"));
    }
}
