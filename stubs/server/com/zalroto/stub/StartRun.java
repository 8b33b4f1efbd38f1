/*
 * The start run (README): the app's launcher, StartActivity, under Robolectric against the
 * stand-in backend. It accepts the agreement as a first-time user would, follows the app to the
 * screen it opens and prints what each screen shows. Not a test; run it with
 *   mvn -B -ntp test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.zalroto.stub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalroto.android.R;
import com.zalroto.android.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in backend at " + StubServer.start().base());
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        settle(1000);
        show(screen);
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            show("dialog", agreement.getWindow().getDecorView());
            agreement.findViewById(R.id.bt_dialog_ok).performClick();
        }
        settle(3000);
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle(3000);
            show(screen);
            next = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(Activity screen) {
        show(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    private static void show(String title, View root) {
        StringBuilder sb = new StringBuilder("==== ").append(title).append('\n');
        texts(root, sb);
        System.out.println(sb);
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
