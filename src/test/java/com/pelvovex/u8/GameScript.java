/*
 * Replays a text script of game calls against a Robolectric MainActivity and prints the whole
 * exchange, so a start-up sequence can be checked without Unity. Each line is split on tabs,
 * resolved by name and argument count to a public method, converted to that method's parameter
 * types and invoked. After each call the main looper is idled, so work the call posted runs before
 * its return value and any new dialog are printed. Output lines starting "->" are calls made, "<-"
 * are callbacks to U8Proxy and "=" are return values.
 */
package com.pelvovex.u8;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;

import com.pelvovex.gamecenter.util.UnityCppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's side of the start, which is a Unity script that no registry serves: it starts
 * MainActivity, listens as the one U8Proxy, and makes the calls in the file named by -Dscript, one
 * a line: a public method of MainActivity or UnityCppBoot, then its arguments, tab-separated.
 * Run: mvn test -Dtest=GameScript -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameScript {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout so the app's own log lines interleave with the
        // printed calls and callbacks.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints each callback with its arguments, as Unity's AndroidJavaProxy hands them on.
        activity.setProxy((U8Proxy) Proxy.newProxyInstance(U8Proxy.class.getClassLoader(),
                new Class<?>[] {U8Proxy.class}, (proxy, method, args) -> {
                    System.out.println("<- " + method.getName()
                            + Arrays.toString(args == null ? new Object[0] : args));
                    return null;
                }));
        // Remembers the dialog shown during start-up, so only dialogs that a script line opens get
        // printed.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.isEmpty()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "name<TAB>" calls name with one
            // empty-string argument rather than none.
            String[] words = line.split("\t", -1);
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                // Only int parameters are parsed, and every other parameter gets the raw word. A
                // method taking long, boolean or float fails in invoke with
                // IllegalArgumentException, and a non-numeric word for an int ends the run with
                // NumberFormatException.
                boolean number = method.getParameterTypes()[i] == int.class;
                args[i] = number ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
            }
            System.out.println("-> " + words[0] + Arrays.toString(args));
            // Static methods get a null receiver; everything else runs on the activity.
            Object result = method.invoke(
                    Modifier.isStatic(method.getModifiers()) ? null : activity, args);
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // getLatestAlertDialog keeps returning the last dialog, so a dialog is printed only
            // when it differs from the one seen before.
            if (dialog != shown) {
                shown = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
                        + shadowOf(dialog).getMessage() + " " + buttons(dialog));
            }
        }
    }

    /**
     * MainActivity is searched first, so a name that both classes declare with the same count
     * resolves to MainActivity. getMethods also lists inherited public methods, such as
     * Activity's, in no fixed order, so overloads with equal counts are picked arbitrarily.
     */
    private static Method find(String name, int count) {
        List<Method> methods = new ArrayList<>(Arrays.asList(MainActivity.class.getMethods()));
        methods.addAll(Arrays.asList(UnityCppBoot.class.getMethods()));
        for (Method method : methods) {
            if (method.getName().equals(name) && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new IllegalArgumentException("no public method " + name + " with " + count
                + " arguments");
    }

    /**
     * Collects labels in positive, neutral, negative order, skipping buttons that are missing or
     * have empty text.
     */
    private static List<String> buttons(AlertDialog dialog) {
        List<String> labels = new ArrayList<>();
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getText().length() > 0) {
                labels.add(button.getText().toString());
            }
        }
        return labels;
    }
}
