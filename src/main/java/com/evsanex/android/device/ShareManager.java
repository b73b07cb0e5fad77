/*
 * Opens Android's share chooser from Unity, either for an image file or for a text message
 * containing a link. Each call posts its work to the activity's UI thread through
 * runSafelyOnUiThread, and each catches exceptions itself, so failures only print a stack trace.
 */
package com.evsanex.android.device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class ShareManager {

    public static void print(String info){

        Log.i("Debug",info);
    }

    /**
     * The path is turned into a content URI with the authority "<package>.fileprovider";
     * FileProvider throws if the file is outside its configured paths, which the catch turns into
     * a printed stack trace. The read-permission flag lets the chosen app open that URI.
     */
    public static void ShareImage (String filename){
        runSafelyOnUiThread(new Runnable() {
            @Override public void run()
            {
                try {
                    // Other apps may read the image only through the plug-in's FileProvider.
                    Uri imageUri = FileProvider.getUriForFile(currentActivity(), currentActivity().getPackageName() + ".fileprovider", new File(filename));

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/jpg");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    currentActivity().startActivity(Intent.createChooser(shareIntent, null));


                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The text is comment, a space, then link: "Join" and "x" give "Join x". The title fills both
     * the title and subject extras.
     */
    public static void ShareLink (String title,String comment,String link){
        runSafelyOnUiThread(new Runnable() {
            @Override public void run() {



                try {
                    Intent i = new Intent();
                    i.putExtra(Intent.EXTRA_TITLE, title);

                    i.putExtra(Intent.EXTRA_TEXT,  comment+ " " + link);
                    i.putExtra(Intent.EXTRA_SUBJECT, title);
                    i.setAction(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    currentActivity().startActivity(Intent.createChooser(i, "Invite Friend Play"));
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }



    private static Activity currentActivity(){
        return UnityPlayer.currentActivity;
    }

    /**
     * Same helper as in IapManager: it posts to the UI thread and prints rather than rethrows
     * exceptions.
     */
    protected static void runSafelyOnUiThread(final Runnable runnerFunc)
    {
        currentActivity().runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    runnerFunc.run();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


}
