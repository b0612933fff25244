/*
 * Binder interface for an id service addressed by a descriptor string, with a nested stub and
 * proxy. OpenIdStub.asInterface returns the local object when the binder has one of type IOpenId
 * registered, otherwise it wraps the binder in IOpenIdService.OpenIdServiceProxy.
 * OpenIdBinderProxy is the proxy handed out by IOpenIdService.asInterface; both proxies send the
 * same call, code 1 with package name, signature hash and id type, and read back one string.
 */
package com.normemex.voice.common.utils.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOpenId extends IInterface {
    abstract static class OpenIdStub extends Binder implements IOpenIdService {

        public static IOpenId asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.heytap.openid.IOpenID");
            if (iin != null && iin instanceof IOpenId) {
                return (IOpenId) iin;
            }
            return new IOpenIdService.OpenIdServiceProxy(obj);
        }

        public static class OpenIdBinderProxy implements IOpenIdService {
            public IBinder remote;

            public OpenIdBinderProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public String getIds(String pkgName, String signatureHash, String idType) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token and three strings are written in this order because a Parcel is
                    // read back positionally; reordering would change what the service receives.
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    _data.writeString(pkgName);
                    _data.writeString(signatureHash);
                    _data.writeString(idType);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // Returning inside try still runs finally, so both parcels are recycled on
                    // success and on failure.
                    return _reply.readString();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    _data.recycle();
                    _reply.recycle();
                }
                // Reached only when an exception was caught; callers get null instead of an error.
                return null;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }


    }
}
