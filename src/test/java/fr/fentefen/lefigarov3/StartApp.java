package fr.fentefen.lefigarov3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import fr.fentefen.lefigarov3.music.media.MusicService;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Starts the app as its host does, under Robolectric (README, "Start the app"):
 * mvn test -Dtest=StartApp [-Dstart.link=URL] [-Dstart.starts=N] [-Dstart.clicks=id_or_text,...] [-Dstart.png=FILE] -Dapp.server=URL
 * It starts the launcher (or the activity the link resolves to), runs each started activity to
 * resumed, lets the background work finish, starts the app again N-1 times, optionally clicks views
 * by id name or text, then prints the texts on screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = startApp(System.getProperty("start.link"));
        for (int start = 1; start < Integer.getInteger("start.starts", 1); start++) {
            // The next start comes a while later (15 s): the work of the last one goes on meanwhile.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
                activity = settle(activity);
            }
            activity = startAgain(System.getProperty("start.link"));
        }
        String clicks = System.getProperty("start.clicks", "");
        for (String click : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            TextView text = findText(activity.getWindow().getDecorView(), click.trim());
            View view = findView(activity.getWindow().getDecorView(), click.trim());
            if (view == null) {
                System.out.println("START no view " + click);
                continue;
            }
            if (text != null) {
                tap(text);
            } else {
                view.performClick();
            }
            activity = settle(activity);
        }
        for (String text : shownTexts(activity.getWindow().getDecorView())) {
            System.out.println("START text: " + text);
        }
        String png = System.getProperty("start.png", "target/start.png");
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen: " + png + " (" + activity.getClass().getSimpleName() + ")");
    }

    /**
     * The launcher activity, or the one a VIEW of the link resolves to, run to resumed with the
     * activities it starts in turn.
     */
    static Activity startApp(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager's tasks run on a thread of their own, as on a device, and its workers on the
        // main looper that settle runs: never on a thread of android-job, which may hold its
        // JobManager's lock while it hands WorkManager a task (run there, another job's
        // PlatformWorker would wait for its job, which waits for that lock). Work runs when it is
        // due on the clock that settle moves.
        long boot = System.currentTimeMillis() - SystemClock.uptimeMillis();
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor())
                .setTaskExecutor(Executors.newFixedThreadPool(1)).setClock(() -> boot + SystemClock.uptimeMillis()).build(),
                WorkManagerTestInitHelper.ExecutorsMode.USE_TIME_BASED_SCHEDULING);
        // The host creates the content providers that the manifest declares (Robolectric does not).
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            // The host also tells the observers of a notified URI's descendants (Robolectric only
            // those of the URI and its ancestors), as a cursor on content://a/article/ID hears content://a/article.
            app.getContentResolver().registerContentObserver(Uri.parse("content://" + provider.authority + "/"), true, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    for (Object entry : ReflectionHelpers.<List<?>>getStaticField(ShadowContentResolver.class, "contentObservers")) {
                        if (uri != null && ReflectionHelpers.getField(entry, "uri").toString().startsWith(uri + "/")) {
                            ReflectionHelpers.<ContentObserver>getField(entry, "observer").dispatchChange(false, uri);
                        }
                    }
                }
            });
        }
        // The host's part of binding the app's media browser service, which the player connects to.
        Intent bind = new Intent(MediaBrowserService.SERVICE_INTERFACE).setClassName(app, MusicService.class.getName());
        MusicService music = Robolectric.buildService(MusicService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.onBind(bind));
        relaySession((MediaSession) music.getMediaSession().getMediaSession());
        STARTED.clear();
        RUNNING_JOBS.clear();
        return settle(launch(launchIntent(link)));
    }

    /**
     * The next start while the app's process still runs: the user leaves it with back (its activities
     * finish), then opens it again as startApp does; returns the activity on top.
     */
    static Activity startAgain(String link) throws Exception {
        for (Activity started : STARTED) {
            started.finish();
        }
        STARTED.clear();
        return settle(launch(launchIntent(link)));
    }

    /** The launcher's intent, or a VIEW of the link. */
    private static Intent launchIntent(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null && !link.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        }
        return intent;
    }

    /**
     * The host's part of a media session, which Robolectric leaves out. As the system's session
     * service does, a controller's command (play, pause, seekTo, sendCommand...) reaches the
     * session's callback as the matching on... call, and what the session sets (its metadata,
     * playback state...) reaches the controllers registered with it as on...Changed.
     */
    private static void relaySession(MediaSession session) throws Exception {
        List<Object> controllers = new ArrayList<>();
        Field controllerBinder = field(MediaSession.Token.class, "mBinder");
        Object controllerSide = controllerBinder.get(session.getSessionToken());
        Object callback = field(MediaSession.class, "mCbStub").get(session);
        Class<?> commands = Class.forName("android.media.session.ISessionCallback");
        Class<?> updates = Class.forName("android.media.session.ISessionControllerCallback");
        controllerBinder.set(session.getSessionToken(), Proxy.newProxyInstance(commands.getClassLoader(), new Class<?>[]{controllerBinder.getType()}, (proxy, method, args) -> {
            if (method.getName().endsWith("registerCallback")) {
                return method.getName().equals("registerCallback") ? controllers.add(args[1]) : controllers.remove(args[1]);
            }
            String name = method.getName().replaceFirst("^send", "");
            name = "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method on : commands.getMethods()) {
                if (args != null && on.getName().equals(name) && on.getParameterCount() == args.length + 2) {
                    List<Object> all = new ArrayList<>(Arrays.asList(args));
                    all.addAll(1, Arrays.asList(Process.myPid(), Process.myUid()));
                    return on.invoke(callback, all.toArray());
                }
            }
            return method.invoke(controllerSide, args);
        }));
        Field sessionBinder = field(MediaSession.class, "mBinder");
        Object sessionSide = sessionBinder.get(session);
        sessionBinder.set(session, Proxy.newProxyInstance(commands.getClassLoader(), new Class<?>[]{sessionBinder.getType()}, (proxy, method, args) -> {
            for (Method on : updates.getMethods()) {
                if (on.getName().equals("on" + method.getName().replaceFirst("^set", "") + "Changed") && on.getParameterCount() == 1) {
                    for (Object controller : controllers) {
                        on.invoke(controller, args[0]);
                    }
                }
            }
            return method.invoke(sessionSide, args);
        }));
    }

    /** The field of this name that the type declares, made accessible. */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The activities started so far, in order: the one below a finished one shows again. */
    private static final List<Activity> STARTED = new ArrayList<>();

    private static Activity launch(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                return null;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        STARTED.add(activity);
        return activity;
    }

    /**
     * Runs the main looper (its clock moving as a device's does), the work due, the services
     * and the activities started meanwhile, until all is quiet; returns the activity on top.
     */
    static Activity settle(Activity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (WorkInfo info : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(Collections.singletonList(WorkInfo.State.ENQUEUED))).get()) {
                driver.setAllConstraintsMet(info.getId());
            }
            // The host runs a started service: created, then handed the intent (an IntentService
            // handles it on its own worker thread).
            for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
                ResolveInfo info = app.getPackageManager().resolveService(service, 0);
                String name = service.getComponent() != null ? service.getComponent().getClassName() : info != null ? info.serviceInfo.name : null;
                // Robolectric lists a bind as a start: the media service that startApp binds runs once.
                if (name != null && !name.equals(MusicService.class.getName())) {
                    Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().startCommand(0, 1);
                }
            }
            // The host starts the job service that enqueued work names, once while it has work,
            // and hands it the items one by one as it asks (the job ends when none is left).
            synchronized (JobWorkShadow.WORK) {
                for (Pair<JobInfo, JobWorkItem> work : JobWorkShadow.WORK) {
                    if (RUNNING_JOBS.add(work.first.getId())) {
                        startJob(work.first);
                    }
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Activity started = launch(next);
                activity = started != null ? started : activity;
            }
            for (int i = STARTED.size() - 1; activity.isFinishing() && i >= 0; i--) {
                activity = STARTED.get(i);
            }
            Thread.sleep(50);
        }
        return activity;
    }

    /** The jobs whose service is handling work. */
    private static final Set<Integer> RUNNING_JOBS = new HashSet<>();

    private static void startJob(JobInfo job) throws Exception {
        Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
        Binder callback = new Binder();
        callback.attachInterface((IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(), new Class<?>[]{IJobCallback.class}, (proxy, method, args) -> {
            if (method.getName().equals("dequeueWork")) {
                synchronized (JobWorkShadow.WORK) {
                    for (Pair<JobInfo, JobWorkItem> work : JobWorkShadow.WORK) {
                        if (work.first.getId() == job.getId()) {
                            JobWorkShadow.WORK.remove(work);
                            return work.second;
                        }
                    }
                    RUNNING_JOBS.remove(job.getId());
                    return null;
                }
            }
            return method.getName().equals("completeWork") ? Boolean.TRUE : null;
        }), IJobCallback.class.getName());
        IJobService.Stub.asInterface(service.onBind(new Intent())).startJob(new JobParameters(callback, null, job.getId(),
                job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
    }

    static View findView(View root, String idOrText) {
        int id = root.getResources().getIdentifier(idOrText, "id", root.getContext().getPackageName());
        if (id != 0 && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        View view = findText(root, idOrText);
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text view shown with this text (surrounding spaces aside), or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Scrolls the view onto the screen and touches the middle of it, as a finger does: what is
     * drawn on top there takes the touch.
     */
    static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static List<String> shownTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
