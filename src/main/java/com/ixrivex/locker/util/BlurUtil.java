package com.ixrivex.locker.util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {

	/**
	 * A blurred copy of src: src is scaled down to half size and box-blurred twice over (a
	 * horizontal then a vertical pass each time, close to a Gaussian). radius is in pixels of src.
	 * src is left as it is; the caller may recycle it.
	 */
	public static Bitmap fastblur(Context context, Bitmap src, int radius) {
		int w = Math.max(1, src.getWidth() / 2);
		int h = Math.max(1, src.getHeight() / 2);
		Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
		Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
		if (scaled != src) {
			scaled.recycle();
		}
		int r = radius / 2;
		if (r < 1) {
			return bitmap;
		}
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < 2; i++) {
			// each pass blurs the rows and writes them transposed, so two passes cover both axes
			blurRowsTransposed(pixels, temp, w, h, r);
			blurRowsTransposed(temp, pixels, h, w, r);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel of the w x h image in with its r neighbours on either side of its row
	 * (edges repeated) and writes the result to out as an h x w image.
	 */
	private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int pin = in[row + Math.min(x + r + 1, w - 1)];
				int pout = in[row + Math.max(x - r, 0)];
				sa += (pin >>> 24) - (pout >>> 24);
				sr += ((pin >> 16) & 0xff) - ((pout >> 16) & 0xff);
				sg += ((pin >> 8) & 0xff) - ((pout >> 8) & 0xff);
				sb += (pin & 0xff) - (pout & 0xff);
			}
		}
	}
}
