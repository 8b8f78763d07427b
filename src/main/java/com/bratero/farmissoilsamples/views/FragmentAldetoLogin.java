/*
 * Login screen for the import session: it inflates a login form and shows or hides its parts
 * according to Session's logged-in state. When the view is created, a new Session is made and
 * refreshLoggined sets the button label and field visibility. logingIn swaps the form for a
 * please-wait panel while a login is in progress. When the view is destroyed, the touch and back
 * handlers registered with the drawer activity are cleared.
 */
package com.bratero.farmissoilsamples.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bratero.farmissoilsamples.Data;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.features.import_fields.aldeto_import.Session;

public class FragmentAldetoLogin extends Fragment {


    private ImageButton customAdView;
    private Data data;
    /**
     * Reset to false each time the view is created.
     */
    boolean resumed = false;
    Handler handler;
    Session session;

    private EditText login_id;
    private EditText password;
    private Button login;
    private LinearLayout please_wait;


    public FragmentAldetoLogin() {
        // Required empty public constructor
    }

    public static FragmentAldetoLogin newInstance() {
        FragmentAldetoLogin fragment = new FragmentAldetoLogin();
        return fragment;
    }

    public static FragmentAldetoLogin newInstance(int scene_reference_id, int measurement_id) {
        FragmentAldetoLogin fragment = new FragmentAldetoLogin();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new Session is built per view creation. refreshLoggined reads it, so it must exist
        // before that call below.
        session = new Session(getActivity());
        resumed = false;
        // Pads the container by the toolbar height so the form sits below the toolbar.
        container.setPadding(0, Data.getInstance().getToolbarheight(getActivity()), 0, 0);
        View view = inflater.inflate(R.layout.fragment_aldeto_login, container, false);

        // Makes the fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
        handler = new Handler();

        ((ActivityDrawer) getActivity()).getSupportActionBar().setTitle(getString(R.string.app_name));

        customAdView = (ImageButton) view.findViewById(R.id.customAdView);


        login_id = (EditText) view.findViewById(R.id.login_id);
        password = (EditText) view.findViewById(R.id.password);
        login = (Button) view.findViewById(R.id.login);
        please_wait = (LinearLayout) view.findViewById(R.id.please_wait);

        // Must run after login, login_id and password are bound above, since it writes to all
        // three.
        refreshLoggined();

        login.setOnClickListener(loginClicked);

        return view;
    }

    /**
     * When logged in, the button reads "logout" and both credential fields are hidden. Otherwise
     * the button reads "login" and the fields are shown.
     */
    private void refreshLoggined() {
        login.setText(session.isLoggin() ? R.string.logout : R.string.login);
        login_id.setVisibility(session.isLoggin() ? View.GONE : View.VISIBLE);
        password.setVisibility(session.isLoggin() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        data = Data.getInstance();
        // Gives the shared Data instance the activity's root frame.
        data.setMainFrame((FrameLayout) getActivity().findViewById(R.id.root_view));


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        // Clears the activity's references to this screen's touch and back handlers so the
        // activity stops routing events here once the view is gone.
        super.onDestroyView();
        ((ActivityDrawer) getActivity()).setFragmentTouchListener(null);
        ((ActivityDrawer) getActivity()).setOnBackPressed(null);

    }


    View.OnClickListener loginClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * True shows the wait panel and hides the button and both fields. False reverses this and
     * shows the fields whatever the session state is.
     */
    public void logingIn(boolean b) {
        please_wait.setVisibility(b ? View.VISIBLE : View.GONE);
        login.setVisibility(b ? View.GONE : View.VISIBLE);
        login_id.setVisibility(b ? View.GONE : View.VISIBLE);
        password.setVisibility(b ? View.GONE : View.VISIBLE);
    }

}
