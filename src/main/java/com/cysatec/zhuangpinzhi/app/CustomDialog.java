/*
 * Dialog that, once its content is set with setContentView(View), anchors to a chosen gravity,
 * applies a window animation style and stretches to full width with its height wrapping the
 * content.
 */
package com.cysatec.zhuangpinzhi.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cysatec.zhuangpinzhi.R;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog{


	/** 对话框显示位置 */
	private int mGravity;
	/** 动画常量 */
	private int mAnimation;
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public CustomDialog(Context context) {
		// The one-argument constructor uses the my_dialog theme with the dialogstyle animation,
		// while the three-argument one keeps the default dialog theme.
		super(context,R.style.my_dialog);
		mGravity = Gravity.BOTTOM;//默认在底部
		mAnimation = R.style.dialogstyle;
	}

	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param gravity 对话框显示位置
	 * @param animation 选择动画效果
	 */
	public CustomDialog(Context context,int gravity,int animation) {
		super(context);
		mGravity = gravity;
		mAnimation = animation;
	}
	
	/**
	 * 设置对话框内容
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Window settings are applied only in this overload; content set by layout id does not run
		// init and keeps the default placement.
		init();
	}
	
	/**
	 * 设置对话框效果
	 */
	private void init(){
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(mGravity);                                      //设置弹出位置
		
		dialogWindow.setWindowAnimations(mAnimation);             //设置动画效果
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
		// FILL_PARENT makes the dialog span the full screen width.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// setAttributes must be called for the changed width and height to take effect on the
		// window.
		dialogWindow.setAttributes(lp);
	}
}
