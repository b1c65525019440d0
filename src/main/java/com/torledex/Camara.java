package com.torledex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class Camara {
    /**
     * Sample data: the zones, in the order the spinner shows them, and the address every camera's
     * image is read from (its codigo plus ".jpg"). Change them, and the list in
     * getColeccionCamaras, to point the app at real cameras.
     */
    static final String[] GRUPOS_CAMARAS = {"A-8", "N-637", "BI-631", "Bilbao"};
    static final String URL_IMAGENES = "http://www.example.com/camaras/";

    int codigo;
    String descripcion;
    String grupo;
    String urlImagen;
    private boolean camaraMiRuta = false;
    private Bitmap imageCamara = null;
    private String aux = null;

    public Camara(int codigo, String descripcion, String grupo) {
        this.codigo = codigo;
        this.descripcion = descripcion;
        this.grupo = grupo;
        this.urlImagen = URL_IMAGENES + codigo + ".jpg";
    }

    /**
     * A new list on every call, so each caller keeps its own route flags.
     */
    public static ArrayList<Camara> getColeccionCamaras() {
        ArrayList<Camara> camaras = new ArrayList<Camara>();
        camaras.add(new Camara(1, "Barakaldo - Cruces", "A-8"));
        camaras.add(new Camara(2, "Basauri - Etxebarri", "A-8"));
        camaras.add(new Camara(3, "Muskiz - Zierbena", "A-8"));
        camaras.add(new Camara(10, "Puente de Rontegi", "N-637"));
        camaras.add(new Camara(11, "Derio - Txorierri", "N-637"));
        camaras.add(new Camara(20, "Mungia", "BI-631"));
        camaras.add(new Camara(21, "Bermeo - Mundaka", "BI-631"));
        camaras.add(new Camara(30, "Bilbao - Deusto", "Bilbao"));
        camaras.add(new Camara(31, "Bilbao - Zorrotza", "Bilbao"));
        return camaras;
    }

    public static String[] getGruposCamaras() {
        return GRUPOS_CAMARAS;
    }

    public static ArrayList<Camara> filtar(ArrayList<Camara> camaras, String grupo) {
        ArrayList<Camara> camarasGrupo = new ArrayList<Camara>();
        for (Camara camara : camaras) {
            if (camara.grupo.equals(grupo)) {
                camarasGrupo.add(camara);
            }
        }
        return camarasGrupo;
    }

    /**
     * Blocks while downloading, so it is called off the main thread. Null when the image can't
     * be had.
     */
    public Bitmap downloadImagenCamara() {
        try (InputStream entrada = new URL(urlImagen).openStream()) {
            return BitmapFactory.decodeStream(entrada);
        } catch (IOException e) {
            Log.e("Camara", "No se pudo descargar " + urlImagen, e);
            return null;
        }
    }

    public static Bitmap getResizedBitmap(Bitmap imagen, int ancho, int alto) {
        return Bitmap.createScaledBitmap(imagen, ancho, alto, true);
    }

    public int getCodigo() {
        return codigo;
    }

    public boolean getCamaraMiRuta() {
        return camaraMiRuta;
    }

    public void setCamaraMiRuta(boolean camaraMiRuta) {
        this.camaraMiRuta = camaraMiRuta;
    }

    public void setImageCamara(Bitmap imageCamara) {
        this.imageCamara = imageCamara;
    }

    public void setAux(String aux) {
        this.aux = aux;
    }
}
