/*
 * Checks which broadcasts make the app load ads. Each broadcast is sent through the application,
 * and the main looper is drained so the receiver runs. The lines logged under the AdController tag
 * then show which loads happened.
 */
package drs.dl.demilovato;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	private List<String> adCalls(String action) {
		ShadowLog.reset();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
		// Delivery is posted to the main looper. Without idling it, the receiver may not have run
		// yet and the list would come back empty.
		ShadowLooper.idleMainLooper();
		return ShadowLog.getLogsForTag("AdController").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void bootLoadsNotificationOtherBroadcastsDoNot() {
		assertEquals(List.of("loadNotification YOUR_NOTIFICATION_SECTION_ID"), adCalls(Intent.ACTION_BOOT_COMPLETED));
		// Screen-on must log nothing, so a receiver that loaded ads for any broadcast would fail
		// here.
		assertEquals(List.of(), adCalls(Intent.ACTION_SCREEN_ON));
	}
}
