package auth;

import android.content.Intent;

/**
 * Receives the activity result of a sign-in it started. Does nothing by default.
 */
public abstract class ActivityResultHandler {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
