/*
 * Shows a single button that logs the user out through SessionService.logoutUser and then returns
 * to the previous screen with goBack.
 */
package ca.solriren.eggtimer.activity.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import ca.solriren.eggtimer.R;
import ca.solriren.eggtimer.activity.GenericFragment;
import ca.solriren.eggtimer.service.SessionService;
import ca.solriren.eggtimer.widget.TypefaceButton;

public class LogoutFragment extends GenericFragment {
    @Override
    public String getActionBarTitle() {
        // Reuses the account_login title string.
        return getString(R.string.account_login);
    }

    @Override
    public String getScreenName() {
        return "Logout";
    }

    /**
     * Creates the view
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // No view is built without a parent container to hold it.
        if (container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.logout_view, container, false);

        // Add click listeners for the button
        final TypefaceButton logoutButton = (TypefaceButton) view.findViewById(R.id.login_view_logout_button);
        logoutButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        logout();
                    }
                }
        );
        return view;
    }

    protected void logout() {
        SessionService sessionService = SessionService.getInstance(getActivity());
        // logoutUser takes no completion handler, so goBack follows right away rather than waiting
        // for any reply.
        sessionService.logoutUser();

        goBack();
    }
}
