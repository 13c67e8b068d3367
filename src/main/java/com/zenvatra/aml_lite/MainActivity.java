/*
 * Shows a four-tab screen and keeps three on/off settings in the preferences file that
 * PowerConnectionReceiver also reads. onCreate finds the views, sizes them, links the site text
 * and loads the three flags, and onStart then pushes the flags into switches sh2 to sh4. onResume
 * and onStop attach listeners that copy each switch change into its flag, then commit the flags to
 * the file. The image buttons choose which one of lv2, sr1, sr2 and sr3 is visible. setData and
 * getData round-trip mData through a comma-separated text file.
 */
package com.zenvatra.aml_lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for btn1 and the four image buttons, so one onClick switch dispatches
 * on the view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private ImageButton Imgbtn1, Imgbtn2, Imgbtn3, Imgbtn4;
	private TextView txt1, txt2, txt4, txt5;
	private LinearLayout lv1, lv2, manuLv;
	private ScrollView sr1, sr2, sr3;
	private Switch sh2, sh3, sh4;
	private Button btn1;
	private ImageView imgIntro, imgView1, imgView2;

	/**
	 * Holds the entries setData writes and getData replaces by splitting the file text on commas.
	 */
	private String[] mData = new String[1];
	/**
	 * Each flag mirrors one switch (sh2, sh3, sh4) and is stored under a preference key of the
	 * same name; the receiver reads USB_CONNECT and USB_DISCONNECT to decide whether to warn.
	 */
	private boolean RECEIVE_SMS = false;
	private boolean USB_CONNECT = false;
	private boolean USB_DISCONNECT = false;
	private String strLanguage = null; // 시스템 언어 저장

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// SetID must run first, because SetLanguage, SetView and the listener setup below all
		// dereference the fields it fills.
		SetID();
		SetLanguage();

		btn1.setOnClickListener(this);

		Imgbtn1.setOnClickListener(this);
		Imgbtn2.setOnClickListener(this);
		Imgbtn3.setOnClickListener(this);
		Imgbtn4.setOnClickListener(this);
		
		SetView();

		// The dots in the pattern are not escaped, so each one matches any character;
		// CASE_INSENSITIVE also lets the match ignore letter case.
		Pattern p = Pattern.compile("www.amirrorlink.com", Pattern.CASE_INSENSITIVE);
		// The text must be set before Linkify runs, since Linkify only scans the text the view
		// holds at that moment.
		txt1.setText(R.string.home);
		// The transform filter returns an empty string, and Linkify prepends the given scheme
		// string to any URL that does not start with it, so every match links to that same
		// address.
		Linkify.addLinks(txt1, p, "http://www.amirrorlink.com/", null, transform);

		// This is the file PowerConnectionReceiver reads, so both must use the same name; a
		// missing key reads as false.
		SharedPreferences mPrefs = getSharedPreferences("com.zenvatra.aml_lite", MODE_PRIVATE);
		RECEIVE_SMS = mPrefs.getBoolean("RECEIVE_SMS", false);
		USB_CONNECT = mPrefs.getBoolean("USB_CONNECT", false);
		USB_DISCONNECT = mPrefs.getBoolean("USB_DISCONNECT", false);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every start, so the switches show the stored flags each time the screen becomes
		// visible again.
		showData();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 환경변수 저장

		SharedPreferences mPrefs = getSharedPreferences("com.zenvatra.aml_lite", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();

		// Listeners are attached only here and in onStop, so switch changes made while resumed
		// reach the flags that onStop saves.
		sh2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean state) {
				if (state) {
					RECEIVE_SMS = true;
				} else {
					RECEIVE_SMS = false;
				}
			}
		});

		sh3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean state) {
				if (state) {
					USB_CONNECT = true;

				} else {
					USB_CONNECT = false;
				}
			}
		});
		sh4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean state) {
				if (state) {
					USB_DISCONNECT = true;
				} else {
					USB_DISCONNECT = false;
				}
			}
		});

		// Writes the flags as they stand at resume time; commit is synchronous, so the receiver
		// sees these values at once.
		editor.putBoolean("RECEIVE_SMS", RECEIVE_SMS);
		editor.putBoolean("USB_CONNECT", USB_CONNECT);
		editor.putBoolean("USB_DISCONNECT", USB_DISCONNECT);
		editor.commit();

	}

	@Override
	protected void onStop() {
		super.onStop();

		// 환경변수 저장
		SharedPreferences mPrefs = getSharedPreferences("com.zenvatra.aml_lite", MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();

		// These listeners replace the ones attached in onResume; the flags they changed while the
		// screen was resumed are saved below.
		sh2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean state) {
				if (state) {
					RECEIVE_SMS = true;
				} else {
					RECEIVE_SMS = false;
				}
			}
		});

		sh3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean state) {
				if (state) {
					USB_CONNECT = true;

				} else {
					USB_CONNECT = false;
				}
			}
		});
		sh4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean state) {
				if (state) {
					USB_DISCONNECT = true;
				} else {
					USB_DISCONNECT = false;
				}
			}
		});

		// Saving here, before the activity leaves the screen, lets the receiver act on the latest
		// switch choices while this screen is gone.
		editor.putBoolean("RECEIVE_SMS", RECEIVE_SMS);
		editor.putBoolean("USB_CONNECT", USB_CONNECT);
		editor.putBoolean("USB_DISCONNECT", USB_DISCONNECT);
		editor.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returning false tells the framework the item was not handled here.
		return false;
	}

	/**
	 * setChecked fires a switch's listener only when the state actually changes, so pushing an
	 * unchanged flag leaves the flags as they were.
	 */
	public void showData() {

		// 환경변수(ON/OFF) 받아오기
		if (RECEIVE_SMS) {
			sh2.setChecked(true);
		} else {
			sh2.setChecked(false);
		}
		if (USB_CONNECT) {
			sh3.setChecked(true);
		} else {
			sh3.setChecked(false);
		}
		if (USB_DISCONNECT) {
			sh4.setChecked(true);
		} else {
			sh4.setChecked(false);
		}
	}

	private void SetID() // id 찾아주기
	{
		// Each cast assumes the layout declares that exact widget type; a mismatch throws
		// ClassCastException when the screen is created.
		sh2 = (Switch) findViewById(R.id.sh2);
		sh3 = (Switch) findViewById(R.id.sh3);
		sh4 = (Switch) findViewById(R.id.sh4);
		btn1 = (Button) findViewById(R.id.btn1);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt4 = (TextView) findViewById(R.id.txt4);
		txt5 = (TextView) findViewById(R.id.txt5);
		Imgbtn1 = (ImageButton) findViewById(R.id.ImgBtn1);
		Imgbtn2 = (ImageButton) findViewById(R.id.ImgBtn2);
		Imgbtn3 = (ImageButton) findViewById(R.id.ImgBtn3);
		Imgbtn4 = (ImageButton) findViewById(R.id.ImgBtn4);
		lv1 = (LinearLayout) findViewById(R.id.lv1);
		lv2 = (LinearLayout) findViewById(R.id.lv2);
		manuLv = (LinearLayout) findViewById(R.id.manuLv);
		sr1 = (ScrollView) findViewById(R.id.sr1);
		sr2 = (ScrollView) findViewById(R.id.sr2);
		sr3 = (ScrollView) findViewById(R.id.sr3);
		imgIntro = (ImageView) findViewById(R.id.imgIntro);
		imgView1 = (ImageView) findViewById(R.id.imgView1);
		imgView2 = (ImageView) findViewById(R.id.imgView2);
	}

	/**
	 * Only Korean swaps in other images; any other language keeps the images set in the layout.
	 */
	private void SetLanguage()
	{
		Locale systemLocale = getResources().getConfiguration().locale;
		strLanguage = systemLocale.getLanguage();
		
		// getLanguage returns the lowercase ISO code, so a Korean locale in any region gives "ko".
		if(strLanguage.equals("ko")){
			imgIntro.setImageResource(R.drawable.android_mirrorlink_intro);
			imgView1.setImageResource(R.drawable.android_mirrorlink_installation);
			imgView2.setImageResource(R.drawable.android_mirrorlink_guide);	
		}
	}
	
	/**
	 * Sizes from the display. On a 1080x1920 screen, lv2 and the scroll views become 1080x1720,
	 * each image button 270x150, and txt4 and txt5 are 720 wide. Integer division runs before the
	 * multiply, so a width of 1000 gives 333*2 = 666.
	 */
	private void SetView() {
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		// The cast requires lv2's parent to be a LinearLayout. The same params object is then
		// handed to the three scroll views, so all four views share one instance.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv2.getLayoutParams();
		params.width = display.getWidth();
		params.height = display.getHeight() - 200;
		lv2.setLayoutParams(params);
		sr1.setLayoutParams(params);
		sr2.setLayoutParams(params);
		sr3.setLayoutParams(params);

		// A second object, taken from Imgbtn1 and shared by all four image buttons, so a later
		// change to it resizes every one of them.
		params = (LinearLayout.LayoutParams) Imgbtn1.getLayoutParams();
		params.width = display.getWidth() / 4;
		params.height = 150;
		Imgbtn1.setLayoutParams(params);
		Imgbtn2.setLayoutParams(params);
		Imgbtn3.setLayoutParams(params);
		Imgbtn4.setLayoutParams(params);

		txt4.setWidth(display.getWidth() / 3 * 2);
		txt5.setWidth(display.getWidth() / 3 * 2);

		// Starting state matches the home tab: lv2 and the button row are shown, and the three
		// scroll views are hidden.
		txt2.setVisibility(View.GONE);
		btn1.setVisibility(View.GONE);
		lv2.setVisibility(View.VISIBLE);
		sr1.setVisibility(View.GONE);
		sr2.setVisibility(View.GONE);
		sr3.setVisibility(View.GONE);
		manuLv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Saves under "com.zenvatra.aml_pro", not the file onCreate reads. SetView hides btn1.
		case R.id.btn1:
			SharedPreferences mPrefs = getSharedPreferences("com.zenvatra.aml_pro", MODE_PRIVATE);
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean("RECEIVE_SMS", RECEIVE_SMS);
			editor.putBoolean("USB_CONNECT", USB_CONNECT);
			editor.putBoolean("USB_DISCONNECT", USB_DISCONNECT);

			editor.commit();
			Toast.makeText(this, "저장 되었습니다.", Toast.LENGTH_SHORT).show();
			break;
		// Each tab case shows exactly one of lv2, sr1, sr2 or sr3 and gives only the pressed
		// button its "_release" background, resetting the other three.
		case R.id.ImgBtn1:
			lv2.setVisibility(View.VISIBLE);
			sr1.setVisibility(View.GONE);
			sr2.setVisibility(View.GONE);
			sr3.setVisibility(View.GONE);
			Imgbtn1.setBackgroundResource(R.drawable.home_btn_release);
			Imgbtn2.setBackgroundResource(R.drawable.installation_btn);
			Imgbtn3.setBackgroundResource(R.drawable.guide_btn);
			Imgbtn4.setBackgroundResource(R.drawable.setting_btn);

			break;
		case R.id.ImgBtn2:
			lv2.setVisibility(View.GONE);
			sr1.setVisibility(View.VISIBLE);
			sr2.setVisibility(View.GONE);
			sr3.setVisibility(View.GONE);
			Imgbtn1.setBackgroundResource(R.drawable.home_btn);
			Imgbtn2.setBackgroundResource(R.drawable.installation_btn_release);
			Imgbtn3.setBackgroundResource(R.drawable.guide_btn);
			Imgbtn4.setBackgroundResource(R.drawable.setting_btn);

			break;
		case R.id.ImgBtn3:
			lv2.setVisibility(View.GONE);
			sr1.setVisibility(View.GONE);
			sr2.setVisibility(View.VISIBLE);
			sr3.setVisibility(View.GONE);
			Imgbtn1.setBackgroundResource(R.drawable.home_btn);
			Imgbtn2.setBackgroundResource(R.drawable.installation_btn);
			Imgbtn3.setBackgroundResource(R.drawable.guide_btn_release);
			Imgbtn4.setBackgroundResource(R.drawable.setting_btn);

			break;
		case R.id.ImgBtn4:
			lv2.setVisibility(View.GONE);
			sr1.setVisibility(View.GONE);
			sr2.setVisibility(View.GONE);
			sr3.setVisibility(View.VISIBLE);
			Imgbtn1.setBackgroundResource(R.drawable.home_btn);
			Imgbtn2.setBackgroundResource(R.drawable.installation_btn);
			Imgbtn3.setBackgroundResource(R.drawable.guide_btn);
			Imgbtn4.setBackgroundResource(R.drawable.setting_btn_release);
			break;
		}
	}

	// 사이트 링크 처리
	Linkify.TransformFilter transform = new Linkify.TransformFilter() {
		@Override
		public String transformUrl(final Matcher match, String url) {
			// An empty result forces Linkify to prepend its scheme string, so the matched text
			// itself never ends up in the link.
			return "";
		}
	};

	// SET DATA
	public void setData() {
		// Overwrites configs.txt in the app's files directory with each entry followed by ",\r\n";
		// for example, {"a","b"} is written as "a,\r\nb,\r\n".
		String strpath = getFilesDir().getAbsolutePath();
		File file = new File(strpath);

		// Creates the files directory if it is absent, so opening the file below does not fail for
		// lack of a parent directory.
		if (!file.exists()) {
			file.mkdirs(); // 폴더가 없으면 자동으로 폴더 생성
		}

		File savefile = new File(strpath + "/configs.txt");

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(savefile);

			for (int i = 0; i < mData.length; i++) {
				fos.write(mData[i].getBytes());
				fos.write(",\r\n".getBytes());
			}
			fos.close();
		} catch (IOException e) {
			Toast.makeText(this, "Error SET", Toast.LENGTH_SHORT).show();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// GET DATA
	public void getData() {
		// Reads configs.txt back into mData. If the file is missing or reading throws, a toast is
		// shown and mData keeps its old contents.
		String strpath = getFilesDir().getAbsolutePath() + "/configs.txt";

		File file = new File(strpath);

		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(strpath);

				BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
				String temp = "";
				String total = "";

				// readLine strips the line breaks, so "a,\r\nb,\r\n" is joined back together as
				// "a,b,".
				while ((temp = bufferReader.readLine()) != null) {
					total += temp;
				}

				// split drops trailing empty strings, so "a,b," becomes {"a","b"} with no empty
				// last entry.
				mData = total.split(",");
				Log.v(null, total);

			} catch (Exception e) {
				Toast.makeText(this, "Error GET", Toast.LENGTH_SHORT).show();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			Toast.makeText(this, "not found", Toast.LENGTH_SHORT).show();
		}
	}
}
