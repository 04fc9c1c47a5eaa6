/*
 * DualMp3StartRunnable posts this three seconds after building the players fails; it sends a
 * message with what 13 to the activity's handler, so the follow-up runs on that handler's thread.
 */
package com.Pelrotix.Pelrotix.player;

import android.os.Message;

class DualMp3ErrorRetryRunnable implements Runnable
    {
        DualMp3ErrorRetryRunnable(DualMp3StartRunnable owner)
        {
        	this.owner = owner;
        }

        DualMp3StartRunnable owner;
    	
        @Override             
        public void run()
        {
            Message msg = new Message();
            msg.what = 13;
            owner.activity.handler.sendMessage(msg);
        }
    }
