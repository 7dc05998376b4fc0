package com.obvitix.launcher;

import android.animation.ValueAnimator;

/**
 * Animates a float between a start and an end value, continuing from the current
 * value when the direction changes.
 * 
 *
 */
public class StateAnimator {

	private long duration;
	private ValueAnimator animator;
	private float startValue, endValue;
    private boolean fromStart = true;
	private Object tag = null;
    /**
     * 0 is idle, 1 forward, 2 reverse. Reset to 0 on cancel and on end.
     */
    int state = 0;
    
    public StateAnimator(long duration, float startValue, float endValue) {
    	
    	this.animator = AnimatorFactory.createFloatAnimator(new float[] { startValue, endValue }).setDuration(duration);
    	this.duration = duration;
    	this.startValue = startValue;
    	this.endValue = endValue;

    	// when the animation completes, reset the internal state
    	this.animator.addListener(new StateAnimatorListener(this));
    }

    private void animateTo(int targetState) {
		
    	// Read before the cancel below, which ends the current run.
    	long currentTime = animator.getCurrentPlayTime();
		
    	float targetValue = targetState == 1 ? endValue: startValue;
		// The first call starts from startValue; later calls continue from the current animated
		// value.
		float startValue = fromStart ? this.startValue : (Float) animator.getAnimatedValue();

		// cancel the current animation and set up the new one.
    	cancelAnimation();
    		
    		// store current state
    		state = targetState;

    		// the new duration is what remained of the full duration, clamped to [0, duration]
    		long current = duration - currentTime;
    		// For example, with duration 300 and 120 ms played, the new run lasts 180 ms. A play
    		// time past the duration gives 0.
    		long maxTime = Math.max(0, Math.min(current, duration));

    		// set animation starting at current value and going to target value
    		animator.setDuration(maxTime);
    		animator.setFloatValues(startValue, targetValue);
        	animator.start();
        	
        	// From here on, every start continues from the animated value.
        	fromStart = false;
    }
    
    public ValueAnimator getAnimator() {
    	return animator;
    }

    public Object getTag() {
    	return tag;
    }

    public void cancelAnimation() {
    	this.animator.cancel();
    	// cancel() also fires onAnimationEnd, which sets state to 0 again. animateTo sets the new
    	// state only after this.
    	state = 0;
    }
    
    public void setTag(Object tag) {
    	this.tag = tag;
    }

    public void animateForward() {
    	animateTo(1);
    }
    
    public void animateReverse() {
    	animateTo(2);
    }
}
