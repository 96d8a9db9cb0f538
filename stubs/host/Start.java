/*
 * Stand-in for the Android device that runs the app; Robolectric is the host here. It serves the
 * WordPress stand-in with stubs/sample.json, points BaseURL at it, opens the launcher activity, lets
 * the replies arrive and prints the texts that the screen shows. Run: mvn -q test -Dtest=Start
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cynoria.itergratia.Activity.MainActivity;
import org.cynoria.itergratia.Webservice.BaseURL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wordpress.WordPressStub;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        BaseURL.url = new WordPressStub("stubs/sample.json").start(0);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== What the screen shows ==");
        shownTexts(activity.getWindow().getDecorView()).forEach(System.out::println);
    }

    /** The texts that a user sees under the view, empty ones left out. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
