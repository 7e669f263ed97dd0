/*
 * Tests the image chooser through Robolectric. setUp writes small files into external storage.
 * Each test opens the chooser from a screen that asks for pictures, clicks grid items and the done
 * menu, then checks what the asking screen got back. list() and shown() read the activity's first
 * content child as a list and turn its adapter items into strings. This lets tests compare the
 * order of shown paths or album labels. The expected lists depend on exactly the files setUp
 * creates.
 */
package com.cymevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.cymevia.app.ui.mediachooser.BucketImageActivity;
import com.cymevia.app.ui.mediachooser.ImageActivity;
import com.cymevia.app.ui.personalinfo.PersonalInfoActivity;
import com.cymevia.app.ui.skill.SkillNewActivity;
import com.cymevia.app.ui.skill.SkillPicAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ImageChooserTest {

	/**
	 * Paths of the images made in setUp, in the order the chooser is expected to list them.
	 */
	private String mA1, mA2, mB1;

	@Before
	public void setUp() throws Exception {
		TestUtil.freshStart(RuntimeEnvironment.getApplication());
		File root = Environment.getExternalStorageDirectory();
		mA1 = image(root, "Camera/a1.jpg");
		mA2 = image(root, "Camera/a2.png");
		mB1 = image(root, "Download/b1.jpg");
		// Not an image: the chooser list holds only the three paths above, and the Download album
		// counts only one image, so text files must be left out.
		image(root, "Download/notes.txt");
	}

	/**
	 * Writes three bytes under root, creating missing folders, and returns the path built from
	 * root and name; tests rely only on the file names and folders, not the contents.
	 */
	private static String image(File root, String name) throws Exception {
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {1, 2, 3});
		}
		return f.getPath();
	}

	/**
	 * Assumes the list is the first child of android.R.id.content, the root of the activity's own
	 * layout; any other layout throws ClassCastException here.
	 */
	private static AbsListView list(Activity activity) {
		return (AbsListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Each adapter item is turned into a string, so the same helper reads file paths from the
	 * chooser grid and "name (count)" labels from the album list.
	 */
	private static List<String> shown(Activity activity) {
		AbsListView view = list(activity);
		String[] items = new String[view.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.valueOf(view.getAdapter().getItem(i));
		}
		return Arrays.asList(items);
	}

	@Test
	public void addTileChooseTwoAndDone() throws Exception {
		SkillNewActivity skillNew = Robolectric.buildActivity(SkillNewActivity.class).setup().get();
		GridView pics = skillNew.findViewById(R.id.gv_skill_pic);
		// With nothing picked yet, position 0 of the skill picture grid is the add tile whose
		// image view opens the chooser.
		View add = pics.getAdapter().getView(0, null, pics);
		add.findViewById(R.id.iv_skill_pic).performClick();
		Intent intent = shadowOf(skillNew).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
		ImageActivity chooser = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		assertEquals(Arrays.asList(mA1, mA2, mB1), shown(chooser));

		// Done with no selection shows this toast instead of finishing.
		shadowOf(chooser).clickMenuItem(R.id.menu_done);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) list(chooser);
		// Picks positions 0 and 2, which are mA1 and mB1, skipping mA2; the skill screen is
		// expected to keep that order.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		shadowOf(chooser).clickMenuItem(R.id.menu_done);
		assertTrue(chooser.isFinishing());
		// Three is the two pictures plus the add tile; the result reaches the skill screen later,
		// so the test waits.
		TestUtil.waitUntil(() -> pics.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList(mA1, mB1), ((SkillPicAdapter) pics.getAdapter()).getUriList());
	}

	// issue 14: after 9 pictures picked for a new skill, the avatar chooser still takes a pick
	@Test
	public void avatarChooserTakesPickAfterNineSkillPictures() throws Exception {
		// Six more Camera images plus the three from setUp make nine, so positions 0 to 8 all
		// exist in the grid.
		for (int i = 0; i < 6; i++) {
			image(Environment.getExternalStorageDirectory(), "Camera/" + i + ".jpg");
		}
		SkillNewActivity skillNew = Robolectric.buildActivity(SkillNewActivity.class).setup().get();
		GridView pics = skillNew.findViewById(R.id.gv_skill_pic);
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_skill_pic).performClick();
		ImageActivity chooser = Robolectric.buildActivity(ImageActivity.class, shadowOf(skillNew).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 9; i++) {
			((GridView) list(chooser)).performItemClick(null, i, i);
		}
		shadowOf(chooser).clickMenuItem(R.id.menu_done);
		// Ten is the nine pictures plus the add tile.
		TestUtil.waitUntil(() -> pics.getAdapter().getCount() == 10);
		// A logged-in account is needed before the profile screen can open the avatar chooser.
		TestUtil.registerAndLogin(RuntimeEnvironment.getApplication(), "九图", "pw123456");
		PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		profile.findViewById(R.id.tv_add_avatar).performClick();
		chooser = Robolectric.buildActivity(ImageActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		((GridView) list(chooser)).performItemClick(null, 0, 0);
		shadowOf(chooser).clickMenuItem(R.id.menu_done);
		assertTrue(chooser.isFinishing());
	}

	// issue 14: the chooser's album item lists the albums; an album shows only its images and its pick reaches the screen that asked
	@Test
	public void albumItemOpensAlbumWhosePickReachesSkillNew() throws Exception {
		SkillNewActivity skillNew = Robolectric.buildActivity(SkillNewActivity.class).setup().get();
		GridView pics = skillNew.findViewById(R.id.gv_skill_pic);
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_skill_pic).performClick();
		ImageActivity chooser = Robolectric.buildActivity(ImageActivity.class, shadowOf(skillNew).getNextStartedActivity()).setup().get();
		// The album menu item closes the chooser and starts the album list screen.
		shadowOf(chooser).clickMenuItem(R.id.menu_album);
		assertTrue(chooser.isFinishing());
		BucketImageActivity buckets = Robolectric.buildActivity(BucketImageActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
		// Labels are folder name plus image count; Download shows 1 because notes.txt is not
		// counted.
		assertEquals(Arrays.asList("Camera (2)", "Download (1)"), shown(buckets));
		((ListView) list(buckets)).performItemClick(null, 1, 1);
		assertTrue(buckets.isFinishing());
		chooser = Robolectric.buildActivity(ImageActivity.class, shadowOf(buckets).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList(mB1), shown(chooser));
		((GridView) list(chooser)).performItemClick(null, 0, 0);
		shadowOf(chooser).clickMenuItem(R.id.menu_done);
		// Two is the one picked picture plus the add tile.
		TestUtil.waitUntil(() -> pics.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(mB1), ((SkillPicAdapter) pics.getAdapter()).getUriList());
	}
}
