/*
 * Binder interface for six theme calls, with a stub that serves them in the process implementing
 * the service and a proxy that forwards them from a client. Both sides share one descriptor string
 * and transaction codes 1 to 6, in the order getThemeState, applyTheme, getThemeInfo,
 * getThemeStatus, updateTheme, saveThemeInfo. The proxy writes the interface token and any string
 * argument; the stub checks the token, reads the argument, calls the method, then writes the
 * no-exception marker and the result. asInterface hands back the local object when the binder
 * lives in this process and a proxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ThemeExternal extends IInterface{
    int getThemeState() throws RemoteException;
    int applyTheme(String theme) throws RemoteException;
    String getThemeInfo() throws RemoteException;
    int getThemeStatus() throws RemoteException;
    int updateTheme(String theme) throws RemoteException;
    int saveThemeInfo(String info) throws RemoteException;
    abstract class ThemeExternalStub extends Binder implements ThemeExternal{
        /**
         * A null binder gives null; queryLocalInterface returns an object only when the
         * implementation is in this process, which skips parcel marshalling.
         */
        public static ThemeExternal asInterface(IBinder obj){
            IInterface iInterface;
            if(obj == null){
                return null;
            }
            if((iInterface = obj.queryLocalInterface("com.lanvavik.theme.ThemeExternal"))!=null
                    && (iInterface instanceof ThemeExternal)){
                return (ThemeExternal)iInterface;
            }
            return new ThemeExternalProxy(obj);
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int result;
            String string;
            switch (code){
                case 1:
                    // enforceInterface throws SecurityException when the caller's token differs
                    // from the descriptor, before the method runs.
                    data.enforceInterface("com.lanvavik.theme.ThemeExternal");
                    result = this.getThemeState();
                    // The no-exception marker is written before the result, so the proxy's
                    // readException finds it first and then reads the value.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 2:
                    data.enforceInterface("com.lanvavik.theme.ThemeExternal");
                    result = this.applyTheme(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 3:
                    data.enforceInterface("com.lanvavik.theme.ThemeExternal");
                    string = this.getThemeInfo();
                    reply.writeNoException();
                    reply.writeString(string);
                    return true;
                case 4:
                    data.enforceInterface("com.lanvavik.theme.ThemeExternal");
                    result = this.getThemeStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 5:
                    data.enforceInterface("com.lanvavik.theme.ThemeExternal");
                    result = this.updateTheme(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case 6:
                    data.enforceInterface("com.lanvavik.theme.ThemeExternal");
                    result = this.saveThemeInfo(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                // The descriptor query carries no token, so none is enforced.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.lanvavik.theme.ThemeExternal");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Each call obtains two pooled parcels and recycles both in finally, even when transact or
         * readException throws.
         */
        static final class ThemeExternalProxy implements ThemeExternal {
        	private IBinder remote;

            ThemeExternalProxy(final IBinder remote) {
                super();
                this.remote = remote;
            }
            
            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public final int getThemeState() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvavik.theme.ThemeExternal");
                    // Flags 0 make a synchronous call that waits for the reply.
                    this.remote.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote side wrote, before the
                    // result is read.
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final int applyTheme(final String theme) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvavik.theme.ThemeExternal");
                    data.writeString(theme);
                    // The string follows the token, matching the stub reading it right after
                    // enforceInterface.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final String getThemeInfo() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvavik.theme.ThemeExternal");
                    this.remote.transact(3, data, reply, 0);
                    reply.readException();
                    // Read with readString to match writeString on the stub side; the value may be
                    // null if the service returned null.
                    return reply.readString();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final int getThemeStatus() throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvavik.theme.ThemeExternal");
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final int updateTheme(final String theme) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvavik.theme.ThemeExternal");
                    data.writeString(theme);
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            
            @Override
            public final int saveThemeInfo(final String info) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.lanvavik.theme.ThemeExternal");
                    data.writeString(info);
                    // Code 6 must stay paired with saveThemeInfo in onTransact.
                    this.remote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
