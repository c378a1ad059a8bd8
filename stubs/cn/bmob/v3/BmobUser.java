/*
 * Stand-in for the Bmob backend's user (an outside sign-in service): the signed-in user, kept in
 * memory; update stores nothing remotely and reports success.
 */
package cn.bmob.v3;

import cn.bmob.v3.listener.UpdateListener;

public class BmobUser {
    private static BmobUser currentUser;
    private String username;
    private String email;

    public static <T extends BmobUser> T getCurrentUser(Class<T> cls) {
        return cls.cast(currentUser);
    }

    /** Called by the sign-in stand-in. */
    public static void signIn(BmobUser user) {
        currentUser = user;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void update(UpdateListener listener) {
        listener.done(null);
    }
}
