/*
 * Holds OpenIdServiceProxy, which implements IOpenId and sends the same getIds call as
 * IOpenId.OpenIdStub.OpenIdBinderProxy: token, package name, signature hash and id type under code
 * 1, with one string back. Its static asInterface, used by OpenIdManager when the service
 * connects, wraps any non-null binder in that other proxy without looking for a local object.
 */
package com.normemex.voice.common.utils.identifier;

import android.os.IBinder;
import android.os.IInterface;

public interface IOpenIdService extends IInterface {
    static class OpenIdServiceProxy implements IOpenId {
        public IBinder remote;

        public OpenIdServiceProxy(IBinder iBinder) {
            this.remote = iBinder;
        }

        public String getIds(String pkgName, String signatureHash, String idType) {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
                _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                _data.writeString(pkgName);
                _data.writeString(signatureHash);
                _data.writeString(idType);
                remote.transact(1, _data, _reply, 0);
                // A remote exception rethrown here, like any transact failure, is caught below;
                // the stack trace is printed and null returned after finally recycles both
                // parcels.
                _reply.readException();
                return _reply.readString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                _data.recycle();
                _reply.recycle();
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        public static IOpenIdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return new IOpenId.OpenIdStub.OpenIdBinderProxy(binder);
        }

    }
}
