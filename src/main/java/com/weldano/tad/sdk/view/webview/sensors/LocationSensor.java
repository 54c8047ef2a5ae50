package com.weldano.tad.sdk.view.webview.sensors;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.webview.AdChromeListener;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Reports each fix from both the GPS and network providers to the callback as a pipe-delimited
 * string. In single-fix mode it stops after the first live fix.
 */
public class LocationSensor implements LocationListener {
	private Criteria criteria;
	private LocationManager locationManager;

	private Context context = null;
	private Boolean singleFix = false;
	Location lastLocation = null;
	Boolean running = false;
	private long minTime = 1000; // default 1sec
	private LocationHandler handler = null;
	private int flags = 0;
	AdChromeListener callback;

	public LocationSensor(Context context, AdChromeListener callback, boolean singleFix) {
		this.context = context;
		this.callback = callback;
		this.singleFix = singleFix;
		init();
	}

	/**
	 * Asks the Geocoder for at most one address and joins all its lines with no separator. On
	 * IOException, or when there is no address, it returns an empty string.
	 */
	private String reverseGeocode(Location location) {
		StringBuffer sb = new StringBuffer();
		Geocoder geocoder = new Geocoder(context);
		List<Address> addresses;

		try {
			addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// null when there is no match or no geocoder service
			for(Iterator<Address> iter = addresses != null ? addresses.iterator() : null; iter != null && iter.hasNext(); ) {
				Address address = iter.next();
				for(int i = 0, z = address.getMaxAddressLineIndex() + 1; i < z; i++) {
					sb.append(address.getAddressLine(i));
				}
				// Only the first address is used.
				break;
			}
		} catch (IOException e) {
			TadLog.error("!E0118: failed to get location information:" + e.getLocalizedMessage(), e);
		}

		return sb.toString();
	}

	// format: flags|0:lat,lng[|1:address][|2:time][|4:speed][|8:bearing]
	String describeLocation(Location location) {
		// The leading number echoes flags, so the reader knows which fields follow. Example: flags
		// 6 gives "6|0:lat,lng|2:time|4:speed".
		StringBuffer sb = new StringBuffer();

		sb.append(flags);

		sb.append('|').append(0).append(':').append(location.getLatitude()).append(',').append(location.getLongitude());

		// Bit 1 runs a blocking Geocoder lookup on every report.
		if ((flags & 1) > 0) {
			sb.append('|').append(1).append(':').append(reverseGeocode(location));
		}
		if ((flags & 2) > 0) {
			sb.append('|').append(2).append(':').append(location.getTime());
		}
		if ((flags & 4) > 0) {
			sb.append('|').append(4).append(':').append(location.getSpeed());
		}
		if ((flags & 8) > 0) {
			sb.append('|').append(8).append(':').append(location.getBearing());
		}

		return sb.toString();
	}

	/**
	 * Picks an enabled low-power provider only to seed lastLocation. start() always requests
	 * updates from both GPS and network.
	 */
	public void init() {
		// Acquire a reference to the system Location Manager
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_LOW);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);

		// find provider which works on criteria
		String provider = locationManager.getBestProvider(criteria, true);

		// acquire last known location
		if (provider != null) {
			Location known = locationManager.getLastKnownLocation(provider);
			if (known != null) {
				lastLocation = new Location(known);
			}
		}

	}

	/**
	 * Takes effect on the next start(). In single-fix mode start() forces it to 0.
	 */
	public void setMinTime(int time) {
		this.minTime = time;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean start() {
		try {
			if (locationManager != null) {
				running = true;
	
				handler = new LocationHandler(this);
	
				if (singleFix) {
					// A zero interval lets the first live fix arrive as soon as possible.
					minTime = 0;
	
					// if we have last location acquired,send to client first
					if (lastLocation != null) {
						// With a cached location, single-fix mode queues both this message and the
						// one below. Each resends lastLocation.
						handler.sendEmptyMessageDelayed(0, 1000);
					}
	
				}
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0, this);
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0, this);
				
				// send last location
				if(lastLocation != null) {
					// Gives the client the cached fix after 100 ms, before any live fix. The
					// handler drops it if stop() runs first.
					handler.sendEmptyMessageDelayed(1, 100);
				}
			}
		} catch (Throwable t) {
			StringBuffer sb = new StringBuffer();
			sb.append("!E0115: failed to start gps sensor").append(t.getMessage());
			
			TadLog.error(sb.toString(), t);
			
			// Any failure while requesting updates makes start() return false, and drops the
			// registrations already made.
			stop();
			running = false;
		}
		
		return running;
	}

	public void stop() {
		try {
			if (locationManager != null) {
				running = false;
				// Cancels queued cached-location reports so none arrive after stop().
				handler.removeMessages(0);
				handler.removeMessages(1);
				locationManager.removeUpdates(this);
			}
		} catch (Exception ign) {
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc != null) {
			try {
				// Later handler messages then report this live fix instead of the cached one.
				lastLocation = loc;
				if (callback != null)
					callback.onLocation(describeLocation(loc));
			} catch (Exception ignore) {
			} finally {
				// The first live fix ends single-fix mode, even when its report fails. This also
				// cancels queued cached reports.
				if (singleFix) {
					stop();
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
