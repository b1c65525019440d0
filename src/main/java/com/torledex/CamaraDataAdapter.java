/*
 * Turns a list of Camara objects into list rows. Each row shows the camera's description, a "Mi
 * Ruta" marker and an image that the shared ImageLoader fetches from the camera's URL. Rows are
 * inflated once and then recycled, with a ViewHolder stored in the row's tag so its child views
 * are looked up only on first inflation. getCount, getItem and getView all read the list currently
 * set, which setCamaras can replace.
 */
package com.torledex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Hashtable;

public class CamaraDataAdapter extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<Camara> camaras;
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader;
    protected Hashtable<String, ImageView> imageViews = new Hashtable<String, ImageView>();

    public static class ViewHolder{
        TextView TDescripcion;
        TextView TCamaraMiRuta;
        ImageView imageView;
    }

    public ArrayList<Camara> getCamaras() {
        return camaras;
    }

    /**
     * Only swaps the reference, so later count and row calls read the new list.
     */
    public void setCamaras(ArrayList<Camara> camaras) {
        this.camaras = camaras;
    }

    public CamaraDataAdapter(ImageLoader imageLoader, Context context, ArrayList<Camara> camaras) {
        this.camaras = camaras;

        inflater = LayoutInflater.from(context);

        this.imageLoader=imageLoader;
    }

    @Override
    public int getCount() {
        return camaras.size();
    }

    @Override
    public Object getItem(int position) {
        return camaras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the camera's codigo rather than its position, so it stays with the camera
        // when the list order changes.
        return camaras.get(position).codigo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is attached. Otherwise the holder saved in the tag is reused.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.fila_camara, null);
            holder=new ViewHolder();
            holder.TDescripcion =(TextView)convertView.findViewById(R.id.fila_camara_descripcion);
            holder.TCamaraMiRuta =(TextView)convertView.findViewById(R.id.fila_camara_camara_mi_ruta);
            holder.imageView=(ImageView)convertView.findViewById(R.id.fila_camara_imagen);
            convertView.setTag(holder);
        }
        else
            holder=(ViewHolder)convertView.getTag();

        Camara camara = camaras.get(position);

        holder.TDescripcion.setText(camara.descripcion);

        // The empty-text branch matters because a recycled row may still show the marker from the
        // camera it held before.
        if(camara.getCamaraMiRuta()) {
            holder.TCamaraMiRuta.setText("Camara en 'Mi Ruta'");
        }
        else                          {
            holder.TCamaraMiRuta.setText("");
        }

        // These size limits are set again on every bind, so recycled rows always get them.
        holder.imageView.setMaxHeight(100);
        holder.imageView.setMaxWidth(100);

        // The same recycled ImageView is passed in each time, so the loader puts this camera's
        // image where the previous one was.
        imageLoader.displayImage(camara.urlImagen, holder.imageView);

        return convertView;
    }
}
