/*
 * Parses the single-dealer reply into one DealerXmlResult. Flat dealer fields such as the name,
 * website, logo and scheduler link sit directly under <data><item>. A <sales> and a <service>
 * block each carry an active flag as an attribute plus their own contact, image and link fields.
 * Apart from the two flags, each field maps one element's text to one setter, so the result only
 * holds the fields the reply contained, and element order in the reply does not matter.
 */
package com.evtania.autodealer.android.service;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.evtania.autodealer.android.object.DealerXmlResult;
import com.evtania.autodealer.android.util.Utils;

import org.xml.sax.Attributes;

public class BaseGetDealerService extends AbstractService<DealerXmlResult> {
	
	public static final String GET_DEALER_INFO_URL = "https://dealerapp.example/webservices/user_dealer_info.php";
	
	public static final String VEHICLE_ID = "VehicleId";
	
	/**
	 * The private constants are reply element names and must match them exactly, spelling
	 * included, since XML names are case-sensitive.
	 */
	private static final String LOGO_BANNER = "logo_banner";
	
	private static final String DEALER_LOGO = "dealer_logo";
	
	private static final String DEALER_WEBSITE = "dealer_website";
	
	private static final String DEALER_NAME = "dealer_name";
	
	private static final String MAINTENENCE_SCHEDULER_URL = "maintenence_scheduler_url";
	
	private static final String DEALER_ID = "dealer_id";
	
	private static final String ACTIVE = "active";
	
	private static final String SALES_ICON = "sales_icon";
	
	private static final String SALES_BANNER = "sales_banner";
	
	private static final String SALES_NAME = "sales_name";
	
	private static final String SALES_PHONE = "sales_phone";
	
	private static final String SALES_EMAIL = "sales_email";
	
	private static final String INVENTORY_URL = "inventory_url";
	
	private static final String SPECIAL_URL = "special_url";
	
	private static final String SERVICE_ICON = "service_icon";
	
	private static final String SERVICE_BANNER = "service_banner";
	
	private static final String SERVICE_NAME = "service_name";
	
	private static final String SERVICE_PHONE = "service_phone";
	
	private static final String SERVICE_EMAIL = "service_email";
	
	private static final String SALES = "sales";
	
	private static final String SERVICE = "service";
	
	@Override
	protected void parsingObject(final DealerXmlResult result, RootElement data) {
		// Every block below hangs off this one element, either directly or through <sales> and
		// <service>.
		Element itemElement = data.getChild(ITEM);
		
		// Text is stored raw, without trimming or checks, as it is for every field below.
		Element logoBannerElement = itemElement.getChild(LOGO_BANNER);
		logoBannerElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setLogoBanner(body);
			}
		});
		
		// The <dealer_logo> element feeds the result's dealer icon.
		Element dealerIconElement = itemElement.getChild(DEALER_LOGO);
		dealerIconElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setDealerIcon(body);
			}
		});
		
		Element dealerWebsiteElement = itemElement.getChild(DEALER_WEBSITE);
		dealerWebsiteElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setDealerWebsite(body);
			}
		});
		
		Element dealerNameElement = itemElement.getChild(DEALER_NAME);
		dealerNameElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setDealerName(body);
			}
		});
		
		// The constant's value is the exact tag name the reply uses; changing its spelling stops
		// this field from being filled.
		Element schedulerUrlElement = itemElement.getChild(MAINTENENCE_SCHEDULER_URL);
		schedulerUrlElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSchedulerUrl(body);
			}
		});
		
		Element dealerIdElement = itemElement.getChild(DEALER_ID);
		dealerIdElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setDealerId(body);
			}
		});
		
		// Children registered on this element match only inside <sales>, so fields it shares with
		// <service> are kept apart.
		Element saleElement = itemElement.getChild(SALES);
		
		// first attribute of <sales> holds the active flag
		saleElement.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				// Runs when <sales> opens, before any of its children. The attribute is taken by
				// position, not name, so another attribute placed first would be read instead;
				// with no attributes, getValue(0) returns null and that null goes to
				// parseBooleanValue.
				result.setSaleActive(Utils.parseBooleanValue(attributes.getValue(0)));
			}
		});
		
		Element salesIconElement = saleElement.getChild(SALES_ICON);
		salesIconElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSalesIcon(body);
			}
		});
		
		Element salesBannerElement = saleElement.getChild(SALES_BANNER);
		salesBannerElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSalesBanner(body);
			}
		});
		
		Element salesNameElement = saleElement.getChild(SALES_NAME);
		salesNameElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSalesName(body);
			}
		});
		
		Element salesPhoneElement = saleElement.getChild(SALES_PHONE);
		salesPhoneElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSalesPhone(body);
			}
		});
		
		Element salesEmailElement = saleElement.getChild(SALES_EMAIL);
		salesEmailElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSalesEmail(body);
			}
		});
		
		Element salesInventoryUrlElement = saleElement.getChild(INVENTORY_URL);
		salesInventoryUrlElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setInventoryUrl(body);
			}
		});
		
		// SPECIAL_URL is also registered under <service>; here, under <sales>, it fills the sales
		// special link only.
		Element salesSpecialUrlElement = saleElement.getChild(SPECIAL_URL);
		salesSpecialUrlElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setSalesSpecialUrl(body);
			}
		});
		
		// Wired like <sales> but with its own listeners; an absent block leaves every service
		// field and its flag as createObjectInstance set them.
		Element serviceElement = itemElement.getChild(SERVICE);
		
		// first attribute of <service> holds the active flag
		serviceElement.setStartElementListener(new StartElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				// Read the same positional way as the sales flag, when <service> opens.
				result.setServiceActive(Utils.parseBooleanValue(attributes.getValue(0)));
			}
		});
		
		Element serviceIconElement = serviceElement.getChild(SERVICE_ICON);
		serviceIconElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setServiceIcon(body);
			}
		});
		
		Element serviceBannerElement = serviceElement.getChild(SERVICE_BANNER);
		serviceBannerElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setServiceBanner(body);
			}
		});
		
		Element serviceNameElement = serviceElement.getChild(SERVICE_NAME);
		serviceNameElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setServiceName(body);
			}
		});
		
		Element servicePhoneElement = serviceElement.getChild(SERVICE_PHONE);
		servicePhoneElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setServicePhone(body);
			}
		});
		
		Element serviceEmailElement = serviceElement.getChild(SERVICE_EMAIL);
		serviceEmailElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setServiceEmail(body);
			}
		});
		
		// Same element name as the sales special link, but this path is item/service/special_url,
		// so it sets the service one.
		Element serviceSpecialUrlElement = serviceElement.getChild(SPECIAL_URL);
		serviceSpecialUrlElement.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				result.setServiceSpecialUrl(body);
			}
		});
		
	}

	@Override
	protected DealerXmlResult createObjectInstance() {
		// A new instance per parse call; all listeners above write into the one returned here.
		return new DealerXmlResult();
	}

}
