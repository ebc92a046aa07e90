/*
 * Signs a user in through SessionService.login after checking the email and password locally. It
 * can also ask for a password reset email through EggTimerHTTPClient.forgotPassword, using only
 * the email field. Both buttons read the text fields at the moment of the tap. A local failure or
 * an error returned by the service is shown in a blocking dialog, while a successful login calls
 * goBack. The not registered link swaps in a new CreateAccountFragment under the same
 * "tab_account" tag.
 */
package ca.solriren.eggtimer.activity.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.GenericFragment;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.EggTimerHTTPClientResponseHandler;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.widget.TypefaceButton;
import ca.solriren.eggtimer.widget.TypefaceTextView;

public class LoginFragment extends GenericFragment {
    @Override
    public String getActionBarTitle() {
        return getString(R.string.account_login);
    }

    @Override
    public String getScreenName() {
        return "Login";
    }

    /**
     * Creates the view
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Without a parent container no view is built and null is returned.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.login_view, container, false);

        // Add click listeners for the button
        final TypefaceButton loginButton = (TypefaceButton) view.findViewById(R.id.login_view_login_button);
        loginButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        EditText email = (EditText) view.findViewById(R.id.login_view_email);
                        EditText password = (EditText) view.findViewById(R.id.login_view_password);
                        // Fields are read on each tap; validation happens inside login, so this
                        // call can still return without contacting the service.
                        login(email.getText().toString(), password.getText().toString());
                    }
                }
        );

        // Add click listeners for the button
        final TypefaceButton forgotPasswordButton = (TypefaceButton) view.findViewById(R.id.login_view_forgot_password_button);
        forgotPasswordButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        EditText email = (EditText) view.findViewById(R.id.login_view_email);
                        // Only the email field is used here; the password field is ignored.
                        forgotPassword(email.getText().toString());
                    }
                }
        );

        TypefaceTextView notRegisteredLink = (TypefaceTextView) view.findViewById(R.id.login_view_not_registered_link);
        // Lets the text view take focus and respond to clicks like a link.
        notRegisteredLink.setFocusable(true);
        notRegisteredLink.setClickable(true);
        notRegisteredLink.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        segueToFragment("tab_account", new CreateAccountFragment());
                    }
                }
        );

        return view;
    }

    protected void login(String email, String password) {
        // validCredentials has already shown the dialog for invalid input, so the method just
        // returns.
        if (!validCredentials(email, password)) {
            return;
        }

        SessionService sessionService = SessionService.getInstance(getActivity());
        // The handler gets the outcome once the session service finishes. Success returns to the
        // previous screen, and failure shows errorMessage under the sign-in failed title.
        sessionService.login(email, password, new SessionService.LoginCompleteHandler() {
            @Override
            public void onCompletion(boolean success, String errorMessage) {
                if (success) {
                    // user has logged in
                    goBack();
                } else {
                    // something went wrong!
                    showValidationError(errorMessage);
                }
            }
        });
    }

    protected void forgotPassword(String email) {
        // Unlike validCredentials, this path does not trim, so an email made only of spaces is not
        // empty here and is rejected by the pattern check instead.
        if (email == null || email.isEmpty()) {
            showMessage(getString(R.string.login_view_forgot_password_failed), getString(R.string.login_view_enter_email));
        } else {
            if (!isValidEmailAddress(email)) {
                showMessage(getString(R.string.login_view_forgot_password_failed), getString(R.string.login_view_enter_valid_email));
                return;
            }

            EggTimerHTTPClient client = EggTimerHTTPClient.getInstance(getActivity());
            // Both outcomes show a dialog, and the screen stays open either way.
            client.forgotPassword(email, new EggTimerHTTPClientResponseHandler() {
                @Override
                public void onResponse(Object returnValue, boolean success, String errorDescription, String version) {
                    if (success) {
                        showMessage(getString(R.string.login_view_success), getString(R.string.login_view_check_email));
                    } else {
                        showMessage(getString(R.string.login_view_password_reset_failed), errorDescription);
                    }
                }
            });
        }
    }

    /**
     * Verify if the credentials are valid. Both email and password are required
     * @return boolean true if credentials are valid
     */
    private boolean validCredentials(String email, String password) {
        // Let's trim off any excess whitespace
        email = (email != null) ? email.trim() : email;
        password = (password != null) ? password.trim() : password;

        // Checks stop at the first failure: empty email, then email pattern, then empty password.
        // The trimmed copies exist only inside this method, so an email with surrounding spaces
        // passes here, yet login still hands the strings as typed to SessionService.
        if (email == null || email.isEmpty()) {
            showValidationError(getString(R.string.login_view_enter_email));
            return false;
        } else if (!isValidEmailAddress(email)) {
            showValidationError(getString(R.string.login_view_enter_valid_email));
            return false;
        } else if (password == null || password.isEmpty()) {
            showValidationError(getString(R.string.login_view_enter_password));
            return false;
        } else {
            return true;
        }
    }

    private boolean isValidEmailAddress(String email) {
        // Null is rejected up front so that the pattern matcher is never given null.
        if (email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void showValidationError(String description) {
        // Validation failures and login errors share the sign-in failed title, while
        // forgotPassword calls showMessage directly with its own titles.
        showMessage(getString(R.string.login_view_sign_in_failed), description);
    }

    public void showMessage(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // Shows a dialog that cannot be cancelled and that only the Ok button closes; the button's
        // listener adds nothing to the default dismiss.
        builder.setMessage(description)
                .setCancelable(false)
                .setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }
}
