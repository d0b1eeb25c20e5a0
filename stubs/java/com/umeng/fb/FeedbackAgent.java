// Stand-in for the Umeng feedback SDK's FeedbackAgent (not served here). The feedback service is
// not rebuilt: sync() has nothing to exchange and only logs; startFeedbackActivity() opens the
// system chooser for a mail app so the user can still write feedback.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class FeedbackAgent {

	private static final String TAG = "FeedbackAgent";
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		Log.i(TAG, "sync: no feedback service in this build");
	}

	public void startFeedbackActivity() {
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		mail.putExtra(Intent.EXTRA_SUBJECT, "问题反馈");
		Intent chooser = Intent.createChooser(mail, "问题反馈");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
