/*
 * Robolectric tests that start ActivityPrincipal and drive its three tabs, camera lists, search
 * box, context menus, enlarge dialog, refresh and age notice, map, swipes and back key. State
 * carries between steps through the SharedPreferences key "camarasMiRuta", a string of camera
 * codes each wrapped in bars such as "|10||1|". Helpers write this key before the activity is
 * built, since the asserted route lists depend on what is stored at start. After clicks, the
 * helpers idle the main looper so posted work and list layout finish before rows are read. The
 * image-loader singleton is torn down after each test.
 */
package com.torledex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrincipalTest {

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton, so destroying it after each test keeps one
        // test's configuration and pending loads from carrying into the next test in the same JVM.
        ImageLoader.getInstance().destroy();
    }

    private ActivityPrincipal iniciar() {
        // setup() runs the lifecycle through create, start and resume, so views and adapters exist
        // before any assertion.
        return Robolectric.buildActivity(ActivityPrincipal.class).setup().get();
    }

    private SharedPreferences preferencias() {
        // Opens the same preferences file the activity uses, through its own name constant, so
        // tests can seed and read the stored route.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ActivityPrincipal.PREFERENCIAS_NOMBRE, Context.MODE_PRIVATE);
    }

    private void guardarRuta(String ruta) {
        // commit() writes synchronously, so the route is stored before iniciar() builds the
        // activity that reads it.
        preferencias().edit().putString("camarasMiRuta", ruta).commit();
    }

    private void verPestana(ActivityPrincipal activity, int pestana) {
        // Clicking the tab view switches tabs the way a user does; idling afterwards lets the new
        // tab's list lay out its rows before getChildAt is used.
        activity.tabs.getTabWidget().getChildTabViewAt(pestana).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private List<Integer> codigos(ListView lista) {
        List<Integer> codigos = new ArrayList<Integer>();
        // Counts from the adapter rather than the visible children, so rows that are not laid out
        // are still included.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            codigos.add(((Camara) lista.getAdapter().getItem(i)).getCodigo());
        }
        return codigos;
    }

    private String textoFila(ListView lista, int posicion, int id) {
        // Idles first so the row shows the latest adapter change before its text is read.
        shadowOf(getMainLooper()).idle();
        return ((TextView) lista.getChildAt(posicion).findViewById(id)).getText().toString();
    }

    private void elegirMenuContextual(ListView lista, int posicion, int opcion) {
        // Robolectric shows the context menu as an AlertDialog, and opcion is the item index in
        // it. In these tests, 0 enlarges the camera; 1 adds it to the route on the cameras list
        // and removes it on the route list.
        lista.showContextMenuForChild(lista.getChildAt(posicion));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, opcion, 0);
        shadowOf(getMainLooper()).idle();
    }

    /** UIL keys the load of a view by the image's address followed by "_" and the target size. */
    private void assertCargando(ImageView imagen, int codigo) {
        // Only the prefix is compared, because the part after "_" depends on the view's measured
        // size; for code 20 the prefix is URL_IMAGENES followed by "20.jpg_".
        String cargando = ImageLoader.getInstance().getLoadingUriForView(imagen);
        assertTrue(cargando, cargando.startsWith(Camara.URL_IMAGENES + codigo + ".jpg_"));
    }

    @Test
    public void arranqueMuestraPestanasZonasYAvisoDeRutaVacia() {
        ActivityPrincipal activity = iniciar();
        String[] pestanas = {"Ruta diaria", "Camaras", "Mapa Trafico"};
        assertEquals(3, activity.tabs.getTabWidget().getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(pestanas[i], ((TextView) activity.tabs.getTabWidget().getChildTabViewAt(i)
                    .findViewById(android.R.id.title)).getText().toString());
        }
        // The first zone, "A-8", is selected at start, so the cameras list already holds codes 1,
        // 2 and 3.
        assertEquals(Camara.getGruposCamaras().length, activity.spinnerZonaCamaras.getCount());
        assertEquals("A-8", activity.spinnerZonaCamaras.getSelectedItem());
        assertEquals(Arrays.asList(1, 2, 3), codigos(activity.listaCamaras));
        assertEquals(0, activity.listaCamarasMiRuta.getAdapter().getCount());
        // With nothing stored for the route, starting the activity shows a dialog with this title.
        assertEquals("Mi Ruta Diaria", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void elegirZonaMuestraSusCamaras() {
        ActivityPrincipal activity = iniciar();
        verPestana(activity, 1);
        // Index 2 of GRUPOS_CAMARAS is "BI-631", whose cameras are 20 and 21.
        activity.spinnerZonaCamaras.setSelection(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(20, 21), codigos(activity.listaCamaras));
        assertEquals("Mungia", textoFila(activity.listaCamaras, 0, R.id.fila_camara_descripcion));
        ImageView imagen = (ImageView) activity.listaCamaras.getChildAt(0).findViewById(R.id.fila_camara_imagen);
        assertCargando(imagen, 20);
    }

    @Test
    public void buscarFiltraTodasLasZonasSinMayusculas() {
        ActivityPrincipal activity = iniciar();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        SearchView buscador = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // "dE" matches "Puente de Rontegi" (10), "Derio - Txorierri" (11) and "Bilbao - Deusto"
        // (30) ignoring case, drawn from every zone and not just the selected "A-8".
        buscador.setQuery("dE", false);
        assertEquals(Arrays.asList(10, 11, 30), codigos(activity.listaCamaras));
        buscador.setQuery("", false);
        // An empty query brings back all nine cameras.
        assertEquals(9, activity.listaCamaras.getAdapter().getCount());
        buscador.setQuery("ninguna", false);
        assertEquals(0, activity.listaCamaras.getAdapter().getCount());
    }

    private ImageView imagenAmpliada(ActivityPrincipal activity) {
        return (ImageView) activity.dialogoAmpliar.findViewById(R.id.dialogo_ampliar_camara_imagen);
    }

    @Test
    public void ampliarDesdeFilasYMenusContextuales() {
        guardarRuta("|20|");
        ActivityPrincipal activity = iniciar();
        verPestana(activity, 1);
        // Row 1 of zone "A-8" is camera 2.
        activity.listaCamaras.performItemClick(activity.listaCamaras.getChildAt(1), 1, 2);
        assertEquals("Camara", shadowOf(activity.dialogoAmpliar).getTitle());
        assertTrue(activity.dialogoAmpliar.isShowing());
        assertCargando(imagenAmpliada(activity), 2);
        // Option 0 on row 2 enlarges camera 3 in the same dialog, which now loads the new image.
        elegirMenuContextual(activity.listaCamaras, 2, 0);
        assertCargando(imagenAmpliada(activity), 3);
        verPestana(activity, 0);
        elegirMenuContextual(activity.listaCamarasMiRuta, 0, 0);
        assertCargando(imagenAmpliada(activity), 20);
        // With the dialog cleared, a tap on a route row must still show an enlarged image, so the
        // activity has to build a new dialog.
        activity.dialogoAmpliar = null;
        activity.listaCamarasMiRuta.performItemClick(activity.listaCamarasMiRuta.getChildAt(0), 0, 20);
        assertCargando(imagenAmpliada(activity), 20);
    }

    @Test
    public void anadirARutaUnaVezYSeConservaAlReiniciar() {
        ActivityPrincipal activity = iniciar();
        verPestana(activity, 1);
        elegirMenuContextual(activity.listaCamaras, 1, 1);
        // Adding camera 2 a second time leaves the stored route at a single "|2|".
        elegirMenuContextual(activity.listaCamaras, 1, 1);
        assertEquals("|2|", preferencias().getString("camarasMiRuta", ""));
        assertEquals(Arrays.asList(2), codigos(activity.listaCamarasMiRuta));
        assertEquals("Camara en 'Mi Ruta'", textoFila(activity.listaCamaras, 1, R.id.fila_camara_camara_mi_ruta));
        assertEquals("", textoFila(activity.listaCamaras, 0, R.id.fila_camara_camara_mi_ruta));
        // Clearing the latest dialog lets the restart check that a non-empty stored route shows no
        // empty-route dialog.
        ShadowDialog.reset();
        activity.finish();
        activity = iniciar();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList(2), codigos(activity.listaCamarasMiRuta));
    }

    @Test
    public void borrarDeRutaQuitaSoloEsaCamara() {
        // Camera 1 is listed before 10 even though it is stored second, so route row 0 is camera 1
        // and removing it leaves "|10|".
        guardarRuta("|10||1|");
        ActivityPrincipal activity = iniciar();
        verPestana(activity, 1);
        assertEquals("Camara en 'Mi Ruta'", textoFila(activity.listaCamaras, 0, R.id.fila_camara_camara_mi_ruta));
        verPestana(activity, 0);
        elegirMenuContextual(activity.listaCamarasMiRuta, 0, 1);
        assertEquals("|10|", preferencias().getString("camarasMiRuta", ""));
        assertEquals(Arrays.asList(10), codigos(activity.listaCamarasMiRuta));
        verPestana(activity, 1);
        assertEquals("", textoFila(activity.listaCamaras, 0, R.id.fila_camara_camara_mi_ruta));
    }

    @Test
    public void actualizarReiniciaEdadYReconstruyeListas() {
        ActivityPrincipal activity = iniciar();
        // Sets the last update five minutes back; after refresh the notice text is empty, which
        // shows the age was reset.
        activity.ultimaActualizacion = new Date(System.currentTimeMillis() - 5 * 60000);
        Object camaras = activity.listaCamaras.getAdapter();
        Object ruta = activity.listaCamarasMiRuta.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Called directly rather than waiting for the activity's timer, so the notice updates at
        // once.
        activity.actualizarAvisoActualizacion();
        assertEquals("", activity.TUltimaActualizacion.getText().toString());
        // Refresh must install new adapters rather than reuse the old ones.
        assertNotSame(camaras, activity.listaCamaras.getAdapter());
        assertNotSame(ruta, activity.listaCamarasMiRuta.getAdapter());
    }

    @Test
    public void avisoDeEdadGrisHasta15MinutosYRojoDespues() {
        ActivityPrincipal activity = iniciar();
        TextView aviso = activity.TUltimaActualizacion;
        // Before any age is shown, a max height of 0 keeps the notice hidden.
        assertEquals(0, aviso.getMaxHeight());
        activity.ultimaActualizacion = new Date(System.currentTimeMillis() - 15 * 60000);
        // At exactly 15 minutes the text reads "15 min." in grey with height 15; one more minute
        // turns it red.
        activity.actualizarAvisoActualizacion();
        assertEquals("Ultima actualizacion de camaras 15 min.", aviso.getText().toString());
        assertEquals(Color.rgb(96, 96, 96), aviso.getCurrentTextColor());
        assertEquals(15, aviso.getMaxHeight());
        activity.ultimaActualizacion = new Date(System.currentTimeMillis() - 16 * 60000);
        activity.actualizarAvisoActualizacion();
        assertEquals(Color.rgb(255, 0, 0), aviso.getCurrentTextColor());
    }

    @Test
    public void cerrarParaElTemporizadorDelAviso() throws InterruptedException {
        // Snapshot of existing threads, so only a timer started by this activity is counted.
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        ActivityController<ActivityPrincipal> controlador = Robolectric.buildActivity(ActivityPrincipal.class).setup();
        List<Thread> temporizadores = new ArrayList<Thread>();
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" plus a number by default.
            if (!antes.contains(hilo) && hilo.getName().startsWith("Timer-")) {
                temporizadores.add(hilo);
            }
        }
        assertEquals(1, temporizadores.size());
        controlador.pause().stop().destroy();
        // Waits up to two seconds for the timer thread to end after destroy.
        temporizadores.get(0).join(2000);
        assertFalse(temporizadores.get(0).isAlive());
    }

    @Test
    public void mapaCentradoEnBizkaiaConTraficoYBotonVuelve() {
        ActivityPrincipal activity = iniciar();
        verPestana(activity, 2);
        MapFragment mapa = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        // The stub map writes its state as text, so this string shows the centre, zoom 10 and
        // traffic that the activity set.
        String bizkaia = "Mapa: centro 43.31043, -2.89751, zoom 10.0, trafico activado";
        assertEquals(bizkaia, ((TextView) mapa.getView()).getText().toString());
        // Moves the map elsewhere so that the button's reset to Bizkaia can be seen.
        mapa.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.4, -3.7), 6));
        ((Button) activity.findViewById(R.id.mapa_diario_BBizkaia)).performClick();
        assertEquals(bizkaia, ((TextView) mapa.getView()).getText().toString());
    }

    private boolean deslizar(ActivityPrincipal activity, float x1, float x2, float y2, float velocidad) {
        // Builds a press at (x1, 100) and a release at (x2, y2) 100 ms later, passing velocidad as
        // the horizontal speed.
        return activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, 100, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x2, y2, 0), velocidad, 0);
    }

    @Test
    public void deslizarCambiaDePestanaConVueltaYLimites() {
        ActivityPrincipal activity = iniciar();
        // A rightward swipe from tab 0 lands on the last tab, 2.
        assertTrue(deslizar(activity, 100, 300, 100, 1000));
        assertEquals(2, activity.tabs.getCurrentTab());
        assertTrue(deslizar(activity, 100, 300, 100, 1000));
        assertEquals(2, activity.tabs.getCurrentTab());
        activity.tabs.setCurrentTab(1);
        assertTrue(deslizar(activity, 300, 100, 100, -1000));
        assertEquals(2, activity.tabs.getCurrentTab());
        activity.tabs.setCurrentTab(1);
        assertTrue(deslizar(activity, 100, 300, 100, 1000));
        assertEquals(0, activity.tabs.getCurrentTab());
        // Rejected for vertical drift (y from 100 to 351), even though the distance and speed are
        // the same as in an accepted left swipe.
        assertFalse(deslizar(activity, 300, 100, 351, -1000));
        // Rejected for a horizontal distance of only 100, where 200 is accepted.
        assertFalse(deslizar(activity, 200, 100, 100, -1000));
        // Rejected for a speed of 100, where 1000 is accepted; the tab stays at 0 after all three.
        assertFalse(deslizar(activity, 300, 100, 100, -100));
        assertEquals(0, activity.tabs.getCurrentTab());
    }

    @Test
    public void atrasCierraLaApp() {
        ActivityPrincipal activity = iniciar();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagenDescargadaEnFilaYDialogo() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_bizkaia_traffic_cam.png"));
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG bytes with status 200.
        servidor.createContext("/", intercambio -> {
            intercambio.sendResponseHeaders(200, png.length);
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(png);
            }
        });
        servidor.start();
        try {
            ActivityPrincipal activity = iniciar();
            // Row 0 of zone "A-8" is camera 1, so this points the first row's image, and later the
            // dialog's, at the local server.
            activity.camarasTodas.get(0).urlImagen = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/1.png";
            verPestana(activity, 1);
            esperarImagen((ImageView) activity.listaCamaras.getChildAt(0).findViewById(R.id.fila_camara_imagen));
            activity.listaCamaras.performItemClick(activity.listaCamaras.getChildAt(0), 0, 1);
            esperarImagen(imagenAmpliada(activity));
        } finally {
            // In finally so the server stops even if waiting for the image fails; 0 means no delay
            // for open exchanges.
            servidor.stop(0);
        }
    }

    private void esperarImagen(ImageView imagen) throws InterruptedException {
        // Gives the download ten seconds before failing.
        long limite = System.currentTimeMillis() + 10000;
        // The drawable becomes a RoundedDrawable only once a downloaded bitmap has been displayed;
        // idling the looper runs the display task posted from the loader's thread.
        while (!(imagen.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable)) {
            assertTrue("sin imagen descargada", System.currentTimeMillis() < limite);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
