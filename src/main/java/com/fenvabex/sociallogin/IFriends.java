/*
 * Declares the friend-list and game-invite operations a social login provider can offer.
 */
package com.fenvabex.sociallogin;

public interface IFriends {
    void startGetFriends();
    void inviteFriend(String title,String message);
}
