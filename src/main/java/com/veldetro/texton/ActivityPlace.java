/*
 * Builds the venue list in stages: onCreate sets up the list and registers a network-location
 * listener. The first fix removes the listener and starts HTTPFourSquareTask with a "lat,lng"
 * string. That task fetches the search response as text in the background. Its onPostExecute
 * parses the venues into mListPlace, hides the progress bar and refreshes the list. Venue icons
 * are fetched by DownloadImageTask into the cache directory under md5-based names, and each
 * finished download refreshes the list again. PlaceAdapter draws rows from mListPlace and shows an
 * icon only once its file exists. mListPlace and mRequestImage are changed only in onPostExecute
 * and row clicks, all on the main thread.
 */
package com.veldetro.texton;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.ProgressBar;

/**
 * Lists venues near the user's network location using Foursquare search. Tapping a row returns
 * that venue's name to the caller with CustomGlobal.RESULT_OK.
 */
public class ActivityPlace extends Activity {

    private ProgressBar mProgressBar;
    /**
     * Filled by addPlaces in response order; row positions in the adapter and the click handler
     * index it directly.
     */
    private Vector<Place> mListPlace = new Vector<Place>();
    /**
     * Icon URLs already requested, so venues that share a category icon start a single download.
     */
    private Vector<String> mRequestImage = new Vector<String>();
    private PlaceAdapter mAdapter;
    /**
     * Cache directory from CustomGlobal; each icon file is named this directory plus "/" plus the
     * md5 of the icon URL.
     */
    private String mPlacePath;
    private  LayoutInflater mInflater;

    /**
     * Sent as the client_id and client_secret query parameters of the search URL.
     */
    private final String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
    private final String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);

        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(true);

        mAdapter = new PlaceAdapter();
        ListView listView = (ListView)findViewById(R.id.listPlace);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                Place place = mListPlace.get(pos);
                // The venue name is put on the intent that started this activity, and that same
                // intent goes back as the result data.
                getIntent().putExtra("place", place.Name);

                setResult(CustomGlobal.RESULT_OK, getIntent());
                finish();
            }
        });

        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        mPlacePath = CustomGlobal.getUserPlaceCachePath(this);

        getUserLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen left before the first fix stops listening.
        mLocationManager.removeUpdates(mLocationListener);
    }

    private void getUserLocation() {

        mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Stops updates at the first fix, so each screen runs one search.
                mLocationManager.removeUpdates(this);

                // Plain double concatenation; latitude 40.5 and longitude -3.7 give "40.5,-3.7" as
                // the ll parameter.
                String ll = location.getLatitude() + "," + location.getLongitude();
                HTTPFourSquareTask task = new HTTPFourSquareTask();
                task.execute(ll, null, null);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}
            public void onProviderEnabled(String provider) {}
            public void onProviderDisabled(String provider) {}
        };

        // Minimum time and distance of 0 ask for fixes as soon as the network provider has them;
        // only the first is used.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
    }


    /**
     * One list row: Distance is the meter count with "m" appended, and Path is the icon file,
     * which may not exist yet.
     */
    private class Place {

        public String Name;
        public String Distance;
        public String Path;
    }

    private class HTTPFourSquareTask extends AsyncTask<String, Object, Object>
    {
        /**
         * Hex of the MD5 digest of the string's bytes in the default charset, used only to build
         * icon file names; returns an empty string if MD5 is unavailable.
         */
        private  String md5(final String s) {
            final String MD5 = "MD5";
            String returnVal = "";

            try {
                // Create MD5 Hash
                MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
                digest.update(s.getBytes());
                byte messageDigest[] = digest.digest();

                // Create Hex String
                StringBuffer hexString = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++)
                    hexString.append(Integer.toHexString(0xFF & messageDigest[i]));

                return hexString.toString();

            } catch (NoSuchAlgorithmException e) {
                return  returnVal;
            }
        }

        protected Object doInBackground(String... strLocation)
        {
            Calendar calender = Calendar.getInstance();

            // Calendar.MONTH counts from 0, so index 2 becomes month 3 and then "03".
            int month = 1 + calender.get(Calendar.MONTH);
            String strMonth = month < 10 ? "0" + month : "" + month;

            // Asks for at most 30 venues. v joins the year, the two-digit month and the two-digit
            // day of month. The server is the service's own unless the setting names another.
            String server = PreferenceManager.getDefaultSharedPreferences(ActivityPlace.this)
                    .getString("venue_search_url", "https://api.foursquare.com");
            // The last three fields form v: the year, the padded month string and the day padded
            // by %02d, so day 5 prints as "05".
            String format = "%s/v2/venues/search?ll=%s&client_id=%s&client_secret=%s&limit=%d&v=%d%s%02d";
            // strLocation[0] is the "lat,lng" string from the location listener; the two null
            // execute arguments are ignored.
            String url = String.format(format, server, strLocation[0], CLIENT_ID, CLIENT_SECRET, 30, calender.get(Calendar.YEAR), strMonth, calender.get(Calendar.DATE));

            InputStream is = null;
            try {

                URL link = new URL(url);
                HttpURLConnection con = (HttpURLConnection)link.openConnection();
                is = con.getInputStream();

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A null result makes onPostExecute skip parsing, so the list stays empty and only
                // the progress bar is hidden.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line = null;
            try {

                // Lines are joined without line breaks, which does not affect JSON parsing; on a
                // read error whatever was read so far is returned.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                is.close();

            } catch (IOException e) {

                e.printStackTrace();
            }

            return builder.toString();
        }

        /**
         * Adds each venue of the response (response.venues[]) to mListPlace, its icon named by the
         * md5 of the icon's URL, and fetches each icon not yet on disk and not yet asked for.
         */
        private void addPlaces(String response) {
            try {
                // Any missing key throws JSONException and ends the loop, while venues added
                // before it stay in the list.
                JSONArray venues = new JSONObject(response).getJSONObject("response").getJSONArray("venues");
                for (int i = 0; i < venues.length(); i++) {
                    JSONObject venue = venues.getJSONObject(i);
                    Place place = new Place();
                    place.Name = venue.getString("name");
                    place.Distance = venue.getJSONObject("location").getInt("distance") + "m";
                    String icon = "";
                    JSONArray categories = venue.getJSONArray("categories");
                    if (categories.length() > 0) {
                        JSONObject image = categories.getJSONObject(0).getJSONObject("icon");
                        // Icon URL formed from the first category's prefix, the size "64" and the
                        // suffix.
                        icon = image.getString("prefix") + "64" + image.getString("suffix");
                    }
                    // A venue with no category keeps an empty icon, so it still gets a Path but
                    // never gets a download.
                    place.Path = mPlacePath + "/" + md5(icon);
                    mListPlace.add(place);

                    if (icon.length() > 0 && !new File(place.Path).exists() && !mRequestImage.contains(icon)) {
                        mRequestImage.add(icon);
                        new DownloadImageTask().execute(icon, place.Path);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            if (result != null) {
                addPlaces((String) result);
            }
            // Runs whether the request failed or not, so the spinner never stays up after a
            // response or an error.
            mProgressBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Object, Object>
    {
        /**
         * location[0] is the icon URL and location[1] the target file; every path returns null,
         * success or failure.
         */
        protected Object doInBackground(String... location)
        {
            InputStream is = null;
            try {

                URL link = new URL(location[0]);
                HttpURLConnection con = (HttpURLConnection)link.openConnection();
                is = con.getInputStream();

                // The file is created only after the connection's input stream opens, so a failed
                // connection leaves no file.
                OutputStream out = new FileOutputStream(new File(location[1]));

                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }

                is.close();

                // write the output file
                out.flush();
                out.close();


            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Refreshes after every download, so icons appear one by one as their files land; a
            // failed download refreshes too.
            mAdapter.notifyDataSetChanged();
        }
    }

    private class PlaceAdapter extends BaseAdapter {

        public int getCount() {
            return mListPlace.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call instead of reusing view. The icon is set only when its
         * file exists; otherwise the layout's own image shows.
         */
        public View getView(int pos, View view, ViewGroup viewGroup) {

            view = createViewFromResource(viewGroup, R.layout.cell_place);

            Place place = mListPlace.get(pos);

            TextView name = (TextView) view.findViewById(R.id.textPlace);
            name.setText(place.Name);

            TextView distance = (TextView) view.findViewById(R.id.textDistance);
            distance.setText(place.Distance);

            File file = new File(place.Path);
            if(file.exists() == true) {
                Bitmap bmp = BitmapFactory.decodeFile(place.Path);
                ImageView imgView = (ImageView) view.findViewById(R.id.imageViewPlace);
                imgView.setImageBitmap(bmp);
            }

            return view;
        }

        protected View createViewFromResource(ViewGroup parent, int resource) {

            // Passing the parent with attachToRoot false applies the row's layout parameters
            // without adding it to the list.
            return mInflater.inflate(resource, parent, false);
        }
    }
}
