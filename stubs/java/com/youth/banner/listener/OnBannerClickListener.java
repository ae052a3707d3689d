/*
 * Replacement for com.youth.banner.listener.OnBannerClickListener (the banner library is not served by
 * any registry). Banner calls OnBannerClick with the clicked page's 1-based position (first page = 1).
 */
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
