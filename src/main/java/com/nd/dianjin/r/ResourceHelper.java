package com.nd.dianjin.r;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The SDK's own images, shipped beside this class, and the banner's animations.
 */
public class ResourceHelper {

	/**
	 * Length in milliseconds of every banner animation. It is set on the whole set, so it covers
	 * each child.
	 */
	private static final int DURATION = 500;

	/**
	 * Loads an image of the SDK by its file name.
	 */
	public static Drawable getDrawable(Context context, String name) {
		// The name is looked up beside this class on the class path, so a name with no leading
		// slash is found in this package.
		return new BitmapDrawable(context.getResources(), ResourceHelper.class.getResourceAsStream(name));
	}

	public Animation pushUpInAnimationSet(Context context) {
		// Enters from one own height below (Y 1 to 0) while fading in.
		return slideAndFade(0, 0, 1, 0, 0, 1);
	}

	public Animation pushUpOutAnimationSet(Context context) {
		// Leaves by one own height upward (Y 0 to -1) while fading out.
		return slideAndFade(0, 0, 0, -1, 1, 0);
	}

	public Animation pushLeftInAnimationSet(Context context) {
		// Enters from one own width to the right (X 1 to 0) while fading in.
		return slideAndFade(1, 0, 0, 0, 0, 1);
	}

	public Animation pushLeftOutAnimationSet(Context context) {
		// Leaves by one own width to the left (X 0 to -1) while fading out.
		return slideAndFade(0, -1, 0, 0, 1, 0);
	}

	public Animation fadeInAnimationSet(Context context) {
		return slideAndFade(0, 0, 0, 0, 0, 1);
	}

	public Animation fadeOutAnimationSet(Context context) {
		return slideAndFade(0, 0, 0, 0, 1, 0);
	}

	/**
	 * The new page grows from the middle while it fades in.
	 */
	public Animation hyperspaceInAnimationSet(Context context) {
		AnimationSet set = slideAndFade(0, 0, 0, 0, 0, 1);
		// Grows from half size to full about the view's centre (0.5, 0.5).
		set.addAnimation(new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		return set;
	}

	/**
	 * The old page spins away and shrinks while it fades out.
	 */
	public Animation hyperspaceOutAnimationSet(Context context) {
		AnimationSet set = slideAndFade(0, 0, 0, 0, 1, 0);
		set.addAnimation(new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		// One full turn about the centre, run together with the fade and the shrink.
		set.addAnimation(new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		return set;
	}

	/**
	 * A move measured in the view's own size together with a change of alpha.
	 */
	private static AnimationSet slideAndFade(float fromX, float toX, float fromY, float toY,
			float fromAlpha, float toAlpha) {
		// true makes all children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		// Applies to every child, so the scale and rotate added later by the callers also last 500
		// ms.
		set.setDuration(DURATION);
		return set;
	}
}
