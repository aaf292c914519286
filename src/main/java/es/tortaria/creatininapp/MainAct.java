/*
 * Computes a creatinine clearance estimate from age, weight, serum creatinine and sex, and shows
 * it with a colored severity label. onCreate loads the banner ad, wires the unit spinner and the
 * sex toggle, and installs the calculate handler. The spinner and the toggle write the shared
 * fields medida and sexo, which the handler reads at click time to pick the unit conversion and
 * the 0.85 factor. Invalid input stops the calculation with the custom toast from showToast, and
 * the ad view follows the activity's resume, pause and destroy calls.
 */
package es.tortaria.creatininapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainAct extends Activity implements View.OnClickListener {
	/**
	 * Set to 1 or 2 by the sex toggle, and 2 selects the 0.85 factor; the initial 0 takes the same
	 * formula as 1.
	 */
	public int sexo = 0;
	/**
	 * Selected spinner position; only 1 converts the creatinine input before the formula, and -1
	 * means nothing is selected.
	 */
	public int medida = 0;
	public ImageView img;
	public ImageView imgA;
	public TextView txtSexo;
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ppal);

		// Unit id and size are set before loadAd, and the view is added to the banner container
		// before the request is made.
		adView = new AdView(this);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);

		// Add PUblicidad
		LinearLayout layout = (LinearLayout) findViewById(R.id.banner);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		final TextView tMedida = (TextView) findViewById(R.id.tMedida);
		final TextView tRestInfo = (TextView) findViewById(R.id.tRestInfo);
		// Result views stay hidden until the first calculation that passes validation.
		tRestInfo.setVisibility(TextView.INVISIBLE);
		tMedida.setVisibility(TextView.INVISIBLE);
		final EditText eEdad = (EditText) findViewById(R.id.eEdad);
		final EditText ePeso = (EditText) findViewById(R.id.ePeso);
		final EditText eCrea = (EditText) findViewById(R.id.eCreatinina);
		final TextView tSistema = (TextView) findViewById(R.id.txtSistema);
		txtSexo = (TextView) findViewById(R.id.txtSexo);
		img = (ImageView) findViewById(R.id.imgSexo);
		imgA = (ImageView) findViewById(R.id.imgArrow);
		Spinner sSistema = (Spinner) findViewById(R.id.spnSistema);
		// The portrait, the arrow and the label all share the one toggle handler in onClick.
		img.setOnClickListener(this);
		imgA.setOnClickListener(this);
		txtSexo.setOnClickListener(this);

		sSistema.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The unit label shows the mol text for position 1 and the mg text for any other
				// position.
				medida = position;
				if (medida == 1) {
					tSistema.setText(getString(R.string.mol));
				} else {
					tSistema.setText(getString(R.string.mg));
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				medida = -1;
			}
		});

		// OnClick
		Button btnCalcular = (Button) findViewById(R.id.btnOk);

		btnCalcular.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Closes the soft keyboard as soon as calculate is tapped, whether or not
				// validation passes.
				imm.hideSoftInputFromWindow(ePeso.getWindowToken(), 0);
				try {
					// Fields are checked in the order age, creatinine, weight; the first failure
					// shows a toast, focuses that field and stops. Empty or zero gives the e
					// message, and text that does not parse gives the f message. Age is parsed as
					// an integer with no comma handling, so "30,5" reaches the f branch.
					if (eEdad.getText().toString().equals("") || Integer.parseInt(eEdad.getText().toString()) == 0) {
						showToast(getString(R.string.eEdad));
						eEdad.requestFocus();
						return;
					}
				} catch (Exception e) {
					showToast(getString(R.string.fEdad));
					eEdad.requestFocus();
					return;
				}
				try {
					// Commas become dots, so a decimal comma such as "1,2" parses as 1.2.
					if (eCrea.getText().toString().equals("") || Double.parseDouble(eCrea.getText().toString().replace(",", ".")) == 0) {
						showToast(getString(R.string.eCrea));
						eCrea.requestFocus();
						return;
					}
				} catch (Exception e) {
					showToast(getString(R.string.fCrea));
					eCrea.requestFocus();
					return;
				}
				try {
					if (ePeso.getText().toString().equals("") || Double.parseDouble(ePeso.getText().toString().replace(",", ".")) == 0) {
						showToast(getString(R.string.ePeso));
						ePeso.requestFocus();
						return;
					}
				} catch (Exception e) {
					showToast(getString(R.string.fPeso));
					ePeso.requestFocus();
					return;
				}
				// values
				String valoracion = "";
				// These parses repeat text that has just been validated, so they cannot throw
				// here.
				int edad = Integer.parseInt(eEdad.getText().toString());
				double peso = Double.parseDouble(ePeso.getText().toString()
						.replace(",", "."));
				double creatinina = Double.parseDouble(eCrea
						.getText().toString().replace(",", "."));

				if (medida == 1){
                    //Si le damos a transformar mol a mg
                    creatinina=creatinina * 0.0113122171945701357466063348416287;
                }

				double aclaramiento;
				// sexo == 2 es mujer: se aplica el factor 0.85
				if (sexo != 2) {
					// Example: age 60, weight 70 and creatinine 1.0 give (80 × 70) / 72 ≈ 77.78;
					// with sexo 2 this becomes 77.78 × 0.85 ≈ 66.11.
					aclaramiento = ((140 - edad) * peso) / (72 * creatinina);

				} else {
					aclaramiento = ((140 - edad) * peso) / (72 * creatinina)
							* 0.85;
				}

				// Bands are below 30 rGrave, 30 to 50 rModerada, above 50 up to 80 rLeve, and
				// above 80 rNormal. Exactly 80 is caught by the rLeve branch first. Both 77.78 and
				// 66.11 from the example land in rLeve.
				if (aclaramiento < 30) {
					valoracion = getString(R.string.rGrave);
					tRestInfo.setTextColor(Color.parseColor(getString(R.color.rojo)));
				} else if (aclaramiento >= 30 && aclaramiento <= 50) {
					valoracion = getString(R.string.rModerada);
					tRestInfo.setTextColor(Color.parseColor(getString(R.color.amarillo)));
				} else if (aclaramiento > 50 && aclaramiento <= 80) {
					valoracion = getString(R.string.rLeve);
					tRestInfo.setTextColor(Color.parseColor(getString(R.color.naranja)));
				} else if (aclaramiento >= 80) {
					valoracion = getString(R.string.rNormal);
					tRestInfo.setTextColor(Color.parseColor(getString(R.color.verde)));
				}
				tRestInfo.setText(valoracion);
				tRestInfo.setVisibility(TextView.VISIBLE);
				// %.2f follows the device's default locale, so the decimal separator may be a
				// comma.
				tMedida.setText(String.format("%.2f", aclaramiento) + " "
						+ getString(R.string.result));
				tMedida.setVisibility(TextView.VISIBLE);
			}

		});

	}

	@Override
	public void onClick(View v) {
		// Toggles by comparing the label with the hombre string. That label switches to mujer with
		// sexo 2, and any other label switches to hombre with sexo 1.
		if (txtSexo.getText().equals(getString(R.string.hombre))) {
			img.setImageResource(R.drawable.woman);
			imgA.setImageResource(R.drawable.refreshb);
			txtSexo.setText(getString(R.string.mujer));
			txtSexo.setTextColor(Color.parseColor(getString(R.color.rosa)));
			
			sexo = 2;
		} else {
			img.setImageResource(R.drawable.man);
			imgA.setImageResource(R.drawable.refresh);
			txtSexo.setText(getString(R.string.hombre));
			txtSexo.setTextColor(Color.parseColor(getString(R.color.verdeb)));
			sexo = 1;
		}
	}

	/**
	 * Inflates the toast layout, sets the warning icon and the message, and shows it for the long
	 * duration, centered vertically.
	 */
	public void showToast(String msg) {
		// Llamamos al Layout del toast
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

		// Le asignamos la imagen al toast
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.warning);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);

		// Lo tostamos
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}


	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		// The ad is paused before super.onPause, the reverse of onResume, which resumes it after
		// super.onResume.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		// Releases the ad view before the activity itself is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
