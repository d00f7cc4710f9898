/*
 * Holds one flag, whether the user is new, which is false until set.
 */
package com.garvotra.lib.promotion.data;

public class UserDqbInfo {
    private boolean isNewUser;

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

}
