/*
 * Drives the whole app in Robolectric from a script of steps and prints what a user would see.
 * startServer runs the StandInServer and publishes its base URL in link.server before the
 * application exists; run then starts the splash activity and, for each step of -Dsteps, acts,
 * calls settle and calls print. The test keeps its own bottom-to-top stack of activity controllers
 * plus a set of stopped activities, so launch, bringBack and sweep pass activities through pause,
 * stop, restart, resume and destroy in Android's order. Started activities and services are only
 * picked up, and finished activities only removed, inside settle. The counters toasts, requests
 * and vibrated remember what print has already reported, and PageWebView's static answers list
 * gathers what the app sends to web pages until print empties it.
 */
package com.quavafen.link.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.obraren.antiaddictionsdk.api.AntiAddictionApi;
import com.obraren.antiaddictionsdk.api.AntiAddictionManager;
import com.obraren.antiaddictionsdk.api.DialogControllerProvider;
import com.obraren.antiaddictionsdk.api.LoginCallback;
import com.obraren.antiaddictionsdk.net.decode.GameAccountLoginResponse;
import com.quavafen.link.Routes;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/**
 * The start command (host's part only): the server stand-in, NewApplication (named in this
 * package's robolectric.properties) and NewSplashActivity, then the steps of -Dsteps, separated
 * by ";": tap:ID, type:ID=TEXT, item:ID=N, back, wait:MS, home:MS (away for MS, then back),
 * login[:SETTING,...] and logout (the host
 * game's calls that start the SDK's sign-in and its logout) and page:NAME.METHOD=ARG|ARG (the game
 * page's call). As
 * Android and the user would, it hands ARouter the generated routes, grants the permissions the
 * app declares, runs started services and follows each started activity (a singleTask one in the
 * stack is brought back); -Dinstalled=PACKAGE,... are apps on the device. It prints the screen
 * after the start and each step (selected views marked, a progress bar's progress), and what
 * the app hands back to the page.
 * Run only through -Dtest=Start (see the README's "Start").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.PageWebView.class)
public class Start {

    private static StandInServer server;
    /**
     * Controllers from bottom to top; the last one is what top() returns, and entries leave the
     * list only through bringBack and sweep.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities already taken to stopped, so they get restart() before their next resume and are
     * not stopped a second time before destroy; every path that uses it removes the entry as it
     * acts on it.
     */
    private final Set<Activity> stopped = new HashSet<>();
    /**
     * How many toasts print has reported so far, compared with Robolectric's running count so each
     * toast is printed once.
     */
    private int toasts;
    /**
     * How many of the server's requests have been printed so far; print shows only the requests
     * after this index.
     */
    private int requests;
    /**
     * The vibration length last printed, so a vibration is reported only when the value changes.
     */
    private long vibrated;

    /** Before the application starts: the stand-in (-Dport, -Doptions=key=value,...) and link.server. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Each comma-separated item is split at its first '=', so the value may itself hold '=';
        // for "a=b=c,x" only a gets the value "b=c", and x is dropped for lacking '='. A repeated
        // key keeps its last value.
        Map<String, String> options = new HashMap<>();
        for (String option : System.getProperty("options", "").split(",")) {
            if (option.contains("=")) {
                options.put(option.substring(0, option.indexOf('=')), option.substring(option.indexOf('=') + 1));
            }
        }
        server = new StandInServer(Integer.getInteger("port", 0), options);
        server.start();
        // Set in @BeforeClass so the property is in place before Robolectric creates the
        // application for run().
        System.setProperty("link.server", server.baseUrl());
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared first, so it is gone even if stopping the server throws.
        System.clearProperty("link.server");
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== start: " + app.getClass().getName() + " at " + server.baseUrl());
        // Runs before any activity is launched, since the splash screen and later screens may
        // navigate by route.
        Routes.load(app);
        // Every permission the manifest asks for, read through GET_PERMISSIONS, is granted at
        // once, so no permission prompt appears during the steps.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // An absent or empty -Dinstalled splits to one empty string, which the isEmpty check
        // skips.
        for (String installed : System.getProperty("installed", "").split(",")) {
            if (!installed.isEmpty()) {
                // Only the package names are filled in, which is what installPackage needs for the
                // app to see the package as present.
                PackageInfo info = new PackageInfo();
                info.packageName = installed;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = installed;
                shadowOf(app.getPackageManager()).installPackage(info);
            }
        }
        if (System.getProperty("channel") != null) {
            // The whole metaData Bundle is replaced, so CHANNEL is the only meta-data value the
            // app then reads.
            Bundle meta = new Bundle();
            meta.putInt("CHANNEL", Integer.getInteger("channel"));
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        }
        launch(new Intent().setClassName(app, "com.quavafen.link.splash.NewSplashActivity"));
        // 10000 ms of looper time in 50 ms slices, sleeping 10 ms real time per slice: 200 slices
        // and about 2 s of wall clock.
        settle(10000);
        print("start");
        // A step's name is the text before its first ':' and its argument the rest without that
        // ':', so "home:3000" gives home and "3000" while "back" gives back and an empty argument.
        // Blank entries, such as the one left by an empty -Dsteps, are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank()) {
                continue;
            }
            step = step.trim();
            String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String arg = step.substring(name.length()).replaceFirst("^:", "");
            if (name.equals("tap")) {
                tap(find(arg));
            } else if (name.equals("type")) {
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
            } else if (name.equals("back")) {
                // The topmost showing dialog takes the back press before the activity, as on a
                // device.
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
            } else if (name.equals("item")) {
                item(find(arg.substring(0, arg.indexOf('='))), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            } else if (name.equals("login")) {
                login(arg);
            } else if (name.equals("home")) {
                // The user leaves the app (home) and comes back after MS, on the looper and the wall clock.
                ActivityController<? extends Activity> shown = stack.get(stack.size() - 1);
                // The activity is paused and stopped but not added to stopped, because it is
                // restarted directly below once the time has passed.
                shown.pause().stop();
                settle(Long.parseLong(arg), 50);
                shown.restart().resume();
            } else if (name.equals("logout")) {
                ((DialogControllerProvider) AntiAddictionManager.getInstance()).getDialogController().showLogoutConfirm(null);
            } else if (name.equals("page")) {
                page(arg);
            } else if (!name.equals("wait")) {
                throw new IllegalArgumentException("unknown step " + step);
            }
            // wait settles for its own MS; every other step gets 1000 ms so the screen it leads to
            // can appear before print.
            settle(name.equals("wait") ? Long.parseLong(arg) : 1000);
            print(step);
        }
    }

    /** Runs the main looper for the given time (5x faster than real time), following activities. */
    private void settle(long ms) throws Exception {
        // Sleeping 10 ms per 50 ms slice makes the looper clock run five times faster than the
        // wall clock.
        settle(ms, 10);
    }

    /** Runs the main looper for the given time, sleeping the given real time each 50 ms. */
    private void settle(long ms, long sleep) throws Exception {
        // Time advances in 50 ms slices, so a length that is not a multiple of 50 rounds up: 120
        // gives 3 slices and 150 ms; zero or less runs none.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            // Draining until null also catches activities started while launching the previous
            // one, in the order they were started.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                launch(next);
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                System.out.println("-- runs service " + next.getComponent().getClassName());
                Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                // Each started service is built fresh, created and given one start command with
                // flags 0 and start id 1.
                Robolectric.buildService(type, next).create().startCommand(0, 1);
            }
            // Sweeping after the launches removes activities that finished during this slice,
            // including ones finished by starting the next screen.
            sweep();
            // The real sleep gives work on other threads, which the looper clock does not drive,
            // time to finish between slices.
            Thread.sleep(sleep);
        }
    }

    private void launch(Intent intent) throws Exception {
        // An implicit intent has no component to build, so it is only logged and nothing is pushed
        // on the stack.
        if (intent.getComponent() == null) {
            System.out.println("-- started, not followed: " + intent);
            return;
        }
        System.out.println("-- starts " + intent.getComponent().getClassName());
        if (bringBack(intent)) {
            return;
        }
        // The old top is paused before the new activity is built and stopped only after the new
        // one is set up, which is Android's order: old pause, new create, start and resume, then
        // old stop.
        Activity previous = stack.isEmpty() ? null : top();
        if (previous != null) {
            stack.get(stack.size() - 1).pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(type, intent).setup());
        // A previous activity that finished while starting the new one is left running here; sweep
        // later stops and destroys it.
        if (previous != null && !previous.isFinishing()) {
            stack.get(stack.size() - 2).stop();
            stopped.add(previous);
        }
    }

    /**
     * A started singleTask activity that is in the stack: the screens above it finish, and it is
     * brought back with the intent (onNewIntent before onResume). False when it is to be made.
     */
    private boolean bringBack(Intent intent) throws Exception {
        // Throws NameNotFoundException for an activity not declared in the manifest; info.name is
        // the fully qualified class name compared with each instance's class.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        int index = stack.size() - 1;
        // Searches from the top down for the highest instance of that class that is not finishing.
        while (index >= 0 && !(stack.get(index).get().getClass().getName().equals(info.name)
                && !stack.get(index).get().isFinishing())) {
            index--;
        }
        // A launch mode other than singleTask, or no live instance, means a new activity is built
        // by launch.
        if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK || index < 0) {
            return false;
        }
        // The screens above are copied before clearing, since subList is a view of the stack and
        // would be emptied with it.
        List<ActivityController<? extends Activity>> above = new ArrayList<>(stack.subList(index + 1, stack.size()));
        stack.subList(index + 1, stack.size()).clear();
        ActivityController<? extends Activity> target = stack.get(index);
        // When the target is already on top, nothing above has to finish and it only receives the
        // new intent.
        if (above.isEmpty()) {
            target.newIntent(intent);
            return true;
        }
        // Only the top of the screens above is resumed, so only it needs a pause. For
        // A(singleTask), B, C and a new start of A: C pauses, A restarts and resumes with the
        // intent, then C is stopped and destroyed, and B, already stopped, is only destroyed.
        above.get(above.size() - 1).pause();
        if (stopped.remove(target.get())) {
            target.restart();
        }
        target.newIntent(intent).resume();
        for (int i = above.size() - 1; i >= 0; i--) {
            Activity activity = above.get(i).get();
            if (!stopped.remove(activity)) {
                above.get(i).stop();
            }
            above.get(i).destroy();
            System.out.println("-- finished " + activity.getClass().getName());
        }
        return true;
    }

    /** Ends the finished activities; the one beneath a finished top comes back. */
    private void sweep() {
        // Walking from the top down keeps the indexes of the entries not yet visited valid when
        // one is removed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Whether it was the top must be known before removal, since only a finishing top
            // brings the next screen back; a finished activity lower down is just ended.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (wasTop) {
                // The finishing top pauses, the one beneath resumes, and only then is the finished
                // one stopped and destroyed, matching Android's order.
                controller.pause();
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                    if (stopped.remove(back.get())) {
                        back.restart();
                    }
                    back.resume();
                }
            }
            if (!stopped.remove(activity)) {
                controller.stop();
            }
            controller.destroy();
            System.out.println("-- finished " + activity.getClass().getName());
        }
    }

    /** A click on the view; on a view inside a list, that list's item click for its position. */
    private static void tap(View view) {
        // The walk climbs through the parents while they are views; the first AdapterView ancestor
        // receives an item click at the position of the tapped view, and a view outside any list
        // gets an ordinary click.
        for (View parent = view; parent.getParent() instanceof View; parent = (View) parent.getParent()) {
            if (parent.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent.getParent();
                item(list, list.getPositionForView(view));
                return;
            }
        }
        view.performClick();
    }

    /** The N-th item (from 0) of a grid or list (its item click) or a pager (a swipe to it). */
    private static void item(View view, int position) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            // getChildAt counts from the first visible row, so with row 3 first on screen position
            // 5 is child 2; a position off screen gives a null child view.
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                    list.getItemIdAtPosition(position));
        } else {
            ((ViewPager) view).setCurrentItem(position);
        }
    }

    /**
     * The SDK caller's settings (required, force, tourist, antiAddiction; =false to turn off), then
     * startLogin with a callback that prints what the game hears.
     */
    private static void login(String settings) {
        AntiAddictionApi sdk = AntiAddictionManager.getInstance();
        // A bare "login" yields one empty setting, which is ignored, so it only starts the
        // sign-in; "force,tourist=false" turns force login on and tourist mode off.
        for (String setting : settings.split(",")) {
            boolean on = !setting.endsWith("=false");
            // "=false" and "=true" are removed to leave the key; any other value keeps its suffix
            // and is rejected as unknown.
            String key = setting.replace("=false", "").replace("=true", "");
            if (key.equals("required")) {
                sdk.setLoginRequired(on);
            } else if (key.equals("tourist")) {
                sdk.setTouristModeEnabled(on);
            } else if (key.equals("force")) {
                sdk.setForceLogin(on);
            } else if (key.equals("antiAddiction")) {
                sdk.setAntiAddictionEnabled(on);
            } else if (!key.isEmpty()) {
                throw new IllegalArgumentException("unknown login setting " + setting);
            }
        }
        // Each callback only prints its event and payload, so the output shows what the game
        // receives and in what order.
        sdk.startLogin(new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                System.out.println("  game heard: login success");
            }

            @Override
            public void onLoginResponse(GameAccountLoginResponse response) {
                System.out.println("  game heard: login response " + JSON.toJSONString(response));
            }

            @Override
            public void onLoginError(String errorMessage) {
                System.out.println("  game heard: login error " + errorMessage);
            }

            @Override
            public void onLoginCancelled() {
                System.out.println("  game heard: login cancelled");
            }

            @Override
            public void onTouristSelected() {
                System.out.println("  game heard: tourist selected");
            }

            @Override
            public void onClose() {
                System.out.println("  game heard: close");
            }
        });
    }

    /** The page's call NAME.METHOD=ARG|ARG on the interface registered under NAME on the shown web view. */
    private void page(String call) throws Exception {
        // "bridge.save=a|b" gives the interface bridge, the method save and the arguments a and b;
        // the -1 limit keeps empty parts, so "bridge.save=" passes one empty argument, and no '='
        // passes none.
        String target = call.contains("=") ? call.substring(0, call.indexOf('=')) : call;
        String[] args = call.contains("=") ? call.substring(call.indexOf('=') + 1).split("\\|", -1) : new String[0];
        String name = target.substring(0, target.indexOf('.'));
        String method = target.substring(target.indexOf('.') + 1);
        // The first shown web view that has the interface decides: if it lacks a matching method
        // the call fails instead of trying the next web view.
        for (WebView web : webViews()) {
            Object bridge = shadowOf(web).getJavascriptInterface(name);
            if (bridge == null) {
                continue;
            }
            // Among public methods, inherited ones included, the first listed with the name and
            // argument count is called; overloads with the same count are not told apart.
            for (Method candidate : bridge.getClass().getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = argument(args[i], candidate.getParameterTypes()[i]);
                    }
                    Object result = candidate.invoke(bridge, values);
                    // A non-null result is recorded among the answers so print shows it with what
                    // the page got; void methods return null and add nothing.
                    if (result != null) {
                        PageWebView.answers.add("returned " + result);
                    }
                    return;
                }
            }
            throw new IllegalArgumentException("no method " + method + " with " + args.length + " arguments on " + name);
        }
        throw new IllegalArgumentException("no shown web view has the interface " + name);
    }

    /** The page's text argument as the parameter's type: a number, true/false, else the text. */
    private static Object argument(String text, Class<?> type) {
        // Only primitive parameter types are converted; any other type receives the raw text.
        // parseBoolean gives true only for "true", ignoring case, and false for anything else.
        switch (type.getName()) {
            case "long":
                return Long.parseLong(text);
            case "int":
                return Integer.parseInt(text);
            case "float":
                return Float.parseFloat(text);
            case "double":
                return Double.parseDouble(text);
            case "boolean":
                return Boolean.parseBoolean(text);
            default:
                return text;
        }
    }

    /** The shown web views of the top dialogs, then of the top activity. */
    private List<WebView> webViews() {
        // Inserting each showing dialog at index 0 puts the last-shown dialog first, then earlier
        // dialogs, and the top activity last.
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        List<WebView> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, found);
        }
        return found;
    }

    private static void collect(View view, List<WebView> found) {
        // A shown web view ends the descent there; a hidden one, like any view group, has its
        // children searched.
        if (view instanceof WebView && view.isShown()) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Robolectric's web view, noting each javascript: URL loaded and script evaluated: the app's answers to the page. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * Static because a separate shadow is made for each WebView; it collects answers from
         * every web view until print prints and clears it.
         */
        static final List<String> answers = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // Only javascript: URLs are app answers to the page; other loads are passed to
            // Robolectric unrecorded.
            if (url != null && url.startsWith("javascript:")) {
                answers.add(url);
            }
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            super.evaluateJavascript(script, callback);
            // Every evaluated script is recorded, whatever it contains.
            answers.add(script);
        }
    }

    private Activity top() {
        // Null when the stack is empty, which the callers check before using the activity.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private static Dialog topDialog() {
        // The last shown dialog that is still showing, so dialogs already dismissed are passed
        // over.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The shown view of that id name (the app's, else Android's) or, failing that, that text; the top dialog first. */
    private View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 for an unknown name, so the app's ids are tried first, then
        // Android's, and 0 after both leaves only the text search.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        List<View> roots = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        // Each root is searched fully, by id and then by text, before the next, so the top dialog
        // wins over the activity; dialogs below the top one are not searched.
        for (View root : roots) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
            ArrayList<View> texts = new ArrayList<>();
            root.findViewsWithText(texts, idName, View.FIND_VIEWS_WITH_TEXT);
            for (View text : texts) {
                // findViewsWithText also matches text that only contains the name, ignoring case,
                // so the exact comparison keeps only a shown TextView whose whole text equals it.
                if (text.isShown() && text instanceof TextView && idName.contentEquals(((TextView) text).getText())) {
                    return text;
                }
            }
        }
        throw new IllegalArgumentException("no view shown with id or text " + idName);
    }

    private void print(String step) {
        // The top activity's views come first, then each showing dialog's, then the page answers,
        // the newest toast, a changed vibration and the new server requests.
        System.out.println("== after " + step + ": " + (top() == null ? "no activity" : top().getClass().getName()));
        if (top() != null) {
            views(top().getWindow().getDecorView(), "  ");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog " + dialog.getClass().getName() + ":");
                views(dialog.getWindow().getDecorView(), "    ");
            }
        }
        for (String answer : PageWebView.answers) {
            System.out.println("  page got: " + answer);
        }
        PageWebView.answers.clear();
        // When several toasts appeared since the last print, only the latest one's text is shown.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            // A toast with its own view (ToastHelper's) carries its text on that view.
            View view = ShadowToast.getLatestToast().getView();
            System.out.println("  toast: " + (view instanceof TextView ? ((TextView) view).getText()
                    : ShadowToast.getTextOfLatestToast()));
        }
        // The length of the last vibration is compared with the one last printed, so a second
        // vibration of the same length is not reported.
        long vibration = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds();
        if (vibration != vibrated) {
            vibrated = vibration;
            System.out.println("  vibrated " + vibration + " ms");
        }
        // Only requests after the last printed index are listed, so each request appears once
        // across all prints.
        List<String> got = server.requests();
        if (got.size() > requests) {
            System.out.println("  stand-in got: " + String.join(", ", got.subList(requests, got.size())));
            requests = got.size();
        }
    }

    /** One line per shown view that has an id name or text. */
    private static void views(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        String id = "";
        // Ids of Android's own resources print no name, and an id that is not a resource makes the
        // lookup throw, which also leaves the name empty.
        if (view.getId() > 0) {
            try {
                boolean own = !view.getResources().getResourcePackageName(view.getId()).equals("android");
                id = own ? view.getResources().getResourceEntryName(view.getId()) : "";
            } catch (RuntimeException e) {
                id = "";
            }
        }
        // Checkable views get a [x] or [ ] prefix, and a progress bar shows progress over max,
        // such as "40/100", in place of text.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (view instanceof CompoundButton) {
            text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
        } else if (view instanceof ProgressBar) {
            text = ((ProgressBar) view).getProgress() + "/" + ((ProgressBar) view).getMax();
        }
        if (view.isSelected()) {
            id = (id.isEmpty() ? "-" : id) + " (selected)";
        }
        // A view with neither an id name nor text prints nothing, but its children are still
        // visited; "-" marks a line without an id name.
        if (!id.isEmpty() || text != null && text.length() > 0) {
            System.out.println(indent + (id.isEmpty() ? "-" : id) + " " + view.getClass().getSimpleName()
                    + (text == null || text.length() == 0 ? "" : " \"" + text.toString().replace('\n', ' ') + "\""));
        }
        // Children keep the same indent, so the views of one screen print as a flat list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
