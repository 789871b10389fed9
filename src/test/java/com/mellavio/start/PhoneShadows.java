package com.mellavio.start;

import android.appwidget.AppWidgetManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.widget.RemoteViews;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowConnectivityManager;

/** What a phone's system services do that Robolectric's leave out (registered in robolectric.properties). */
public final class PhoneShadows {
    private PhoneShadows() {
    }

    /** The launcher's widget host applies a partial update to the widget's views. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            if (getViewFor(appWidgetId) != null) views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /** A network callback hears of the current network as soon as it is registered; without a network there is no active
     * one. */
    @Implements(ConnectivityManager.class)
    public static class Network extends ShadowConnectivityManager {
        @Implementation
        @Override
        protected void registerNetworkCallback(NetworkRequest request, ConnectivityManager.NetworkCallback callback, Handler handler) {
            super.registerNetworkCallback(request, callback, handler);
            if (isDefaultNetworkActive() && getActiveNetwork() != null) callback.onAvailable(getActiveNetwork());
        }

        @Implementation
        @Override
        protected NetworkInfo getActiveNetworkInfo() {
            return isDefaultNetworkActive() ? super.getActiveNetworkInfo() : null;
        }
    }

    /** The geocoder answers the address that the host gave for a place (Host.location), and none for other places. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address != null && address.getLatitude() == latitude && address.getLongitude() == longitude ? List.of(address) : List.of();
        }
    }
}
