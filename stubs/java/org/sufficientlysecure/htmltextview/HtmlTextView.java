// Stand-in for the html-textview library (not served here): a TextView that shows an HTML
// string rendered by android.text.Html; links are clickable. Images (<img src>) come from the
// app's drawables by name when useLocalDrawables is set, otherwise they are fetched from their
// URL on a worker thread and shown once loaded.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlTextView extends TextView {

	public HtmlTextView(Context context) {
		super(context);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHtmlFromString(String html, boolean useLocalDrawables) {
		Html.ImageGetter imageGetter = useLocalDrawables ? new LocalImageGetter() : new RemoteImageGetter();
		Spanned text = Html.fromHtml(html, imageGetter, null);
		setText(text);
		// Only text with links takes touches (the lock screens handle the others themselves).
		if (text.getSpans(0, text.length(), URLSpan.class).length > 0) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/** <img src="name"> is the drawable R.drawable.name of the app. */
	private class LocalImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(String source) {
			Context context = getContext();
			int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
			if (id == 0) {
				return null;
			}
			Drawable drawable = context.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	}

	/** <img src="http..."> starts empty and is filled in when its download has finished. */
	private class RemoteImageGetter implements Html.ImageGetter {
		@Override
		public Drawable getDrawable(final String source) {
			final UrlDrawable holder = new UrlDrawable();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					InputStream in = null;
					try {
						in = new URL(source).openStream();
						bitmap = BitmapFactory.decodeStream(in);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (Exception e) {
							}
						}
					}
					if (bitmap == null) {
						return;
					}
					final Bitmap loaded = bitmap;
					post(new Runnable() {
						@Override
						public void run() {
							Drawable image = new BitmapDrawable(getResources(), loaded);
							image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
							holder.image = image;
							holder.setBounds(image.getBounds());
							// Setting the same text again lays the line out with the image's size.
							setText(getText());
						}
					});
				}
			}).start();
			return holder;
		}
	}

	private static class UrlDrawable extends Drawable {
		Drawable image;

		@Override
		public void draw(Canvas canvas) {
			if (image != null) {
				image.draw(canvas);
			}
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
