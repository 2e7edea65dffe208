/*
 * Opens SplashActivity with a launcher MAIN intent under Robolectric with native graphics, so the
 * screenshot has real pixels. It then advances the main looper 2.5 seconds so delayed splash work
 * runs. It follows the activity that was started, if any, and prints its class and screenshot
 * path.
 */
package com.example.zhangshangjiaji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.zhangshangjiaji.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 启动器（start.sh 用，不是测试）：像桌面那样打开 SplashActivity，过了闪屏时间打开下一个界面，打印并截图 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity top = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
		// idleFor moves the fake clock forward and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		// Waits up to 20 seconds; a null result keeps the splash screen as the one captured.
		Activity next = Screens.next(top);
		top = next != null ? next : top;
		System.out.println("界面: " + top.getClass().getName());
		System.out.println("截图: " + Screens.png(top, "start").getAbsolutePath());
	}
}
