/*
 * Answers one location request through the platform location service: it reads the enabled
 * providers, returns the first cached fix it finds, and otherwise asks the first provider for one
 * fresh update delivered on the main looper. Each fix is turned into a LocationInfo by reverse
 * geocoding its coordinates to at most one address. The listener hears onError only when no
 * provider is enabled.
 */
package com.solvotro.sc.zjs.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;

import com.solvotro.sc.zjs.model.map.LocationInfo;
import com.solvotro.sc.zjs.ui.GlobalApplication;

import java.util.List;

/**
 * One location fix from the platform's location service: the last known one when there is one,
 * else the next that an enabled provider reports, described through the Geocoder when it can.
 */
public class LocationManager {

    public interface LocationListener {
        void onError(int errorCode, String errorMsg);

        void onLocated(LocationInfo locationInfo);
    }

    public static final int ERROR_NO_PROVIDER = 1;

    private static final LocationManager instance = new LocationManager();

    public static LocationManager getInstance() {
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void requestLocation(final LocationListener listener) {
        android.location.LocationManager platform = (android.location.LocationManager)
                GlobalApplication.mContext.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so an empty list means location is
        // switched off and is reported as ERROR_NO_PROVIDER.
        List<String> providers = platform.getProviders(true);
        if (providers.isEmpty()) {
            listener.onError(ERROR_NO_PROVIDER, "定位服务未开启");
            return;
        }
        // Providers are tried in the platform's list order, and the first non-null cached fix wins
        // with no check on its age.
        for (String provider : providers) {
            Location last = platform.getLastKnownLocation(provider);
            if (last != null) {
                listener.onLocated(describe(last));
                return;
            }
        }
        // With no cached fix, one update is requested from the first enabled provider on the main
        // looper, so onLocated then runs on the UI thread.
        platform.requestSingleUpdate(providers.get(0), new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocated(describe(location));
            }
        }, Looper.getMainLooper());
    }

    private LocationInfo describe(Location location) {
        // The texts start empty, so a geocoder failure or an empty result still yields the
        // coordinates with blank address fields.
        String desc = "", province = "", city = "", district = "";
        try {
            List<Address> addresses = new Geocoder(GlobalApplication.mContext)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                desc = address.getAddressLine(0);
                province = address.getAdminArea();
                city = address.getLocality();
                district = address.getSubLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new LocationInfo(location.getLatitude(), location.getLongitude(), desc, province, city, district);
    }
}
