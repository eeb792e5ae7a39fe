/*
 * Defines a two-call binder interface for asking a process to look up a service by name and for
 * fetching the binder it found. The stub side receives transactions in onTransact and passes them
 * to the subclass's requestService and getService, while the proxy side packs the same calls into
 * parcels and sends them through a remote binder. asInterface chooses between them: a binder from
 * the same process yields the stub object itself, and any other gets a proxy. Both sides must
 * agree on the descriptor and the two transaction codes.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ServiceManagerInterface
    extends IInterface
{
    abstract class ServiceManagerStub
        extends Binder
        implements ServiceManagerInterface
    {
        /**
         * Construct the stub and attach it to the interface.
         */
        public ServiceManagerStub()
        {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface
            // return this object directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.homeplanet.coreservice.ISvcManager interface, generating a proxy if needed.
         */
        public static ServiceManagerInterface asInterface(IBinder obj)
        {
            if((obj == null))
            {
                return null;
            }

            // A null result means the binder lives in another process, or its local interface is
            // of another type, so calls must go through a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(((iin != null) && (iin instanceof ServiceManagerInterface)))
            {
                return ((ServiceManagerInterface)iin);
            }

            return new ServiceManagerProxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
        {
            switch(code)
            {
                // Lets a client ask which interface the binder implements; this is answered
                // without checking a token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_requestService:
                {
                    // Rejects a parcel whose interface token differs from the descriptor, so a
                    // call meant for another interface fails instead of being misread.
                    data.enforceInterface(DESCRIPTOR);
                    requestService(data.readString());
                    // Even the void call writes a no-exception marker, because the proxy's
                    // readException expects one before anything else.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getService:
                {
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = getService(data.readString());
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                }
            }

            // Unknown codes fall to the base Binder handling, which deals with the standard system
            // codes and rejects the rest.
            return super.onTransact(code, data, reply, flags);
        }

        static final class ServiceManagerProxy
            implements ServiceManagerInterface
        {
            private IBinder remote;

            ServiceManagerProxy(IBinder remote)
            {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder()
            {
                return remote;
            }

            @Override
            public final void requestService(String serviceName)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    // Writes the token, then the name, in the order onTransact reads them; any
                    // other order would garble the call.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    // Flags of 0 make the call synchronous, so it blocks until the reply arrives.
                    remote.transact(TRANSACTION_requestService, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply.
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder getService(String serviceName)
                throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBinder result;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(serviceName);
                    remote.transact(TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                    result = reply.readStrongBinder();
                }
                finally
                {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }

        private static final String DESCRIPTOR = "org.homeplanet.coreservice.ISvcManager";
        static final int TRANSACTION_requestService = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getService = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    void requestService(String serviceName)
        throws RemoteException;

    IBinder getService(String serviceName)
        throws RemoteException;
}
