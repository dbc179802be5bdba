/*
 * Collects a new user's name, email, mobile number and password with confirmation. On each tap it
 * checks that no field is empty and that both passwords match. It then hands a ModelUser to
 * Global.userRegistration along with "account". A toast reports the first check that fails, and a
 * banner ad is loaded once when the screen is created.
 */
package com.calbedex.englishsentences.activities;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.models.ModelUser;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

public class SignUpActivity extends AppCompatActivity {

    private Global global;
    private EditText editTextUserNameE, editTextEmailE, editTextMobileE, editTextPasswordE, editTextPasswordConfirm;
    private Button buttonSignUp;
    private BroadcastReceiver MyReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        global = new Global(this);
        editTextUserNameE = findViewById(R.id.editTextUserNameE);
        editTextEmailE = findViewById(R.id.editTextEmailE);
        editTextMobileE = findViewById(R.id.editTextMobileE);
        editTextPasswordE = findViewById(R.id.editTextPasswordE);
        editTextPasswordConfirm = findViewById(R.id.editTextPasswordConfirm);
        buttonSignUp = findViewById(R.id.buttonSignUp);

        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click animation plays before validation, so it runs even when the form is
                // rejected.
                v.startAnimation(AppPreferences.buttonClick);
                // Fields are compared with the empty string without trimming, so a field holding
                // only spaces passes this check.
                if(editTextUserNameE.getText().toString().equals("") || editTextEmailE.getText().toString().equals("") || editTextMobileE.getText().toString().equals("")
                        || editTextPasswordE.getText().toString().equals("") || editTextPasswordConfirm.getText().toString().equals("")){
                    Toast.makeText(SignUpActivity.this, "Please fill the form completely", Toast.LENGTH_SHORT).show();
                }else if(!editTextPasswordE.getText().toString().equals(editTextPasswordConfirm.getText().toString())){
                    Toast.makeText(SignUpActivity.this, "Passwords do not match", Toast.LENGTH_SHORT).show();
                }else{
                    // Only the first four fields are copied into the model. The confirm field
                    // takes part only in the checks above.
                    ModelUser modelUser = new ModelUser();
                    modelUser.setUserName(editTextUserNameE.getText().toString());
                    modelUser.setEmail(editTextEmailE.getText().toString());
                    modelUser.setMobileNo(editTextMobileE.getText().toString());
                    modelUser.setPassword(editTextPasswordE.getText().toString());
                    // Validation ends with this call; what registration does with the model is up
                    // to Global.
                    global.userRegistration(modelUser,"account");
                }
            }
        });

        // The ad is loaded once here; unlike the quiz screen, this activity does not reload it on
        // resume.
        showBannerAd();
    }

    private void showBannerAd(){
        AdView bannerAd = findViewById(R.id.adView5);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

}
