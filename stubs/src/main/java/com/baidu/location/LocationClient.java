// Stand-in for the Baidu location SDK's LocationClient (not served): hands on to android.location.LocationManager
// (GPS and network providers, updates every scanSpan ms on the main looper) and, when the option asks for the
// address, to its android.location.Geocoder: the city is the address's locality, the city code the "cityCode" string
// in the address's extras (the provider's own data, where a Baidu geocoder would give it).
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation result = toBDLocation(location);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(result);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(this.context, Locale.CHINA);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    @SuppressLint("MissingPermission")
    public void start() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.getProvider(provider) != null) {
                // The interval goes straight to the platform, whereas the Baidu SDK treats a
                // scanSpan under 1000 ms as a request for a single fix; here 0 asks for updates as
                // often as the provider gives them.
                locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, platformListener,
                        Looper.getMainLooper());
            }
        }
        started = true;
    }

    public void stop() {
        locationManager.removeUpdates(platformListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation result = new BDLocation();
        result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // Coordinates are the platform's WGS-84 values whatever coordinate type the option names,
        // where the SDK converts them to the type that was set, such as bd09ll.
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        if (option.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    result.city = address.getLocality();
                    result.cityCode = address.getExtras() == null ? null : address.getExtras().getString("cityCode");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
