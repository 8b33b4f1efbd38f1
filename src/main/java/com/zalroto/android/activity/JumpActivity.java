/*
 * Opens MainActivity, then waits 800 ms on a worker thread and, back on the UI thread, reads the
 * VIEW link's query to open the matching detail screens before finishing. The "name" parameter can
 * open JobDetailActivity with a numeric id. Independently of that, a recId or jobId, or else an
 * entId or companyId, opens ShareWebDetailActivity with the matching base URL.
 */
package com.zalroto.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActivity;
import com.zalroto.android.config.UrlApi;

/**
 * 先打开MainActivity，再根据外部链接的参数跳转到对应的详情页
 */
public class JumpActivity extends BaseActivity {

    private Thread newThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MainActivity is started before any detail screen, so those screens open after it.
        startActivity(MainActivity.class);
        setContentView(R.layout.activity_start);
        Intent intent = getIntent();
        String action = intent.getAction();
        // The loop normally runs once: key turns false after the UI task is posted, and only an
        // exception from the sleep or the post repeats it.
        newThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean key = true;
                while (key) {
                    try {
                        // Delays the link handling by 800 ms after MainActivity was started.
                        Thread.sleep(800);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // finish() is reached only for a VIEW intent that carries data.
                                if (Intent.ACTION_VIEW.equals(action)) {
                                    Uri uri = intent.getData();
                                    if (uri != null) {
                                        try {
                                            String name = uri.getQueryParameter("name");
                                            String id = uri.getQueryParameter("id");

                                            if (!TextUtils.isEmpty(name)) {
                                                if (name.equals("JobDetailActivity")) {// 岗位详情页
                                                    // A missing or non-numeric id is skipped here; the
                                                    // link handling below still runs, then finish().
                                                    try {
                                                        startActivity(JobDetailActivity.class, "recId", Integer.valueOf(id));
                                                    } catch (NumberFormatException nfe) {
                                                        nfe.printStackTrace();
                                                    }
                                                } else if (name.equals("StoreDetailActivity")) {
                                                    // 商家详情页，暂不跳转
                                                }
                                            }

                                            // recId takes precedence over jobId, and job links
                                            // over company links; for example, ?jobId=5&entId=9
                                            // opens URL_WEB_JOB + "5" with id "5".
                                            if (!isEmpty(uri.getQueryParameter("recId"))
                                                    || !isEmpty(uri.getQueryParameter("jobId"))) {
                                                String recId = uri.getQueryParameter("recId");
                                                if (isEmpty(recId)) {
                                                    recId = uri.getQueryParameter("jobId");
                                                }
                                                // The id is passed as the string taken from the
                                                // query.
                                                startActivity(ShareWebDetailActivity.class, "url", UrlApi.URL_WEB_JOB + recId, "id", recId);
                                            } else {
                                                if (!isEmpty(uri.getQueryParameter("entId"))
                                                        || !isEmpty(uri.getQueryParameter("companyId"))) {
                                                    String entId = uri.getQueryParameter("entId");
                                                    if (isEmpty(entId)) {
                                                        entId = uri.getQueryParameter("companyId");
                                                    }
                                                    startActivity(ShareWebDetailActivity.class, "url", UrlApi.URL_WEB_COMPANY + entId, "id", entId);
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Runs even when the handling above threw, so the activity
                                        // closes after any VIEW link with data.
                                        finish();
                                    }
                                }
                            }
                        });
                        key = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();

                    }

                }

            }
        });
        newThread.start();
    }

}
