/*
 * Carries event notifications from a service to a client across processes over Binder: action
 * notices, binary or JSON network data, login and logout, and network connect or disconnect. The
 * sending side wraps the client's IBinder in Proxy, which writes the interface token and the
 * arguments into a Parcel and sends it one-way. The receiving side extends Stub, whose onTransact
 * checks the token, reads the arguments back in the same order and calls the matching abstract
 * method. Both ends share only DESCRIPTOR and the transaction codes, so they must agree on those
 * and on argument order.
 */
package com.nd.studentpad.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/*Service通知客户端的接口，定义服务生命周期完成进行的回调函数*/
public interface IPadServiceCallback extends IInterface{
	
	//处理应用上下文关系
	public void handActionCallback(int nAppID, int nAction, String strJson) throws RemoteException;
	//返回二进制的流数据
	public void OnRecvBinaryNetData(byte[] Data) throws RemoteException;
	//返回文本的json字符串
	public void OnRecvJsonNetData(String strJson) throws RemoteException;
	//用户登录成功后的操作
	public void OnUserLogin(String session, int nUID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag) throws RemoteException;
	//用户登出
	public void OnUserLogout() throws RemoteException;
	//网络链接
	public void OnNetworkConnect() throws RemoteException;
	//网络断开
	public void OnNetworkDisconnect() throws RemoteException;
	
	/**
	 * Subclass this and implement the seven callbacks to receive events; the instance itself is
	 * the Binder object handed to the service.
	 */
	public static abstract class Stub extends Binder implements IPadServiceCallback
	{
		private static final String DESCRIPTOR = "com.nd.studentpad.service.IPadServiceCallback";
		/**
		 * Codes are consecutive offsets 0 to 6 from FIRST_CALL_TRANSACTION; renumbering one breaks
		 * any peer built against the old numbering.
		 */
		static final int TRANSACTION_handActionCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_OnRecvBinaryNetData = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_OnRecvJsonNetData = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_OnUserLogin = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_OnUserLogout = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_OnNetworkConnect = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_OnNetworkDisconnect = (IBinder.FIRST_CALL_TRANSACTION + 6);
		
		public Stub()
		{
			// Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
			// object when caller and callee share a process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IPadServiceCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			
			// A local binder that implements the interface is returned as is, so calls skip
			// marshalling; any other binder is wrapped in a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			
			if ((iin != null) && (iin instanceof IPadServiceCallback))
			{
				return ((IPadServiceCallback)iin);
			}
			
			return (new Proxy(obj));
		}
		
		public IBinder asBinder()
		{
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				// Answers the framework's descriptor query so a peer can check which interface
				// this binder speaks.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					
					return true;
				}
				
				case TRANSACTION_handActionCallback:
				{
					// Rejects the parcel when the token written by the Proxy does not match
					// DESCRIPTOR.
					data.enforceInterface(DESCRIPTOR);
					
					int nAppID = data.readInt();
					int nAction = data.readInt();
					// Reads mirror the Proxy's writes, two ints then a string; reading nAction
					// before nAppID would silently swap the two values.
					String strJson = data.readString();
					
					handActionCallback(nAppID, nAction, strJson);
                    // No reply is written because the Proxy sends with FLAG_ONEWAY and a null
                    // reply parcel.
                    return true;
				}
				
				case TRANSACTION_OnRecvBinaryNetData:
				{
					data.enforceInterface(DESCRIPTOR);
					byte[] Data = data.createByteArray();
					OnRecvBinaryNetData(Data);
					return true;
				}
				
				case TRANSACTION_OnRecvJsonNetData:
				{
					data.enforceInterface(DESCRIPTOR);
					String strJson = data.readString();
					OnRecvJsonNetData(strJson);
					return true;
				}
				
				case TRANSACTION_OnUserLogin:
				{
					data.enforceInterface(DESCRIPTOR);
					String session = data.readString();
					// The user id sits second, between the session string and the remaining five
					// strings, matching the Proxy's write order.
					int nUID = data.readInt();
					String passPort = data.readString();
					String cookMaster = data.readString();
					String cookSlave = data.readString();
					String checkCode = data.readString();
					String cookieSiteFlag = data.readString();
					OnUserLogin(session, nUID, passPort, cookMaster, cookSlave, checkCode, cookieSiteFlag);
					return true;
				}
				
				case TRANSACTION_OnUserLogout:
				{
					data.enforceInterface(DESCRIPTOR);
					OnUserLogout();
					return true;
				}
				
				case TRANSACTION_OnNetworkConnect:
				{
					data.enforceInterface(DESCRIPTOR);
					OnNetworkConnect();
					return true;
				}
				
				case TRANSACTION_OnNetworkDisconnect:
				{
					data.enforceInterface(DESCRIPTOR);
					OnNetworkDisconnect();
					return true;
				}
			}
			
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IPadServiceCallback
		{
			private IBinder mRemote;
			
			Proxy(IBinder remote)
			{
				mRemote = remote;
			}
			
			public IBinder asBinder()
			{
				return mRemote;
			}
			
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			
			public void handActionCallback(int nAppID, int nAction, String strJson) throws RemoteException
			{
				// The parcel comes from a shared pool; the finally block returns it even when
				// transact throws.
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(nAppID);
					_data.writeInt(nAction);
					_data.writeString(strJson);
					// With FLAG_ONEWAY the call returns once the data is queued, so the service
					// never blocks on a slow client.
					mRemote.transact(Stub.TRANSACTION_handActionCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
			
			public void OnRecvBinaryNetData(byte[] Data) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The array is written with its length so the Stub can rebuild it with
					// createByteArray.
					_data.writeByteArray(Data);
					mRemote.transact(Stub.TRANSACTION_OnRecvBinaryNetData, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
			
			public void OnRecvJsonNetData(String strJson) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(strJson);
					mRemote.transact(Stub.TRANSACTION_OnRecvJsonNetData, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
			
			public void OnUserLogin(String session, int nUID, String passPort, String cookMaster, String cookSlave, String checkCode, String cookieSiteFlag) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(session);
					_data.writeInt(nUID);
					_data.writeString(passPort);
					_data.writeString(cookMaster);
					_data.writeString(cookSlave);
					_data.writeString(checkCode);
					_data.writeString(cookieSiteFlag);
					// Order is string, int, then five strings; the Stub reads them back in exactly
					// this order.
					mRemote.transact(Stub.TRANSACTION_OnUserLogin, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
			
			public void OnUserLogout() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent; the transaction code alone tells the Stub which
					// event occurred.
					mRemote.transact(Stub.TRANSACTION_OnUserLogout, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
			
			public void OnNetworkConnect() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_OnNetworkConnect, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
			
			public void OnNetworkDisconnect() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same token-only message as connect, told apart solely by its transaction
					// code.
					mRemote.transact(Stub.TRANSACTION_OnNetworkDisconnect, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}
	}
}
