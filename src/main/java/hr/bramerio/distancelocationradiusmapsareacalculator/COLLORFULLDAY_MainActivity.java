/*
 * Shows the user's position on a map with an adjustable range circle around it, and measures a
 * path the user builds by tapping the map. Startup runs through fetchLocation: once a location is
 * known the map is requested, and onMapReady draws the marker and circle and starts listening for
 * taps. The seek bar and the radius text field feed each other, and both redraw the circle through
 * addCircle, which reads the unit chosen in the options dialog from radiusUnit. Each tap after the
 * first adds a red segment, and its great-circle length in kilometres goes into a running total.
 * The clear button resets that total and redraws the map.
 */
package hr.bramerio.distancelocationradiusmapsareacalculator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Acts as its own OnMapReadyCallback, so getMapAsync in fetchLocation hands the map back to
 * onMapReady.
 */
public class COLLORFULLDAY_MainActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Created in onCreate and used by fetchLocation for both the last known location and the fresh
     * one.
     */
    FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Sent with the permission request and checked in onRequestPermissionsResult to recognise that
     * answer.
     */
    private static final int REQUEST_CODE = 101;
    /**
     * Set only by fetchLocation's success listener, before the map is requested; the home marker
     * and every circle are centred on it.
     */
    Location currentLocation;
    SeekBar rangeSeekbar;
    EditText radius;
    GoogleMap googleMapMain;
    LinearLayout getOptions;
    TextView options, totalDistanceTV;
    ImageView maps, clear;
    LatLng firstTapLatLng;
    /**
     * One options object is reused for every circle; each addCircle call overwrites its centre and
     * radius before drawing.
     */
    CircleOptions circleOptions = new CircleOptions();
    /**
     * The circle now on the map, kept so addCircle can remove it before drawing the next one.
     */
    Circle mapCircle;
    /**
     * Radius number captured when the options dialog opens, and redrawn in whichever unit is
     * picked.
     */
    double range;
    /**
     * radiusUnit is 1 for meters, typeFlag is the map type toggle (2 = normal), and
     * mapTapFlag is 0 until the first map tap.
     */
    int radiusUnit = 1, typeFlag = 2, mapTapFlag = 0;
    /**
     * Sum of the tapped path's segment lengths in kilometres; clear sets it back to 0.
     */
    double totalDistance = 0.0;
    /**
     * Lets fetchLocation ask for a fresh fix at most once.
     */
    boolean freshLocationAsked = false;
    /**
     * Tapped points in tap order; the last two give each new segment.
     */
    ArrayList<LatLng> latLngArrayList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, and the platform throws if it
        // comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.bramerio_activity_main);

        // Screen size in pixels goes into static fields of COLLORFULLDAY_Help before the setSize
        // calls below.
        COLLORFULLDAY_Help.width = getResources().getDisplayMetrics().widthPixels;
        COLLORFULLDAY_Help.height = getResources().getDisplayMetrics().heightPixels;

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        // Starts the permission check and the location lookup; the map is only requested once a
        // location arrives.
        fetchLocation();

        rangeSeekbar = findViewById(R.id.rangeSeekbar);
        radius = findViewById(R.id.radius);
        getOptions = findViewById(R.id.getOptions);
        options = findViewById(R.id.options);
        maps = findViewById(R.id.maps);
        totalDistanceTV = findViewById(R.id.totalDistanceTV);
        clear = findViewById(R.id.clear);
        ImageView back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        COLLORFULLDAY_Help.setSize(maps, 99, 99, true);
        COLLORFULLDAY_Help.setSize(clear, 99, 99, true);
        COLLORFULLDAY_Help.setSize(totalDistanceTV, 303, 80, true);
        COLLORFULLDAY_Help.setSize(back, 99, 99, true);

        rangeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is drawn in the current unit, so with km chosen a progress of 3 gives a
                // 3000 m circle.
                addCircle(googleMapMain, progress);
                // Progress is copied into the text only while the typed value is empty or 1000 or
                // less, so a larger typed radius is not overwritten by the bar.
                if (radius.getText().length() == 0 || Integer.parseInt(radius.getText().toString()) <= 1000)
                    radius.setText(String.valueOf(progress));
                // Keeps the cursor at the end after the text is replaced.
                radius.setSelection(radius.getText().length());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty or non-numeric text makes parseInt throw, and the catch leaves the bar and
                // the circle as they were.
                try {
                    // setProgress may report back to onProgressChanged, which draws from the bar's
                    // clamped value. The addCircle after it then redraws from the typed number, so
                    // the typed radius is the one shown even past the bar's maximum.
                    rangeSeekbar.setProgress(Integer.parseInt(charSequence.toString()));
                    addCircle(googleMapMain, Integer.parseInt(charSequence.toString()));
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        getOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(COLLORFULLDAY_MainActivity.this, R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.bramerio_options_dialog);
                LinearLayout layout = dialog.findViewById(R.id.layout);

                // The dialog is scaled from a 1080 by 1920 design; on a 1440 by 2560 screen it
                // becomes 500 by 1120 pixels. Multiplying before dividing keeps the integer result
                // from losing precision.
                int dialogWidth = getResources().getDisplayMetrics().widthPixels * 375 / 1080;
                int dialogHeight = getResources().getDisplayMetrics().heightPixels * 840 / 1920;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
                layoutParams.gravity = Gravity.CENTER;
                layout.setLayoutParams(layoutParams);
                TextView kilometers = dialog.findViewById(R.id.kilometers);
                TextView meters = dialog.findViewById(R.id.meters);
                TextView feet = dialog.findViewById(R.id.feet);
                TextView miles = dialog.findViewById(R.id.miles);
                TextView nautical = dialog.findViewById(R.id.nautical);
                dialog.show();

                // The radius is read once when the dialog opens. Choosing a unit redraws that same
                // number in the new unit, for example 500 becomes 500 ft. Empty takes the bar's value.
                range = radius.getText().length() == 0 ? rangeSeekbar.getProgress() : Integer.parseInt(radius.getText().toString());

                kilometers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // radiusUnit codes: 1 m, 2 km, 3 ft, 4 mi, 5 nm. They must match the
                        // branches in addCircle.
                        radiusUnit = 2;
                        addCircle(googleMapMain, range);
                        options.setText("Km.");
                        dialog.dismiss();
                    }
                });
                meters.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radiusUnit = 1;
                        addCircle(googleMapMain, range);
                        options.setText("m.");
                        dialog.dismiss();
                    }
                });
                feet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radiusUnit = 3;
                        addCircle(googleMapMain, range);
                        options.setText("ft.");
                        dialog.dismiss();
                    }
                });
                miles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radiusUnit = 4;
                        addCircle(googleMapMain, range);
                        options.setText("mi.");
                        dialog.dismiss();
                    }
                });
                nautical.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        radiusUnit = 5;
                        addCircle(googleMapMain, range);
                        options.setText("nm.");
                        dialog.dismiss();
                    }
                });
            }
        });

        maps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before onMapReady has set googleMapMain are ignored.
                if (googleMapMain == null)
                    return;
                // typeFlag 2 means the normal map is showing and 1 means satellite.
                if (typeFlag == 1) {
                    typeFlag = 2;
                    types(GoogleMap.MAP_TYPE_NORMAL);
                } else if (typeFlag == 2) {
                    typeFlag = 1;
                    types(GoogleMap.MAP_TYPE_SATELLITE);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMapMain == null)
                    return;
                // Empties the path so the next tap starts a new one with no segment.
                latLngArrayList.clear();
                totalDistance = 0.0;
                // The map's clear removes every marker, polyline and the circle, so the home
                // marker and the circle are drawn again below, as in onMapReady.
                googleMapMain.clear();
                LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

                MarkerOptions markerOpt = new MarkerOptions().position(latLng).title("I am here!");

                googleMapMain.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMapMain.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
                googleMapMain.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                // 250 is taken in the current unit, so with miles selected the circle's radius is
                // about 402 km.
                addCircle(googleMapMain, 250);
                googleMapMain.addMarker(markerOpt);
                totalDistanceTV.setText("0.0 Km.");
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMapMain = googleMap;

        // currentLocation is already set here because getMapAsync is only called after
        // fetchLocation stores it.
        LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());

        MarkerOptions markerOpt = new MarkerOptions().position(latLng).title("I am here!");

        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5));
        // The last call, moveCamera, places the view at zoom 15 at once.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        addCircle(googleMapMain, 250);
        googleMap.addMarker(markerOpt);
        googleMapMain.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // firstTapLatLng keeps only the very first tap, because mapTapFlag is never reset,
                // not even by clear.
                if (mapTapFlag == 0)
                    firstTapLatLng = latLng;
                mapTapFlag = 1;

                latLngArrayList.add(latLng);
                Log.e("LAT", String.valueOf(latLng.latitude));
                Log.e("LONG", String.valueOf(latLng.longitude));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title(latLng.latitude + " : " + latLng.longitude);

                googleMapMain.animateCamera(CameraUpdateFactory.newLatLng(latLng));

                googleMapMain.addMarker(markerOptions);
                // From the second tap on, the new point is joined to the one before it and that
                // segment's length is added. With taps A, B, C the total is d(A,B) + d(B,C).
                if (latLngArrayList.size() >= 2) {
                    totalDistance += distance(latLngArrayList.get(latLngArrayList.size() - 2).latitude, latLngArrayList.get(latLngArrayList.size() - 2).longitude, latLngArrayList.get(latLngArrayList.size() - 1).latitude, latLngArrayList.get(latLngArrayList.size() - 1).longitude, "K");

                    googleMapMain.addPolyline(
                            new PolylineOptions()
                                    .add(latLngArrayList.get(latLngArrayList.size() - 2),
                                            latLngArrayList.get(latLngArrayList.size() - 1))
                                    .width(5)
                                    .color(Color.RED));

                    // Rounds for display only, so 1.23456 shows as 1.23 while totalDistance keeps
                    // its full precision.
                    BigDecimal result = new BigDecimal(totalDistance).setScale(2, RoundingMode.HALF_EVEN);

                    totalDistanceTV.setText(result + " Km.");

                } else {
                    // A lone point gets a zero-length line from itself to itself and adds no
                    // distance.
                    googleMapMain.addPolyline(
                            new PolylineOptions()
                                    .add(latLngArrayList.get(latLngArrayList.size() - 1),
                                            latLngArrayList.get(latLngArrayList.size() - 1))
                                    .width(2)
                                    .color(Color.RED));
                }
            }
        });
    }

    /**
     * Redraws the single range circle around the current location, converting circleRadius from
     * the unit in radiusUnit to meters. Any earlier circle is removed first, so only one is shown.
     * Does nothing until the map is ready, which is also when currentLocation is set.
     */
    public void addCircle(GoogleMap map, double circleRadius) {
        if (map == null)
            return;
        if (mapCircle != null)
            mapCircle.remove();
        // convert the range from the selected unit to meters
        if (radiusUnit == 2) {
            // Kilometres: 2 becomes 2000 m.
            circleRadius = circleRadius * 1000;
        } else if (radiusUnit == 3) {
            // Feet: 500 becomes about 152.4 m.
            circleRadius = circleRadius * 0.3048001109471970;
        } else if (radiusUnit == 4) {
            // Miles: 1 becomes about 1609.3 m.
            circleRadius = circleRadius * 1609.3445858012;
        } else if (radiusUnit == 5) {
            circleRadius = circleRadius * 1852.0006741279817;
        }

        // With radiusUnit 1, or any code not listed above, circleRadius is used as metres
        // unchanged.
        circleOptions.center(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        circleOptions.radius(circleRadius);
        circleOptions.fillColor(getResources().getColor(R.color.theme));
        circleOptions.strokeWidth(3);
        mapCircle = map.addCircle(circleOptions);
    }

    /**
     * Sets the map to normal or satellite, and any other type value is ignored. It needs
     * googleMapMain set, which the maps button checks before calling.
     */
    public void types(int type) {
        if (type == GoogleMap.MAP_TYPE_NORMAL) {
            googleMapMain.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (type == GoogleMap.MAP_TYPE_SATELLITE) {
            googleMapMain.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * Uses the spherical law of cosines. The central angle in degrees times 60 gives nautical
     * miles, and times 1.1515 gives statute miles. Then "K" converts to kilometres and "N" to
     * nautical miles, while any other unit returns miles. Two points one degree apart on a
     * meridian give 60 × 1.1515 = 69.09 mi, about 111.19 km.
     */
    private static double distance(double lat1, double lon1, double lat2, double lon2, String unit) {
        // Identical points return 0 without doing the trigonometry.
        if ((lat1 == lat2) && (lon1 == lon2)) {
            return 0;
        } else {
            double theta = lon1 - lon2;
            double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
            dist = Math.acos(dist);
            dist = Math.toDegrees(dist);
            dist = dist * 60 * 1.1515;
            if (unit.equals("K")) {
                dist = dist * 1.609344;
            } else if (unit.equals("N")) {
                dist = dist * 0.8684;
            }
            return dist;
        }
    }

    private void fetchLocation() {
        // Goes on if either fine or coarse access is held. Only when both are missing is fine
        // access requested, and the lookup then waits for onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE);
            return;
        }
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // With no last known location a fresh fix is asked for once; if none comes, the user
                // is told.
                if (location != null) {
                    currentLocation = location;
                    // The map is requested only after currentLocation is set, so onMapReady and
                    // addCircle can read it.
                    SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                    supportMapFragment.getMapAsync(COLLORFULLDAY_MainActivity.this);
                } else if (!freshLocationAsked) {
                    freshLocationAsked = true;
                    // The same listener is passed again, so the fresh result comes back into
                    // onSuccess. The flag set above stops a second null from asking again.
                    fusedLocationProviderClient.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null).addOnSuccessListener(this);
                } else {
                    Toast.makeText(COLLORFULLDAY_MainActivity.this, "Location not found", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                // An empty result array is skipped. A grant retries the lookup, while a denial
                // leaves the map unrequested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchLocation();
                }
                break;
        }
    }
}
