package drs.dl.demilovato;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	private int notificationLoads(String action) {
		ShadowLog.reset();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
		return ShadowLog.getLogsForTag("AdController").size();
	}

	@Test
	public void bootLoadsNotificationOtherBroadcastsDoNot() {
		assertEquals(1, notificationLoads(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(0, notificationLoads(Intent.ACTION_SCREEN_ON));
	}
}
