package com.dongman.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvolin.chuangshi.MenuActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as the app's host does it: the server replacement running, the launcher created in
 * Robolectric, the texts on its screen printed and the screen written to target/menu.png.
 * Run by the README's start command only (its name is not a test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Started first, so anything the launcher requests while it is being created finds the
        // server.
        TestSupport.startServer();
        MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
        View screen = menu.getWindow().getDecorView();
        System.out.println("Screen of " + menu.getTitle() + ":");
        printTexts(screen);
        // setupActivity has laid the screen out, so the size is nonzero; a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/menu.png");
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so none of its texts are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
