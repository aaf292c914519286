/*
 * Drives the main activity under Robolectric by typing age, creatinine and weight into its fields
 * and clicking OK, then checks the clearance line, its band text and colour, or the warning toast
 * shown instead. Every test starts from a fresh activity built in setUp. calcular fills the fields
 * and clicks, and assertResult or assertWarning then read the views that click left behind. The
 * expected values fit clearance = (140 - age) * weight / (72 * creatinine), cut to 85% for a
 * woman.
 */
package es.tortaria.creatininapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	private MainAct act;
	private TextView tMedida;
	private TextView tRestInfo;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the views looked up
		// below already exist and are laid out.
		act = Robolectric.buildActivity(MainAct.class).setup().get();
		tMedida = act.findViewById(R.id.tMedida);
		tRestInfo = act.findViewById(R.id.tRestInfo);
	}

	/**
	 * Each call overwrites all three fields, so several calls in one test need no reset, and text
	 * goes in exactly as typed, including comma decimals.
	 */
	private void calcular(String edad, String crea, String peso) {
		((EditText) act.findViewById(R.id.eEdad)).setText(edad);
		((EditText) act.findViewById(R.id.eCreatinina)).setText(crea);
		((EditText) act.findViewById(R.id.ePeso)).setText(peso);
		act.findViewById(R.id.btnOk).performClick();
	}

	private void assertResult(double aclaramiento, int banda, int color) {
		// The expected line is the value rounded to two decimals, a space, then the result string;
		// for a woman 77.78 * 0.85 = 66.113 formats as "66.11".
		assertEquals(String.format("%.2f", aclaramiento) + " " + act.getString(R.string.result),
				tMedida.getText().toString());
		assertEquals(View.VISIBLE, tMedida.getVisibility());
		assertEquals(act.getString(banda), tRestInfo.getText().toString());
		assertEquals(View.VISIBLE, tRestInfo.getVisibility());
		// The colour resource is read back as its string form and parsed, so it can be compared
		// with the view's plain text colour.
		assertEquals(Color.parseColor(act.getString(color)), tRestInfo.getCurrentTextColor());
	}

	private void assertWarning(int mensaje, int campo) {
		// Only the most recent toast is read, so each call must directly follow the calcular it
		// checks; the toast carries a custom view with text and image children.
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals(act.getString(mensaje), ((TextView) toast.findViewById(R.id.text)).getText().toString());
		ImageView image = toast.findViewById(R.id.image);
		assertEquals(R.drawable.warning, shadowOf(image.getDrawable()).getCreatedFromResId());
		// The failing field must also hold focus.
		assertTrue(act.findViewById(campo).isFocused());
	}

	@Test
	public void startShowsFieldsWithResultsHiddenAndTheAdInTheBanner() {
		assertEquals(View.INVISIBLE, tMedida.getVisibility());
		assertEquals(View.INVISIBLE, tRestInfo.getVisibility());
		LinearLayout banner = act.findViewById(R.id.banner);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(act.getString(R.string.mg), ((TextView) act.findViewById(R.id.txtSistema)).getText().toString());
	}

	@Test
	public void micromolesShowTheirUnitAndAreConverted() {
		Spinner spinner = act.findViewById(R.id.spnSistema);
		TextView unidad = act.findViewById(R.id.txtSistema);
		spinner.setSelection(1);
		// Idling the main looper runs the spinner's selection callback, which is posted rather
		// than called at once, before the unit text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(act.getString(R.string.mol), unidad.getText().toString());
		// 88.4 in micromoles must convert to 1.0 mg/dL, since it gives the same 77.78 as 60, 1.0,
		// 70 in milligrams.
		calcular("60", "88.4", "70");
		assertResult(77.78, R.string.rLeve, R.color.naranja);

		spinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(act.getString(R.string.mg), unidad.getText().toString());
	}

	@Test
	public void eachPartOfTheToggleSwitchesSexAndAWomanGetsEightyFivePercent() {
		TextView txtSexo = act.findViewById(R.id.txtSexo);
		ImageView img = act.findViewById(R.id.imgSexo);
		ImageView arrow = act.findViewById(R.id.imgArrow);

		img.performClick();
		assertEquals(act.getString(R.string.mujer), txtSexo.getText().toString());
		assertEquals(Color.parseColor(act.getString(R.color.rosa)), txtSexo.getCurrentTextColor());
		assertEquals(R.drawable.woman, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.refreshb, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		calcular("60", "1.0", "70");
		assertResult(77.78 * 0.85, R.string.rLeve, R.color.naranja);

		arrow.performClick();
		assertEquals(act.getString(R.string.hombre), txtSexo.getText().toString());
		assertEquals(Color.parseColor(act.getString(R.color.verdeb)), txtSexo.getCurrentTextColor());
		assertEquals(R.drawable.man, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.refresh, shadowOf(arrow.getDrawable()).getCreatedFromResId());

		txtSexo.performClick();
		assertEquals(act.getString(R.string.mujer), txtSexo.getText().toString());
	}

	@Test
	public void calculationShowsClearanceAndItsBand() {
		calcular("60", "1.0", "70");
		assertResult(77.78, R.string.rLeve, R.color.naranja);
		// Comma decimals are accepted: (140 - 60) * 63 / 72 = 70.
		calcular("60", "1,0", "63,0");
		assertResult(70, R.string.rLeve, R.color.naranja);
	}

	@Test
	public void bandsSplitAtThirtyFiftyAndEighty() {
		// With weight 72 and creatinine 1 the clearance is 140 - age.
		calcular("111", "1", "72");
		// Each pair sits on one side of a cut: 29 is severe, while 30 and 50 are both moderate, 51
		// and 80 mild, and 81 normal, so each band keeps its upper bound.
		assertResult(29, R.string.rGrave, R.color.rojo);
		calcular("110", "1", "72");
		assertResult(30, R.string.rModerada, R.color.amarillo);
		calcular("90", "1", "72");
		assertResult(50, R.string.rModerada, R.color.amarillo);
		calcular("89", "1", "72");
		assertResult(51, R.string.rLeve, R.color.naranja);
		calcular("60", "1", "72");
		assertResult(80, R.string.rLeve, R.color.naranja);
		calcular("59", "1", "72");
		assertResult(81, R.string.rNormal, R.color.verde);
	}

	@Test
	public void onlyTheFirstFailingFieldIsWarnedAndNoResultIsShown() {
		calcular("", "", "");
		assertWarning(R.string.eEdad, R.id.eEdad);
		// Zero is warned like an empty field, while 60.5 gets the format warning because age must
		// be whole.
		calcular("0", "1", "70");
		assertWarning(R.string.eEdad, R.id.eEdad);
		calcular("60.5", "1", "70");
		assertWarning(R.string.fEdad, R.id.eEdad);
		calcular("60", "", "");
		assertWarning(R.string.eCrea, R.id.eCreatinina);
		calcular("60", "0", "70");
		assertWarning(R.string.eCrea, R.id.eCreatinina);
		calcular("60", "abc", "70");
		assertWarning(R.string.fCrea, R.id.eCreatinina);
		calcular("60", "1", "");
		assertWarning(R.string.ePeso, R.id.ePeso);
		calcular("60", "1", "0");
		assertWarning(R.string.ePeso, R.id.ePeso);
		calcular("60", "1", "abc");
		assertWarning(R.string.fPeso, R.id.ePeso);
		// After a run of only failing inputs, both result views stay hidden.
		assertEquals(View.INVISIBLE, tMedida.getVisibility());
		assertEquals(View.INVISIBLE, tRestInfo.getVisibility());
	}
}
