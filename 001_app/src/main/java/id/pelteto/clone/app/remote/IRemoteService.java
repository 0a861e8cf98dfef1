/*
 * Binder IPC contract with five calls: list names, fetch a map for a type string, store a
 * type/key/value triple, reset, and report an interface version. RemoteServiceStub is the
 * receiving side: onTransact unpacks each transaction code and calls the abstract methods a
 * subclass supplies. RemoteServiceProxy is the calling side, writing the same arguments in the
 * same order into a Parcel and sending it through transact. asInterface picks between them, so
 * both ends must agree on DESCRIPTOR, the codes and argument order.
 */
package id.pelteto.clone.app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IRemoteService extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class RemoteServiceStub extends Binder implements IRemoteService {
        /**
         * Every proxy call writes this token first and the receiving side checks it with
         * enforceInterface; a mismatch fails the transaction, so both processes need this exact
         * string.
         */
        private static final String DESCRIPTOR = "id.pelteto.clone.app.service.IRemoteService";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; renumbering any of them on one side only
         * would route calls to the wrong method.
         */
        static final int TRANSACTION_getInterfaceVersion = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_reset = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getNames = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getValues = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_putEntry = (IBinder.FIRST_CALL_TRANSACTION + 4);

        /**
         * Cast an IBinder object into an IRemoteService interface,
         * generating a proxy if needed.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // In the same process the binder is the stub itself and queryLocalInterface
                // returns it, so calls run directly; otherwise a proxy marshals them across the
                // process boundary.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if ((iin != null) && (iin instanceof IRemoteService)) {
                    return (IRemoteService) iin;
                } else {
                    return new RemoteServiceProxy(obj);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query; replying with
                // DESCRIPTOR identifies this interface to the caller.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Although default sits among the cases, Java still matches every case label
                // first, so the transaction codes below are reached normally and only unknown
                // codes fall to Binder's own handling.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }

                case TRANSACTION_getInterfaceVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int version = getInterfaceVersion();
                    // writeNoException must precede the result, because the proxy calls
                    // readException before reading any value.
                    reply.writeNoException();
                    reply.writeInt(version);
                    return true;
                }

                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getNames: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] names = getNames();
                    reply.writeNoException();
                    reply.writeStringArray(names);
                    return true;
                }

                case TRANSACTION_getValues: {
                    data.enforceInterface(DESCRIPTOR);
                    // The type string is the only argument; the map is sent with writeMap and
                    // rebuilt on the proxy side with readHashMap.
                    Map values = getValues(data.readString());
                    reply.writeNoException();
                    reply.writeMap(values);
                    return true;
                }

                case TRANSACTION_putEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the three reads yield type, key
                    // and value in the order the proxy wrote them.
                    putEntry(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
        }

        static final class RemoteServiceProxy implements IRemoteService {
            private IBinder remote;

            RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void reset() throws RemoteException {
                // Parcels come from a pool; the finally block recycles both even when transact or
                // readException throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, data, reply, 0);
                    // readException rethrows here an exception the remote method reported in the
                    // reply, before any result would be read.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String[] getNames() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                String[] _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getNames, data, reply, 0);
                    reply.readException();
                    _result = reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public final Map getValues(String type) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                Map result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    remote.transact(TRANSACTION_getValues, data, reply, 0);
                    reply.readException();
                    // This class's loader is used to rebuild the map's values from the reply.
                    result = reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public final void putEntry(String type, String key, String value) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(key);
                    data.writeString(value);
                    // Flags 0 make this a two-way call that blocks until the remote side has
                    // finished and replied.
                    remote.transact(TRANSACTION_putEntry, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getInterfaceVersion() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getInterfaceVersion, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    /**
     * Returns whatever array the receiver produced; a null array crosses the boundary as null.
     */
    String[] getNames() throws RemoteException;

    Map getValues(String type) throws RemoteException;

    void putEntry(String type, String key, String value) throws RemoteException;

    /**
     * RemoteServiceConnection compares this against its minimum before reporting a connection as
     * usable.
     */
    int getInterfaceVersion() throws RemoteException;

    void reset() throws RemoteException;
}
