/*
 * Callback for a login attempt, with one method for a failed request and one for the result.
 */
package unnamed;

/**
 * What LoginTask reports to: onLoginError when the request failed, onLoginResult with the
 * result (null when no login is stored).
 */
public interface LoginCallback {

    void onLoginError();

    void onLoginResult(LoginResult result);
}
