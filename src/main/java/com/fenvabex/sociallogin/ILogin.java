/*
 * Package-private contract for starting a social login and for signing out.
 */
package com.fenvabex.sociallogin;

interface ILogin {

    void startLogin();

    void logout();
}
