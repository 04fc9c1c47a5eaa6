/*
 * Delayed task from onCreate that runs the activity's member authentication check on the main
 * thread.
 */
package com.Pelrotix.Pelrotix;

class MemberCheckTask implements Runnable {
    final PelrotixActivity activity;

    MemberCheckTask(PelrotixActivity anActicity) {
    	activity = anActicity;
    }

    @Override
	public void run() {
    	activity.checkMemberAuthentication();
    }
}
