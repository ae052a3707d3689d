/*
 * Shows a full-screen launch image for about 1.5 seconds, then opens MainActivity2 and closes
 * itself. findViewById makes the system bars translucent, injects the image view, and starts an
 * alpha animation that keeps opacity at 1, so it works only as a timer. Its listener sets the
 * splash picture when the animation starts and switches screens when it ends.
 */
package com.cydeto.cl.lovegoods.lovegoods.activity;

import android.content.Intent;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cydeto.cl.lovegoods.lovegoods.R;
import com.cydeto.cl.lovegoods.lovegoods.utils.SystemStatusManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity{
	@ViewInject(R.id.aw_img)
	private ImageView img;//引导界面
	@Override
	protected void findViewById() {

		super.findViewById();
		setTranslucentStatus();
		// Injection fills img, so it must run before the animation is started on img below.
		x.view().inject(this);
		//透明度不变的动画，仅用于控制启动页停留时间
		AlphaAnimation anima=new AlphaAnimation(1f,1f);
		anima.setDuration(1500);//设置动画显示时间

		img.startAnimation(anima);
		// Attaching the listener right after startAnimation still catches the start callback,
		// because the animation only begins when the view is next drawn.
		anima.setAnimationListener(new AnimationImpl());
	}

	/**
	 * 界面跳转
	 */
	private void skip() {
		startActivity(new Intent(this,MainActivity2.class));
		// Finishing removes the splash from the back stack, so pressing Back on the main screen
		// does not come back here.
		finish();
	}

	/**
	 * 动画事件监听
	 */
	private class AnimationImpl implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
			img.setBackgroundResource(R.mipmap.start_page1);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			skip();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	//透明状态栏
	private void setTranslucentStatus() {
		//4.4以上系统状态栏透明
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			//透明状态栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//透明导航栏
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// Only runs on API 19 and up, after both translucent flags are set; older versions
			// keep their default bars and no tint.
			SystemStatusManager tintManager = new SystemStatusManager(this);
			tintManager.setStatusBarTintEnabled(true);
			//设置状态栏颜色
			tintManager.setStatusBarTintResource(R.color.a_common_withe);
			//防止status跟布局重叠
			getWindow().getDecorView().setFitsSystemWindows(true);
		}
	}


}
