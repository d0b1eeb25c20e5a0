package com.ixrivex.locker;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrivex.locker.api.domain.V4BackgroundEntity;
import com.ixrivex.locker.api.wapi.WebCoreInterface;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.MyWallpaperFragment;
import com.ixrivex.locker.ui.fragment.V4WallpagerFragment;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.download.AppConstant;
import com.ixrivex.locker.util.download.DownloadingReceiver;
import com.ixrivex.locker.util.download.V4BackgroundUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Wallpaper groups downloaded from the store page, "my wallpapers", applied to the lock, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WallpaperTest extends AppTestSupport {

	/**
	 * The download folder and the wallpaper registry's caches are statics: in one JVM they outlive the
	 * app data Robolectric makes anew for each test, so each test starts with none downloaded.
	 */
	@Before
	public void noWallpapersDownloadedYet() throws Exception {
		File[] files = new File(AppConstant.PATH).listFiles();
		if (files != null) for (File f : files) f.delete();
		Field cache = V4BackgroundUtil.class.getDeclaredField("hashMap");
		cache.setAccessible(true);
		cache.set(null, null);
		Field settings = V4BackgroundUtil.class.getDeclaredField("settingMap");
		settings.setAccessible(true);
		((Map<?, ?>) settings.get(null)).clear();
		DownloadingReceiver.setMap_background_statu(new HashMap<String, Integer>());
	}

	@Test
	public void downloadedGroupIsListedAppliedToTheLockAndDeleted() throws Exception {
		V4MainLayout lock = startLock();
		SlideMenuActivity main = SlideMenuActivity.getInstance();
		main.findViewById(R.id.layout_menu_wallpaper_RL).performClick();
		View store = waitForFragment(main, V4WallpagerFragment.class);
		final WebCoreInterface pipe = bridge(store);

		pipe.downloadBackgroundGroup(group("3", "301", "302", "303"));
		pipe.downloadBackgroundGroup(group("9", "901", "902"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String done = pipe.downloadBackgroundGroupProgro();
				return done.contains("\"3\":1") && done.contains("\"9\":1");
			}
		});
		for (String id : new String[] {"301", "302", "303", "901", "902"})
			assertTrue(id, new File(AppConstant.PATH + id + ".pre").isFile());

		// 管理: my wallpapers, the system default first
		store.findViewById(R.id.textView_manager).performClick();
		View mine = waitForFragment(main, MyWallpaperFragment.class);
		final RecyclerView grid = (RecyclerView) mine.findViewById(R.id.V4_my_gridView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getItemCount() == 3;
			}
		});
		assertTrue(lastRequest("background/groupsinfo").param("bg_gid").matches("47,(3,9|9,3)"));
		assertEquals("[系统默认, 已启用]", visibleTexts(row(grid, "系统默认")).toString());
		assertEquals("[山水, 启用]", visibleTexts(row(grid, "山水")).toString());

		// 启用: the lock shows the group's pictures
		row(grid, "山水").findViewById(R.id.textView_start).performClick();
		settle(50);
		assertEquals("[山水, 已启用]", visibleTexts(row(grid, "山水")).toString());
		assertEquals("[系统默认, 启用]", visibleTexts(row(grid, "系统默认")).toString());
		V4BackgroundEntity used = V4BackgroundUtil.getBackground();
		assertEquals("3", used.getPid());
		lock.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lock.layout(0, 0, 480, 800);
		settle(50);
		Bitmap shown = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.v4_main_background_imageview))
				.getDrawable()).getBitmap();
		// the lock shows a picture of the group, scaled to the screen
		String picture = shadowOf(shadowOf(shown).getCreatedFromBitmap()).getCreatedFromPath();
		assertTrue(picture, picture.matches(".*/30[123]\\.pre"));

		// delete: the default and the wallpaper in use cannot be chosen
		mine.findViewById(R.id.imageView_delete).performClick();
		layout(grid);
		assertEquals(View.GONE, row(grid, "系统默认").findViewById(R.id.textView_choice).getVisibility());
		assertEquals(View.GONE, row(grid, "山水").findViewById(R.id.textView_choice).getVisibility());
		TextView choose = (TextView) row(grid, "星空").findViewById(R.id.textView_choice);
		assertEquals("选择", choose.getText().toString());
		choose.performClick();
		assertEquals("已选择", choose.getText().toString());
		// a scroll rebinds a row: the choice stays
		grid.getAdapter().notifyItemChanged(0);
		layout(grid);
		mine.findViewById(R.id.textView_delete).performClick();
		settle(50);
		assertEquals(2, grid.getAdapter().getItemCount());
		assertNull(V4BackgroundUtil.getBackgroundInfo().get("9"));
		assertFalse(new File(AppConstant.PATH + "901.pre").exists());
		assertTrue(new File(AppConstant.PATH + "301.pre").exists());
	}

	@Test
	public void storeUsesAndDeletesAGroupAndFetchesADownloadedOneNoMore() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_wallpaper_RL).performClick();
		final WebCoreInterface pipe = bridge(waitForFragment(main, V4WallpagerFragment.class));
		pipe.downloadBackgroundGroup(group("3", "301", "302", "303"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pipe.downloadBackgroundGroupProgro().contains("\"3\":1");
			}
		});

		// a second download of the same group: nothing fetched again, one entry per picture
		final int fetched = fetches("files/wallpaper/3/");
		pipe.downloadBackgroundGroup(group("3", "301", "302", "303"));
		settle(500);
		assertEquals(fetched, fetches("files/wallpaper/3/"));
		assertEquals(3, V4BackgroundUtil.getBackgroundInfo().get("3").getDetails().size());

		pipe.useBackgroundGroup("3");
		assertEquals("3", V4BackgroundUtil.getBackground().getPid());

		pipe.deleteBackgroundGroup("3");
		settle(50);
		assertNull(V4BackgroundUtil.getBackgroundInfo().get("3"));
		assertFalse(new File(AppConstant.PATH + "302.pre").exists());
	}

	/** The group as the store page hands it to the bridge: {pid, num, details: [{id, url}]}. */
	private static String group(String pid, String... ids) {
		StringBuilder details = new StringBuilder();
		for (String id : ids) {
			if (details.length() > 0) details.append(',');
			details.append("{\"id\":\"").append(id).append("\",\"url\":\"").append(server.getUrl())
					.append("files/wallpaper/").append(pid).append('/').append(id).append(".png\"}");
		}
		return "{\"pid\":\"" + pid + "\",\"num\":\"" + ids.length + "\",\"details\":[" + details + "]}";
	}

	/** This test's requests for files under the path. */
	private static int fetches(String path) {
		int n = 0;
		for (com.ixrivex.locker.server.Request r : requests()) if (r.getPath().startsWith(path)) n++;
		return n;
	}

	private static WebCoreInterface bridge(View screen) {
		return (WebCoreInterface) shadowOf((android.webkit.WebView) screen.findViewById(R.id.webviewscroll_webview)).getJavascriptInterface("Pipe");
	}

	private static void layout(RecyclerView grid) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
	}

	/** The grid cell titled so. */
	private static View row(RecyclerView grid, String title) {
		layout(grid);
		List<String> seen = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			String t = ((TextView) cell.findViewById(R.id.textView_current_wallpaper)).getText().toString();
			if (t.equals(title)) return cell;
			seen.add(t);
		}
		throw new AssertionError("no " + title + " in " + seen);
	}
}
