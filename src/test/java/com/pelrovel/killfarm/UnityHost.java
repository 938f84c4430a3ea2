/*
 * Plays the host side of the plug-in under Robolectric. Each line of the file named by the calls
 * property, except blank lines and lines starting with #, is split on | and run. A line is a host
 * event, an action on the screen in front, or a reflective call on MainActivity or a named class.
 * Each step is followed by 100 ms of simulated time and a report of what changed. State kept
 * between lines includes the main activity, the screen in front, the last intent the app started,
 * running services, and counts of toasts, dialogs and notifications already printed, so each
 * report shows only new events.
 */
package com.pelrovel.killfarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: does Unity's and Android's part for the plug-in. {@code mvn -q test -Dtest=UnityHost
 * -Dcalls=FILE} runs the lines of FILE (see README) and prints, after each, what the host saw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * The activity that click and back act on: main, or one brought up by open until it finishes.
     */
    private Activity screen;
    /**
     * Set in report from the app's started activities and services; open starts it.
     */
    private Intent lastStarted;
    /**
     * Keyed by service class name so a later stop can destroy the right controller.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * Kept to print each permission request once; requests are compared by reference.
     */
    private ShadowActivity.PermissionsRequest lastAsked;
    /**
     * Counts already printed, so report prints only what is new since the previous line.
     */
    private int toasts;
    /**
     * Dialogs reported as shown and not yet reported as closed.
     */
    private final List<Dialog> openDialogs = new ArrayList<>();
    private int dialogs;
    private int notifications;

    @BeforeClass
    public static void showLog() {
        // Log output from the code under test goes to stdout, between the report lines.
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls")));
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields, so showToast| passes one empty string
            // argument.
            String[] parts = line.split("\\|", -1);
            // Any other first line launches without data first. A host event may run before the
            // launch, for example to grant permissions before start-up asks for them.
            if (main == null && !parts[0].equals("launch") && !isHostEvent(parts[0])) launch(null);
            System.out.println("> " + line);
            try {
                step(parts);
            } catch (Throwable e) {
                // A reflective call wraps the thrown error, so its cause is printed; the script
                // then goes on with the next line.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("!! " + cause);
            }
            GameHost.settle(100);
            report();
        }
    }

    private static boolean isHostEvent(String word) {
        return Arrays.asList("grant", "install", "broadcast", "wait").contains(word);
    }

    private void launch(String data) {
        ActivityController<MainActivity> controller = GameHost.start(data);
        main = controller.get();
        screen = main;
    }

    private void step(String[] parts) throws Exception {
        switch (parts[0]) {
            case "launch":
                // launch|URI starts the activity with ACTION_VIEW and that data; an empty or
                // missing field starts it with ACTION_MAIN. Unlike GameHost.launch, this grants
                // nothing and names no game object.
                launch(parts.length > 1 && !parts[1].isEmpty() ? parts[1] : null);
                return;
            case "grant":
                shadowOf(app).grantPermissions(parts[1]);
                return;
            case "install":
                GameHost.install(parts[1]);
                return;
            case "broadcast":
                Intent intent = new Intent(parts[1]);
                if (parts.length > 2 && !parts[2].isEmpty()) {
                    for (String pair : parts[2].split(",")) {
                        // Extras are comma-separated name=int pairs, so level=5,scale=10 puts two
                        // int extras.
                        String[] kv = pair.split("=");
                        intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                    }
                }
                app.sendBroadcast(intent);
                return;
            case "wait":
                GameHost.settle(Long.parseLong(parts[1]));
                return;
            case "open":
                open();
                return;
            case "click":
                // The view id is looked up by its resource name in the app's package, on the
                // current screen.
                View view = screen.findViewById(app.getResources().getIdentifier(parts[1], "id", app.getPackageName()));
                view.performClick();
                return;
            case "back":
                screen.onBackPressed();
                return;
            default:
                call(parts);
        }
    }

    /** Android starts the app's own activity or service that the app last started. */
    @SuppressWarnings("unchecked")
    private void open() throws Exception {
        // Needs an earlier started intent; a matching service is tried before an activity.
        Intent intent = lastStarted;
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        if (service != null) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.serviceInfo.name);
            // The service is created and started with flags 0 and start id 1, and kept so a later
            // stop can destroy it.
            ServiceController<?> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            services.put(cls.getName(), controller);
            return;
        }
        ResolveInfo activity = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(activity.activityInfo.name);
        // setup takes the activity through to resumed; it becomes the screen that click and back
        // act on.
        screen = Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void call(String[] parts) throws Exception {
        String name = parts[0];
        Class<?> cls = MainActivity.class;
        Object target = main;
        // With a dot after the first character, the part before the last dot is a class name, so
        // Pkg.Cls.method calls a method of Pkg.Cls; otherwise the method runs on main.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            cls = Class.forName(name.substring(0, dot));
            name = name.substring(dot + 1);
            target = null;
        }
        // Declared methods include the class's private ones, and getMethods adds inherited public
        // ones. A method listed twice does no harm because the first fit returns.
        List<Method> methods = new ArrayList<>(Arrays.asList(cls.getDeclaredMethods()));
        methods.addAll(Arrays.asList(cls.getMethods()));
        for (Method m : methods) {
            // Overloads are matched by name and argument count and tried in order until convert
            // accepts every argument.
            if (!m.getName().equals(name) || m.getParameterCount() != parts.length - 1) continue;
            Object[] args = convert(m.getParameterTypes(), parts);
            if (args == null) continue;
            m.setAccessible(true);
            // An instance method of a named class runs on a new instance made with its no-argument
            // constructor.
            Object on = Modifier.isStatic(m.getModifiers()) ? null
                    : target != null ? target : cls.getDeclaredConstructor().newInstance();
            Object result = m.invoke(on, args);
            // A non-void result is printed after ->, while void calls print nothing here.
            if (m.getReturnType() != void.class) System.out.println("-> " + show(result));
            return;
        }
        // Reached when no method has this name and count, or none accepts these argument strings.
        throw new NoSuchMethodException(parts[0] + " with " + (parts.length - 1) + " such arguments");
    }

    /** The arguments converted to the parameter types, or null when one does not fit. */
    private Object[] convert(Class<?>[] types, String[] parts) {
        Object[] args = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String text = parts[i + 1];
                // Booleans must read exactly true or false. String[] keeps empty items (a,,b gives
                // three), and byte[] needs a bytes: prefix. An empty Intent field gives null, app
                // stands for main, and a Bitmap is decoded from a file path. Any other type
                // rejects this method.
                Class<?> t = types[i];
                if (t == String.class) args[i] = text;
                else if (t == int.class) args[i] = Integer.parseInt(text);
                else if (t == long.class) args[i] = Long.parseLong(text);
                else if (t == float.class) args[i] = Float.parseFloat(text);
                else if (t == boolean.class && (text.equals("true") || text.equals("false"))) args[i] = Boolean.parseBoolean(text);
                else if (t == String[].class) args[i] = text.split(",", -1);
                else if (t == int[].class) args[i] = Arrays.stream(text.split(",")).mapToInt(Integer::parseInt).toArray();
                else if (t == byte[].class && text.startsWith("bytes:")) args[i] = text.substring(6).getBytes(StandardCharsets.UTF_8);
                else if (t == Intent.class) args[i] = text.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                else if ((t == Context.class || t == Activity.class) && text.equals("app")) args[i] = main;
                else if (t == Bitmap.class) args[i] = BitmapFactory.decodeFile(text);
                else return null;
            }
        } catch (NumberFormatException e) {
            // A number that does not parse means this overload does not fit, so call tries the
            // next one.
            return null;
        }
        return args;
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            // Bytes are shown as Latin-1 characters with non-printable ones replaced by dots, cut
            // to the first 60 after the length.
            String text = new String((byte[]) value, StandardCharsets.ISO_8859_1).replaceAll("[^\\x20-\\x7e]", ".");
            return "byte[" + ((byte[]) value).length + "] " + text.substring(0, Math.min(60, text.length()));
        }
        if (value instanceof Bitmap) return "Bitmap " + ((Bitmap) value).getWidth() + "x" + ((Bitmap) value).getHeight();
        return String.valueOf(value);
    }

    /** Prints what the host saw since the last line. */
    private void report() {
        ShadowApplication shadowApp = shadowOf(app);
        // A secondary screen that is finishing is reported once, and the screen goes back to main.
        if (screen != null && screen != main && screen.isFinishing()) {
            System.out.println("finished: " + screen.getClass().getName());
            screen = main;
        }
        if (main != null) {
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            if (asked != null && asked != lastAsked) System.out.println("asked: " + String.join(",", asked.requestedPermissions));
            lastAsked = asked;
        }
        // Drains the started-activity queue; the loop update leaves lastStarted at the last intent
        // printed.
        for (Intent i; (i = shadowApp.getNextStartedActivity()) != null; lastStarted = i) System.out.println("started: " + i.toUri(0));
        // Drained after activities, so when both kinds were started, lastStarted ends on the last
        // service.
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; lastStarted = i) System.out.println("started: " + i.toUri(0));
        // Each stopped service is resolved to its class, and its controller is destroyed so its
        // onDestroy runs.
        for (Intent i; (i = shadowApp.getNextStoppedService()) != null; ) {
            System.out.println("stopped: " + i.toUri(0));
            ResolveInfo info = app.getPackageManager().resolveService(i, 0);
            ServiceController<?> controller = info == null ? null : services.remove(info.serviceInfo.name);
            if (controller != null) controller.destroy();
        }
        // Only the latest toast text is printed, even if several were shown since the last line.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Continues from the number already printed, so each shown dialog is reported once.
        for (; dialogs < shown.size(); dialogs++) {
            openDialogs.add(shown.get(dialogs));
            System.out.println("dialog: " + message(shown.get(dialogs)));
        }
        // Iterates over a copy because closed dialogs are removed from the list.
        for (Dialog d : new ArrayList<>(openDialogs)) {
            if (!d.isShowing()) {
                openDialogs.remove(d);
                System.out.println("dialog closed: " + message(d));
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // Prints only the notifications posted past the count already reported.
        for (; notifications < posted.size(); notifications++) {
            Notification n = posted.get(notifications);
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // If notifications were removed, the count drops to the list size so later posts are still
        // printed: a count of 3 with one left becomes 1, and the next post at index 1 is printed.
        if (posted.size() < notifications) notifications = posted.size();
    }

    private static CharSequence message(Dialog d) {
        // An AlertDialog is shown by its message, and any other dialog by its string form.
        return d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : String.valueOf(d);
    }
}
