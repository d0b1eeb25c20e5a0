package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixrivex.locker.api.domain.V4DownloadInfoEntity;
import com.ixrivex.locker.server.Request;
import com.ixrivex.locker.service.PipeService;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.adapter.V4AppRecommendDownLoadInfoAdapter;
import com.ixrivex.locker.ui.fragment.V4AppRecommendFragment;
import com.lorronex.downloadsdk.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The recommended apps, a download with progress through the download library, install and its report. */
@RunWith(RobolectricTestRunner.class)
public class AppDownloadTest extends AppTestSupport {

	@Test
	public void appIsDownloadedWithProgressInstalledAndReported() throws Exception {
		final RecyclerView list = openAppList();
		assertEquals("1", lastRequest("game/list").param("pagenum"));
		assertEquals(3, list.getAdapter().getItemCount());
		List<String> texts = visibleTexts(row(list, "消除乐园"));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("轻松好玩的消除游戏", "下载")));

		row(list, "消除乐园").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitDownloading(list, "消除乐园");
		V4DownloadInfoEntity app = entity(list, "消除乐园");
		assertTrue(app.getCurrentLength() < app.getContentLength());
		waitShowing(list, "消除乐园", "安装");
		File apk = new File(Constant.PATH, "com.example.xiaochu12.apk");
		assertEquals(app.getContentLength(), apk.length());

		// 安装 opens the system installer on the file
		row(list, "消除乐园").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());

		// the installer is done: the install is reported, the file dropped, the row opens the app
		installApp("com.example.xiaochu");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.xiaochu")));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lastRequest("game/downloadstat") != null;
			}
		});
		assertEquals("com.example.xiaochu", lastRequest("game/downloadstat").param("package"));
		assertFalse(apk.exists());
		assertEquals("打开", button(list, "消除乐园"));

		// an uninstall is not reported
		int reports = requests("game/downloadstat");
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.xiaochu")));
		settle(200);
		assertEquals(reports, requests("game/downloadstat"));
	}

	@Test
	public void pausedDownloadContinuesWhereItStopped() throws Exception {
		RecyclerView list = openAppList();
		row(list, "极速赛车").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitDownloading(list, "极速赛车");

		row(list, "极速赛车").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitShowing(list, "极速赛车", "继续");
		long done = entity(list, "极速赛车").getCurrentLength();
		assertTrue(done > 0 && done < entity(list, "极速赛车").getContentLength());

		row(list, "极速赛车").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitShowing(list, "极速赛车", "安装");
		Request resumed = null;
		for (Request r : requests()) {
			if (r.getPath().equals("files/app2.apk")) resumed = r;
		}
		assertTrue(resumed.header("range"), resumed.header("range").matches("bytes=[1-9][0-9]*-"));
		assertEquals(entity(list, "极速赛车").getContentLength(), new File(Constant.PATH, "com.example.saiche5.apk").length());
	}

	/**
	 * A tap on an installed app opens it; on an app whose file is on the phone it opens the
	 * installer on it; on a download under way it pauses it and opens nothing. Nothing is fetched
	 * but the download.
	 */
	@Test
	public void tapOpensAnInstalledAppInstallsAFileOnDiskAndPausesWithoutOpening() throws Exception {
		final RecyclerView list = openAppList();
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {}
		// installed: the row offers to open it, and the tap opens it
		installApp("com.example.sanguo");
		row(list, "三国策略").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		settle(1500);
		assertEquals("com.example.sanguo", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
		assertEquals(0, requests("files/app3.apk"));
		// not installed, the APK already on disk: the installer opens on it
		packages.removePackage("com.example.sanguo");
		File apk = new File(Constant.PATH, "com.example.sanguo30.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] {1, 2, 3});
		row(list, "三国策略").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		settle(1500);
		assertEquals(apk.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		assertEquals(0, requests("files/app3.apk"));
		// no APK: the tap downloads; the app installed meanwhile, a tap pauses and opens nothing
		apk.delete();
		row(list, "三国策略").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitDownloading(list, "三国策略");
		installApp("com.example.sanguo");
		row(list, "三国策略").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitShowing(list, "三国策略", "继续");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// resumed to its end, so the shared download engine is clean for the next test
		row(list, "三国策略").findViewById(R.id.v4_apprecommend_down_btn_RL).performClick();
		waitAdvancing(new Callable<Boolean>() {
			public Boolean call() {
				return entity(list, "三国策略").getCurrentLength() == entity(list, "三国策略").getContentLength();
			}
		});
	}

	/** An app worth 12.5 on the server: the list shows every app, that one with no digits for its amount. */
	@Test
	public void anAmountOfTenOrMoreIsListedWithoutDigits() throws Exception {
		JsonArray apps = serverData("apps", new JsonArray()).getAsJsonArray();
		try {
			JsonArray worth = apps.deepCopy();
			worth.get(0).getAsJsonObject().addProperty("amount", "12.5");
			serverData("apps", worth);
			RecyclerView list = openAppList();
			assertEquals(3, list.getAdapter().getItemCount());
			View row = row(list, "消除乐园");
			assertEquals(View.GONE, row.findViewById(R.id.imageView_reward_amount_int).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.imageView_reward_amount_float).getVisibility());
		} finally {
			serverData("apps", apps);
		}
	}

	/** Swipes that leave the list at its bottom ask the server for the next page once, not on each swipe. */
	@Test
	public void swipesAtTheBottomAskForTheNextPageOnce() throws Exception {
		RecyclerView list = openAppList();
		int before = requests("game/list");
		float x = list.getWidth() / 2f, h = list.getHeight();
		for (int i = 0; i < 3; i++) swipe(list, x, h * 0.6f, x, h * 0.3f);
		settle(1000);
		assertEquals(before + 1, requests("game/list"));
		assertEquals("2", lastRequest("game/list").param("pagenum"));
	}

	/** From the launcher, with the lock service running (it listens for installs), to 推荐应用 in the drawer. */
	private static RecyclerView openAppList() throws Exception {
		SlideMenuActivity main = startApp();
		Robolectric.buildService(PipeService.class, nextStartedService(PipeService.class)).create().startCommand(0, 1);
		main.findViewById(R.id.layout_menu_recommendApp_RL).performClick();
		final RecyclerView list = (RecyclerView) waitForFragment(main, V4AppRecommendFragment.class)
				.findViewById(R.id.V4_apprecommend_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItemCount() > 0;
			}
		});
		return list;
	}

	/**
	 * Waits until the app's button shows the text. The engine paces its reports by the clock, so
	 * the clock moves on while the download runs.
	 */
	private static void waitShowing(final RecyclerView list, final String title, final String text) throws Exception {
		waitAdvancing(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(button(list, title));
			}
		});
	}

	/** Waits until the app's button offers 暂停 with part of the file fetched. */
	private static void waitDownloading(final RecyclerView list, final String title) throws Exception {
		waitAdvancing(new Callable<Boolean>() {
			public Boolean call() {
				return "暂停".equals(button(list, title)) && entity(list, title).getCurrentLength() > 0;
			}
		});
	}

	private static void waitAdvancing(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static String button(RecyclerView list, String title) {
		return ((TextView) row(list, title).findViewById(R.id.v4_apprecommend_down_btn)).getText().toString();
	}

	private static V4DownloadInfoEntity entity(RecyclerView list, String title) {
		for (V4DownloadInfoEntity e : ((V4AppRecommendDownLoadInfoAdapter) list.getAdapter()).getV4DownloadInfoEntities()) {
			if (title.equals(e.getTitle())) return e;
		}
		throw new AssertionError("no " + title);
	}

	/** The list row of the app, laid out as on a phone screen. */
	private static View row(RecyclerView list, String title) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			String t = ((TextView) row.findViewById(R.id.item_list_name_TV)).getText().toString();
			if (t.equals(title)) return row;
			seen.add(t);
		}
		throw new AssertionError("no " + title + " in " + seen);
	}
}
