/*
 * Reacts to Firebase instance ID token refreshes by reading the current token from
 * FirebaseInstanceId and passing it to sendRegistrationToServer.
 */
package com.calbedex.englishsentences.Notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIDService extends FirebaseInstanceIdService
{
    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken)
    {
    }


}
