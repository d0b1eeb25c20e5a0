package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ixrivex.locker.ui.V4NotificationShortHandActivity;
import com.ixrivex.locker.ui.v4.V4MainLayout;
import com.ixrivex.locker.util.SettingsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** A memo written on the lock, its ongoing notification and the reminder dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class MemoTest extends AppTestSupport {

	private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void guidesSeen() {
		SettingsUtil.setNewGuide1(false);
		SettingsUtil.setNewGuide2(false);
	}

	@Test
	public void memoSavedNotifiedAndDeletedOverTheLock() throws Exception {
		V4MainLayout lock = startLock();
		writeMemo(lock, "买牛奶");
		assertTrue(visibleTexts(lock).contains("买牛奶"));
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("买牛奶", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Tapping the notification opens the reminder; the lock steps aside for it.
		AlertDialog dialog = openReminder(n);
		assertEquals(View.GONE, lock.getVisibility());
		assertEquals("是否删除您的速记？", shadowOf(dialog).getTitle().toString());
		assertEquals("买牛奶", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertEquals(View.VISIBLE, lock.getVisibility());
	}

	@Test
	public void blankMemoNotPostedReminderWhenUnlockedKeepsMemo() throws Exception {
		V4MainLayout lock = startLock();
		writeMemo(lock, "   ");
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		writeMemo(lock, "交电费");
		swipe(lock, 160, 150, 160, 350);
		assertEquals(View.GONE, lock.getVisibility());

		AlertDialog dialog = openReminder(shadowOf(notifications).getAllNotifications().get(0));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		assertEquals(View.GONE, lock.getVisibility());
	}

	/** The memo icon opens the editor; the text is typed and saved. */
	private static void writeMemo(V4MainLayout lock, String text) {
		tapView(lock, lock.findViewById(R.id.v4_shorthand_image));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		EditText memo = (EditText) lock.findViewById(R.id.feedback_ET);
		assertTrue(memo.isShown());
		memo.setText(text);
		tapView(lock, lock.findViewById(R.id.v4_edit_shorthand_save));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static AlertDialog openReminder(Notification n) {
		Robolectric.buildActivity(V4NotificationShortHandActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
}
