/*
 * Shows a Google map with one marker that tracks the device's GPS fix, overlaid with a small text
 * label in the top-left corner. onCreateView wraps the map's own view in a RelativeLayout and then
 * requests the map with getMapAsync. onMapReady turns off rotate and tilt gestures, adds the
 * marker, registers this fragment for GPS updates, and either prompts the user to enable GPS or
 * centres on the last fix. Each later fix reaches onLocationChanged, which stores it and
 * re-centres through toMyLocation. Location updates are removed in onDestroy.
 */
package com.Ralvimex.Network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.InfoService;
import com.Ralvimex.SSAOutdoor.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ReportMapFragment extends SupportMapFragment implements OnMapReadyCallback, LocationListener
{
    /**
     * mMap and mMarker stay null until onMapReady. toMyLocation dereferences both, which is sound
     * only because location updates are first requested inside onMapReady.
     */
    private GoogleMap mMap;
    private AppCompatActivity mActivity;

    /**
     * Last accepted fix. It is null until the first update arrives, and toMyLocation does nothing
     * while it is null.
     */
    private Location mLastLocation;
    private LocationManager mLocationManager;

    private Marker mMarker;

    public static View mMapInfo;
    public static TextView TV_MapInfoTitle, TV_MapInfoCont;
    private TextView TV_LocationCellWiFiInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        view = setViews(view);

        initial();

        return view;
    }

    /**
     * Set to true in locationManagerInitial when the GPS provider was already enabled at map-ready
     * time.
     */
    private boolean enableTool = false;

    private View setViews(View view)
    {
        // The map view fills the layout. The TextView is added after it, so it draws on top of the
        // map. Its margins of 20 and 10 are raw pixels, not dp.
        RelativeLayout rlBase = new RelativeLayout(getActivity());
        rlBase.addView(view, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        TV_LocationCellWiFiInfo = new TextView(getActivity());
        // ARGB value with full alpha, so the label text is opaque.
        TV_LocationCellWiFiInfo.setTextColor(0xff00e6c8);
        TV_LocationCellWiFiInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TV_LocationCellWiFiInfo.setTypeface(null, Typeface.BOLD);

        RelativeLayout.LayoutParams rParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParam.topMargin = 20;
        rParam.leftMargin = 10;
        rlBase.addView(TV_LocationCellWiFiInfo, rParam);

        return rlBase;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // mLocationManager is assigned only in onMapReady, so it is still null if the map never
        // became ready.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mActivity = (AppCompatActivity) getActivity();

        mMap = googleMap;
        UiSettings mUiSettings = mMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        // Placeholder marker at latitude and longitude 0 with an empty title. toMyLocation later
        // moves it and swaps in the flag icon.
        mMarker = mMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(""));
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Asks for GPS fixes no more often than every 500 ms and only after 5 m of movement,
        // delivered to onLocationChanged. This registration happens even when GPS is off, so fixes
        // start arriving once the user enables it.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 5, this);
        locationManagerInitial();
    }

    private void initial()
    {
        getMapAsync(this);

        // Set here so mActivity is available before the map is ready; onMapReady assigns it again.
        mActivity = (AppCompatActivity) getActivity();
    }

    private void locationManagerInitial()
    {
        // The enabled check uses InfoService's shared LocationManager, not the one obtained in
        // onMapReady.
        if (!InfoService.mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            /**
             * 如果没打开GPS定位，就弹出提示窗
             */
            if (!isAsked)
            {
                // The dialog cannot be dismissed by tapping outside it. OK opens the system
                // location settings and Cancel only shows a toast. In either case the map centres
                // later, when fixes start arriving through onLocationChanged.
                new AlertDialog.Builder(mActivity)
                        .setTitle(R.string.AppName)
                        .setMessage(R.string.Map_Outdoor_Settings_GPSNotReady)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                Toast.makeText(
                                        mActivity,
                                        R.string.Map_Outdoor_Settings_NoGPS,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }).show();
                isAsked = true;
            }
        }
        else
        {
            // On first map-ready, mLastLocation is usually still null, so this returns early. The
            // actual centring then happens on the first fix.
            toMyLocation();
            enableTool = true;
        }
    }

    /**
     * Guards the GPS dialog so it is shown at most once per fragment instance.
     */
    private boolean isAsked = false;

    private void toMyLocation()
    {
        if (mLastLocation == null)
            return;
        // Zoom level 17 is street level. The camera animates to the stored fix, not to the newest
        // raw fix.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), 17);
        mMap.animateCamera(update);
        mMarker.setPosition(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()));
        mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_flag));
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {
            // Only accept a new fix once it has moved more than 5 meters
            if (mLastLocation == null || mLastLocation.distanceTo(location) > 5)
            {
                mLastLocation = location;
            }

            // This runs for every non-null fix, including ones that were dropped. For example, a
            // fix 3 m from the stored one keeps the old point and re-animates to it, while a fix 8
            // m away replaces the stored point first.
            toMyLocation();
        }
    }

    /**
     * These three empty callbacks exist only because LocationListener requires them.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }
}
