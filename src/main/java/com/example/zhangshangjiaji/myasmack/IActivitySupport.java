/*
 * Lets helper classes reach an Android Context, persist a LoginConfig and start the chat service
 * without depending on a concrete screen.
 */
package com.example.zhangshangjiaji.myasmack;

import android.content.Context;

import com.example.zhangshangjiaji.myentity.LoginConfig;

/**
 * 界面的公共支持：登录配置的保存、聊天服务的开启
 */
public interface IActivitySupport {
	Context getContext();

	void saveLoginConfig(LoginConfig loginConfig);

	/** 开启聊天服务 */
	void startService();
}
