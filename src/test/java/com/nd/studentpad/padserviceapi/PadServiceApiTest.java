/*
 * Tests the PadServiceApi singleton against StandInPadService. The service is reached through a
 * forwarding binder, so each command is parcelled through PadServiceAidl's Proxy and Stub. setUp
 * registers that binder for the START intent, and tearDown releases the API so the next test's
 * GetInstance gets a new instance. The return codes checked are 0 when delivered, 5 when queued
 * without a service, 3 once the queue is full and 4 when the transaction throws. The service's
 * mReceived list is the record of what actually arrived and in which order.
 */
package com.nd.studentpad.padserviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.nd.studentpad.service.StandInPadService;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PadServiceApiTest
{
	private static final String PACK = "com.example.pad";
	/**
	 * Component reported to the connection, reused when a test fakes a disconnect and a reconnect
	 * by hand.
	 */
	private static final ComponentName NAME = new ComponentName(PACK, "PadService");
	private Application app;
	private Activity activity;
	private StandInPadService service;
	private PadServiceApi api;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		service = Robolectric.setupService(StandInPadService.class);
		api = PadServiceApi.GetInstance();
		register(service.onBind(null));
	}

	@After
	public void tearDown()
	{
		// releaseApiUnbindsAndDropsTheInstance shows that GetInstance returns a new object after
		// this, so state queued in one test does not reach the next.
		PadServiceApi.GetInstance().ReleaseApi();
	}

	// Registers the service for the intent InitApi binds, behind a binder that is not the Stub, as across processes.
	private IBinder register(final IBinder stub)
	{
		// This Binder has no attached interface, so queryLocalInterface finds nothing and
		// asInterface builds a Proxy instead of using the Stub directly.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.transact(code, data, reply, flags);
			}
		};
		Intent intent = new Intent("com.nd.studentpad.service.START").setPackage(PACK);
		// Registering again for the same intent is how remoteExceptionReturnsServiceException puts
		// in a failing binder after setUp.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, NAME, remote);
		return remote;
	}

	private void connect()
	{
		assertTrue(api.InitApi(PACK, activity));
		// Runs the main looper so the bind completes and the connection callback reaches the API.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initApiBindsTheNamedPackageOnlyForGoodInput()
	{
		// An empty package or a null activity is refused before anything is bound, which the empty
		// connection list confirms.
		assertFalse(api.InitApi("", activity));
		assertFalse(api.InitApi(PACK, null));
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

		assertTrue(api.InitApi(PACK, activity));
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		Intent bound = shadowOf(app).getNextStartedService();
		assertEquals("com.nd.studentpad.service.START", bound.getAction());
		assertEquals(PACK, bound.getPackage());
	}

	@Test
	public void commandsReachTheConnectedService()
	{
		connect();
		assertEquals(0, api.SendRpcAction(7, "{\"k\":1}"));
		assertEquals(0, api.LoginUserSucc("s", 42, "p", "cm", "cs", "cc", "f"));
		assertEquals(0, api.LogoutUserSucc());
		assertEquals(0, api.QueryCurUserTaskCountRetBroadcast());
		assertEquals(0, api.QueryCurUserGrowCountRetBroadcast());
		// Each SendRpcAction arrives with 2 before its action, so SendRpcAction(7, ...) is
		// received as SendActionData(2, 7, ...).
		assertEquals(Arrays.asList("SendActionData(2, 7, {\"k\":1})", "LoginUserSucc(s, 42, p, cm, cs, cc, f)",
				"LogoutUserSucc()", "QueryCurUserTaskCountRetBroadcast()", "QueryCurUserGrowCountRetBroadcast()"),
				service.mReceived);
	}

	@Test
	public void commandsWithoutServiceAreQueuedAndReplayedInOrder()
	{
		// With no connection, every kind of command returns 5. On connect they arrive in call
		// order, not grouped by kind.
		assertEquals(5, api.QueryCurUserGrowCountRetBroadcast());
		assertEquals(5, api.LoginUserSucc("s", 42, "p", "cm", "cs", "cc", "f"));
		assertEquals(5, api.SendRpcAction(7, "j"));
		assertEquals(5, api.QueryCurUserTaskCountRetBroadcast());
		assertEquals(5, api.LogoutUserSucc());
		connect();
		assertEquals(Arrays.asList("QueryCurUserGrowCountRetBroadcast()", "LoginUserSucc(s, 42, p, cm, cs, cc, f)",
				"SendActionData(2, 7, j)", "QueryCurUserTaskCountRetBroadcast()", "LogoutUserSucc()"), service.mReceived);

		// After a disconnect commands queue again; the next connect replays only those.
		service.mReceived.clear();
		// Uses the connection InitApi registered to play the system's disconnect and reconnect
		// callbacks directly.
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
		connection.onServiceDisconnected(NAME);
		assertEquals(5, api.SendRpcAction(8, "k"));
		// Only the command queued after the disconnect arrives, so the first replay emptied the
		// queue.
		connection.onServiceConnected(NAME, register(service.onBind(null)));
		assertEquals(Arrays.asList("SendActionData(2, 8, k)"), service.mReceived);
	}

	@Test
	public void backupListIsBounded()
	{
		// The loop makes 1001 calls, i from 0 to 1000, and all are queued. The next command, of
		// another kind, gets 3, so one limit covers all command kinds.
		for (int i = 0; i <= 1000; i++)
			assertEquals(5, api.SendRpcAction(i, null));
		assertEquals(3, api.LogoutUserSucc());
	}

	@Test
	public void remoteExceptionReturnsServiceException()
	{
		// Every transaction on this binder throws DeadObjectException, a RemoteException.
		register(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				throw new DeadObjectException();
			}
		});
		connect();
		// Each kind of command returns 4 instead of throwing.
		assertEquals(4, api.SendRpcAction(7, "j"));
		assertEquals(4, api.LoginUserSucc("s", 42, "p", "cm", "cs", "cc", "f"));
		assertEquals(4, api.LogoutUserSucc());
		assertEquals(4, api.QueryCurUserTaskCountRetBroadcast());
		assertEquals(4, api.QueryCurUserGrowCountRetBroadcast());
	}

	@Test
	public void releaseApiUnbindsAndDropsTheInstance()
	{
		connect();
		ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
		assertTrue(api.ReleaseApi());
		// Exactly the connection InitApi bound is unbound, and no other.
		assertEquals(Arrays.asList(connection), shadowOf(app).getUnboundServiceConnections());
		assertNotSame(api, PadServiceApi.GetInstance());
	}
}
