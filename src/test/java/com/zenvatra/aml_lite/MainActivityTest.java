/*
 * Robolectric tests of MainActivity's screen. Each test builds the activity, clicks its tab
 * buttons, switches and save button, then checks view visibility, which drawable each view was
 * made from, toasts, saved preferences and a config file in the files directory. The four
 * index-aligned arrays tie each tab to its panel and its two backgrounds. The helpers turn a
 * drawable back into its resource id, so images are compared by id. Locale and target SDK are
 * changed on the shared application before an activity is built, so the new instance sees them.
 */
package com.zenvatra.aml_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Index i of PANELS, TABS, PLAIN and RELEASE belongs to the same tab, so the order must match
	 * across all four, with home at index 0.
	 */
	private static final int[] PANELS = { R.id.lv2, R.id.sr1, R.id.sr2, R.id.sr3 };
	private static final int[] TABS = { R.id.ImgBtn1, R.id.ImgBtn2, R.id.ImgBtn3, R.id.ImgBtn4 };
	private static final int[] PLAIN = { R.drawable.home_btn, R.drawable.installation_btn, R.drawable.guide_btn,
			R.drawable.setting_btn };
	private static final int[] RELEASE = { R.drawable.home_btn_release, R.drawable.installation_btn_release,
			R.drawable.guide_btn_release, R.drawable.setting_btn_release };

	/**
	 * Gives the resource id a drawable was created from, read from its Robolectric shadow, so
	 * tests compare ids rather than drawable objects.
	 */
	private static int shown(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static int image(MainActivity activity, int id) {
		return shown(((ImageView) activity.findViewById(id)).getDrawable());
	}

	/**
	 * setup drives the new activity through create, start and resume, so its views exist and
	 * respond to clicks.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void launcherStartsOnHomeTabWithLink() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is taken from the launcher intent, so the test fails if the launcher entry
		// does not resolve to MainActivity or a subclass of it.
		MainActivity activity = (MainActivity) Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch)
				.setup().get();

		// At launch only the home panel lv2 is visible, and txt2 and btn1 are hidden as well.
		for (int id : PANELS) {
			assertEquals(id == R.id.lv2 ? View.VISIBLE : View.GONE, activity.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.txt2).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn1).getVisibility());
		// The text is cast to Spanned, so txt1 must hold styled text carrying exactly one link
		// span with the expected address.
		Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.txt1)).getText();
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals("http://www.amirrorlink.com/", links[0].getURL());
	}

	@Test
	public void koreanLocaleSwapsTheImages() {
		MainActivity activity = start();
		assertEquals(R.drawable.android_mirrorlink_intro_eng, image(activity, R.id.imgIntro));

		// New qualifiers apply to activities built afterwards, so a second instance is started to
		// see the Korean drawables in place of the English intro image.
		RuntimeEnvironment.setQualifiers("ko");
		activity = start();
		assertEquals(R.drawable.android_mirrorlink_intro, image(activity, R.id.imgIntro));
		assertEquals(R.drawable.android_mirrorlink_installation, image(activity, R.id.imgView1));
		assertEquals(R.drawable.android_mirrorlink_guide, image(activity, R.id.imgView2));
	}

	@Test
	public void eachTabShowsItsPanelAndMarksItsButton() {
		MainActivity activity = start();
		// Tabs are clicked from last to first, so the first check cannot pass merely from the
		// starting home state, and the last click returns to home. After each click exactly the
		// clicked panel is visible and only its button shows the release background.
		for (int tab = 3; tab >= 0; tab--) {
			activity.findViewById(TABS[tab]).performClick();
			for (int i = 0; i < 4; i++) {
				assertEquals(i == tab ? View.VISIBLE : View.GONE, activity.findViewById(PANELS[i]).getVisibility());
				assertEquals(i == tab ? RELEASE[i] : PLAIN[i], shown(activity.findViewById(TABS[i]).getBackground()));
			}
		}
	}

	@Test
	public void switchesAreShownAgainAfterStop() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.sh2).performClick();
		controller.get().findViewById(R.id.sh4).performClick();
		// Pausing and stopping the first instance must persist the toggles, because the fresh
		// instance below expects sh2 and sh4 checked and the untouched sh3 not.
		controller.pause().stop();

		MainActivity again = start();
		assertTrue(((CompoundButton) again.findViewById(R.id.sh2)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.sh3)).isChecked());
		assertTrue(((CompoundButton) again.findViewById(R.id.sh4)).isChecked());
	}

	@Test
	public void saveButtonWritesTheFlags() {
		// From target 24 on, world-readable preferences throw.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		MainActivity activity = start();
		// Only sh3 is toggled before saving. Each default passed to getBoolean is the opposite of
		// the expected value, so a missing key fails the assertion.
		activity.findViewById(R.id.sh3).performClick();
		activity.findViewById(R.id.btn1).performClick();

		SharedPreferences saved = app.getSharedPreferences("com.zenvatra.aml_pro", Context.MODE_PRIVATE);
		assertFalse(saved.getBoolean("RECEIVE_SMS", true));
		assertTrue(saved.getBoolean("USB_CONNECT", false));
		assertFalse(saved.getBoolean("USB_DISCONNECT", true));
		assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void configFileRoundTripsAndSurvivesAMissingFile() throws Exception {
		MainActivity activity = start();
		File configs = new File(activity.getFilesDir(), "configs.txt");
		// mData is reached by reflection to seed and clear what setData writes and getData reads.
		Field data = MainActivity.class.getDeclaredField("mData");
		data.setAccessible(true);

		// With no configs.txt yet, getData reports the missing file by toast and must not create
		// it.
		activity.getData();
		assertEquals("not found", ShadowToast.getTextOfLatestToast());
		assertFalse(configs.exists());

		data.set(activity, new String[] { "a", "b" });
		activity.setData();
		// Each element is written followed by a comma and a carriage-return line feed, so {a, b}
		// becomes a, CRLF, b, CRLF.
		assertEquals("a,\r\nb,\r\n", new String(Files.readAllBytes(configs.toPath())));
		// Clearing mData first shows that getData rebuilds the array from the file rather than
		// keeping the old one.
		data.set(activity, null);
		activity.getData();
		assertEquals("[a, b]", java.util.Arrays.toString((String[]) data.get(activity)));
	}

	@Test
	public void everyFieldOfRNamesItsOwnResource() throws Exception {
		// For every nested class of R and each of its fields, the field value must equal the id
		// the resources resolve for that name and type, which keeps R in step with the packaged
		// resources.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
						app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName()));
			}
		}
	}
}
