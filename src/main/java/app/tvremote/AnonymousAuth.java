/*
 * Wraps the shared FirebaseAuth instance to check for an anonymous sign-in and to start one.
 * isSignedIn reads the current user synchronously. signInAnonymously returns at once, and its
 * outcome arrives later in a completion listener that only logs it; a failure is also sent to
 * EventLogger with the exception text.
 */
package app.tvremote;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import analytics.EventLogger;

public class AnonymousAuth {

    public String tag = AnonymousAuth.class.getSimpleName();
    private FirebaseAuth auth;
    public AnonymousAuth() {
        auth = FirebaseAuth.getInstance();
    }


    public boolean isSignedIn() {
        FirebaseUser user = auth.getCurrentUser();
        return user != null;
    }

    public void signInAnonymously() {
        auth.signInAnonymously()
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(tag, "signInAnonymously:success");
                        } else {
                            Log.w(tag, "signInAnonymously:failure", task.getException());
                            // The exception is joined into the message as a string, so a null
                            // exception appears as the text null.
                            EventLogger.logEvent3("signInAnonymously:failure - " +  task.getException());
                        }

                    }
                });
    }
}
