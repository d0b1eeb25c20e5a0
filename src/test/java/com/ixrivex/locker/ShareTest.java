package com.ixrivex.locker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixrivex.locker.ui.BridgeActivity;
import com.ixrivex.locker.ui.SlideMenuActivity;
import com.ixrivex.locker.ui.fragment.QrshareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The QR code of the share link, and sharing it to WeChat / QQ through BridgeActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestSupport {

	@Test
	public void qrCodeShowsTheShareLinkAndWechatSharesIt() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_qr_icon).performClick();
		final View screen = waitForFragment(main, QrshareFragment.class);
		final ImageView qr = (ImageView) screen.findViewById(R.id.qrsharefragment_wr_share_image);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return qr.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertNotNull(lastRequest("locker/sharelink"));
		assertEquals(server.getUrl() + "inner/promotiondetail?pid=2&temp=invite",
				decodeQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));

		installApp("com.tencent.mm");
		screen.findViewById(R.id.layout_menu_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.share_wx_RL).performClick();
		assertFalse(sheet.isShowing());

		Activity bridge = follow(main, BridgeActivity.class).get();
		settle(100);
		// the QR screen stored an empty share text, so WeChat gets the app's own download page
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("派派锁屏", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我正在用派派，你也来加入到我的行列中吧! http://a.app.qq.com/o/simple.jsp?pkgname=com.ixrivex.locker",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bridge.isFinishing());
	}

	@Test
	public void missingClientsEndInTheirErrorsAndQqSharesWhenInstalled() throws Exception {
		SlideMenuActivity main = startApp();
		main.findViewById(R.id.layout_menu_qr_icon).performClick();
		View screen = waitForFragment(main, QrshareFragment.class);

		// neither client installed: the sheet refuses both
		screen.findViewById(R.id.layout_menu_share).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.share_qq_RL).performClick();
		assertEquals("没有安装此程序", ShadowToast.getTextOfLatestToast());
		sheet.findViewById(R.id.share_wx_friends_RL).performClick();
		assertEquals("没有安装此程序", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		sheet.dismiss();

		// QQ installed: the share goes through the QQ client
		installApp("com.tencent.mobileqq");
		screen.findViewById(R.id.layout_menu_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_RL).performClick();
		Activity bridge = follow(main, BridgeActivity.class).get();
		settle(100);
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertEquals("派派", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(bridge.isFinishing());

		// WeChat seen by the sheet but gone when the share runs: the SDK's error path
		installApp("com.tencent.mm");
		screen.findViewById(R.id.layout_menu_share).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
		again.findViewById(R.id.share_wx_friends_RL).performClick();
		bridge = follow(main, BridgeActivity.class).get();
		settle(100);
		assertTrue(ShadowToast.showedToast("没有安装客端"));
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(bridge.isFinishing());
	}

	/**
	 * Read as the pure code that it is: searched for as a photo is, some of these codes (about 1
	 * link in 200, by the server's port) are not found or misread.
	 */
	private static String decodeQr(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
				java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}
}
