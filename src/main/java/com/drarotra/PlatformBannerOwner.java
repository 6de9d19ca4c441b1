/*
 * Receives the banner made in answer to its request to GCAdCommon.
 */
package com.drarotra;

public interface PlatformBannerOwner {
	void set_platform_banner(PlatformBanner banner);
}
