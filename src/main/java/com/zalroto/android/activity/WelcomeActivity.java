/*
 * Shows a full-screen, four-page swipeable guide built from local drawables, with a start button
 * that appears only on the last page. Tapping that button opens the login screen with "tab" and
 * "back" set to 0, stores 1 under "show_welcome_guide" in shared preferences, and closes this
 * screen.
 */
package com.zalroto.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.zalroto.android.R;
import com.zalroto.android.base.BaseActionbarActivity;
import com.zalroto.android.utils.SharePreferenceUtil;
import com.zalroto.android.view.banner.BannerViewPager;

public class WelcomeActivity extends BaseActionbarActivity {

	public static final String TAG = "WelcomeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Applies to this activity's window only, so the guide covers the status bar area while
		// screens opened afterwards keep their own window settings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示

		setContentView(R.layout.activity_welcome);
		setStatusBar();
		btn_gotoStart = (Button) fv(R.id.btn_gotoStart);
		btn_gotoStart.setEnabled(true);
		banner = (BannerViewPager) fv(R.id.banner_viewpager);
		banner.setBannerStyle(1);
		banner.setOnBannerImageListener(new BannerViewPager.OnLoadImageListener() {
			@Override
			public void OnLoadImage(ImageView view, Object url) {
				loadImage(view, url.toString());
			}
		});
		banner.setOnBannerClickListener(new BannerViewPager.OnBannerClickListener() {
			@Override
			public void OnBannerClick(View view, int position) {
				int index = position - 1;
			}
		});
		banner.isAutoPlay(false);
		// The four images become pages 0 to 3, so index 3 in onPageSelected is the last image;
		// adding or removing an image means changing that check as well.
		banner.setImages(new int[]{R.drawable.index_i01, R.drawable.index_i02,R.drawable.index_i03, R.drawable.index_i04});
		banner.setToFirst(false);

		banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrolled(int position, float v, int i) {
				log("llllllllll"+position);
			}

			@Override
			public void onPageSelected(int position) {
				log("llllllllllonPageSelected"+position);
				// The button shows only on the last page, and swiping back to an earlier page
				// hides it again.
				if(position==3){
					btn_gotoStart.setVisibility(View.VISIBLE);
				}else{
					btn_gotoStart.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				log("==========state="+state);
			}
		});
		setOnClickListener(btn_gotoStart);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.btn_gotoStart:
				startActivity(LoginActivity.class, "tab", 0, "back", 0);
				// Value 1 marks the guide as seen; finish() then drops this screen from the back
				// stack, so Back from login does not return here.
				SharePreferenceUtil.saveInt(context, "show_welcome_guide", 1);
				finish();
				break;

		}

	}

	private BannerViewPager banner;
	private Button btn_gotoStart;
}
