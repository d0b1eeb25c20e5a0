package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrivex.locker.upgread.Service.UpdateService;
import com.ixrivex.locker.util.download.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The version dialog's update button downloads the new APK with a notification and opens the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.PostedNotifications.class)
public class UpdateTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noneYet() {
		PostedNotifications.posted.clear();
	}

	@Test
	public void updateDownloadsTheApkWithProgressAndOpensTheInstaller() throws Exception {
		checkVersionAgain();
		startApp();
		shadowOf(app).getNextStartedService(); // PipeService
		Dialog dialog = StartAppTest.waitForDialog();
		dialog.findViewById(R.id.version_dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(toastTexts().contains("正在后台下载新版本"));

		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals(server.getUrl() + "files/update.apk", update.getStringExtra("url"));
		startService(update);
		// the first notification, posted at once, is looked at in the record: the download thread soon replaces it
		Notification first = PostedNotifications.posted.get(0);
		assertTrue((first.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue(texts(first).containsAll(Arrays.asList("派派锁屏", "开始下载", "0%")));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Notification n : PostedNotifications.posted) if (texts(n).contains("正在下载")) return true;
				return false;
			}
		});

		Intent installer = waitForInstaller();
		File apk = new File(installer.getData().getPath());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(new File(AppConstant.PATH, "派派锁屏.apk"), apk);
		assertArrayEquals(fetch(update.getStringExtra("url")), java.nio.file.Files.readAllBytes(apk.toPath()));
		assertNull(notification());
	}

	@Test
	public void failedDownloadSaysSoAndOpensNoInstaller() throws Exception {
		Intent update = new Intent(app, UpdateService.class)
				.putExtra("app_name", "派派锁屏").putExtra("url", server.getUrl() + "files/gone.bin");
		startService(update);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return notificationTexts().contains("下载失败");
			}
		});
		assertEquals(0, notification().flags & Notification.FLAG_ONGOING_EVENT);
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			assertNotEquals(Intent.ACTION_VIEW, started.getAction());
		}
	}

	/** Builds the service as the system does for a started intent. */
	private void startService(Intent intent) {
		Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		return all.isEmpty() ? null : all.get(0);
	}

	/** What the notification shows (app name, state, percent), or nothing when there is none. */
	private List<String> notificationTexts() {
		Notification n = notification();
		return n == null ? new java.util.ArrayList<String>() : texts(n);
	}

	private List<String> texts(Notification n) {
		return visibleTexts(n.contentView.apply(app, null));
	}

	/** Robolectric's notification manager, keeping a record of every notification posted in the test. */
	@Implements(NotificationManager.class)
	public static class PostedNotifications extends ShadowNotificationManager {
		static final List<Notification> posted = new java.util.concurrent.CopyOnWriteArrayList<Notification>();

		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			posted.add(notification);
			super.notify(tag, id, notification);
		}
	}

	private Intent waitForInstaller() throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) found[0] = next;
				return found[0] != null;
			}
		});
		return found[0];
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
