/*
 * Activity where the user enters a verification code. onCreate sets a full-screen window with no
 * title, permits all StrictMode thread operations, inflates the layout, creates a NetworkClient
 * and initialises its MAC address. It then wires both buttons to one AuthCodeClickListener. The
 * listener reads the package-private fields directly, so they must all be set in onCreate before
 * any click can arrive.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.Pelrotix.Pelrotix.R;
import com.Pelrotix.Pelrotix.player.NetworkClient;

public class pageAuthCode extends Activity {
    /**
     * Created during field initialisation, before onCreate runs; its constructor only stores the
     * page, so the views it reads later are in place by the time a click arrives.
     */
    private View.OnClickListener buttonClickListener = new AuthCodeClickListener(this);
    NetworkClient playerManager;
    Context context;
    EditText authCodeInput;
    Button verifyButton;
    Button resendButton;

    /**
     * Shows a modal alert with the app icon and name; its single button does nothing beyond the
     * default dismiss.
     */
    final void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name)
                .setMessage(errorMessage)
                .setNegativeButton("確定", new IgnoreDialogListener(this))
                .show();
    }

    final boolean isAuthCodeValid() {
        boolean result = true;

        // Only the length is checked, so any six characters pass; for example, 12345 fails and
        // shows an error dialog.
        if (authCodeInput.getText().toString().length() != 6) {
            showErrorDialog("認證碼長度錯誤!");
            result = false;
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Permitting everything lets disk and network work run on the main thread without
        // StrictMode penalties, which the listener's checkAuthCode call relies on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.pageauthenticationcode);

        context = this;
        playerManager = new NetworkClient(this);
        // The MAC address is set up here because the verify click passes getMacAddress to
        // checkAuthCode.
        playerManager.initMacAddress();

        authCodeInput = (EditText) findViewById(R.id.txtAuthCode);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        resendButton = (Button) findViewById(R.id.btnReSend);

        verifyButton.setOnClickListener(buttonClickListener);
        resendButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        playerManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
