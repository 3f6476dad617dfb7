/*
 * Defines a Binder interface with three calls that take no arguments and return nothing, plus the
 * code that carries those calls between processes. A service extends Stub and implements the
 * calls. A client turns the IBinder it receives into an ITripMonitor with asInterface, which gives
 * the Stub itself in the same process or a Proxy otherwise. Proxy writes the interface token and a
 * transaction code into a Parcel, and Stub.onTransact checks the token and dispatches on the code.
 */
package com.calvero.voyage.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITripMonitor extends IInterface {
    void pauseMonitoring() throws RemoteException;
    void stopMonitoring() throws RemoteException;
    void sendPost() throws RemoteException;

    abstract public static class Stub extends Binder implements ITripMonitor {
        /**
         * The codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides;
         * reordering them would route a call to the wrong method.
         */
        static final int TRANSACTION_pauseMonitoring = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopMonitoring = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_sendPost = IBinder.FIRST_CALL_TRANSACTION + 2;

        private static final String DESCRIPTOR = "com.calvero.voyage.service.ITripMonitor";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface hand it straight
            // to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ITripMonitor asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the object lives in this process, so calls skip parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ITripMonitor))) {
                return ((ITripMonitor) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_pauseMonitoring: {
                    // Throws SecurityException if the token written by the caller does not match
                    // DESCRIPTOR, before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.pauseMonitoring();
                    // An empty exception header lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopMonitoring: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopMonitoring();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendPost: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendPost();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITripMonitor {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void pauseMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flag 0 makes the call synchronous: it blocks until the remote method returns
                    // and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_pauseMonitoring, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // The parcels from obtain go back to the pool even when the call throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopMonitoring, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendPost() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_sendPost, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
