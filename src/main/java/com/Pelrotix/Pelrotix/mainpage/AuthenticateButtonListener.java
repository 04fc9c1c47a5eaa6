/*
 * Handles the authenticate page's buttons. Send runs the page's three validators in order, and &&
 * stops at the first one that fails. It then submits the registration: success opens the auth-code
 * page and finishes this one, while failure shows the page's send-failure message.
 */
package com.Pelrotix.Pelrotix.mainpage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

class AuthenticateButtonListener implements Button.OnClickListener {
    final pageAuthenticate authenticatePage;

    AuthenticateButtonListener(pageAuthenticate page) {
        authenticatePage = page;
    }

    @Override
    public void onClick(View v) {
        Button clickedButton = (Button) v;

        if (clickedButton == authenticatePage.sendButton) {
            if (authenticatePage.validateUserName() && authenticatePage.validateLocation() && authenticatePage.validateSendType()) {
                if (authenticatePage.submitRegistration() == true) {
                    // Go to next page
                    Intent route = new Intent();
                    route.setClass(authenticatePage.context, pageAuthCode.class);
                    authenticatePage.startActivity(route);
                    authenticatePage.finish();
                } else {
                    // display error message
                    authenticatePage.showSendFailure();
                }
            }
        } else {
            // Any button other than send ends up here and closes the page.
            authenticatePage.finish();
        }
    }
}
