/*
 * Collects an email and password, rejects the form when either field is empty, and otherwise posts
 * both through the shared Volley queue from App. The "status" flag in the JSON reply decides the
 * outcome. On true, the user's id and username are stored through AppPreferences and HomeActivity
 * replaces the whole task. On false, the server's "message" is shown in a toast. A Global wait
 * dialog covers the request and is dismissed on both the response path and the error path.
 */
package com.calbedex.englishsentences.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a user in with email and password; on success the user is stored and the home screen
 * opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Owns the wait dialog that is shown while the login request is in flight.
     */
    private Global global;
    private EditText editTextEmail, editTextPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        global = new Global(this);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        Button buttonLogin = findViewById(R.id.buttonLogin);
        TextView textViewSignUp = findViewById(R.id.textViewSignUp);

        buttonLogin.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            String email = editTextEmail.getText().toString();
            String password = editTextPassword.getText().toString();
            // Only exact empty strings are rejected; a field holding just spaces, such as " ",
            // still goes to the server.
            if (email.equals("") || password.equals("")) {
                Toast.makeText(this, "Please fill the form completely", Toast.LENGTH_SHORT).show();
            } else {
                login(email, password);
            }
        });

        textViewSignUp.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            startActivity(new Intent(this, SignUpActivity.class));
        });
    }

    /**
     * The credentials come from the getParams override below, which Volley calls when it builds
     * the request, so both arguments are captured as finals. A wait dialog is shown before the
     * request is queued.
     */
    private void login(final String email, final String password) {
        global.showWaitDialog();
        CustomRequest loginRequest = new CustomRequest(Request.Method.POST,
                "http://api.learning-app.example/api/login", null,
                response -> {
                    // The dialog is closed first, so it goes away whatever the JSON turns out to
                    // contain.
                    global.dismissWaitDialog();
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject user = response.getJSONObject("user");
                            AppPreferences.saveUser(this, user.getString("id"), user.getString("username"));
                            Intent intent = new Intent(this, HomeActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the task, so Back from the
                            // home screen cannot return to the login or sign-up screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // This is reached when a reply lacks "status", "user", "id", "username" or
                        // "message". The dialog is already closed, and the user sees no toast.
                        e.printStackTrace();
                    }
                },
                error -> {
                    global.dismissWaitDialog();
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        RequestQueue queue = App.getRequestQueue();
        // With caching off, each attempt reaches the server instead of reusing a stored reply.
        loginRequest.setShouldCache(false);
        queue.add(loginRequest);
    }
}
