/*
 * The home screen of the photo-framing app, with camera, gallery, saved-files and more-apps
 * buttons plus ads. For the camera, the activity inserts an empty MediaStore image row and passes
 * its URI as the capture target. On success it reads the row's file path and starts
 * FramesSelectionActivity with that path. For the gallery, the picked image's path is passed the
 * same way, with "index" telling the two sources apart. The saved-files button shows a preloaded
 * interstitial ad if one is ready; the gallery screen opens when the ad closes, or at once when no
 * ad is loaded. Back opens MoreAdd instead of leaving.
 */
package velmeria.firetext.photo.photoframing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends Activity {

    ImageView cameraButton, galleryButton, viewFilesButton, moreButton;

    File photoFile;
    /**
     * cameraUri is the row created before capture. It is saved in onSaveInstanceState so
     * onActivityResult can still find it.
     */
    private Uri cameraUri, galleryUri;

    private InterstitialAd interstitialAd;
    /**
     * Static and assigned at the end of onCreate, before any click handler can run.
     */
    public static File photoDir;
    AdRequest adRequest;

    /**
     * Both branches end at SaveImageGallary: directly here, or through onAdClosed after the ad is
     * shown.
     */
    private void showAdThenOpenGallery() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), SaveImageGallary.class));
        }
    }

    /**
     * One ad object and one request are built here and reused for every reload.
     */
    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.full_screen_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(getApplicationContext(), SaveImageGallary.class);
                startActivity(intent);
                // Loads a replacement only when none is loading or ready, so the next tap can show
                // an ad.
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(adRequest);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load is retried at once with the same request.
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    interstitialAd.loadAd(adRequest);
                }
            }
        });
    }

    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // Returns false when there is no active network, or when it is not both available and
        // connected.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the camera and 2 is the gallery. A cancelled capture removes the empty
        // row inserted for it; other cancelled results do nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // DATA holds the file path of the row the camera wrote into.
                String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATA};
                final Cursor cursor = getContentResolver().query(cameraUri, projection, null, null, null);
                assert cursor != null;
                cursor.moveToFirst();

                final String imageLocation = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));

                final Intent intent = new Intent(getApplicationContext(), FramesSelectionActivity.class);
                cursor.close();
                // "pic" carries the file path; "index" 0 marks a camera image.
                intent.putExtra("pic", imageLocation);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
            if (requestCode == 2) {
                //data.getData returns the content URI for the selected Image
                galleryUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                final Cursor cursor = getContentResolver().query(galleryUri, filePathColumn, null, null, null);
                assert cursor != null;
                cursor.moveToFirst();

                //Get the column index of MediaStore.Images.Media.DATA
                final int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                //Gets the String value in the column; a provider without that column gives no path
                final String imgDecodableString = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
                // No path means no usable file, so no screen is started.
                if (imgDecodableString == null) {
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), FramesSelectionActivity.class);
                intent.putExtra("pic", imgDecodableString);
                // "index" 1 marks a gallery image.
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        } else if (requestCode == 1 && cameraUri != null) {
            getContentResolver().delete(cameraUri, null, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a result that arrives after this activity was recreated behind the camera.
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    public void onBackPressed() {
        // Opens the more-apps screen instead of finishing; this activity stays underneath it.
        Intent it = new Intent(MainActivity.this, MoreAdd.class);
        startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
        }
        // Started early so an ad may be ready by the time the saved-files button is tapped.
        loadInterstitial();
        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        viewFilesButton = findViewById(R.id.viewfiles);
        moreButton = findViewById(R.id.more);


        // The banner is requested only if a network was available at creation time.
        if (isNetworkAvailable()) {
            AdView mAdView = findViewById(R.id.adView02);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // On API 23 and above, a missing read permission triggers a request for three
                    // permissions with code 123. That tap then ends without opening the picker.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasReadStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            MainActivity.this.requestPermissions(perms, 123);
                            return;
                        }
                    }
                    // Any failure to start the picker is ignored and nothing is shown.
                    try {
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setType("image/*");
                        startActivityForResult(i, 2);
                    } catch (Exception e) {

                    }
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasCamera = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    int hasWriteExternalStorage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The camera path needs both camera and write permission. Missing either one
                    // means a request and an early return.
                    if (hasCamera != PackageManager.PERMISSION_GRANTED || hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        MainActivity.this.requestPermissions(perms, 123);
                        return;
                    }
                }
                try {
                    // The empty row gives the camera a destination. Its DATA path is read back in
                    // onActivityResult.
                    cameraUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    startActivityForResult(it, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

                    alertDialogBuilder
                            .setMessage("If Enjoy playing this app, you choose Our other more application,if download our Other app Then go to Store.Thanks for your Support!")
                            .setPositiveButton("More App Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Store search URI. NO_HISTORY keeps the store screen out of
                                    // history, and a missing store app is only logged.
                                    Uri uri = Uri.parse("market://search?q=pub:Example Studio");
                                    Intent mediaLink = new Intent(Intent.ACTION_VIEW, uri);
                                    mediaLink.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(mediaLink);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("No,Thanks", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        viewFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasCamera = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    int hasWriteExternalStorage = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int hasReadStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Permissions are requested only when all three are missing. If any one is
                    // granted, the handler goes on.
                    if (hasCamera != PackageManager.PERMISSION_GRANTED && hasWriteExternalStorage != PackageManager.PERMISSION_GRANTED && hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        MainActivity.this.requestPermissions(perms, 123);
                        return;
                    }
                }
                // A missing folder is created; the mkdir result is not checked, and the ad or
                // gallery opens either way.
                if (photoDir.isDirectory()) {
                    showAdThenOpenGallery();
                } else {
                    photoDir.mkdir();
                    showAdThenOpenGallery();
                }
            }
        });

        // Uses external storage when it is mounted, and the app's internal files directory
        // otherwise.
        photoFile = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "Aquarium photo.jpg")
                : new File(getFilesDir(), "Aquarium photo.jpg");
        // The folder path is the external storage root joined with the file_path string resource.
        photoDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.file_path));

    }

}
