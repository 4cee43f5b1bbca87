/*
 * Runs the README example under Robolectric and prints the result of each step. The host part
 * registers the binder of StandInPadService for the START intent aimed at the service's package,
 * then builds an activity. The client part drives the PadServiceApi singleton through a whole
 * session: one command before connecting, then login, commands, logout and release. At the end it
 * prints the calls the service recorded, so the output shows which commands arrived and in what
 * order.
 */
package com.nd.studentpad.padserviceapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.nd.studentpad.service.StandInPadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/* The README's example: a client app using PadServiceApi against the stand-in pad service. */
@RunWith(RobolectricTestRunner.class)
public class PadServiceApiExample
{
	@Test
	public void run()
	{
		// Sends Log output, including the service's Log.d lines, to standard out.
		ShadowLog.stream = System.out;
		// The host's part: the pad service app, here the stand-in, serves the intent InitApi binds.
		StandInPadService service = Robolectric.setupService(StandInPadService.class);
		String strPackName = service.getPackageName();
		Intent intent = new Intent("com.nd.studentpad.service.START").setPackage(strPackName);
		// Hands over the Stub returned by onBind itself, whereas PadServiceApiTest wraps it in a
		// separate Binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(service, StandInPadService.class), service.onBind(intent));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The client app's part.
		PadServiceApi api = PadServiceApi.GetInstance();
		// There is no connection yet. PadServiceApiTest expects such a call to return 5 and to be
		// replayed once the service connects.
		System.out.println("SendRpcAction before InitApi: " + api.SendRpcAction(1, "{\"step\":\"early\"}"));
		System.out.println("InitApi: " + api.InitApi(strPackName, activity));
		// Robolectric delivers onServiceConnected only when the main looper runs. Without this,
		// the later commands would also be queued.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("LoginUserSucc: " + api.LoginUserSucc("session", 1001, "passport", "master", "slave", "code", "site"));
		System.out.println("SendRpcAction: " + api.SendRpcAction(2, "{\"step\":\"late\"}"));
		System.out.println("QueryCurUserTaskCountRetBroadcast: " + api.QueryCurUserTaskCountRetBroadcast());
		System.out.println("QueryCurUserGrowCountRetBroadcast: " + api.QueryCurUserGrowCountRetBroadcast());
		System.out.println("LogoutUserSucc: " + api.LogoutUserSucc());
		System.out.println("ReleaseApi: " + api.ReleaseApi());
		System.out.println("The stand-in received:");
		for (String call : service.mReceived)
			System.out.println("  " + call);
	}
}
