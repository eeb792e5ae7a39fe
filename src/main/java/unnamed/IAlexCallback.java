/*
 * Binder interface for delivering a Bundle to a callback, possibly in another process. The stub
 * receives transactions and calls onCallback, while the proxy packs a Bundle into a transaction on
 * a remote binder. Both sides mark the Bundle with a leading int, 1 when it is present and 0 for
 * null, so the parcel layout on the two sides must match.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAlexCallback extends IInterface {
    void onCallback(Bundle bundle) throws RemoteException;

    abstract class IAlexCallbackStub extends Binder implements IAlexCallback {
        private static final String DESCRIPTOR = "org.alex.analytics.IAlexCallback";
        static final int TRANSACTION_onCallback = 1;

        public IAlexCallbackStub() {
            // Registering the descriptor lets queryLocalInterface find this object for callers in
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAlexCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the local object is returned directly; otherwise calls go
            // through a proxy that marshals them.
            return (iface != null && iface instanceof IAlexCallback)
                    ? (IAlexCallback) iface
                    : new IAlexCallbackProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                // Answers the standard interface query with the descriptor string.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onCallback) {
                // Rejects a parcel whose interface token is not this descriptor.
                data.enforceInterface(DESCRIPTOR);
                Bundle bundle = null;
                if (data.readInt() != 0) {
                    bundle = Bundle.CREATOR.createFromParcel(data);
                }
                onCallback(bundle);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy that forwards calls to a remote IAlexCallback binder. */
        static final class IAlexCallbackProxy implements IAlexCallback {
            private IBinder remote;

            IAlexCallbackProxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onCallback(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onCallback, data, reply, 0);
                    // Rethrows any exception reported by the remote side; on success the stub has
                    // written writeNoException.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
