/*
 * Builds MainActivity through its whole lifecycle, drains the main looper, then takes the
 * activity's decor view and each dialog still showing as windows. Each window is printed depth
 * first and drawn into a bitmap in the same index order, so window-N.png matches the printout
 * headed window N.
 */
package com.dravevo.mathen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevo.mathen.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in Robolectric, its host here, as a device starts it: prints the texts that each
 * window shows and saves each window as target/window-N.png. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        // A fixed ANDROID_ID keeps the run repeatable; GDPRTest shows that reports carry this
        // value as uid.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0d2b7e4a61");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        // getShownDialogs can still hold dismissed dialogs, so isShowing filters them out.
        for(Dialog dialog : ShadowDialog.getShownDialogs())
            if(dialog.isShowing()) windows.add(dialog.getWindow().getDecorView());

        for(int i = 0; i < windows.size(); i++)
        {
            View window = windows.get(i);
            String file = "target/window-" + i + ".png";
            System.out.println("== window " + i + " (" + file + ")");
            print(window);
            // Here the activity window is 720 by 1280 px (360 by 640 dp at density 2);
            // createBitmap throws on a window of zero size that has not been laid out yet.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try(FileOutputStream out = new FileOutputStream(file))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void print(View view)
    {
        // An invisible or gone view hides its subtree, so its children are skipped too.
        if(view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their labels print as well.
        if(view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if(view instanceof ViewGroup)
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
