/*
 * Server side of the INetworkService binder protocol. onTransact checks the interface token and
 * reads each call's arguments from the Parcel in the order the caller wrote them. It then calls
 * the matching abstract method, which NetworkServiceBinder implements, and writes an empty
 * no-exception reply. Transaction codes and read order must match the client that builds these
 * Parcels.
 */
package com.open.network.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class NetworkServiceStub extends Binder implements INetworkService {

	private static final String INTERFACE_NAME = "com.open.network.service.INetworkService";
	/**
	 * These codes must equal the ones the calling side sends for each method.
	 */
	private static final int TRANSACTION_stopAllSoapTasks = 1;
	private static final int TRANSACTION_startSoapTask = 2;
	private static final int TRANSACTION_cancelSoapTask = 3;
	private static final int TRANSACTION_cancelAllSoapTask = 4;
	private static final int TRANSACTION_startHttpTask = 5;
	private static final int TRANSACTION_cancelHttpTask = 6;
	private static final int TRANSACTION_cancelAllHttpTask = 7;
	
	public NetworkServiceStub() {
		// Registers this object under the descriptor so that queryLocalInterface returns it
		// directly to callers in the same process.
		this.attachInterface(this, INTERFACE_NAME);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    		throws RemoteException {
		String descriptor = INTERFACE_NAME;
		switch (code) {
			// Answers the framework's descriptor query with the interface name.
			case INTERFACE_TRANSACTION:{
				reply.writeString(descriptor);
				return true;
			}
			case TRANSACTION_stopAllSoapTasks: {
				// enforceInterface throws SecurityException when the Parcel's interface token
				// differs from the descriptor.
				data.enforceInterface(descriptor);
				this.stopAllSoapTasks();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startHttpTask: {
				data.enforceInterface(descriptor);
				String tag = data.readString();
				// the string following the tag is read and ignored
				data.readString();
				int method = data.readInt();
				String url = data.readString();
				Bundle header = null, body = null;
				// Each Bundle is preceded by an int flag: 0 means null, anything else means a
				// Bundle follows in the Parcel.
				if(data.readInt() != 0) {
					header = Bundle.CREATOR.createFromParcel(data);
				}
				if(data.readInt() != 0) {
					body = Bundle.CREATOR.createFromParcel(data);
				}
				this.startHttpTask(tag, method, url, header, body);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_startSoapTask: {
				data.enforceInterface(descriptor);
				String tag = data.readString();
				// the string following the tag is read and ignored
				data.readString();
				String url = data.readString();
				String methodName = data.readString();
				String serviceNS = data.readString();
				String headerName = data.readString();
				Bundle header = null, body = null;
				if(data.readInt() != 0) {
					header = Bundle.CREATOR.createFromParcel(data);
				}
				if(data.readInt() != 0) {
					body = Bundle.CREATOR.createFromParcel(data);
				}
				this.startSoapTask(tag, url, methodName, serviceNS, headerName, header, body);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelAllSoapTask: {
				data.enforceInterface(descriptor);
				this.cancelAllSoapTask();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelSoapTask: {
				data.enforceInterface(descriptor);
				String tag = data.readString();
				this.cancelSoapTask(tag);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelHttpTask: {
				data.enforceInterface(descriptor);
				String tag = data.readString();
				this.cancelHttpTask(tag);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cancelAllHttpTask: {
				data.enforceInterface(descriptor);
				this.cancelAllHttpTask();
				reply.writeNoException();
				return true;
			}
		}
		// Other codes, including unknown ones, go to Binder's own handling, which returns false
		// for codes it does not recognize.
		return super.onTransact(code, data, reply, flags);
	} 
	
}
