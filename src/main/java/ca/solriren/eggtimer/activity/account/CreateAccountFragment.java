/*
 * Collects an email, a password typed twice, a province and a newsletter choice, checks them
 * locally and sends them to the server through EggTimerHTTPClient.register. The province and
 * newsletter choice live in the default SharedPreferences, not in the view. The newsletter toggle
 * writes its value on each tap. ProvinceSelectorFragment, opened from the province button, stores
 * the chosen code under its SELECTED_PROVINCE_KEY, and getSelectedProvinceCode reads it back. A
 * tap on create runs fieldsAreValid first and calls register only if every check passes; each
 * failure, local or from the server, is shown in a blocking dialog.
 */
package ca.solriren.eggtimer.activity.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.GenericFragment;
import ca.solriren.eggtimer.service.EggTimerHTTPClient;
import ca.solriren.eggtimer.service.EggTimerHTTPClientResponseHandler;
import ca.solriren.eggtimer.utils.StringUtils;
import ca.solriren.eggtimer.widget.TypefaceButton;
import ca.solriren.eggtimer.widget.TypefaceTextView;

public class CreateAccountFragment extends GenericFragment {
    @Override
    public String getActionBarTitle() {
        return getString(R.string.account_create_account);
    }

    @Override
    public String getScreenName() {
        return "Create Account";
    }

    /**
     * Creates the view
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No view is built when there is no parent container to hold it; onCreateView then returns
        // null.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.create_account_view, container, false);

        // Add click listeners for the button
        final TypefaceButton createButton = (TypefaceButton) view.findViewById(R.id.register_view_create_button);
        // The three text fields are read on each tap, not when the view is built, so the latest
        // typed text is checked. register runs only when fieldsAreValid returns true, and it takes
        // the province and newsletter values from preferences rather than from the screen.
        createButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        EditText email = (EditText) view.findViewById(R.id.register_view_email);
                        EditText password = (EditText) view.findViewById(R.id.register_view_password);
                        EditText retypePassword = (EditText) view.findViewById(R.id.register_view_retype_password);

                        if (fieldsAreValid(email.getText().toString(), password.getText().toString(), retypePassword.getText().toString())) {
                            register(email.getText().toString(), password.getText().toString(), retypePassword.getText().toString(), getSelectedProvinceCode(), getShouldSendNewsletter());
                        }
                    }
                }
        );

        TypefaceTextView provinceLabel = (TypefaceTextView) view.findViewById(R.id.register_view_province);
        // Shows the stored province's name, or the register_province placeholder when none has
        // been chosen yet.
        provinceLabel.setText(getSelectedProvinceName());

        Button provinceButton = (Button) view.findViewById(R.id.province_select_button);
        provinceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                ProvinceSelectorFragment provinceSelectorFragment = new ProvinceSelectorFragment();

                Bundle arguments = new Bundle();
                // Passes the current code, which is null if none is stored, so the selector can
                // mark the matching row.
                arguments.putString(ProvinceSelectorFragment.SELECTED_PROVINCE_KEY, getSelectedProvinceCode());
                provinceSelectorFragment.setArguments(arguments);

                segueToFragment("tab_account", provinceSelectorFragment);
            }
        });

        ToggleButton newsletterToggle = (ToggleButton) view.findViewById(R.id.register_view_newsletter);
        // The toggle starts from the saved preference, and each tap saves the new state at once,
        // so the choice persists even if the account is never created.
        newsletterToggle.setChecked(getShouldSendNewsletter());
        newsletterToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                boolean shouldSendNewsletter = ((ToggleButton) clickedView).isChecked();
                setShouldSendNewsletter(shouldSendNewsletter);
            }
        });

        return view;
    }

    /**
     * Reads the newsletter choice from the default SharedPreferences under the key
     * "shouldSenedNewsletter"; the setter below uses the same key, and the value defaults to true
     * when nothing was stored.
     */
    public boolean getShouldSendNewsletter() {
        Context context = getActivity().getApplicationContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean("shouldSenedNewsletter", true);
    }

    public void setShouldSendNewsletter(boolean shouldSendNewsletter) {
        Context context = getActivity().getApplicationContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("shouldSenedNewsletter", shouldSendNewsletter);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        editor.commit();
    }

    public String getSelectedProvinceCode() {
        Context context = getActivity().getApplicationContext();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null until ProvinceSelectorFragment has stored a code under this key;
        // fieldsAreValid treats null as no province chosen.
        return sharedPrefs.getString(ProvinceSelectorFragment.SELECTED_PROVINCE_KEY, null);
    }

    public String getSelectedProvinceName() {
        String selectedProvinceCode = getSelectedProvinceCode();
        if (selectedProvinceCode == null) {
            return getString(R.string.register_province);
        } else {
            // The code itself is used as the resource name for the displayed text, the same lookup
            // ProvinceSelectorFragment uses to build its list.
            return StringUtils.getStringResourceByName(getActivity(), selectedProvinceCode);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so exactly one dialog is shown.
     * The order is empty email, email pattern, empty password, empty retyped password, mismatch,
     * then missing province.
     */
    private boolean fieldsAreValid(String email, String password, String retypePassword) {
        if (email == null || email.trim().length() == 0) {
            showValidationError(getString(R.string.register_enter_email));
            return false;
        }

        // The pattern is matched against the untrimmed email, so text with surrounding spaces
        // passes the blank check above but fails here.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showValidationError(getString(R.string.register_enter_valid_email));
            return false;
        }

        // Length is tested without trimming, so a password made only of spaces passes this check.
        if (password == null || password.length() == 0) {
            showValidationError(getString(R.string.register_enter_password));
            return false;
        }

        if (retypePassword == null || retypePassword.length() == 0) {
            showValidationError(getString(R.string.register_confirm_password));
            return false;
        }

        // The comparison trims both sides: for example "egg1 " and "egg1" count as matching, while
        // register still receives both strings as typed.
        if (!password.trim().equals(retypePassword.trim())) {
            showValidationError(getString(R.string.register_match_passwords));
            return false;
        }

        if (getSelectedProvinceCode() == null) {
            showValidationError(getString(R.string.register_select_province));
            return false;
        }

        return true;
    }

    private void showValidationError(String description) {
        // All local and server errors share the register_failed title.
        showMessage(getString(R.string.register_failed), description);
    }

    public void showMessage(String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // Back and outside taps cannot cancel the dialog. Only the Ok button closes it, and its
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

    protected void register(String email, String password, String retypedPassword, String province, boolean shouldSendNewsletter) {
        EggTimerHTTPClient client = EggTimerHTTPClient.getInstance(getActivity());
        // The handler runs when the request completes. On success the success notice is shown and
        // goBack leaves this screen; on failure the server's errorDescription becomes the dialog
        // text.
        client.register(email, password, retypedPassword, province, shouldSendNewsletter, new EggTimerHTTPClientResponseHandler() {
            @Override
            public void onResponse(Object returnValue, boolean success, String errorDescription, String version) {
                if (success) {
                    showMessage(getString(R.string.register_success), getString(R.string.register_success_notice));
                    goBack();
                } else {
                    showValidationError(errorDescription);
                }
            }
        });
    }
}
