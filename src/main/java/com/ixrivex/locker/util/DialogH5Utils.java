/*
 * Shows a full-screen, bottom-anchored dialog holding a WebViewScroll and loads a URL into it,
 * falling back to the server address when the URL is null or empty.
 */
package com.ixrivex.locker.util;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixrivex.locker.R;
import com.ixrivex.locker.ui.WebViewScroll;

public class DialogH5Utils {
    /**
     * Static and so shared by all instances: each call to show replaces it, and the close button
     * dismisses whichever dialog is current when it is clicked.
     */
    static Dialog dialog;
    public WebViewScroll webBrowser;

    public void showWebListDetailsDialog(final Context context, final String url) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_dialog_layout);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.error_text_color));

        webBrowser = (WebViewScroll) dialog.findViewById(R.id.app_dialog_webview);
        // webBrowser must be assigned before this task runs, because onPostExecute loads into that
        // field. The background step only passes the URL through, so the page is still loaded on
        // the main thread.
        new AnsyTry().execute(url);
        dialog.findViewById(R.id.title_left_IV).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void init() {

    }

    class AnsyTry extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return params[0];

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.isEmpty()) {
                webBrowser.loadUrl(result);
            } else {
                webBrowser.loadUrl(com.ixrivex.locker.api.sapi.BaseApi.getServerUrl());
            }

        }
    }
}
