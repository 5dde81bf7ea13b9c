// The start: does the cocos2d-x host's part and no more. It builds the game's Activity, creates the
// three plug-ins with it as plugin-x does, initialises the user plug-in, then carries out the
// steps file (-Dsteps=...), one player's action a line, and prints what reaches the game.
// Run: mvn -q test -Dtest=GameExample -Dsteps=example/steps.txt

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dh.platform.channel.google.DHPlatform2google;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.cocos2dx.plugin.AnalyticsDianhun;
import org.cocos2dx.plugin.IAPOnlineDianhun;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.UserDianhun;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs under Robolectric, so the Activity, dialogs and main looper are simulated in the JVM; work
 * posted to the main looper runs when idle() drains it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * The game's Activity: plugin-x hands its lifecycle to the plug-ins.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every callback here calls super first, then forwards the same event and arguments to
            // the listener PluginWrapper returns.
            PluginWrapper.getActivityEventListener().onActivityCreate(savedInstanceState);
        }

        @Override
        protected void onStart() {
            super.onStart();
            PluginWrapper.getActivityEventListener().onActivityStart();
        }

        @Override
        protected void onResume() {
            super.onResume();
            PluginWrapper.getActivityEventListener().onActivityResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            PluginWrapper.getActivityEventListener().onActivityPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            PluginWrapper.getActivityEventListener().onActivityStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            PluginWrapper.getActivityEventListener().onActivityDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            PluginWrapper.getActivityEventListener().onNewIntent(intent);
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            PluginWrapper.getActivityEventListener().onConfigurationChanged(newConfig);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            PluginWrapper.getActivityEventListener().onBackPressed();
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the Activity through create, start, resume and visible, so those lifecycle
        // events reach the listener before the plug-ins below exist.
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UserDianhun user = new UserDianhun(activity);
        IAPOnlineDianhun iap = new IAPOnlineDianhun(activity);
        AnalyticsDianhun analytics = new AnalyticsDianhun(activity);
        // The user plug-in is initialised with an empty Hashtable of developer settings.
        user.configDeveloperInfo(new Hashtable<String, String>());
        // Drains what the plug-ins posted to the main looper before the first step runs.
        idle();
        // Reads the whole steps file at once; without -Dsteps the path defaults to
        // example/steps.txt, relative to the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps", "example/steps.txt")))) {
            // Blank lines are skipped, and so are lines whose first character is #; an indented #
            // line is not skipped and fails as an unknown step.
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first space only: "pay gems 0.99 A1" gives the step "pay" and the
            // argument "gems 0.99 A1"; a bare step gets "" as its argument.
            String[] words = line.trim().split(" ", 2);
            String arg = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "account":
                    DHPlatform2google.getInstance().signIn(arg);
                    break;
                case "login":
                    user.login();
                    break;
                case "logout":
                    user.logout();
                    break;
                case "bind":
                    user.bindThirdAccount();
                    // Drains the looper first, so work the bind posted has run before its callback
                    // value is printed.
                    idle();
                    System.out.println("bindThirdAccountCallback " + user.bindThirdAccountCallback());
                    break;
                case "exit":
                    user.exit();
                    break;
                case "role":
                    // The argument must be a JSON object; otherwise JSONObject throws and the run
                    // stops.
                    user.submitRoleData(new JSONObject(arg));
                    break;
                case "pay":
                    // Expects id, price and order separated by single spaces: "gems 0.99 A1" sets
                    // id and name to gems, price to 0.99 and order to A1; fewer than three fields
                    // throws ArrayIndexOutOfBoundsException.
                    String[] pay = arg.split(" ");
                    Hashtable<String, String> info = new Hashtable<String, String>();
                    info.put("id", pay[0]);
                    info.put("price", pay[1]);
                    info.put("name", pay[0]);
                    info.put("ratio", "1");
                    info.put("order", pay[2]);
                    info.put("currency", "USD");
                    iap.payForProduct(info);
                    break;
                case "event":
                    analytics.logEvent(arg);
                    break;
                case "click":
                    click(arg);
                    break;
                default:
                    // Any other step word ends the whole run with this exception.
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            // Drains the looper after every step, so dialogs and callbacks the step posted appear
            // before the next step or the session check.
            idle();
            // The session is printed only after a login step, and only if the user is logged in by
            // this point.
            if ("login".equals(words[0]) && user.isLogined()) {
                System.out.println("session id " + user.getSessionID() + ", uid " + user.getUId());
            }
        }
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the shown button with that text in the dialog that is showing.
     */
    private static void click(String text) {
        // ShadowDialog tracks the most recently shown dialog; an older dialog still on screen is
        // not searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields no button, which the check below turns into an
        // error.
        Button button = dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new IllegalStateException("no button \"" + text + "\" is showing");
        }
        button.performClick();
    }

    private static Button find(View view, String text) {
        // Matches only a button that is shown (it and its ancestors visible and attached) and
        // whose text equals the given text exactly; contentEquals works with any CharSequence,
        // such as a spanned label.
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order: the first matching button found wins, even if a later
            // one has the same text.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = find(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
