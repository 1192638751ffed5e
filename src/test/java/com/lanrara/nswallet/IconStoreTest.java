/*
 * Checks that app start repairs the icon folder. Deleted built-in PNGs are written again, and a
 * built-in group removed from iconset.xml comes back while a custom group and its icon stay. A
 * backup taken afterwards holds iconset.xml and the custom icon but not the built-in images. When
 * iconset.xml is cut in half and the app starts again, the set is rebuilt with nine groups.
 */
package com.lanrara.nswallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanrara.nswallet.icons.IconGroup;
import com.lanrara.nswallet.icons.IconItem;
import com.lanrara.nswallet.icons.IconSetManager;
import com.lanrara.nswallet.pro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconStoreTest {

	@Test
	public void startRestoresMissingIconsAndRepairsADamagedIconSetKeepingCustomIcons() throws Exception {
		CsvIconsSteps.newWallet();
		File icons = new File(IconSetManager.getIconDirectory());
		// Id 9 lies past the built-in group ids, so the custom group can be told apart from the
		// restored ones after start.
		CsvIconsSteps.group(9, "Mine");
		CsvIconsSteps.icon("icon_badge", 9, "Badge");
		String[] lost = { "icon_visa", "icon_paypal", "icon_key", "icon_home", "icon_origin" };
		for (String name : lost)
			assertTrue(new File(icons, name + ".png").delete());
		File iconset = new File(icons, "iconset.xml");
		String xml = new String(Files.readAllBytes(iconset.toPath()), StandardCharsets.UTF_8);
		// With (?s) the dot also matches line breaks, and the lazy .*? stops at the first closing
		// tag, so only the group with id 8 is removed.
		Files.write(iconset.toPath(), xml.replaceAll("(?s)<icongroup>\\s*<id>8</id>.*?</icongroup>", "").getBytes(StandardCharsets.UTF_8));
		// Nine built-in groups plus "Mine" makes ten, and removing id 8 leaves nine.
		assertEquals(9, IconSetManager.loadIconGroups().size());

		NSWalletLogin login = (NSWalletLogin) AppDriver.launch();
		// A visible password field is taken as the sign that start-up, and with it the repair, has
		// finished.
		AppDriver.waitFor("the login form", () -> login.findViewById(R.id.editPassword).getVisibility() == View.VISIBLE);
		for (String name : lost)
			assertTrue(name, new File(icons, name + ".png").length() > 0);
		ArrayList<IconGroup> groups = IconSetManager.loadIconGroups();
		assertEquals(10, groups.size());
		// The restored group, with its 5 icons, sits at index 8, ahead of the custom group at
		// index 9.
		assertEquals(5, groups.get(8).icons.size());
		assertEquals("Mine", groups.get(9).names.get("en"));
		assertEquals("icon_badge", ((IconItem) groups.get(9).icons.get(0)).name);

		assertTrue(BackupManager.createBackup(0, null));
		List<String> entries = new ArrayList<>();
		try (ZipFile zip = new ZipFile(new File(BackupManager.defaultBackupPath()).listFiles()[0])) {
			zip.stream().forEach(entry -> entries.add(entry.getName()));
		}
		assertTrue(entries.toString(), entries.containsAll(Arrays.asList("icons/iconset.xml", "icons/icon_badge.png")));
		// Built-in images are not packed into the backup.
		assertFalse(entries.contains("icons/icon_visa.png"));

		byte[] whole = Files.readAllBytes(iconset.toPath());
		// Keeping only the first half of the bytes leaves iconset.xml unparseable.
		Files.write(iconset.toPath(), Arrays.copyOf(whole, whole.length / 2));
		for (String name : lost)
			assertTrue(new File(icons, name + ".png").delete());
		NSWalletLogin again = (NSWalletLogin) AppDriver.launch();
		AppDriver.waitFor("the login form", () -> again.findViewById(R.id.editPassword).getVisibility() == View.VISIBLE);
		// Nine groups are expected here, the built-in count, so "Mine" is no longer among them
		// after this rebuild.
		assertEquals(9, IconSetManager.loadIconGroups().size());
	}
}
