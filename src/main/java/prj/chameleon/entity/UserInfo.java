/*
 * Login state for one user: public uid, name and session fields plus a logged-in flag.
 * SingleSDK.onLoginRsp sets the flag to true, and SingleSDK.isLogined reads it.
 */
package prj.chameleon.entity;

public class UserInfo {
    public String uid;
    public String name;
    public String sessionID;
    private boolean isLogined;

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public boolean isLogined() {
        return isLogined;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", name=" + name + ", sessionID=" + sessionID
                + ", isLogined=" + isLogined + "}";
    }
}
