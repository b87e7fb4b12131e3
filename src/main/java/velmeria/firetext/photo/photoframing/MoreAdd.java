/*
 * A screen listing other apps. Each of nine clickable views opens a fixed store details link, and
 * nine others blink using one shared animation. The activity is its own click listener and maps
 * the view id to a link in onClick. Back asks for confirmation: "yes" goes to the home screen and
 * finishes, "No" runs the default back handling.
 */
package velmeria.firetext.photo.photoframing;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class MoreAdd extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opens the URI with any app that handles it. NO_HISTORY keeps the opened screen out of
     * history, and a missing handler is only logged.
     */
    public void openStoreLink(String uriString) {
        Uri uri = Uri.parse(uriString);
        Intent mediaLink = new Intent(Intent.ACTION_VIEW, uri);
        mediaLink.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(mediaLink);
        } catch (ActivityNotFoundException e) {
            // No app on the device opens store links.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(
                MoreAdd.this);

        exitDialog.setMessage("Are You Exit This App?");
        exitDialog.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the launcher in a new task, then finishes this
                        // activity.
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                        finish();
                    }
                });

        // Setting Negative "NO" Btn
        exitDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs the default back handling, which finishes this activity.
                        MoreAdd.super.onBackPressed();

                    }
                });

        // Showing Alert Dialog
        exitDialog.create().show();
    }


    @Override
    public void onClick(View v) {
        // An id outside the nine listed ones returns early, so openStoreLink only gets a mapped
        // link.
        String url = "";
        switch (v.getId()){
            case R.id.m1:
                url = "market://details?id=com.example.otherapp1";
                break;
            case R.id.m2:
                url = "market://details?id=com.example.otherapp2";
                break;
            case R.id.m3:
                url = "market://details?id=com.example.otherapp3";
                break;
            case R.id.m4:
                url = "market://details?id=com.example.otherapp4";
                break;
            case R.id.m5:
                url = "market://details?id=com.example.otherapp5";
                break;
            case R.id.m6:
                url = "market://details?id=com.example.otherapp6";
                break;
            case R.id.m7:
                url = "market://details?id=com.example.otherapp7";
                break;
            case R.id.m8:
                url = "market://details?id=com.example.otherapp8";
                break;
            case R.id.m9:
                url = "market://details?id=com.example.otherapp9";
                break;
            default:
                return;
        }
        openStoreLink(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreadd);
        // A single Animation instance is started on all nine views, so they blink together.
        Animation animBlink = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.blinkanimation);
        findViewById(R.id.me1).startAnimation(animBlink);
        findViewById(R.id.me2).startAnimation(animBlink);
        findViewById(R.id.me3).startAnimation(animBlink);
        findViewById(R.id.me4).startAnimation(animBlink);
        findViewById(R.id.me5).startAnimation(animBlink);
        findViewById(R.id.me6).startAnimation(animBlink);
        findViewById(R.id.me7).startAnimation(animBlink);
        findViewById(R.id.me8).startAnimation(animBlink);
        findViewById(R.id.me9).startAnimation(animBlink);
        // Every link view shares this activity's onClick, which tells them apart by id.
        findViewById(R.id.m1).setOnClickListener(this);
        findViewById(R.id.m2).setOnClickListener(this);
        findViewById(R.id.m3).setOnClickListener(this);
        findViewById(R.id.m4).setOnClickListener(this);
        findViewById(R.id.m5).setOnClickListener(this);
        findViewById(R.id.m6).setOnClickListener(this);
        findViewById(R.id.m7).setOnClickListener(this);
        findViewById(R.id.m8).setOnClickListener(this);
        findViewById(R.id.m9).setOnClickListener(this);

    }
}
