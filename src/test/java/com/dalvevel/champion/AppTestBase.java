package com.dalvevel.champion;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dalvevel.champion.server.ChampionServer;
import com.dalvevel.champion.utils.UrlRequsetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.NoSubscriberEvent;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

/** Starts the server stand-in before the app reads its address, and ends the activities that a test started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // Runs once when the class loads; a failed start fails the test class with an initializer
        // error rather than letting tests hit a dead address.
        try {
            ChampionServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity a test starts is kept so destroyActivities can end it afterwards.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** the activity that the app asked for last, started as asked */
    protected Activity startNext() throws ClassNotFoundException {
        // Each call takes the oldest queued intent off the queue, so the next call sees the one
        // after; with none queued this fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static List<String> loadedUrls(WebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).urls;
    }

    /** runs the main looper until done holds, while the requests to the server come back */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms allow about 5 seconds before the assert below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the callbacks that the answers posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Counts answers that no screen subscribes to; login waits for 1, 2, 3 and 4 in turn.
     */
    private int answers;

    /** the server's answers that no screen is there to take */
    @Subscribe
    public void onEvent(NoSubscriberEvent event) {
        answers++;
    }

    /** registers phone and logs it in through UrlRequsetUtils, as the login screens do */
    protected void login(String phone) throws InterruptedException {
        // Registered before the first request, so no answer is missed, and unregistered at the
        // end.
        EventBus.getDefault().register(this);
        UrlRequsetUtils.setRequsetCode(app, phone, 1);
        await(() -> answers == 1);
        UrlRequsetUtils.setRegist(app, phone, ChampionServer.code(phone, 1), "123456", "123456");
        await(() -> answers == 2);
        UrlRequsetUtils.setRequsetCode(app, phone, 2);
        await(() -> answers == 3);
        UrlRequsetUtils.setLogin(app, phone, ChampionServer.code(phone, 2));
        await(() -> answers == 4);
        EventBus.getDefault().unregister(this);
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            // An activity the test already destroyed is skipped.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }
}
