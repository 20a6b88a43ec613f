/*
 * Slides the layout up from the bottom of the screen to show it and back down to hide it, each
 * over 500 ms with an accelerating curve. show() and hide() share one listener, which flips the
 * showed flag when either animation ends and clears the animating flag. While animating is set,
 * both calls do nothing, so a second tap during a slide is ignored.
 */
package com.evtania.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.evtania.autodealer.android.AutoDealerApplication;

public class SlidingLinearLayout extends LinearLayout{
	private boolean animating = false;
	private boolean showed = false;
	private final static int DURATION = 500;
	public SlidingLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	/**
	 * This runs for both directions. When it fires, showed still holds the state from before the
	 * animation, so true here means a hide has just finished, and only then is the registered
	 * AnimationEnd callback told.
	 */
	private final Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			if (showed) {
				animationEnd.onAnimationComplete();
			}
			
			showed = !showed;
			animating = false;
		}
	};
	
	private AnimationEnd animationEnd;
	public interface AnimationEnd {
		public void onAnimationComplete();
	}
	
	public final boolean isShowed() {
		return showed;
	}

	public final void show() {
		if(!animating){
			animating = true;
			this.setVisibility(VISIBLE);
			// Starts one full screen height, in pixels, below its resting place and ends at its
			// laid-out position.
			TranslateAnimation anim = new TranslateAnimation(0, 0, AutoDealerApplication.getHeightScreen(), 0);
			anim.setAnimationListener(collapseListener);
	        anim.setDuration(DURATION);
	        anim.setInterpolator(new AccelerateInterpolator(1.0f));
	        startAnimation(anim);
		}
    }
	
	public final void hide() {
		if(!animating){
			animating = true;
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, AutoDealerApplication.getHeightScreen());
			anim.setAnimationListener(collapseListener);
	        anim.setDuration(DURATION);
	        anim.setInterpolator(new AccelerateInterpolator(1.0f));
	        startAnimation(anim);
		}
	}
	
	public final void setOnAnimationEnd(AnimationEnd onAnimationEnd) {
		animationEnd = onAnimationEnd;
	}
}
