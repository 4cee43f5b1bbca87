/*
 * Checks that IPadServiceCallback's Proxy writes and its Stub reads every callback the same way.
 * Each of the seven methods is called through a Proxy over a forwarding Binder. The test expects
 * each to reach the Stub once, with the same values and in call order. It also covers a byte array
 * holding a negative value and a null array.
 */
package com.nd.studentpad.service;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IPadServiceCallbackTest
{
	@Test
	public void callbacksThroughProxyReachStubIntact() throws RemoteException
	{
		final List<String> got = new ArrayList<String>();
		// Turns each callback and its arguments into one string in got, so a single list
		// comparison checks values and order.
		final IPadServiceCallback.Stub client = new IPadServiceCallback.Stub() {
			public void handActionCallback(int nAppID, int nAction, String strJson) { got.add("action " + nAppID + " " + nAction + " " + strJson); }
			public void OnRecvBinaryNetData(byte[] Data) { got.add("binary " + Arrays.toString(Data)); }
			public void OnRecvJsonNetData(String strJson) { got.add("json " + strJson); }
			public void OnUserLogin(String session, int nUID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag) {
				got.add("login " + session + " " + nUID + " " + passPort + " " + cookMaster + " " + cookSlave + " " + checkCode + " " + cookieSiteFlag);
			}
			public void OnUserLogout() { got.add("logout"); }
			public void OnNetworkConnect() { got.add("connect"); }
			public void OnNetworkDisconnect() { got.add("disconnect"); }
		};
		// A binder that is not the Stub, as one from another process: the Proxy marshals, onTransact unmarshals.
		Binder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Hands the raw transaction to the Stub's transact, as a binder from another
				// process would.
				return client.transact(code, data, reply, flags);
			}
		};
		// The forwarding Binder has no attached interface, so asInterface returns a Proxy and
		// every call below is marshalled.
		IPadServiceCallback proxy = IPadServiceCallback.Stub.asInterface(remote);

		proxy.handActionCallback(2, 17, "{\"a\":1}");
		proxy.OnRecvBinaryNetData(new byte[] {1, -2, 3});
		// A null array must arrive as null, which shows up as "binary null" rather than an empty
		// array "[]".
		proxy.OnRecvBinaryNetData(null);
		proxy.OnRecvJsonNetData("{}");
		proxy.OnUserLogin("s", 42, "p", "cm", "cs", "cc", "f");
		proxy.OnUserLogout();
		proxy.OnNetworkConnect();
		proxy.OnNetworkDisconnect();

		assertEquals(Arrays.asList("action 2 17 {\"a\":1}", "binary [1, -2, 3]", "binary null", "json {}",
				"login s 42 p cm cs cc f", "logout", "connect", "disconnect"), got);
	}
}
