/*
 * A Robolectric shadow for the platform Geocoder. It reports that a geocoder is present and
 * answers every lookup with one address whose locality is 北京市, whatever the coordinates or
 * maxResults.
 */
package cn.com.alleno;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The platform geocoder of a phone in Beijing: every point lies in 北京市. */
@Implements(Geocoder.class)
public class BeijingGeocoder {
	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		List<Address> addresses = new ArrayList<Address>();
		addresses.add(address);
		return addresses;
	}
}
