/*
 * Binder interface for a remote service that returns a device id string, in the usual AIDL
 * stub-and-proxy shape. DeviceIdStub registers itself under the descriptor string, and its
 * asInterface returns the in-process object or wraps a remote binder in DeviceIdProxy.
 * DeviceIdProxy sends transaction code 1 carrying only the interface token and reads back one
 * string.
 */
package com.normemex.voice.common.utils.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface IDeviceIdService extends IInterface {
    String getDeviceId();

    abstract class DeviceIdStub extends Binder implements IDeviceIdService {
        public DeviceIdStub() {
            // Registering under the descriptor is what lets queryLocalInterface in asInterface
            // find this object when caller and service share a process.
            attachInterface(this, "com.samsung.android.deviceidservice.IDeviceIdService");
        }

        /**
         * The local interface is returned when the binder has one registered under the
         * descriptor; otherwise a proxy is returned. For a null binder, the result is null.
         */
        public IDeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if (iInterface instanceof IDeviceIdService) {
                return (IDeviceIdService) iInterface;
            }
            return new DeviceIdProxy(obj);
        }
    }

    class DeviceIdProxy implements IDeviceIdService {
        private IBinder remote;

        public DeviceIdProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String getDeviceId() {
            String result;
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
                _data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                // Synchronous call (flags 0) that blocks until the remote side replies; the token
                // and code 1 must match what the service expects for the reply to hold the id.
                this.remote.transact(1, _data, _reply, 0);
                // Rethrows an exception written by the remote side; it and any transact failure
                // are caught below and turn into a null result.
                _reply.readException();
                result = _reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
                result = null;
            }
            // Recycling after the try/catch runs on both paths because every Throwable is caught.
            _reply.recycle();
            _data.recycle();
            return result;
        }
    }
}
