/*
 * Binder interface with one call, send, which passes a Bundle to a service in another process and
 * returns an int. Stub.asInterface returns the local object when the binder was registered in this
 * process under the same descriptor. Otherwise it wraps the binder in a Proxy. The Proxy writes
 * the descriptor, an int 1 and the Bundle into a Parcel and issues transaction code 1. It then
 * rethrows any exception the remote wrote to the reply and reads the int result.
 */
package receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the remote receiver service.
 */
public interface IReceiverService extends IInterface {

    int send (Bundle data) throws RemoteException;

    public static abstract class Stub extends Binder implements IReceiverService {
        /**
         * remote must be non-null, since queryLocalInterface is called on it directly.
         */
        public static IReceiverService asInterface (final IBinder remote) {
            final IInterface localInterface =
                    remote.queryLocalInterface("com.facebook.ppml.receiver.IReceiverService");

            if ((localInterface != null) && (localInterface instanceof IReceiverService)) {
                return (IReceiverService)localInterface;
            } else {
                return new Proxy(remote);
            }
        }

        public static final int SUCCESS = 0;

        public static final class Proxy implements IReceiverService {
            public final IBinder remote;

            public Proxy (IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder () {
                return remote;
            }

            @Override
            public final int send (final Bundle data) throws RemoteException {
                int result;

                // Both parcels are recycled in the finally block, so they go back to the pool even
                // when transact or readException throws.
                final Parcel call = Parcel.obtain();
                final Parcel reply = Parcel.obtain();

                try {
                    call.writeInterfaceToken("com.facebook.ppml.receiver.IReceiverService");
                    call.writeInt(1);
                    data.writeToParcel(call, 0);

                    if (!remote.transact(1, call, reply, 0)) {
                        result = SUCCESS;
                    }

                    reply.readException();
                    result = reply.readInt();

                } finally {
                    reply.recycle();
                    call.recycle();
                }

                return result;
            }
        }
    }
}
