/*
 * Runs when the boot broadcast arrives and asks the ad library to load a notification for its
 * section id.
 */
package drs.dl.demilovato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		AdController notificationController = new AdController(context,"YOUR_NOTIFICATION_SECTION_ID");
		   notificationController.loadNotification();
	}

}
