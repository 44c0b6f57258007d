/*
 * A RelativeLayout that inflates the loading_animation layout into itself. showLoading and cancel
 * set both this view and its inner rl_loading container visible or gone together.
 */
package com.selvoto.homeresident.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selvoto.homeresident.R;

/**
 * 加载自定义的动画
 */
public class LoadingView extends RelativeLayout{
	private static final String TAG = "LoadingView";
	private AnimationDrawable frameAnimation;
	private RelativeLayout mRlLoading; 
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//默认情况下，加载loading_animation
		mRlLoading = LayoutInflater.from(context).inflate(R.layout.loading_animation, this).findViewById(R.id.rl_loading);
	}

	public void showLoading(){
		Log.e(TAG, "showLoading: frameAnimation.start();");
		setVisibility(VISIBLE);
		mRlLoading.setVisibility(VISIBLE);
	}
	public void cancel(){
		Log.e(TAG, "showLoading: frameAnimation.stop();");
		setVisibility(GONE);
		mRlLoading.setVisibility(GONE);
	}
	
	/**
	 * Stops frameAnimation only when it is non-null.
	 */
	public void release(){
		if (frameAnimation != null) {
			frameAnimation.stop();
		}
	}
}
