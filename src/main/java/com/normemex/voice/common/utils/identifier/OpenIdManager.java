/*
 * Fetches an id from an external system id service by binding to it, waiting, and making one
 * Binder call that carries the app's certificate hash. getOaid must run off the main thread: it
 * binds through serviceConnection, sleeps two seconds for onServiceConnected to set service, then
 * calls getIdWithSignature, reports to the listener and unbinds. getIdWithSignature computes and
 * caches the SHA-1 hex of the first signing certificate and passes it to callRemoteId, which
 * writes the same parcel layout as the proxies in IOpenId. The shared service field holds a proxy
 * only between connection and unbind.
 */
package com.normemex.voice.common.utils.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.normemex.voice.common.utils.AppIdsHelper;

import java.security.MessageDigest;

public class OpenIdManager {

    public String idType = "OUID";
    private static OpenIdManager instance;
    /**
     * Set by the connection callbacks and cleared by getOaid after unbinding; callRemoteId reaches
     * the binder through it.
     */
    IOpenIdService service;
    private Context context;
    /**
     * Cached after the first success; if hashing fails it stays null and is computed again on the
     * next call.
     */
    private String signatureHash;

    public OpenIdManager(Context context) {
        this.context = context;

    }

    /**
     * Lazily created; only the context from the first call is kept and later contexts are ignored.
     */
    public static OpenIdManager getInstance(Context context) {
        if (instance == null) {
            instance = new OpenIdManager(context);
        }
        return instance;
    }


    public String getOaid(AppIdsHelper.AppIdsListener callback) {
        // A null context gives an empty string, while a failed bind or a service that never
        // connects gives null.
        if (context == null) {
            return "";
        }
        String id = null;
        // ServiceConnection callbacks are delivered on the main thread, so the blocking sleep
        // below must not run there; calling from it throws IllegalStateException to the caller.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot run on MainThread");
        }
        Intent i = new Intent();
        ComponentName cm = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
        i.setComponent(cm);
        i.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
        // BIND_AUTO_CREATE starts the service if needed; false means it is absent or the bind was
        // refused, and then nothing is unbound and null is returned.
        boolean bindService = context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        if (bindService) {
            try {
                // Fixed wait for onServiceConnected; if the connection takes longer than 2000 ms,
                // service is still null, no id is fetched, but the connection is still unbound.
                SystemClock.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (service != null) {
                id = getIdWithSignature("OUID");
                if (callback != null) {
                    // The listener is called only when the service connected: true with the id for
                    // a non-empty id, false with the null or empty value otherwise.
                    callback.OnIdsAvalid(!TextUtils.isEmpty(id), id);
                }
            }
            // Unbinding and clearing service here means each getOaid call binds afresh.
            context.unbindService(serviceConnection);
            service = null;
        }
        return id;
    }


    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Wraps the binder in IOpenId.OpenIdStub.OpenIdBinderProxy; callRemoteId uses only its
            // asBinder.
            service = IOpenIdService.OpenIdServiceProxy.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    private String getIdWithSignature(String idType) {
        String packageName = context.getPackageName();
        if (signatureHash == null) {
            // get signature
            Signature[] sigs = null;
            try {
                // If package info cannot be read, sigs stays null, signatureHash stays null and
                // the remote call is made with a null hash.
                sigs = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String hexHash = null;
            if (sigs != null && sigs.length > 0) {
                byte[] certByte = sigs[0].toByteArray();
                // get hash
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    if (md != null) {
                        byte[] digest = md.digest(certByte);
                        StringBuilder builder = new StringBuilder();
                        for (byte byte1 : digest) {
                            // OR-ing 0x100 forces three hex digits so substring(1, 3) keeps a
                            // zero-padded pair: byte 0x0A gives 0x10A, "10a", then "0a"; the 20
                            // SHA-1 bytes become 40 lowercase hex characters.
                            String hex = Integer.toHexString(0xFF & byte1 | 0x100);
                            builder.append(hex.substring(1, 3));
                        }
                        hexHash = builder.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            signatureHash = hexHash;
        }
        String id = null;
        try {
            id = callRemoteId(packageName, signatureHash, idType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Builds the same parcel as the proxies' getIds and sends it through service's binder; any
     * exception, including a null service, is printed and yields null.
     */
    public String callRemoteId(String pkgName, String signatureHash, String idType) {

        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.heytap.openid.IOpenID");
            _data.writeString(pkgName);
            _data.writeString(signatureHash);
            _data.writeString(idType);
            service.asBinder().transact(1, _data, _reply, 0);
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


    /**
     * Reads the version code of the id service package, returning false when it is below 1.
     */
    private boolean isServiceInstalled() {
        try {
            PackageInfo obj = context.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            if (obj == null) {
                return false;
            } else {
                long code = obj.versionCode;
                // getLongVersionCode exists only from API 28 (P), so older releases keep the int
                // versionCode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    code = obj.getLongVersionCode();
                }
                if (code < 1) {
                    return false;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
