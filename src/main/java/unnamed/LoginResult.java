/*
 * Carries a login outcome: a success flag, hash, session cookie and a nullable newUser flag, set
 * through package-private constructors.
 */
package unnamed;

public final class LoginResult {

    public boolean success;
    public String hash;
    public Boolean newUser;
    public String sessionCookie;

    LoginResult() {
    }

    LoginResult(boolean success, String hash, String sessionCookie, Boolean newUser) {
        this.success = success;
        this.hash = hash;
        this.sessionCookie = sessionCookie;
        this.newUser = newUser;
    }
}
