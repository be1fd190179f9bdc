package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortario.lovevideomaker.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Stand-in for the Android host: starts the app as a device does (the manifest's Application, then
 * LauncherActivity created and resumed, with the media provider stand-in) and prints what came up.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Unlike a device, whose main looper keeps running, idle() runs only the tasks already
        // due, so work posted with a delay has not run when the views are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Application " + launcher.getApplication().getClass().getName() + " started " + launcher.getLocalClassName() + " \"" + launcher.getTitle() + "\":");
        print(launcher.findViewById(android.R.id.content), "  ");
        for (Intent service; (service = shadowOf(launcher).getNextStartedService()) != null; ) {
            System.out.println("It started the service " + service.getComponent().getShortClassName());
        }
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() > 0) {
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            int resId = image == null ? 0 : shadowOf(image).getCreatedFromResId();
            line += " shows " + (resId > 0 ? view.getResources().getResourceEntryName(resId) : image);
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
