package com.torledex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, not a test: does the launcher's part (starts ActivityPrincipal) and saves
 * a picture of its window with each tab shown, target/pantalla-0.png to pantalla-2.png.
 * Run it with: mvn -B test -Dtest=ArranqueApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueApp {
    @Test
    public void arrancar() throws Exception {
        ActivityPrincipal activity = Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
        View ventana = activity.getWindow().getDecorView();
        for (int tab = 0; tab < 3; tab++) {
            activity.tabs.setCurrentTab(tab);
            shadowOf(getMainLooper()).idle();
            Bitmap imagen = Bitmap.createBitmap(ventana.getWidth(), ventana.getHeight(), Bitmap.Config.ARGB_8888);
            ventana.draw(new Canvas(imagen));
            File fichero = new File("target/pantalla-" + tab + ".png");
            try (FileOutputStream salida = new FileOutputStream(fichero)) {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
            }
            System.out.println("Pantalla de la app: " + fichero.getAbsolutePath());
        }
    }
}
