/*
 * Tests the lower-level rules the user-facing behaviour depends on, each calling CNeterCommon,
 * ContentActivity.DecodeString or the main list's SectionIndexer directly. It covers mapping the
 * default locale to a language code, the seven-inch tablet threshold, the pair-swapping chapter
 * decode, copying a book database only when no local copy exists, and section lookup by first
 * letter.
 */
package com.garnerex.lawsofchina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** The rules the jobs rest on: language, screen size, chapter decoding, database copy, sections. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * A single shared instance; the locale test changes the JVM default locale before each call to
	 * it.
	 */
	static final CNeterCommon common = CNeterCommon.getInstance();

	@Test
	public void systemLanguageFollowsTheDefaultLocale() {
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals(CNeterCommon.GT_LANGUAGE_GB, common.GetSystemLanguge());
		Locale.setDefault(Locale.TRADITIONAL_CHINESE);
		assertEquals(CNeterCommon.GT_LANGUAGE_BIG5, common.GetSystemLanguge());
		Locale.setDefault(Locale.UK);
		assertEquals(CNeterCommon.GT_LANGUAGE_EN, common.GetSystemLanguge());
		Locale.setDefault(new Locale("zh", "HK"));
		// A Chinese locale with a region other than CN or TW maps to unknown, not to either
		// Chinese form.
		assertEquals(CNeterCommon.GT_LANGUAGE_UNKNOWN, common.GetSystemLanguge());
	}

	@Test
	public void tabletMeansMoreThanSevenInches() {
		// 672 x 896 px at density 1 is 1120 px across, exactly 7 inches.
		RuntimeEnvironment.setQualifiers("w672dp-h896dp-mdpi");
		// Exactly 7 inches is not a tablet; 680 x 896 gives about 1124.8 px, or 7.03 inches, and
		// counts as one.
		assertFalse(common.isTabletDevice(Robolectric.setupActivity(Activity.class)));
		RuntimeEnvironment.setQualifiers("w680dp-h896dp-mdpi");
		assertTrue(common.isTabletDevice(Robolectric.setupActivity(Activity.class)));
	}

	@Test
	public void decodeSwapsPairsInFullBlocksOnlyAndUndoesItself() {
		ContentActivity activity = Robolectric.buildActivity(ContentActivity.class).get();
		char[] chars = new char[120];
		// Consecutive CJK code points make every position distinct, so each swapped position can
		// be traced.
		for (int i = 0; i < chars.length; i++) chars[i] = (char) (0x4E00 + i);
		String input = new String(chars);
		String decoded = activity.DecodeString(input);
		assertEquals(input.charAt(25), decoded.charAt(0));
		assertEquals(input.charAt(0), decoded.charAt(25));
		assertEquals(input.charAt(99), decoded.charAt(73));
		assertEquals(input.charAt(3), decoded.charAt(3));
		// Positions 0 and 25 swap, 73 takes 99 and 3 stays put; only the first full 100-character
		// block is touched, and the 20 trailing characters pass through unchanged.
		assertEquals(input.substring(100), decoded.substring(100));
		// Swapping the same pairs twice restores the input.
		assertEquals(input, activity.DecodeString(decoded));
		assertEquals("", activity.DecodeString(""));
	}

	@Test
	public void localDatabaseIsCopiedOnceAndNeverReplaced() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The local path is the default database path with the file name appended directly.
		File local = new File(common.GetDefaultDatabasePath(activity) + "book100000.db");
		assertFalse(local.exists());
		assertEquals(0, common.CheckLocalDatabaseFile("book100000.db", activity));
		assertTrue(local.length() > 0);

		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write('x');
		}
		assertEquals(0, common.CheckLocalDatabaseFile("book100000.db", activity));
		// A local file that already exists is kept as it is, even when it is one byte long, and
		// the call still returns 0.
		assertEquals(1, local.length());

		assertEquals(-1, common.CheckLocalDatabaseFile("missing.db", activity));
		// A name with no bundled source, including an empty name, returns -1.
		assertEquals(-1, common.CheckLocalDatabaseFile("", activity));
	}

	@Test
	public void sectionsFollowTheFirstLettersOfTheListedBooks() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		SectionIndexer indexer = (SectionIndexer) ((ListView) activity.findViewById(R.id.listViewMain)).getAdapter();
		// Sections come only from the first letters actually listed, so "X" is index 2, not a
		// fixed alphabet position.
		assertArrayEquals(new Object[] {"H", "M", "X"}, indexer.getSections());
		assertEquals(1, indexer.getPositionForSection(1));
		assertEquals(2, indexer.getPositionForSection(2));
		// Row 3 (Criminal Law) falls in the "X" section that starts at row 2.
		assertEquals(2, indexer.getSectionForPosition(3));
		assertEquals(0, indexer.getSectionForPosition(0));
	}
}
