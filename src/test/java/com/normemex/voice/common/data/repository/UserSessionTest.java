/*
 * Checks that a stored user's uid does not appear in plain form in the saved JSON, and that after
 * logout a reloaded session has no user and the app reports that no one is logged in.
 */
package com.normemex.voice.common.data.repository;

import static org.junit.Assert.assertFalse;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.HallSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void theUserIsKeptEncryptedAndSignOutForgetsIt() {
        Backend.resetSession();
        UserEntity user = new UserEntity();
        user.setUid("10003");
        user.setToken("t-10003");
        UserSession.getInstance().setUser(user);
        assertFalse(HallSettings.getInstance().getSavedUserJson().contains("10003"));

        UserSession.getInstance().logout();
        // Drops the in-memory session, so hasUser must read what logout left on disk.
        Backend.resetSession();
        assertFalse(UserSession.getInstance().hasUser());
        assertFalse(AppMemContext.isLogin());
    }
}
