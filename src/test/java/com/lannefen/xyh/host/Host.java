/*
 * Hosts a uni-app page inside Robolectric. start reads dcloud_uniplugins.json from the app's
 * assets, runs each listed hooks class, registers each declared module, then opens a plain
 * Activity as the page. Each later line that is not blank or a '#' comment is either a host
 * command (wait, traffic, permissions, open, tap, back) or a call name.method(args). A call is
 * matched by name, UniJSMethod annotation and argument count, and is then invoked by reflection.
 * Modules and components are made on first use and cached by name, so later calls share their
 * state. After every line, settle runs the main looper and opens or closes screens; close tears
 * everything down.
 */
package com.lannefen.xyh.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The example host: does the uni-app runtime's part under Robolectric. It runs the plug-ins' hooks
 * and registers their declared modules, opens one page, then takes the page's calls one a line and
 * prints what comes back.
 */
public class Host {

    /**
     * Matches name.method(args). The name may hold letters, digits, underscores and hyphens, and
     * the method is one word; all text between the outer parentheses becomes the argument list.
     * For example, TX-Beauty.setBeautyStyle(2) gives TX-Beauty, setBeautyStyle and 2.
     */
    private static final Pattern CALL = Pattern.compile("^([\\w-]+)\\.(\\w+)\\((.*)\\)$");
    /**
     * The deadline is shared by all new threads, so one slow thread shortens the waits left for
     * the others.
     */
    private static final long START_WAIT_MS = 10000;

    /**
     * Every report goes here, one line per event, module callbacks included.
     */
    private final PrintStream out;
    /**
     * Modules are kept by name so their state lasts between a page's calls; insertion order also
     * sets the order of onActivityDestroy and of permission results.
     */
    private final Map<String, UniModule> modules = new LinkedHashMap<>();
    /**
     * Each component's view is added to pageView when it is made; close detaches those views
     * again.
     */
    private final Map<String, UniComponent<?>> components = new LinkedHashMap<>();
    /**
     * Screens are kept in opening order; the last one is the front for tap and back.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private ActivityController<Activity> pageController;
    private Activity page;
    private FrameLayout pageView;
    private UniSDKInstance instance;
    /**
     * Robolectric keeps returning the last request made, so the answered one is remembered by
     * identity to tell a new request from an old one.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;

    public Host(PrintStream out) {
        this.out = out;
    }

    /** Runs a whole page from its lines and gives back what the host printed. */
    public static String page(String... lines) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        PrintStream stream = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        // The lines are joined with newlines so run reads them back one at a time; the stream
        // autoflushes, so the returned text holds everything printed.
        new Host(stream).run(new BufferedReader(new java.io.StringReader(String.join("\n", lines))));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Runs the start, then each line of the page, then closes the page. */
    public void run(BufferedReader in) throws IOException {
        // The start must come first, because calls need the registered modules and the page; close
        // runs after the input ends.
        start();
        String line;
        while ((line = in.readLine()) != null) {
            handle(line);
        }
        close();
    }

    public void start() throws IOException {
        Application application = RuntimeEnvironment.getApplication();
        // as on a device, what is not an image does not decode to one
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Both servers start before any hook runs and before the thread snapshot, so their own
        // threads are never waited on.
        standin.LicenceServer.start();
        standin.VideoCloudServer.start();
        // Any non-daemon thread missing from this set afterwards was started by the hooks or by
        // building the page, and is joined below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        JSONObject declared;
        try (InputStream stream = application.getAssets().open("dcloud_uniplugins.json")) {
            declared = JSON.parseObject(new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Each nativePlugins entry may name a hooksClass and list plugins; a hook class that
        // cannot be found or built is printed, and the start goes on.
        for (Object item : declared.getJSONArray("nativePlugins")) {
            JSONObject plugin = (JSONObject) item;
            String hooksClass = plugin.getString("hooksClass");
            if (hooksClass != null) {
                try {
                    UniAppHookProxy hook = (UniAppHookProxy) Class.forName(hooksClass).getConstructor().newInstance();
                    hook.onCreate(application);
                } catch (ReflectiveOperationException e) {
                    out.println("hook " + hooksClass + " !! " + describe(e));
                }
            }
            JSONArray plugins = plugin.getJSONArray("plugins");
            // An entry without a plugins array registers nothing; the null check sits in the loop
            // condition.
            for (int i = 0; plugins != null && i < plugins.size(); i++) {
                JSONObject declaration = plugins.getJSONObject(i);
                try {
                    Class<?> cls = Class.forName(declaration.getString("class"));
                    // The module is registered under its declared name, which is the name used in
                    // page calls; only a missing class is printed here.
                    UniSDKEngine.registerModule(declaration.getString("name"), cls.asSubclass(UniModule.class));
                } catch (ClassNotFoundException e) {
                    out.println("plugin " + declaration.getString("name") + " !! " + describe(e));
                }
            }
        }
        // setup takes the plain Activity through create, start and resume, and a FrameLayout
        // becomes its content, so components have a parent.
        pageController = Robolectric.buildActivity(Activity.class).setup();
        page = pageController.get();
        pageView = new FrameLayout(page);
        page.setContentView(pageView);
        // This single instance is given to every module and component made later.
        instance = new UniSDKInstance(page);
        // the start's background work (such as licence checks) reports before the page's first call
        long until = System.currentTimeMillis() + START_WAIT_MS;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                try {
                    // Each join gets the time left until the shared deadline, at least 1 ms
                    // because join(0) waits forever. For example, after 9.5 s spent on one thread,
                    // the next waits at most 500 ms.
                    thread.join(Math.max(1, until - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    // The interrupt flag is restored for the caller; the remaining threads are
                    // still joined.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Whatever those threads posted to the main looper runs now, so their answers print before
        // 'page opened'.
        settle();
        out.println("page opened");
    }

    public void handle(String line) {
        // Blank and '#' lines return before settle; otherwise the first word picks a command, and
        // anything else is treated as a call.
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        // The line is split at most once, so the rest keeps its inner spaces: 'wait 250' gives
        // 'wait' and '250'.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "wait":
                long ms = Long.parseLong(rest);
                try {
                    // The real sleep gives background threads that much time to work.
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // The main looper's clock does not follow real time, so idleFor moves it by the
                // same amount and runs the tasks that fall due; 'wait 250' advances both clocks by
                // 250 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                break;
            case "traffic":
                String[] counts = rest.split("\\s+");
                try {
                    // Exactly two counts are needed; a wrong count is printed the same way as a
                    // bad number.
                    if (counts.length != 2) {
                        throw new NumberFormatException("give RX and TX");
                    }
                    int rx = Integer.parseInt(counts[0]);
                    int tx = Integer.parseInt(counts[1]);
                    // the device's byte counters, as a network would have moved them by now
                    ShadowTrafficStats.setTotalRxBytes(rx);
                    ShadowTrafficStats.setTotalTxBytes(tx);
                } catch (NumberFormatException e) {
                    out.println("traffic !! " + describe(e));
                }
                break;
            case "permissions":
                // Only the exact word 'grant' grants; any other rest, empty included, denies.
                answerPermissions("grant".equals(rest));
                break;
            case "open":
                try {
                    // open reports a class that is found but is not an Activity.
                    Intent intent = new Intent(page, Class.forName(rest));
                    open(intent);
                } catch (ClassNotFoundException e) {
                    out.println("open " + rest + " !! " + describe(e));
                }
                break;
            case "tap":
                // The search covers the front screen's whole view tree depth first, so the first
                // shown match in child order is the one tapped.
                View view = find(front().getWindow().getDecorView(), rest);
                if (view == null) {
                    out.println("tap " + rest + " !! nothing shows it");
                } else {
                    view.performClick();
                }
                break;
            case "back":
                // With no screens open, back goes to the page itself.
                front().onBackPressed();
                break;
            default:
                call(line);
        }
        // Every handled line settles, so its results and screen changes print before the next line
        // is read.
        settle();
    }

    public void close() {
        // Modules hear of the page's destruction in the order they were first called.
        for (UniModule module : modules.values()) {
            module.onActivityDestroy();
        }
        for (UniComponent<?> component : components.values()) {
            View view = component.getHostView();
            // A view that already has no parent is left alone.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Settling here lets work the modules posted while being destroyed run and print before
        // the page goes.
        settle();
        // Only the page is taken down here; screens still listed are not touched.
        pageController.pause().stop().destroy();
        out.println("page closed");
    }

    private void call(String line) {
        Matcher matcher = CALL.matcher(line);
        // A line with no parentheses, or with a dot inside the name, fails the pattern.
        if (!matcher.matches()) {
            out.println(line + " !! not a call");
            return;
        }
        String name = matcher.group(1);
        String methodName = matcher.group(2);
        String label = name + "." + methodName;
        Object target;
        try {
            // target may construct the module or component; a constructor failure is printed under
            // the label.
            target = target(name);
        } catch (ReflectiveOperationException e) {
            out.println(label + " !! " + describe(e));
            return;
        }
        if (target == null) {
            out.println(label + " !! no module or component " + name);
            return;
        }
        // The argument text is wrapped in brackets and parsed as one JSON array, so '1, "cb"'
        // gives two arguments and empty text gives none.
        JSONArray args = JSON.parseArray("[" + matcher.group(3) + "]");
        // Public methods, inherited ones included, are tried in the order getMethods returns them;
        // a candidate needs the name, the UniJSMethod annotation and one parameter per argument.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(UniJSMethod.class)
                    || method.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = method.getParameterTypes();
            try {
                for (int i = 0; i < values.length; i++) {
                    // A UniJSCallback parameter gets a printing callback whatever its argument
                    // holds, so setMusicObserver(1, "cb") receives one; every other argument is
                    // converted to the parameter's generic type.
                    values[i] = types[i] == UniJSCallback.class ? callback(label)
                            : args.getObject(i, method.getGenericParameterTypes()[i]);
                }
            } catch (RuntimeException e) {
                // An argument that will not convert rules this overload out, and the next
                // candidate is tried.
                continue;
            }
            try {
                Object result = method.invoke(target, values);
                // void methods print 'void' and others print their result as JSON, for example
                // 'TX-Device.isFrontCamera -> true'.
                out.println(label + " -> " + (method.getReturnType() == void.class ? "void" : JSON.toJSONString(result)));
            } catch (InvocationTargetException e) {
                // The exception thrown inside the method is printed, not its reflective wrapper.
                out.println(label + " !! " + describe(e.getCause()));
            } catch (IllegalAccessException | IllegalArgumentException e) {
                out.println(label + " !! " + describe(e));
            }
            // Only the first candidate whose arguments convert is invoked.
            return;
        }
        out.println(label + " !! no such method for these arguments");
    }

    /**
     * Cached modules, then cached components, then the engine's modules, then its components: a
     * name registered as both a module and a component always resolves to the module.
     */
    private Object target(String name) throws ReflectiveOperationException {
        if (modules.containsKey(name)) {
            return modules.get(name);
        }
        if (components.containsKey(name)) {
            return components.get(name);
        }
        Class<? extends UniModule> moduleClass = UniSDKEngine.getModule(name);
        if (moduleClass != null) {
            // A module needs a public no-argument constructor, and both of its instance fields get
            // the page's instance.
            UniModule module = moduleClass.getConstructor().newInstance();
            module.mUniSDKInstance = instance;
            module.mWXSDKInstance = instance;
            modules.put(name, module);
            return module;
        }
        Class<? extends UniComponent> componentClass = UniSDKEngine.getComponent(name);
        if (componentClass != null) {
            UniComponent<?> component = componentClass
                    .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, null, new AbsComponentData());
            // The view is attached before any of the component's methods can run.
            pageView.addView(component.createView());
            components.put(name, component);
            return component;
        }
        // With null, call prints that no module or component has this name.
        return null;
    }

    private UniJSCallback callback(String label) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                out.println(label + " callback: " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                // The two callback kinds print differently, so the output shows whether the
                // callback was meant to fire again.
                out.println(label + " callback(keep): " + JSON.toJSONString(data));
            }
        };
    }

    /** Answers the pending permission request as the system dialog would. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            out.println("permissions !! no request is pending");
            return;
        }
        answeredRequest = request;
        // There is one result per requested permission, all the same.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // The application's permission state changes too, so later permission checks see the
            // answer.
            shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(page.getApplication()).denyPermissions(request.requestedPermissions);
        }
        // Every module made so far gets the result, whichever one asked; the request code lets
        // each module recognise its own request.
        for (UniModule module : new ArrayList<>(modules.values())) {
            module.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void open(Intent intent) {
        ActivityController<? extends Activity> screen;
        try {
            // A class that is not an Activity fails asSubclass with a RuntimeException, which is
            // printed like a missing class, and nothing is listed.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException | RuntimeException e) {
            out.println("screen " + intent + " !! " + describe(e));
            return;
        }
        // The screen is listed and announced before setup, so output from its creation follows its
        // own line.
        screens.add(screen);
        out.println("screen " + intent.getComponent().getClassName());
        screen.setup();
    }

    /** Runs what is due on the main looper, opens the screens that were started, closes the finished. */
    private void settle() {
        boolean changed = true;
        // Settling repeats until a pass opens and closes nothing, since opening or closing a
        // screen can post work that starts or finishes another.
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started;
            // Only activities the page started for result are picked up; an Intent without a
            // component is dropped here.
            while ((started = shadowOf(page).getNextStartedActivityForResult()) != null) {
                // a permission request has no screen here: a "permissions" line answers it
                if (started.intent.getComponent() != null) {
                    open(started.intent);
                    changed = true;
                }
            }
            // The loop walks a copy because finished screens are removed during it.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                Activity activity = screen.get();
                // A finished screen is reported once, with its result code and extras if it set a
                // result Intent, and is then taken through pause, stop and destroy.
                if (activity.isFinishing()) {
                    screens.remove(screen);
                    ShadowActivity shadow = shadowOf(activity);
                    out.println("screen " + activity.getClass().getName() + " closed");
                    Intent result = shadow.getResultIntent();
                    if (result != null) {
                        out.println("screen " + activity.getClass().getName() + " result " + shadow.getResultCode()
                                + ": " + JSON.toJSONString(extras(result.getExtras())));
                    }
                    screen.pause().stop().destroy();
                    changed = true;
                }
            }
        }
    }

    private Activity front() {
        // The front is the last screen still listed, or the page when none is.
        return screens.isEmpty() ? page : screens.get(screens.size() - 1).get();
    }

    private static View find(View view, String text) {
        // The text must match in full, and a view hidden itself or through an ancestor does not
        // count.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JSONObject extras(Bundle bundle) {
        // A null bundle gives {}; otherwise each extra goes in under its own key.
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                json.put(key, bundle.get(key));
            }
        }
        return json;
    }

    private static String describe(Throwable e) {
        // The result is the simple class name and the message, for example
        // 'ClassNotFoundException: x'; a null message prints as null.
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
