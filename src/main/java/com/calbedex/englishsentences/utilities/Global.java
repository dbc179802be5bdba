/*
 * Holds helpers bound to one Context. The wait dialog is built once and reused by later show and
 * dismiss calls. A dialog offers the way to the login screen, and a static method checks
 * connectivity. Sign-up runs over Volley, and its success and error callbacks both dismiss the
 * wait dialog shown before the request was queued. takeScreenShot remembers the last file it
 * wrote, so deleteImage only has something to remove after a screenshot has been taken.
 */
package com.calbedex.englishsentences.utilities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.LoginActivity;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.ModelUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers the screens share: the wait dialog, the login-required dialog, network state,
 * registration and screenshots for sharing.
 */
public class Global {

    private static final String REGISTER_URL = "http://api.learning-app.example/api/register";

    /**
     * Used for dialogs, Toasts and startActivity; the dialogs need an Activity context so that
     * they have a window to attach to.
     */
    private Context context;
    /**
     * Created on the first showWaitDialog call and reused afterwards, so repeated calls show the
     * same dialog instead of stacking new ones.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the most recent screenshot; each takeScreenShot call replaces it.
     */
    private File imageFile;

    public Global(Context context) {
        this.context = context;
    }

    public void showWaitDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading");
            // Not cancelable, so the back key cannot close it; only dismissWaitDialog does.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void dismissWaitDialog() {
        // Does nothing if the dialog was never created or isn't showing, so callbacks can call it
        // without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Static, so it can be called without a Global instance.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network (null) and also when the active network is
        // not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The login-required dialog: cancel closes it, OK opens the login screen.
     */
    public void showDialog() {
        // Each call builds and shows a new Dialog from the login-required layout.
        final Dialog dialog = new Dialog(context);
        // Requested before setContentView, so the layout fills the dialog with no title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login_required);
        TextView cancelDialog = dialog.findViewById(R.id.cancel_dialog);
        TextView okDialog = dialog.findViewById(R.id.ok_dialog);
        okDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Registers the user. On success the user is stored and the home screen opens as a new
     * task; otherwise the server's message is shown.
     */
    public void userRegistration(final ModelUser modelUser, String from) {
        // Shown before the request is queued; both listeners dismiss it, so it stays up for the
        // whole round trip.
        showWaitDialog();
        // Passes null params because the anonymous subclass below supplies the fields in its
        // getParams.
        CustomRequest registerRequest = new CustomRequest(Request.Method.POST, REGISTER_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissWaitDialog();
                        try {
                            // getBoolean also accepts the strings "true" and "false"; a missing
                            // key throws JSONException, which is caught below, so no message is
                            // shown.
                            if (response.getBoolean("status")) {
                                JSONObject user = response.getJSONObject("user");
                                // The user is stored before the home screen starts, so isLogin
                                // already returns true there, since the id is no longer the
                                // default "-1".
                                AppPreferences.saveUser(context, user.getString("id"),
                                        user.getString("username"));
                                Intent intent = new Intent(context, HomeActivity.class);
                                // NEW_TASK together with CLEAR_TASK finishes the activities in the
                                // task, so pressing back on the home screen cannot return to
                                // sign-up.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, response.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged; the wait dialog was already
                            // dismissed before parsing.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The wait dialog is dismissed on failure just as on success, before the message
                // is shown.
                dismissWaitDialog();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", modelUser.getUserName());
                params.put("email", modelUser.getEmail());
                params.put("mobile_no", modelUser.getMobileNo());
                params.put("password", modelUser.getPassword());
                return params;
            }
        };

        RequestQueue queue = App.getRequestQueue();
        // Keeps this response out of Volley's cache.
        registerRequest.setShouldCache(false);
        // The queue sends the request asynchronously, so this method returns before any response
        // arrives.
        queue.add(registerRequest);
    }

    /**
     * Draws the view into a PNG under EngExpertImages/ on external storage and returns the file.
     */
    public File takeScreenShot(View view, String name) {
        // The folder sits on external storage and is created with its parents on first use.
        File directory = new File(Environment.getExternalStorageDirectory(), "EngExpertImages");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // For example, name "42" gives eng_expert42.png; reusing a name overwrites the earlier
        // file.
        imageFile = new File(directory, "eng_expert" + name + ".png");

        // The bitmap takes the view's current size; a view that hasn't been laid out has width 0,
        // and createBitmap then throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting white first means transparent parts of the view come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        try {
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            // Write failures are only logged.
            e.printStackTrace();
        }
        // The File is returned whether or not the write succeeded.
        return imageFile;
    }

    /**
     * Deletes the screenshot written last by takeScreenShot, if any.
     */
    public void deleteImage() {
        // Does nothing when no screenshot has been taken or the file is already gone.
        if (imageFile != null && imageFile.exists()) {
            imageFile.delete();
        }
    }
}
