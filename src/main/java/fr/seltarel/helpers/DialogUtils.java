/*
 * Builds non-cancelable alert dialogs whose only control is a caller-supplied view, and uses them
 * to show a fixed "no content available" notice. The OK button's listener is attached after the
 * dialog exists, since it must dismiss that very dialog.
 */
package fr.seltarel.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import fr.seltarel.R;

public class DialogUtils {

    public static Dialog createAlertDialog(Activity activity, String title, String message, View button) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message).setView(button).setCancelable(false);
        return alertDialogBuilder.create();
    }

    public static void showNoConnectionDialog(Activity activity) {
        Button button = (Button) activity.getLayoutInflater().inflate(R.layout.alert_dialog_button, null);
        button.setText(activity.getResources().getText(R.string.ok));
        final Dialog dialog = DialogUtils.createAlertDialog(activity, "Planet.fr", "Actuellement il n'y a pas de contenu disponible", button);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Repeats the builder's non-cancelable setting: Back and outside taps do not close it, so
        // the OK button is the only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

}
