/*
 * Dealer result object holding dealer, sales and service details as strings and flags, plus five
 * Drawable fields cached from image addresses. On first use, each image getter loads its Drawable
 * through ImageUtil.getImageFromUrl from the matching string field; afterwards it returns the
 * cached value. Each image setter overwrites that cache directly.
 */
package com.evtania.autodealer.android.object;

import android.graphics.drawable.Drawable;

import com.evtania.autodealer.android.util.ImageUtil;

public class DealerXmlResult extends AbstractXmlObject {
	private static final long serialVersionUID = -1794267894303116478L;

	private String dealerId;
	/**
	 * Passed to ImageUtil.getImageFromUrl by getLogoImage. The sales and service icon and banner
	 * strings play the same role for their own image getters.
	 */
	private String logoBanner;
	private String dealerName;
	private String salesIcon;
	private String salesBanner;
	/**
	 * schedulerUrl, dealerWebsite, inventoryUrl and the special-offer addresses are kept only as
	 * strings; unlike the image strings, no getter here loads them.
	 */
	private String schedulerUrl;
	private String serviceIcon;
	private String serviceBanner;
	/**
	 * Both flags default to false until set.
	 */
	private boolean isSaleActive;
	private boolean isServiceActive;
	private String dealerWebsite;
	private String salesName;
	private String serviceName;
	private String insuranceAgentEmail;
	private String salesPhone;
	private String salesEmail;
	private String inventoryUrl;
	private String salesSpecialUrl;
	private String servicePhone;
	private String serviceEmail;
	private String serviceSpecialUrl;
	
	/**
	 * Lazily filled caches: null means not yet loaded, so the next getter call loads again.
	 */
	private Drawable logoImage;
	private Drawable salesIconImage;
	private Drawable salesBannerImage;
	private Drawable serviceIconImage;
	private Drawable serviceBannerImage;
	/**
	 * Unlike the other image strings, dealerIcon has no Drawable getter, so it is only stored and
	 * returned.
	 */
	private String dealerIcon;
	
	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public String getLogoBanner() {
		return logoBanner;
	}

	public void setLogoBanner(String logoBanner) {
		this.logoBanner = logoBanner;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public String getSalesIcon() {
		return salesIcon;
	}

	public void setSalesIcon(String salesIcon) {
		this.salesIcon = salesIcon;
	}

	public String getSalesBanner() {
		return salesBanner;
	}

	public void setSalesBanner(String salesBanner) {
		this.salesBanner = salesBanner;
	}

	public String getSchedulerUrl() {
		return schedulerUrl;
	}

	public void setSchedulerUrl(String schedulerUrl) {
		this.schedulerUrl = schedulerUrl;
	}

	public String getServiceIcon() {
		return serviceIcon;
	}

	public void setServiceIcon(String serviceIcon) {
		this.serviceIcon = serviceIcon;
	}

	public String getServiceBanner() {
		return serviceBanner;
	}

	public void setServiceBanner(String serviceBanner) {
		this.serviceBanner = serviceBanner;
	}

	public boolean isSaleActive() {
		return isSaleActive;
	}

	public void setSaleActive(boolean isSaleActive) {
		this.isSaleActive = isSaleActive;
	}

	public boolean isServiceActive() {
		return isServiceActive;
	}

	public void setServiceActive(boolean isServiceActive) {
		this.isServiceActive = isServiceActive;
	}

	public String getDealerWebsite() {
		return dealerWebsite;
	}

	public void setDealerWebsite(String dealerWebsite) {
		this.dealerWebsite = dealerWebsite;
	}
	
	public String getSalesName() {
		return salesName;
	}

	public void setSalesName(String salesName) {
		this.salesName = salesName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getInsuranceAgentEmail() {
		return insuranceAgentEmail;
	}

	public void setInsuranceAgentEmail(String insuranceAgentEmail) {
		this.insuranceAgentEmail = insuranceAgentEmail;
	}

	public String getSalesPhone() {
		return salesPhone;
	}

	public void setSalesPhone(String salesPhone) {
		this.salesPhone = salesPhone;
	}

	public String getSalesEmail() {
		return salesEmail;
	}

	public void setSalesEmail(String salesEmail) {
		this.salesEmail = salesEmail;
	}

	public String getInventoryUrl() {
		return inventoryUrl;
	}

	public void setInventoryUrl(String inventoryUrl) {
		this.inventoryUrl = inventoryUrl;
	}

	public String getSalesSpecialUrl() {
		return salesSpecialUrl;
	}

	public void setSalesSpecialUrl(String salesSpecialUrl) {
		this.salesSpecialUrl = salesSpecialUrl;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getServiceEmail() {
		return serviceEmail;
	}

	public void setServiceEmail(String serviceEmail) {
		this.serviceEmail = serviceEmail;
	}

	public String getServiceSpecialUrl() {
		return serviceSpecialUrl;
	}

	public void setServiceSpecialUrl(String serviceSpecialUrl) {
		this.serviceSpecialUrl = serviceSpecialUrl;
	}
	
	/**
	 * Once logoImage is non-null, later changes to logoBanner are not reflected until
	 * setLogoImage(null) clears the cache. While the load keeps returning null, every call loads
	 * again. Because the load runs inside the getter, the first call carries its full cost.
	 */
	public Drawable getLogoImage() {
		if(logoImage==null) {
			logoImage=ImageUtil.getImageFromUrl(logoBanner);
		}
		return logoImage;
	}

	/**
	 * Presets or replaces the cached image. Passing null makes the next getLogoImage call load
	 * from logoBanner again.
	 */
	public void setLogoImage(Drawable logoImage) {
		this.logoImage = logoImage;
	}

	/**
	 * Same cache rule as getLogoImage, keyed on salesIcon.
	 */
	public Drawable getSalesIconImage() {
		if(salesIconImage==null) {
			salesIconImage=ImageUtil.getImageFromUrl(salesIcon);
		}
		return salesIconImage;
	}

	public void setSalesIconImage(Drawable salesIconImage) {
		this.salesIconImage = salesIconImage;
	}

	/**
	 * Same cache rule as getLogoImage, keyed on salesBanner.
	 */
	public Drawable getSalesBannerImage() {
		if(salesBannerImage==null) {
			salesBannerImage=ImageUtil.getImageFromUrl(salesBanner);
		}
		return salesBannerImage;
	}

	public void setSalesBannerImage(Drawable salesBannerImage) {
		this.salesBannerImage = salesBannerImage;
	}

	/**
	 * Same cache rule as getLogoImage, keyed on serviceIcon.
	 */
	public Drawable getServiceIconImage() {
		if(serviceIconImage==null) {
			serviceIconImage=ImageUtil.getImageFromUrl(serviceIcon);
		}
		return serviceIconImage;
	}

	public void setServiceIconImage(Drawable serviceIconImage) {
		this.serviceIconImage = serviceIconImage;
	}

	/**
	 * Same cache rule as getLogoImage, keyed on serviceBanner.
	 */
	public Drawable getServiceBannerImage() {
		if(serviceBannerImage==null) {
			serviceBannerImage=ImageUtil.getImageFromUrl(serviceBanner);
		}
		return serviceBannerImage;
	}

	public void setServiceBannerImage(Drawable serviceBannerImage) {
		this.serviceBannerImage = serviceBannerImage;
	}

	public String getDealerIcon() {
		return dealerIcon;
	}

	public void setDealerIcon(String dealerIcon) {
		this.dealerIcon = dealerIcon;
	}
}
