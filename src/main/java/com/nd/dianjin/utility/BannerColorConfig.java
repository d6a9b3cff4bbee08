/*
 * Holds the colours used by OfferBanner as ARGB ints with defaults, plus an optional background
 * style. getBackgroundStyle returns null until setBackgroundStyle has been called, and after that
 * it returns whatever was set, null included.
 */
package com.nd.dianjin.utility;

import com.nd.dianjin.OfferBanner;

public class BannerColorConfig{

	/**
	 * ARGB packed as 0xAARRGGBB; the 0xff alpha makes each default fully opaque.
	 */
	private int backgroundColor = 0xff1673b1;
    private int nameColor = 0xffffffff;
    private int detailColor = 0xffffff66;
    private int rewardColor = 0xff66ccff;
    private int overlayColor = 0xff6eadd8;
    private OfferBanner.BackgroundStyle backgroundStyle;
    /**
     * Tells "never set" apart from "set"; only setBackgroundStyle turns it on.
     */
    private boolean hasBackgroundStyle = false;
    
    
    
	public OfferBanner.BackgroundStyle getBackgroundStyle() {
		if(hasBackgroundStyle){
			return backgroundStyle;
		}else{
			return null;
		}
	}
	public void setBackgroundStyle(OfferBanner.BackgroundStyle backgroundStyle) {
		this.backgroundStyle = backgroundStyle;
		hasBackgroundStyle = true;
	}
	public int getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public int getNameColor() {
		return nameColor;
	}
	public void setNameColor(int nameColor) {
		this.nameColor = nameColor;
	}
	public int getDetailColor() {
		return detailColor;
	}
	public void setDetailColor(int detailColor) {
		this.detailColor = detailColor;
	}
	public int getRewardColor() {
		return rewardColor;
	}
	public void setRewardColor(int rewardColor) {
		this.rewardColor = rewardColor;
	}

	public int getOverlayColor() {
		return overlayColor;
	}

	public void setOverlayColor(int overlayColor) {
		this.overlayColor = overlayColor;
	}

   
	
}
