/*
 * Shows a GIF resource full screen, scaled up to fit the screen when it is smaller in both
 * directions, and closes itself after a delay. onCreate does all the work; getScreenSize supplies
 * the visible window size used for the scale.
 */
package com.zalroto.android.activity;

import android.graphics.Rect;
import android.os.Bundle;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.view.GifView;

public class LoadGifActivity extends BaseActionbarActivity {

    private GifView gifView;
    /**
     * Milliseconds before the activity finishes, taken from the "time" extra with 2000 as the
     * default; zero or less keeps it open.
     */
    private int time = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_image_gif);
        setStatusBar();
        time = getIntent().getIntExtra("time", 2000);
        gifView = (GifView) fv(R.id.iv_find_job_gif);
        gifView.setGifResource(R.drawable.find_job_gif);
        int width = gifView.getGifWidth();
        int height = gifView.getGifHeight();

        int screenWidth = getScreenSize().width();
        int screenHeight = getScreenSize().height();
        // Both ratios use the GIF's own size, so a GIF with no reported size is left unscaled.
        if (width > 0 && height > 0) {
            float wScale = (float) screenWidth / (float) width;
            float hScale = (float) screenHeight / (float) height;
            // If the GIF is larger than the screen in either direction it is left at its natural
            // size.
            if (wScale < 1 || hScale < 1) {

            } else {
                // The smaller ratio is used for both axes, keeping the aspect ratio; a 300x400 GIF
                // on a 1080x1920 frame gives wScale 3.6 and hScale 4.8, so it is scaled by 3.6.
                if (wScale <= hScale) {
                    gifView.setScaleX(wScale);
                    gifView.setScaleY(wScale);
                } else {
                    if (wScale > 1 && hScale > 1) {

                        gifView.setScaleX(hScale);
                        gifView.setScaleY(hScale);
                    } else {
                        gifView.setScaleX(hScale);
                        gifView.setScaleY(hScale);
                    }
                }
            }
        }
        if (time > 0) {
            delayFinish(time);
        }
    }

    /**
     * Returns the window's visible display frame, so areas covered by system bars are not counted
     * in the size.
     */
    private Rect getScreenSize() {
        Rect localRect = new Rect();
        context.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        log("wwwwwww=" + localRect.width() + "   hhhhhhhhh=" + localRect.height());
        return localRect;
    }

}
