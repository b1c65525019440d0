/*
 * Main screen of a traffic-camera viewer. It builds three tabs: a daily route list, a full camera
 * list filtered by a zone spinner, and a traffic map. Both lists are filled from the shared camera
 * collection, and tapping a row shows that camera's image in a dialog. The daily route is stored
 * in SharedPreferences as one string of pipe-wrapped camera codes. getCamaras reads that string to
 * split the collection, and the context-menu handlers add or remove codes and then rebuild the
 * route list. A Timer refreshes the "last update" label every six seconds, and horizontal flings
 * caught in dispatchTouchEvent move between tabs.
 */
package com.torledex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own GestureDetector listener so that onFling can turn swipes into tab
 * changes. The other listener callbacks return false or do nothing, so ordinary taps and scrolls
 * still reach the views.
 */
public class ActivityPrincipal extends ActionBarActivity implements GestureDetector.OnGestureListener  {

	
    /**
     * Names of two private preference files: the first is opened in onCreate and onStop, and the
     * second holds the daily route under the key camarasMiRuta.
     */
    public static final String PREFERENCIAS_CHECK_ACTUALIZAR_CAMARAS = "Preferencias_CHECK_ACTUALIZAR_CAMARAS";
	public static final String PREFERENCIAS_NOMBRE = "Preferencias_Camaras_Mi_Ruta";
	/**
	 * Fling limits used by onFling: horizontal travel must exceed 120 px, vertical drift must stay
	 * within 250 px, and horizontal speed must exceed 200 px per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	public ImageLoader imageLoader;
    DisplayImageOptions options;
	TabHost tabs=null;
	ListView listaCamaras=null;
	ListView listaCamarasMiRuta=null;
	/**
	 * getCamaras and the refresh action change the Camara objects in this list in place, so a
	 * route flag set there is seen wherever the same object is shown.
	 */
	ArrayList<Camara> camarasTodas=Camara.getColeccionCamaras();
	TextView TUltimaActualizacion= null;
	static CamaraImagenTask camaraImagenTaskMiRuta=null;
	static CamaraImagenTask camaraImagenTaskTodas=null;
	/**
	 * Time of the last camera refresh, set in onCreate and by the refresh action and read by
	 * actualizarAvisoActualizacion.
	 */
	Date ultimaActualizacion=null;
	Boolean sacarMensajeIntroducirMiRuta=false;
	private GoogleMap mMap=null;
	Dialog dialogoAmpliar=null;
	GestureDetector gestureScanner = null;
	Spinner spinnerZonaCamaras= null;
	/**
	 * Adapter positions of the rows long-pressed in each list, captured in onCreateContextMenu for
	 * later use in onContextItemSelected, because the menu item callback does not carry the row.
	 */
	int listaCamarasPosicionMenu=0;
	int listaCamarasMiRutaPosicionMenu=0;
	Timer timer=null;
	/**
	 * Adapter of the full camera list, replaced on each cargarListaCamaras call; the context-menu
	 * handlers notify it after changing the route string.
	 */
	CamaraDataAdapter camaraDataAdapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_principal);
		// The detector is fed from dispatchTouchEvent, so swipes are seen before child views such
		// as the lists consume them.
		this.gestureScanner = new GestureDetector(this, this);
		// The same placeholder is used for loading, failure and empty URIs; images are cached in
		// memory only and drawn with rounded corners of radius 20.
		options =new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_bizkaia_traffic_cam)
        .showImageOnFail(R.drawable.ic_bizkaia_traffic_cam)
        .showImageForEmptyUri(R.drawable.ic_bizkaia_traffic_cam)
        .cacheInMemory(true)
        .cacheOnDisk(false)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();
		
		// The loader is a process-wide singleton set up here with the options above. Decoded
		// bitmaps kept in memory are limited to 100x100, and both caches are emptied so each
		// creation starts with no stored images.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getApplicationContext())
		.defaultDisplayImageOptions(options)
        .memoryCacheExtraOptions(100, 100)
        .build();
	     this.imageLoader = ImageLoader.getInstance();
	     imageLoader.init(config);
	     imageLoader.clearMemoryCache();
	     imageLoader.clearDiskCache();
		sacarMensajeIntroducirMiRuta=true;
		// setup must run before tabs are added when the TabHost is found by id. switchTabs relies
		// on the indices 0, 1 and 2 (route, cameras, map) given by this order.
		tabs = (TabHost)findViewById(R.id.TabHost);
		tabs.setup();
		TabHost.TabSpec spec1=tabs.newTabSpec("tab_ruta_diaria");
	        spec1.setIndicator("Ruta diaria");
	    spec1.setContent(R.id.ruta_diaria);
	    tabs.addTab(spec1);
		TabHost.TabSpec spec2=tabs.newTabSpec("tab_camaras");
        spec2.setIndicator("Camaras");
    spec2.setContent(R.id.camaras);
    tabs.addTab(spec2);
	TabHost.TabSpec spec3=tabs.newTabSpec("tab_mapa_trafico");
	spec3.setIndicator("Mapa Trafico");
    spec3.setContent(R.id.mapa_trafico);
	tabs.addTab(spec3);
	// getMap may return null, so enabling traffic here and centring in ponerCentroBizkaiaMapa both
	// check for null first.
	mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
	        .getMap();
	if (mMap!= null){
		mMap.setTrafficEnabled(true);
	}
	ponerCentroBizkaiaMapa();
	spinnerZonaCamaras=(Spinner)this.findViewById(R.id.spinner_camaras_zona);

	        // Creating adapter for spinner
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, Camara.getGruposCamaras());

	        // attaching data adapter to spinner
	        spinnerZonaCamaras.setAdapter(adapter);
	        adapter.setDropDownViewResource(R.layout.spinner_grupo_camaras);
	        // Any zone selection rebuilds the full list with an empty name filter.
	        spinnerZonaCamaras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        	  public void onItemSelected(AdapterView<?> parent, View view, 
	        	    int position, long id) {
	        	  cargarListaCamaras("");
	        	  }

	        	  public void onNothingSelected(AdapterView<?> parent) {
	        	  }
	        	});      
	listaCamaras=(ListView)findViewById(R.id.camaras_Lista);
	listaCamarasMiRuta=(ListView)findViewById(R.id.ruta_diaria_lista);
	TUltimaActualizacion=(TextView)findViewById(R.id.activity_principal_TUltimaActualizacion);
	getSharedPreferences(PREFERENCIAS_CHECK_ACTUALIZAR_CAMARAS, MODE_PRIVATE);
	
	registerForContextMenu(listaCamaras);
	registerForContextMenu(listaCamarasMiRuta);
	// A tap opens the enlarged image of the camera at that adapter position.
	listaCamaras.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ampliarCamara((Camara)listaCamaras.getAdapter().getItem(position));
		}
	 });
	listaCamarasMiRuta.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ampliarCamara((Camara)listaCamarasMiRuta.getAdapter().getItem(position));
		}
	 });
	// Starting the clock at creation keeps the label hidden until the first minute boundary
	// passes.
	ultimaActualizacion=new Date();
	camarasTodas=Camara.getColeccionCamaras();
	// The full list reads spinnerZonaCamaras.getSelectedItem(), so the spinner adapter has to be
	// set before this call.
	cargarListaCamaras("");
	cargarListaCamarasRutaDiaria();
	actualizarAvisoActualizacion();
	
	Button BMapaCentroBizkaia= (Button)findViewById(R.id.mapa_diario_BBizkaia);
	BMapaCentroBizkaia.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ponerCentroBizkaiaMapa();
		}
	});
	
	// Timer runs its task on a background thread, so the label update is posted through a Handler
	// made on the main thread, where views may be changed.
	final Handler mHandler= new Handler();
    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            actualizarAvisoActualizacion();
        }
    };
    
    // The first run comes after 6 s and then every 6 s; scheduleAtFixedRate may run late tasks
    // back to back, and each one only re-renders the same label.
    int delay = 6000; // delay of 6 seconds.

    int period = 6000; // repeat every 6 seconds.

    timer = new Timer();

    timer.scheduleAtFixedRate(new TimerTask() {
    	
       public void run() {
    	  mHandler.post(mUpdateResults);
       }

    }, delay, period);
		// The hint appears once per creation when no camera in the collection matches a saved
		// route code.
		ArrayList<Camara> camaras=getCamaras(true,false);
		if (camaras.size()==0 && sacarMensajeIntroducirMiRuta) {
			 new AlertDialog.Builder(this)  
			 .setTitle("Mi Ruta Diaria")  
			 .setMessage("Para introducir camaras a 'Mi Ruta Diaria' realice un Click de 2 segundos en la camara que desea introducir")  
			 .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
			 public void onClick(DialogInterface dialog, int which) {    
			 }    
			 })  
			 .setIcon(android.R.drawable.ic_dialog_info)  
			 .show();
			 sacarMensajeIntroducirMiRuta=false;
		}
}
/**
 * true moves to the previous tab and false to the next, wrapping at the ends: with 3 tabs, true
 * from tab 0 gives tab 2 and false from tab 1 gives tab 2. While the map tab (index 2) is shown
 * nothing happens, so map drags are not taken as tab swipes.
 */
public void switchTabs(boolean direction){
if(tabs.getCurrentTab()==2){
// do nothing on the map tab
}else{
 // swiping to the right
 if(direction) {
    if(tabs.getCurrentTab()==0)
       tabs.setCurrentTab(tabs.getTabWidget().getTabCount() - 1);
    else
       tabs.setCurrentTab(tabs.getCurrentTab()-1);

 // swiping to the left
 } else {
    if(tabs.getCurrentTab()==tabs.getTabWidget().getTabCount()-1)
       tabs.setCurrentTab(0);
    else
       tabs.setCurrentTab(tabs.getCurrentTab()+1);
 }
}}
 /**
  * Only touches that no view and no detector consumed get here; the listed actions are logged and
  * reported handled, and others get the default handling.
  */
 @Override 
 public boolean onTouchEvent(MotionEvent event){ 
     int action = MotionEventCompat.getActionMasked(event);
     switch(action) {
         case (MotionEvent.ACTION_DOWN) :
             Log.d("Debug","La accion ha sido ABAJO");
             return true;
         case (MotionEvent.ACTION_MOVE) :
             Log.d("Debug","La acci\u00f3n ha sido MOVER");
             return true;
         case (MotionEvent.ACTION_UP) :
             Log.d("Debug","La acci\u00f3n ha sido ARRIBA");
             return true;
         case (MotionEvent.ACTION_CANCEL) :
             Log.d("Debug","La accion ha sido CANCEL");
             return true;
         case (MotionEvent.ACTION_OUTSIDE) :
             Log.d("Debug", "La accion ha sido fuera del elemento de la pantalla");
             return true;      
         default : 
             return super.onTouchEvent(event);
     }      
 }
 
 void lanzarTareaActualizarTodasCamaras(ArrayList camaras, int inicio) {
 }
 /**
  * Decodes one camera's image off the main thread, scales it to 250x250 and shows it in the
  * ImageView given at construction. onPostExecute runs on the main thread, so the bitmap can be
  * set there.
  */
 public   class CamaraImagenGrandeTask extends AsyncTask<Camara,Integer,Bitmap>{
		ProgressBar barraProgreso;
		ArrayList<Camara> camaras=null;
		public Boolean stop=false;
		ImageView imagenView=null;
		public CamaraImagenGrandeTask(ImageView imagen) {
			super();
			imagenView = imagen;
		}
		@Override
		protected Bitmap doInBackground(Camara... paramCamaras) {
			 Camara camara=paramCamaras[0];
			    // Only the first camera passed to execute is used.
			    return Camara.getResizedBitmap(camara.downloadImagenCamara(),250,250);
	         
		}
		
		@Override
		protected void onPostExecute(Bitmap imagen) {
	         super.onPostExecute(imagen);
	         imagenView.setImageBitmap(imagen);
	         return;
	     }


		
		
	}
/**
 * Walks the list from index inicio until the end or until stop is set, clears each camera's image,
 * marks it with the text Cargado and publishes its index. On completion it rebuilds both lists on
 * the main thread.
 */
public   class CamaraImagenTask extends AsyncTask<ArrayList<Camara>,Integer,ArrayList<Camara>>{
	ArrayList<Camara> camaras=null;
	/**
	 * Checked before each item, so setting it from another thread ends the loop after the current
	 * camera.
	 */
	public Boolean stop=false;
	 int inicio=0;
	ProgressBar barraProgreso;
	public CamaraImagenTask(ProgressBar barraProgreso,int inicio) {
		super();
		this.barraProgreso = barraProgreso;
		this.inicio=inicio;
	}
	@Override
	protected ArrayList<Camara> doInBackground(ArrayList<Camara>... paramCamaras) {
		ArrayList<Camara> camarasResp=new ArrayList<Camara>();
		for(int i=inicio;i<paramCamaras[0].size() && !stop;i++) {
			 Camara camara=paramCamaras[0].get(i);
			 camara.setImageCamara(null);
	    	   System.gc();
			 camara.setImageCamara(null);
	    	   camara.setAux("Cargado");
	    	    camarasResp.add(camara);
	   // The published value is the absolute list index, not a count from inicio, matching the
	   // start value set in onPreExecute.
	   publishProgress(i);
		}
		return camarasResp;
		
	}
	@Override
	protected void onPreExecute() {
		
		
		barraProgreso.setProgress(inicio);
		
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		barraProgreso.setProgress(values[0]);
	}
	@Override
	protected void onPostExecute(ArrayList<Camara> camaras) {
		super.onPostExecute(camaras);
		cargarListaCamaras("");
		cargarListaCamarasRutaDiaria();
		// Adds one to the last published index, so after a full run over n items from 0 the bar
		// shows n.
		barraProgreso.setProgress(barraProgreso.getProgress()+1);
	}
}
 public void lanzarTareaActualizarCamarasMiRuta(
		 final ArrayList<Camara> camaras, final int inicio) {
	 
 }

 
 @Override
 protected void onSaveInstanceState(Bundle outState) {
     super.onSaveInstanceState(outState);
 }
 @Override
 protected void onRestoreInstanceState(Bundle savedInstanceState) {
     super.onRestoreInstanceState(savedInstanceState);

 }
 /**
  * Route membership is a substring test on the stored string: "|12||40|" holds codes 12 and 40,
  * and the wrapping pipes keep code 4 from matching 40. With both flags true, route cameras come
  * first and the rest follow. Each visited camera's route flag is set as a side effect.
  */
 ArrayList<Camara> getCamaras(Boolean camarasMiRuta,Boolean camarasFueraMiRuta) {
	SharedPreferences settings = getSharedPreferences(PREFERENCIAS_NOMBRE, MODE_PRIVATE);
	// With no saved route the string is empty, so no camera matches.
	String camarasMiRutaCadena = settings.getString("camarasMiRuta", "");
	ArrayList<Camara> camarasResultado=new ArrayList<Camara>();
	if (camarasMiRuta) {
		for(Camara camara:camarasTodas) {
			if (camarasMiRutaCadena.contains("|"+(camara.getCodigo()+"").toUpperCase()+"|")) {
				camara.setCamaraMiRuta(true);
				camarasResultado.add(camara);
			}
		}
	}
	if (camarasFueraMiRuta) {
		for(Camara camara:camarasTodas) {
			if (!camarasMiRutaCadena.contains("|"+(camara.getCodigo()+"").toUpperCase()+"|")) {
				camara.setCamaraMiRuta(false);
				camarasResultado.add(camara);
			}
		}
	}
	return camarasResultado;
}
 
 /**
  * This and the following lifecycle callbacks only log the state change after calling the
  * superclass.
  */
 protected void onPause() {
        super.onPause();
        
       
        Log.d("Cambio Estado Activity","onPause");
  
    }
 protected void onRestart() {

     super.onRestart();

     Log.d("Cambio Estado Activity","onRestart");

 }
 
 protected void onResume() {
     super.onResume();

     Log.d("Cambio Estado Activity","onResume");

 }
 protected void onStart() {

     super.onStart();

     Log.d("Cambio Estado Activity","onStart");

 }
 protected void onDestroy() {
     super.onDestroy();
     // The Timer thread would otherwise outlive the activity and keep posting label updates.
     timer.cancel();
 }
 protected void onStop() {
     super.onStop();
     SharedPreferences settingsCheck = getSharedPreferences(PREFERENCIAS_CHECK_ACTUALIZAR_CAMARAS, MODE_PRIVATE);
     SharedPreferences.Editor editor = settingsCheck.edit();

     editor.commit();
     Log.d("Cambio Estado Activity","onStop");
     
 }

 /**
  * Back finishes the activity, and the event still falls through to the default handling.
  */
 public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Close the activity when the Back button is pressed
     if (keyCode == KeyEvent.KEYCODE_BACK) {
         this.finish();
     }
     // Pass the event on to the default system behavior
     return super.onKeyDown(keyCode, event);
 }
 /**
  * Minutes are whole minutes since the epoch subtracted from each other, so 10:00:59 to 10:01:00
  * already counts as 1. At 0 the label is emptied and collapsed to height 0. From 1 it shows the
  * age, grey up to 15 and red from 16.
  */
 void actualizarAvisoActualizacion() {
	 int minutos=(int) ((new Date()).getTime()/60000-ultimaActualizacion.getTime()/60000);
	 if (minutos>0) {
		 TUltimaActualizacion.setText("Ultima actualizacion de camaras "+minutos+" min.");
		 if (minutos>15) {
		 TUltimaActualizacion.setTextColor(Color.rgb(255,0,0));
		 }
		 else {
			 TUltimaActualizacion.setTextColor(Color.rgb(96,96,96));	 
		 }
		 // setHeight takes pixels, so 15 is not scaled by screen density.
		 TUltimaActualizacion.setHeight(15);
	 }
	 else {
		 TUltimaActualizacion.setText("");
		 TUltimaActualizacion.setHeight(0);
	 }
 }

/**
 * Moves the camera at once to fixed coordinates at zoom 10, and does nothing while the map is
 * null.
 */
void ponerCentroBizkaiaMapa() {
	 if (mMap!= null){
		 mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
				new LatLng(43.31043,-2.89751), 10));
	}
 }
 /**
  * A new adapter is built from the stored string on every call, so the route list always reflects
  * the latest saved route.
  */
 public ArrayList<Camara> cargarListaCamarasRutaDiaria() {
	 ArrayList<Camara> camarasMiRuta=getCamaras(true,false);
	    CamaraDataAdapter camaraDataAdapter= new CamaraDataAdapter(this.imageLoader,this,camarasMiRuta);
		listaCamarasMiRuta.setAdapter(camaraDataAdapter);
	return camarasMiRuta;
 }
 /**
  * The zone shown in the spinner filters the collection before the name filter, so the spinner
  * needs a selected item.
  */
 public ArrayList<Camara> cargarListaCamaras(String nombreCamara) {
 		return cargarListaCamaras(Camara.filtar(camarasTodas,spinnerZonaCamaras.getSelectedItem().toString()),nombreCamara);
 }
 /**
  * The name match is a case-insensitive substring test on descripcion, and an empty name keeps the
  * input list as is. The result becomes the full list's new adapter and is also returned.
  */
 public ArrayList<Camara> cargarListaCamaras(ArrayList<Camara> camaras,String nombreCamara) {
	 	ArrayList<Camara> camarasResp;
	 	ArrayList<Camara> camarasConFiltro= new ArrayList<Camara>();
		if (!nombreCamara.equals("")) {
			
			for(Camara camara:camaras) {
				
				if (camara.descripcion.toUpperCase().contains(nombreCamara.toUpperCase())) {
					camarasConFiltro.add(camara);
				}
			}
			camarasResp=camarasConFiltro;
			
		}
		else   {
			camarasResp=camaras;
		}
		camaraDataAdapter= new CamaraDataAdapter(this.imageLoader,this,camarasResp);
		listaCamaras.setAdapter(camaraDataAdapter);
		return camarasResp;
 }
 
 

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.menu_camaras, menu);
	
	final MenuItem searchItem = menu.findItem(R.id.action_search);
	SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
	
	// Each keystroke filters the whole collection by name, not the zone subset. Returning false
	// leaves the default query handling in place.
	searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

	    @Override
	    public boolean onQueryTextSubmit(String query) {
	        return false;
	    }


	    @Override
	    public boolean onQueryTextChange(String newText) {
	       cargarListaCamaras(camarasTodas,newText);
	        return false;
	    }
	});
	
	return super.onCreateOptionsMenu(menu);
}

@Override 
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	super.onCreateContextMenu(menu, v, menuInfo);
	MenuInflater inflater=this.getMenuInflater();
	// The long-pressed position is stored per list, and the header shows that camera's
	// description. Each list inflates its own menu, whose items are handled in
	// onContextItemSelected.
	if (v.getId()==R.id.camaras_Lista) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
		listaCamarasPosicionMenu=info.position;
		 Camara camara=(Camara) listaCamaras.getAdapter().getItem(listaCamarasPosicionMenu);
		 menu.setHeaderTitle(camara.descripcion);
		 inflater.inflate(R.menu.menu_contextual_lista_camaras, menu);
	}
	else    if (v.getId()==R.id.ruta_diaria_lista) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
		listaCamarasMiRutaPosicionMenu=info.position;
		 Camara camara=(Camara) listaCamarasMiRuta.getAdapter().getItem(listaCamarasMiRutaPosicionMenu);
		 menu.setHeaderTitle(camara.descripcion);
		 inflater.inflate(R.menu.menu_contextual_lista_camaras_mi_ruta, menu);
		
	}	
	
}
 void ampliarCamara(Camara camara) {
		dialogoAmpliar = new Dialog(this);
		dialogoAmpliar.setContentView(R.layout.dialogo_ampliar_camara);
		ImageView Imagen= (ImageView)dialogoAmpliar.findViewById(R.id.dialogo_ampliar_camara_imagen);
		dialogoAmpliar.setTitle("Camara");
        this.imageLoader.displayImage(camara.urlImagen,Imagen);	
        dialogoAmpliar.show();
 }
@Override
public boolean onContextItemSelected(MenuItem item) {
	  SharedPreferences settings;
	  String camarasMiRutaCadena;
	  Camara camara;
	  String cadenaCamara;
	// menuAmpliar and menuAnadirRutaDiaria come from the full list's menu and use
	// listaCamarasPosicionMenu; the other two come from the route menu and use
	// listaCamarasMiRutaPosicionMenu.
	switch (item.getItemId()) {
        case R.id.menuAmpliar:
        	ampliarCamara((Camara)listaCamaras.getAdapter().getItem(listaCamarasPosicionMenu));
            break;
        case R.id.menuAnadirRutaDiaria:
		
			 settings = getSharedPreferences(PREFERENCIAS_NOMBRE, MODE_PRIVATE);
			 camarasMiRutaCadena = settings.getString("camarasMiRuta", "");
			 camara=(Camara) listaCamaras.getAdapter().getItem(listaCamarasPosicionMenu);
			 cadenaCamara="|"+camara.getCodigo()+"|";
			// The contains check keeps a code from being stored twice: "|12|" plus code 40 becomes
			// "|12||40|".
			if (!camarasMiRutaCadena.contains(cadenaCamara)) {
				camarasMiRutaCadena+=cadenaCamara;
				SharedPreferences.Editor editor = settings.edit();
		          editor.putString("camarasMiRuta",camarasMiRutaCadena);
		          editor.commit();
		          // The full list is redrawn and the route list rebuilt, so both show the new
		          // route.
		          camaraDataAdapter.notifyDataSetChanged();
		          cargarListaCamarasRutaDiaria();
			}
			break;
			
        case R.id.menuAmpliarRutaDiaria:
        	ampliarCamara((Camara)listaCamarasMiRuta.getAdapter().getItem(listaCamarasMiRutaPosicionMenu));
            break;
        case R.id.menuBorrarRutaDiaria:
        
			 settings = getSharedPreferences(PREFERENCIAS_NOMBRE, MODE_PRIVATE);
			 camarasMiRutaCadena = settings.getString("camarasMiRuta", "");
			 camara=(Camara) listaCamarasMiRuta.getAdapter().getItem(listaCamarasMiRutaPosicionMenu);
			 cadenaCamara="|"+camara.getCodigo()+"|";
			if (camarasMiRutaCadena.contains(cadenaCamara)) {
				// replace removes each occurrence of the wrapped code, so "|12||40|" without 40
				// becomes "|12|".
				camarasMiRutaCadena=camarasMiRutaCadena.replace(cadenaCamara, "");
				camara.setCamaraMiRuta(false);
				SharedPreferences.Editor editor = settings.edit();
		          editor.putString("camarasMiRuta",camarasMiRutaCadena);
		          editor.commit();
		          camaraDataAdapter.notifyDataSetChanged();
		          cargarListaCamarasRutaDiaria();
			}
            break;
        default:
            break;
    }
    return super.onContextItemSelected(item);
}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	 // Refresh resets the update clock, drops every camera's image and both loader caches, then
	 // rebuilds both lists with new adapters.
	 if (item.getItemId() == R.id.action_refresh) {
		 
		 ultimaActualizacion=new Date();
		   for(Camara camara:camarasTodas) {
			   
				  camara.setImageCamara(null);
		   }
           System.gc();
		   imageLoader.clearMemoryCache();
		     imageLoader.clearDiskCache();  
		    cargarListaCamaras("");
		    cargarListaCamarasRutaDiaria();
		    return true;
	    }
	return super.onOptionsItemSelected(item);
}
/**
 * Every event goes to the detector first, so a fling can change tabs even over the lists; when the
 * detector reports the event handled, the views do not receive it.
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	if (this.gestureScanner != null) {
		if (this.gestureScanner.onTouchEvent(ev))
			return true;
	}
	return super.dispatchTouchEvent(ev);
}

/**
 * Gestures that drift more than 250 px vertically are ignored. A 150 px leftward move at 300 px/s
 * calls switchTabs(false) for the next tab, and the same move rightward goes to the previous tab.
 */
@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	 if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
         return false;
   // right to left swipe
   if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	   switchTabs(false);
	return true;
   }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
      switchTabs(true);
	  return true;
   }
	return false;
}

/**
 * Returning false lets DOWN events go on to the views through dispatchTouchEvent, while the
 * detector still tracks the gesture for onFling.
 */
@Override
public boolean onDown(MotionEvent e) {
	return false;
}

@Override
public void onShowPress(MotionEvent e) {
	
}

@Override
public boolean onSingleTapUp(MotionEvent e) {
	return false;
}

@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	return false;
}

@Override
public void onLongPress(MotionEvent e) {
	
}
}
