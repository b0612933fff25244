package com.normemex.voice.common.data.model;

/**
 * A page of users to slide through (its content is not read yet).
 */
public class FindFriendUserEntity {
}
