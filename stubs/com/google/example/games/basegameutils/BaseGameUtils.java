// Stand-in for BaseGameUtils, the helper of the Play Games samples, which no registry serves.
// Written from this app's three calls.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    // False, with a dialog, when one of the given string resources is empty.
    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        for (int resId : resIds) {
            if (activity.getString(resId).trim().isEmpty()) {
                showAlert(activity, "Ressource " + activity.getResources().getResourceEntryName(resId) + " non définie");
                return false;
            }
        }
        return true;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int responseCode, int errorDescription) {
        showAlert(activity, activity.getString(errorDescription));
    }

    // The sign-in stand-in's failures carry no resolution, so the given message is shown.
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        showAlert(activity, fallbackErrorMessage);
        return false;
    }

    static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
    }
}
