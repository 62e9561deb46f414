/*
 * Lets the user pick a point on an osmdroid map at zoom 16. The pin stays fixed over the map, so
 * the chosen point is always the map centre. Init centres the map on the last chosen _GeoPoint, or
 * else on the shop position in MainActivity.Configiguration when its latitude is not 0, or else on
 * a fixed fallback point. Tapping the pin stores the centre and finishes the activity, while the
 * my-location button only pans the map. _GeoPoint is static, so it outlives the activity and sets
 * the starting point next time.
 */
package com.zallenix.eshopapp.OrderItem;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zallenix.eshopapp.App;
import com.zallenix.eshopapp.MainActivity;
import com.zallenix.eshopapp.R;
import com.zallenix.eshopapp.Tools;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * A map to pick a point: the map is moved under the fixed pin, and tapping the pin keeps its point
 * in _GeoPoint and in AddOtherUserAddressActivity.Location as "lat,lng".
 */
public class SetLocationActivity extends AppCompatActivity {
    /**
     * Static and shared, so the last chosen point stays set across openings of this screen until
     * another screen changes it.
     */
    public static GeoPoint _GeoPoint = null;
    private MapView map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The user agent is set before setContentView inflates the MapView.
            Configuration.getInstance().setUserAgentValue(getPackageName());
            setContentView(R.layout.layout_set_location);
            Tools.ForceRTLIfSupported(this);
            Init();
            App.AddForm(this);
        } catch (Exception ex) {
            // Any setup failure only shows a toast and the activity stays open. In that case
            // App.AddForm is skipped, and map may be null, which onResume and onPause check.
            Toast.makeText(this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void Init() {
        map = findViewById(R.id.map);
        map.setMultiTouchControls(true);
        map.getController().setZoom(16.0);
        // A shop latitude of exactly 0 counts as no shop position.
        if (_GeoPoint != null)
            map.getController().setCenter(_GeoPoint);
        else if (MainActivity.Configiguration != null && MainActivity.Configiguration.ShopPlaceLat != 0)
            map.getController().setCenter(new GeoPoint(MainActivity.Configiguration.ShopPlaceLat, MainActivity.Configiguration.ShopPlaceLng));
        else
            map.getController().setCenter(new GeoPoint(35.6997, 51.3380));

        ((ImageView) findViewById(R.id.ImageView_Manual_Position)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPosition();
            }
        });
        ((ImageView) findViewById(R.id.ImageView_MyLocation)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMyLocation();
            }
        });
    }

    private void SetPosition() {
        IGeoPoint center = map.getMapCenter();
        // The centre is copied into a new GeoPoint, so later map moves do not change the stored
        // point.
        _GeoPoint = new GeoPoint(center.getLatitude(), center.getLongitude());
        // This uses Java's default double text, so 35.7 and 51.4 give "35.7,51.4".
        AddOtherUserAddressActivity.Location = _GeoPoint.getLatitude() + "," + _GeoPoint.getLongitude();
        finish();
    }

    @SuppressLint("MissingPermission")
    private void ShowMyLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        try {
            // Only enabled providers are asked, and the fix with the latest getTime is kept.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    location = last;
            }
        } catch (SecurityException ignored) {
        }
        if (location == null)
            Toast.makeText(this, "موقعیت فعلی شما در دسترس نیست.", Toast.LENGTH_LONG).show();
        else
            map.getController().animateTo(new GeoPoint(location.getLatitude(), location.getLongitude()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map's own onResume and onPause are forwarded from the activity. map is null when
        // setup failed before findViewById.
        if (map != null)
            map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (map != null)
            map.onPause();
    }
}
