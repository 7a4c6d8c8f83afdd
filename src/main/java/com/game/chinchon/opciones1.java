/*
 * Android options screen for the card game that loads saved settings from the private "Chinchon"
 * preferences into radio groups, check boxes, a speed label and four name fields in onCreate, then
 * reads the widgets back and commits them under the same keys in onPause. The fields hold the
 * working copy of each setting between those two points, and the dialogs and listeners change only
 * these fields or widgets. A card-back preview is drawn by dibcarta from cdorso, nofiligrana, the
 * resolution choice and altoc, on a background picked by ctapete. Tapping the preview opens
 * colores1; on return, those three values are reread from preferences and the preview is redrawn.
 * A consent text is enabled once the consent status request finishes, and it opens a consent form
 * whose result is kept in cStatus.
 */
package com.game.chinchon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class opciones1 extends Activity{

	/**
	 * Last picker dialog built by a click handler, kept so onPause can dismiss it if it is still
	 * showing.
	 */
	AlertDialog alertDialog;
	/**
	 * Preview card height in pixels, set in onCreate to one eighth of the larger visible screen
	 * side; dibcarta derives anchoc from it, so it must be set before the first draw.
	 */
	int altoc;
	int anchoc;
	/**
	 * Number of player name fields (eT_n1 to eT_n4) and the size of nombres.
	 */
	static final int maxjugs = 4;
	/**
	 * Speed in milliseconds; the picker allows 0 to 10000 and the default is 1000.
	 */
	int vel;
	boolean advertencia;
	boolean animacion;
	boolean ordenar;
	boolean sonido;
	/**
	 * Reference card size chosen in dibcarta; only the width/height ratio is used, to turn altoc
	 * into anchoc.
	 */
	double oalto;
	double oancho;
	/**
	 * Low-resolution reference size, 110 by 80; with altoc 240, anchoc = (int)(240/110*80) = 174.
	 */
	final double oaltold = 110;
	final double oanchold = 80;
	/**
	 * HD reference size, 351 by 229; with altoc 240, anchoc = (int)(240/351*229) = 156.
	 */
	final double oaltohd = 351;
	final double oanchohd = 229;
	/**
	 * Card size setting: "Auto", "Original", or a percentage string from 10 to 100 written by the
	 * custom-size picker.
	 */
	String Tcarta;
	/**
	 * Resolution setting "Auto", "HD" or "LD", saved under the key "CartasHD".
	 */
	String Rcarta;
	int mosncartas;
	boolean mossel;
	int seleccion;
	/**
	 * Values 0, 1 or 2 tied to radioGroup4; -1 means the key has never been stored.
	 */
	int tmospar;
	/**
	 * Background and card-back indexes: there are no widgets for these on this screen, and they
	 * are reread after colores1 returns.
	 */
	int ctapete;
	int cdorso;
	boolean tapete;
	boolean sentidoreloj;
	boolean nofiligrana;
	boolean numgrandes;
	/**
	 * Uses the bottom edge of the window's visible display frame as the screen height; Width uses
	 * the right edge the same way.
	 */
	int Height() {
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return(rectgle.bottom);
	}
	int Width() {
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return(rectgle.right);
	}
	/**
	 * Scales both bitmaps to anchoc by altoc with filtering and draws bmp2 over bmp1; for example,
	 * an 80x110 source drawn at 156x240 scales by 1.95 horizontally and about 2.18 vertically.
	 * anchoc and altoc must be positive, because createBitmap rejects zero sizes.
	 */
	public Bitmap overlay( Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(anchoc, altoc, bmp1.getConfig());
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		Matrix matrix1 = new Matrix();
		matrix1.postScale((float)(1d*anchoc/bmp1.getWidth()), (float)(1d*altoc/bmp1.getHeight()));	
		Matrix matrix2 = new Matrix();
		matrix2.postScale((float)(1d*anchoc/bmp2.getWidth()), (float)(1d*altoc/bmp2.getHeight()));
        Canvas canvas = new Canvas(bmOverlay);                
        canvas.drawBitmap(bmp1, matrix1, paint);
        canvas.drawBitmap(bmp2, matrix2, paint);
		return bmOverlay;
	}
	
	/**
	 * Set when colores1 is launched so repeated taps on the preview start it only once; cleared in
	 * onActivityResult.
	 */
	boolean pausado = false;
	ConsentForm form;
	String[] nombres = new String[maxjugs];
	/**
	 * -1 means the consent form has not been closed in this session, so onPause leaves the stored
	 * "cStatus" untouched.
	 */
	int cStatus = -1; 
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opciones);

	      ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
	      String[] publisherIds = {"pub-0000000000000000"};
	      // The success and failure callbacks do the same thing, so the consent text becomes
	      // usable whether or not the status request succeeds.
	      consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
		      @Override
		      public void onConsentInfoUpdated(ConsentStatus consentStatus) {
		         // User's consent status successfully updated.
		    	  findViewById(R.id.textGDPR).setEnabled(true);
		    		// Text colour depends on the API level: white before Lollipop, black from
		    		// Lollipop on.
		    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		    			((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.WHITE);
		    		else
		    			((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
		      }

		      @Override
		      public void onFailedToUpdateConsentInfo(String errorDescription) {
		         // User's consent status failed to update.
			    	  findViewById(R.id.textGDPR).setEnabled(true);
			    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			    			((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.WHITE);
			    		else
			    			((TextView)findViewById(R.id.textGDPR)).setTextColor(Color.BLACK);
		      }
		  });
		SharedPreferences pref = getSharedPreferences("Chinchon", MODE_PRIVATE);
		
		vel = pref.getInt("vel",1000);
		TextView velt=(TextView) findViewById(R.id.textVel);
		velt.setText(vel+" "+getString(R.string.ms));
		

		// Any stored value other than "Auto" or "Original", such as a saved percentage, selects
		// the custom-size button.
		Tcarta = pref.getString("TCarta", "Auto");
		if ((Tcarta.equals("Auto"))) {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
			radiogroup.check(R.id.radio0);
		}
		else if ((Tcarta.equals("Original")))
		{
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
			radiogroup.check(R.id.radio1);
		}
		else {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
			radiogroup.check(R.id.radio2);
		}

		// Anything other than "Auto" or "HD" checks radio22, which onPause saves as "LD".
		Rcarta = pref.getString("CartasHD", "Auto");
		if ((Rcarta.equals("Auto"))) {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup2);
			radiogroup.check(R.id.radio20);
		}
		else if ((Rcarta.equals("HD")))
		{
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup2);
			radiogroup.check(R.id.radio21);
		}
		else {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup2);
			radiogroup.check(R.id.radio22);
		}
		mosncartas = pref.getInt("mosncartas", 1);
		if (mosncartas==0) {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup3);
			radiogroup.check(R.id.radio30);
		}
		else if(mosncartas==1)
		{
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup3);
			radiogroup.check(R.id.radio31);
		}
		else {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup3);
			radiogroup.check(R.id.radio32);
		}

		// Stored 1 checks sradio0, 2 checks sradio1, and anything else (the default is 0) checks
		// sradio2; onPause uses the inverse mapping.
		seleccion = pref.getInt("Seleccion", 0);
		if (seleccion==1) {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.sradioGroup);
			radiogroup.check(R.id.sradio0);
		}
		else if(seleccion==2)
		{
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.sradioGroup);
			radiogroup.check(R.id.sradio1);
		}
		else {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.sradioGroup);
			radiogroup.check(R.id.sradio2);
		}

		// Without a stored "tmospar", the older boolean "mospar" is migrated. Reading it with
		// defaults true and false gives different results only when the key is absent, and that
		// case gives 2. A stored true also gives 2, and a stored false gives 0. The result is
		// written back only in onPause.
		tmospar = pref.getInt("tmospar",-1);
		if (tmospar == -1){
			if (pref.getBoolean("mospar", true)!=pref.getBoolean("mospar", false))
				tmospar = 2;
			else
				if (pref.getBoolean("mospar", true))
					tmospar = 2;
				else
					tmospar = 0;
		}
		if (tmospar==0) {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup4);
			radiogroup.check(R.id.radio40);
		}
		else if(tmospar==1)
		{
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup4);
			radiogroup.check(R.id.radio41);
		}
		else {
			RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup4);
			radiogroup.check(R.id.radio42);
		}

		mossel = pref.getBoolean("mossel",true);
		CheckBox cBsel=(CheckBox) findViewById(R.id.cB_Selectores);
		cBsel.setChecked(mossel);

		tapete = pref.getBoolean("tapete",false);
		CheckBox cBtapete=(CheckBox) findViewById(R.id.cB_Tapete);
		cBtapete.setChecked(tapete);

		advertencia = pref.getBoolean("advertencia", true);
		CheckBox cBadv=(CheckBox) findViewById(R.id.cB_Advertencia);
		cBadv.setChecked(advertencia);

		ordenar =  pref.getBoolean("ordenar", false);
		CheckBox cBord=(CheckBox) findViewById(R.id.cB_Ordenar);
		cBord.setChecked(ordenar);

		sonido =  pref.getBoolean("sonido", true);
		CheckBox cBson=(CheckBox) findViewById(R.id.cB_Sonido);
		cBson.setChecked(sonido);

		animacion =  pref.getBoolean("animacion", true);
		CheckBox cBanim=(CheckBox) findViewById(R.id.cB_animacion);
		cBanim.setChecked(animacion);

		for (int i=0; i < maxjugs; i++)
		{
			// Fields are found by name through getIdentifier. If "opcnombres"+i is missing, the
			// key "opcnombre"+(i-1) is tried next (for i = 0 that key is "opcnombre-1"), and then
			// the empty string.
			nombres[i] = pref.getString("opcnombres"+i, pref.getString("opcnombre"+(i-1),""));
			((EditText) findViewById(getResources().getIdentifier("eT_n"+(i+1), "id", getPackageName()))).setText(nombres[i]);
		}

		// These three values feed only dibcarta.
		ctapete = pref.getInt("ctapete", 0);
		cdorso = pref.getInt("cdorso", 0);
		nofiligrana = pref.getBoolean("nofiligrana", false);
		
		sentidoreloj = pref.getBoolean("PSentidoreloj", true);
		CheckBox cBSR=(CheckBox) findViewById(R.id.cB_psentidoreloj);
		cBSR.setChecked(sentidoreloj);
		
		numgrandes = pref.getBoolean("numgrandes", true);
		CheckBox cBng=(CheckBox) findViewById(R.id.cB_Numgrandes);
		cBng.setChecked(numgrandes);

		// Runs after the radios and check boxes are set so the custom-size label and the
		// numgrandes box match the loaded state; persvis2 unchecks numgrandes when LD is selected,
		// overriding the value loaded just above.
		persvis();
		persvis2();
		// Example: a visible frame of 1080x1920 gives altoc 240, a view height of 288, a width of
		// 174 + 120 = 294, and 24 pixels of padding on each side.
		altoc = Math.max(Width(), Height())/8;
		findViewById(R.id.imagecarta).getLayoutParams().height = (int) (altoc*1.2); 
		findViewById(R.id.imagecarta).getLayoutParams().width = (int) ((int)(altoc/oaltold*oanchold)+altoc*.5); 
		((ImageView) findViewById(R.id.imagecarta)).setPadding((int)(altoc*0.1),(int)(altoc*0.1),(int)(altoc*0.1),(int)(altoc*0.1));
		// Must follow the altoc assignment, since anchoc and the scaled bitmaps are derived from
		// it.
		dibcarta();
		
		findViewById(R.id.textVel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RelativeLayout vg =new RelativeLayout(opciones1.this);
				final NumberPicker numberpickervel=new NumberPicker(opciones1.this);
				numberpickervel.setMaxValue(10000);
				numberpickervel.setMinValue(0);
				numberpickervel.setValue(vel);
				numberpickervel.setWrapSelectorWheel(false);
				vg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				vg.addView(numberpickervel);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(opciones1.this);
				alertDialogBuilder.setTitle(getString(R.string.pickervel));
				alertDialogBuilder.setView(vg);
				alertDialogBuilder.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Clearing focus first applies a value typed into the picker's text field
						// before getValue reads it.
						numberpickervel.clearFocus();
						vel = numberpickervel.getValue();
						TextView velt=(TextView) findViewById(R.id.textVel);
						velt.setText(vel+" "+getString(R.string.ms));
					}
				});
				// Neutral button resets the speed to 1000; Cancel leaves vel unchanged. Either
				// way, vel is saved only in onPause.
				alertDialogBuilder.setNeutralButton("1000",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						vel = 1000;
						TextView velt=(TextView) findViewById(R.id.textVel);
						velt.setText(vel+" "+getString(R.string.ms));
					}
				});
				alertDialogBuilder.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {}
				});
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		findViewById(R.id.imagecarta).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if (!pausado)
				{	
					pausado = true;
					Intent myIntent = new Intent(opciones1.this, colores1.class);
					// Request code 900 is the one onActivityResult checks before reloading the
					// colour settings.
					startActivityForResult(myIntent,900);
				}
			}
        });
		
		// Choosing Auto or Original only resets the custom-size label, since persvis shows the
		// percentage only while radio2 is checked.
		findViewById(R.id.radio0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				persvis();
			}
        });
		findViewById(R.id.radio1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				persvis();
			}
        });
		findViewById(R.id.radio2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// NumberPicker exists only from Honeycomb on, so older devices just refresh the
				// label and keep Tcarta as it was.
				if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
					persvis();
				else
				{		
					RelativeLayout vg =new RelativeLayout(opciones1.this);
					final NumberPicker numberpickertam=new NumberPicker(opciones1.this);
					numberpickertam.setMaxValue(100);
					numberpickertam.setMinValue(10);
					numberpickertam.setWrapSelectorWheel(false);
					// The picker starts at the current percentage, or at 100 when no percentage
					// has been chosen yet.
					if (Tcarta.equals("Auto")||Tcarta.equals("Original"))
						numberpickertam.setValue(100);
					else
						numberpickertam.setValue(Integer.parseInt(Tcarta));
					
					vg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					vg.addView(numberpickertam);
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(opciones1.this);
					alertDialogBuilder.setTitle(getString(R.string.pickertam));
					alertDialogBuilder.setView(vg);
					alertDialogBuilder.setPositiveButton(R.string.aceptar,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							numberpickertam.clearFocus();
							Tcarta = Integer.toString(numberpickertam.getValue());
							persvis();
						}
					});
					alertDialogBuilder.setNeutralButton("100%",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							Tcarta = Integer.toString(100);
							persvis();
						}
					});
					alertDialogBuilder.setNegativeButton(R.string.cancelar,new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int which) {
							// If no percentage was ever chosen, the button matching Tcarta is
							// re-checked so radio2 is not left selected without a value; a
							// previous percentage keeps radio2 selected.
							if (Tcarta.equals("Auto")) {
								RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
								radiogroup.check(R.id.radio0);
							}
							if (Tcarta.equals("Original")) {
								RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
								radiogroup.check(R.id.radio1);
							}
							persvis();
						}
					});
					// Dismissing the dialog by back press or an outside tap restores the radio
					// state the same way Cancel does.
					alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							if (Tcarta.equals("Auto")) {
								RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
								radiogroup.check(R.id.radio0);	
							}
							if (Tcarta.equals("Original")) {
								RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
								radiogroup.check(R.id.radio1);	
							}
							persvis();	
						}
					});
					alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		});
		// Changing the resolution redraws the preview, since it changes the reference size and the
		// drawables, and updates whether numgrandes can be used.
		findViewById(R.id.radio20).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				dibcarta();
				persvis2();
			}
		});
		findViewById(R.id.radio21).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				dibcarta();
				persvis2();
			}
		});
		findViewById(R.id.radio22).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				dibcarta();
				persvis2();
			}
		});
		findViewById(R.id.textGDPR).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				URL privacyUrl = null;
				try {
				          privacyUrl = new URL("http://privacy.example/politica.html");
				    } catch (MalformedURLException e) {
				          e.printStackTrace();
				    }
				      // The form is shown only from the load callback, and only if the activity is
				      // not finishing.
				      form = new ConsentForm.Builder(opciones1.this, privacyUrl)
				         .withListener(new ConsentFormListener() {
				            @Override
				            public void onConsentFormLoaded() {
				               // Consent form loaded successfully.
				            	 if (!isFinishing()) {
				                   form.show();
				               }
				            }

				            @Override
				            public void onConsentFormOpened() {
				               // Consent form was displayed.
				            }

				            @Override
				            public void onConsentFormClosed(
				                  ConsentStatus consentStatus, Boolean userPrefersAdFree) {
				            	  // UNKNOWN maps to 0, NON_PERSONALIZED to 1 and PERSONALIZED to
				            	  // 2; any other status leaves cStatus as it was.
				            	  if (consentStatus == ConsentStatus.UNKNOWN)
				            		  cStatus = 0;
				            	  else if (consentStatus == ConsentStatus.PERSONALIZED)
				            		  cStatus = 2;
				            	  else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
				            		  cStatus = 1;	            		  
				               // Consent form was closed.
				            }

				            @Override
				            public void onConsentFormError(String errorDescription) {
				               // Consent form error.
				            }
				         })
				         .withPersonalizedAdsOption()
				         .withNonPersonalizedAdsOption()
				         .build();
				      form.load();
			}
		});
	}
	
	/**
	 * Clears focus from the name fields, then shows the chosen percentage on radio2 while it is
	 * checked; for example, Tcarta "80" gives the label text followed by ": 80 %".
	 */
	protected void persvis()
	{
		for (int i=0; i < maxjugs; i++)
			findViewById(getResources().getIdentifier("eT_n"+(i+1), "id", getPackageName())).clearFocus();
		RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
		int rseladm = radiogroup.getCheckedRadioButtonId();
		if (rseladm == R.id.radio2)
			((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado)+": "+Tcarta+" %");
		else
			((TextView)findViewById(R.id.radio2)).setText(getString(R.string.tamano_personalizado));
	}
	/**
	 * With LD resolution, numgrandes is disabled and unchecked, so onPause saves it as false;
	 * other choices only re-enable it and leave its checked state alone.
	 */
	protected void persvis2()
	{
		for (int i=0; i < maxjugs; i++)
			findViewById(getResources().getIdentifier("eT_n"+(i+1), "id", getPackageName())).clearFocus();
		RadioGroup rg2=(RadioGroup) findViewById(R.id.radioGroup2);
		int r2 = rg2.getCheckedRadioButtonId();
		if (r2 == R.id.radio22)
		{
			findViewById(R.id.cB_Numgrandes).setEnabled(false);
			((CheckBox)findViewById(R.id.cB_Numgrandes)).setChecked(false);
		}
		else{
			findViewById(R.id.cB_Numgrandes).setEnabled(true);
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		// Drops any open picker; a choice not yet confirmed is discarded.
		if((alertDialog!=null)&&alertDialog.isShowing())
			alertDialog.dismiss();
		
		SharedPreferences pref = getSharedPreferences("Chinchon", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();

		edit.putInt("vel",vel);

		// radio0 and radio1 set Tcarta directly. If radio2 is checked but Tcarta is still "Auto"
		// or "Original", no percentage was picked, so the matching button is re-checked and the
		// saved value matches what is shown. Otherwise, the percentage string is kept.
		RadioGroup radiogroup=(RadioGroup) findViewById(R.id.radioGroup1);
		if (radiogroup.getCheckedRadioButtonId() == R.id.radio0)
			Tcarta = "Auto";
		else if(radiogroup.getCheckedRadioButtonId() == R.id.radio1)
			Tcarta = "Original";
		else if ((Tcarta.equals("Auto"))) 
			radiogroup.check(R.id.radio0);
		else if ((Tcarta.equals("Original")))
			radiogroup.check(R.id.radio1);

		radiogroup = (RadioGroup) findViewById(R.id.radioGroup3);
		// If no button in the group is checked, the previous mosncartas value is saved unchanged;
		// the same holds for Rcarta and tmospar below.
		if (radiogroup.getCheckedRadioButtonId() == R.id.radio30)
			mosncartas = 0;
		else if(radiogroup.getCheckedRadioButtonId() == R.id.radio31)
			mosncartas = 1;
		else if(radiogroup.getCheckedRadioButtonId() == R.id.radio32)
			mosncartas = 2;
		edit.putInt("mosncartas", mosncartas);
		
		radiogroup = (RadioGroup) findViewById(R.id.sradioGroup);
		if (radiogroup.getCheckedRadioButtonId() == R.id.sradio0)
			seleccion = 1;
		else if(radiogroup.getCheckedRadioButtonId() == R.id.sradio1)
			seleccion = 2;
		else
			seleccion = 0;
		edit.putInt("Seleccion", seleccion);
		
		// Saved only after the block above has settled Tcarta.
		edit.putString("TCarta", Tcarta);
		
		RadioGroup rg2=(RadioGroup) findViewById(R.id.radioGroup2);
		if (rg2.getCheckedRadioButtonId() == R.id.radio20)
			Rcarta = "Auto";
		else if(rg2.getCheckedRadioButtonId() == R.id.radio21)
			Rcarta = "HD";
		else if(rg2.getCheckedRadioButtonId() == R.id.radio22)
			Rcarta = "LD";
		edit.putString("CartasHD", Rcarta);

		RadioGroup rg4=(RadioGroup) findViewById(R.id.radioGroup4);
		if (rg4.getCheckedRadioButtonId() == R.id.radio40)
			tmospar = 0;
		else if(rg4.getCheckedRadioButtonId() == R.id.radio41)
			tmospar = 1;
		else if(rg4.getCheckedRadioButtonId() == R.id.radio42)
			tmospar = 2;
		edit.putInt("tmospar", tmospar);
		
		CheckBox cBsel=(CheckBox) findViewById(R.id.cB_Selectores);
		mossel = cBsel.isChecked();
		edit.putBoolean("mossel", mossel);
		
		CheckBox cBtapete=(CheckBox) findViewById(R.id.cB_Tapete);
		tapete = cBtapete.isChecked();
		edit.putBoolean("tapete", tapete);
		
		CheckBox cBadv=(CheckBox) findViewById(R.id.cB_Advertencia);
		advertencia = cBadv.isChecked();
		edit.putBoolean("advertencia", advertencia);

		CheckBox cBord=(CheckBox) findViewById(R.id.cB_Ordenar);
		ordenar = cBord.isChecked();
		edit.putBoolean("ordenar", ordenar);

		CheckBox cBson=(CheckBox) findViewById(R.id.cB_Sonido);
		sonido = cBson.isChecked();
		edit.putBoolean("sonido", sonido);

		CheckBox cBanim=(CheckBox) findViewById(R.id.cB_animacion);
		animacion = cBanim.isChecked();
		edit.putBoolean("animacion", animacion);
		
		for (int i=0; i < maxjugs; i++)
		{
			nombres[i] = ((EditText)findViewById(getResources().getIdentifier("eT_n"+(i+1), "id", 
					getPackageName()))).getText().toString();
			// Names are cut to 14 characters; an empty field is saved as an empty string.
			if (nombres[i].length() > 14) nombres[i] = nombres[i].substring(0, 14);
			// After the first save, the "opcnombres" key is found on load, so the older fallback
			// key is no longer consulted.
			edit.putString("opcnombres"+i, nombres[i]);	
		}

		CheckBox cBSR=(CheckBox) findViewById(R.id.cB_psentidoreloj);
		sentidoreloj = cBSR.isChecked();
		edit.putBoolean("PSentidoreloj", sentidoreloj);

		CheckBox cBng=(CheckBox) findViewById(R.id.cB_Numgrandes);
		numgrandes = cBng.isChecked();
		edit.putBoolean("numgrandes", numgrandes);
		
		if (cStatus != -1)
			edit.putInt("cStatus", cStatus);
		
		// commit writes synchronously and returns only after the write finishes.
		edit.commit();		
	}
	/**
	 * Builds the preview from the checked resolution, cdorso, nofiligrana and altoc, then applies
	 * the ctapete background.
	 */
	private void dibcarta(){
		if (((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio20)
			Rcarta = "Auto";
		else if(((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio21)
			Rcarta = "HD";
		else if(((RadioGroup) findViewById(R.id.radioGroup2)).getCheckedRadioButtonId() == R.id.radio22)
			Rcarta = "LD";
		boolean aHD = true;
		// HD dimensions are used for "HD", or for "Auto" when Height() exceeds 480; for example,
		// Auto at height 800 uses 351x229. LD, or Auto at 480 or less, uses 110x80 and clears aHD.
		if (!Rcarta.equals("HD") && !(Rcarta.equals("Auto") && Height()>480)){
			oalto = oaltold;
			oancho = oanchold;
			aHD = false;
		}
		else{
			oalto = oaltohd;
			oancho = oanchohd;
		}
		anchoc = (int)(altoc/oalto*oancho);
		int ficha;
		// LD uses the f-prefixed back images and every other setting uses the b...esp set; cdorso
		// 1 to 6 selects a variant, and any other value selects the orig image.
		if(Rcarta.equals("LD")){
			if (cdorso == 1)
				ficha = R.drawable.frojo;
			else if (cdorso == 2)
				ficha = R.drawable.fazul;
			else if (cdorso == 3)
				ficha = R.drawable.fverde;
			else if (cdorso == 4)
				ficha = R.drawable.fverde2;
			else if (cdorso == 5)
				ficha = R.drawable.fvioleta;
			else if (cdorso == 6)
				ficha = R.drawable.fpistacho;
			else
				ficha = R.drawable.forig;
		} else {		
			if (cdorso == 1)
				ficha = R.drawable.brojoesp;
			else if (cdorso == 2)
				ficha = R.drawable.bazulesp;
			else if (cdorso == 3)
				ficha = R.drawable.bverdeesp;
			else if (cdorso == 4)
				ficha = R.drawable.bverde2esp;
			else if (cdorso == 5)
				ficha = R.drawable.bvioletaesp;
			else if (cdorso == 6)
				ficha = R.drawable.bpistachoesp;
			else
				ficha = R.drawable.borigesp;
		}
		Bitmap Bficha = null;
		// The overlay layer follows resolution and size: LD uses fdib, low-resolution Auto uses
		// fdibauto, and HD uses bdib100esp when altoc is 100 or less, bdib150esp below 150, and
		// bdibesp otherwise. For example, altoc 240 uses bdibesp.
		if(!nofiligrana){
			if(Rcarta.equals("LD"))
				Bficha = overlay(BitmapFactory.decodeResource(this.getResources(), ficha), 
						BitmapFactory.decodeResource(this.getResources(), R.drawable.fdib));
			else if(!aHD) 
				Bficha = overlay(BitmapFactory.decodeResource(this.getResources(), ficha), 
						BitmapFactory.decodeResource(this.getResources(), R.drawable.fdibauto));
			else if (altoc <= 100)
				Bficha = overlay(BitmapFactory.decodeResource(this.getResources(), ficha), 
						BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib100esp));
			else if (altoc < 150)
				Bficha = overlay(BitmapFactory.decodeResource(this.getResources(), ficha), 
						BitmapFactory.decodeResource(this.getResources(), R.drawable.bdib150esp));
			else				
				Bficha = overlay(BitmapFactory.decodeResource(this.getResources(), ficha),
						BitmapFactory.decodeResource(this.getResources(), R.drawable.bdibesp));
		}
		else{
			// Without the overlay, the back is scaled alone to anchoc by altoc, with the same
			// filtering that overlay uses.
			Bitmap bficha = BitmapFactory.decodeResource(this.getResources(), ficha);
			
			Matrix matrix = new Matrix();
			matrix.postScale((float)(1d*anchoc/bficha.getWidth()), (float)(1d*altoc/bficha.getHeight()));
			
			Paint paint = new Paint();
			paint.setFlags(Paint.FILTER_BITMAP_FLAG);
			
			Bficha = Bitmap.createBitmap(anchoc, altoc, bficha.getConfig());
			
			Canvas canvas = new Canvas(Bficha);
			canvas.drawBitmap(bficha, matrix, paint);			
		}
		
		int color;

		// ctapete 1 to 5 selects a fixed colour; any other value, including the default 0, gives
		// rgb(0, 128, 128).
		if (ctapete == 1)
			color = Color.rgb(190, 190, 190);
		else if (ctapete == 2)
			color = Color.rgb(35, 67, 118);
		else if (ctapete == 3)
			color = Color.rgb(55, 100, 67);
		else if (ctapete == 4)
			color = Color.rgb(90, 28, 49);
		else if (ctapete == 5)
			color = Color.rgb(92, 34, 33);
		else
			color = Color.rgb(0, 128, 128);
		
		((ImageView) findViewById(R.id.imagecarta)).setImageBitmap(Bficha);
		((ImageView) findViewById(R.id.imagecarta)).setBackgroundColor(color);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared for any request code so the preview can be tapped again.
		pausado = false;
		if (requestCode==900){
			// The result code and intent are ignored; the colour settings are always reread from
			// preferences and the preview redrawn.
			SharedPreferences pref = getSharedPreferences("Chinchon", MODE_PRIVATE);
			ctapete = pref.getInt("ctapete", 0);
			cdorso = pref.getInt("cdorso", 0);
			nofiligrana = pref.getBoolean("nofiligrana", false);
			dibcarta();
		}
	}
}
