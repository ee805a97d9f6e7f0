/*
 * Collects account details in one form and either registers a new account or, when opened with the
 * edit_profile action, edits the saved profile. initSetUp binds the views and switches to edit
 * mode when asked, hiding the password and privacy rows and prefilling from the saved user. It
 * also starts fetching a Firebase instance token into newToken. onClick picks the edit or register
 * request by comparing the main button's label with the edit string, so the label set in initSetUp
 * is what selects the mode. Both requests check fields in a fixed order, show the activity's
 * loader and send a User through RetrofitWebService; on success they save the returned user as
 * JSON under userJson and leave the screen.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.LoginResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    private Button btn_register;
    /**
     * edittext_start holds the mobile code sent next to the phone number; in edit mode it is
     * filled from getMobile_code.
     */
    private EditText edittext_password, edittext_re_password, edittext_email, edittext_username, edittext_phone, edittext_start;
    private TextView btn_have_account, text_privacy;
    private MKLoader mkLoader;
    /**
     * Firebase instance token, filled in later by the success listeners. It starts empty so
     * TextUtils.isEmpty can tell it has not arrived yet. Requests read whatever value it holds at
     * the moment they are sent.
     */
    private String newToken = "";
    private ImageView img_privacy, img_check_privacy;
    private LinearLayout layout_privacy;
    /**
     * Labels above the two password fields, hidden together with those fields in edit mode.
     */
    private TextView text_pass, text_re_pass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_register, container, false);
        // Views are bound before the view is returned, so listeners and the edit-mode prefill are
        // in place when the form first shows.
        initSetUp(myView);
        return myView;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);

        btn_register = view.findViewById(R.id.btn_register);
        edittext_password = view.findViewById(R.id.edittext_password);
        edittext_re_password = view.findViewById(R.id.edittext_re_password);
        edittext_email = view.findViewById(R.id.edittext_email);
        edittext_username = view.findViewById(R.id.edittext_username);
        edittext_start = view.findViewById(R.id.edittext_start);
        edittext_phone = view.findViewById(R.id.edittext_phone);
        // Looked up through the activity because the loader sits outside this fragment's layout;
        // this needs the fragment to be attached when initSetUp runs.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        btn_have_account = view.findViewById(R.id.btn_have_account);
        btn_have_account.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        text_pass = view.findViewById(R.id.text_pass);
        text_re_pass = view.findViewById(R.id.text_re_pass);
         img_privacy =  view.findViewById(R.id.img_privacy);
         img_check_privacy =  view.findViewById(R.id.img_check_privacy);
         text_privacy =  view.findViewById(R.id.text_privacy);
         layout_privacy =  view.findViewById(R.id.layout_privacy);
         // The privacy text and image both go through onClick. The checkmark img_check_privacy has
         // no listener and only shows the state that TogglePrivacy sets.
         text_privacy.setOnClickListener(this::onClick);
         img_privacy.setOnClickListener(this::onClick);
         // The privacy row starts visible for registration; only the edit-profile branch below
         // hides it.
         layout_privacy.setVisibility(View.VISIBLE);

        /**
         * edit user profile
         */
        if (getArguments() != null) {
            String name = getArguments().getString("action");
            // Only the exact action string edit_profile switches to edit mode; any other or
            // missing action keeps the registration form.
            if(name!=null && TextUtils.equals(name, "edit_profile")){
                layout_privacy.setVisibility(View.GONE);
                // onClick later compares this label, after trimming, with R.string.edit to choose
                // createProfileWebService, so the two must match exactly.
                btn_register.setText(""+getActivity().getResources().getString(R.string.edit));
                // If no saved user comes back, both the prefill and the hiding of the password
                // fields below are skipped, while the button keeps the edit label.
                User user = getUserDetials.User(getActivity());
                if(user!=null){
                    // Each field is set only when its value is non-null; concatenating with the
                    // empty string turns the value into text.
                    if(user.getName()!=null){
                        edittext_username.setText(""+user.getName());}
                    if(user.getEmail()!=null){
                        edittext_email.setText(""+user.getEmail());}
                    if(user.getMobile()!=null){
                        edittext_phone.setText(""+user.getMobile());}
                    if(user.getMobile_code()!=null){
                        edittext_start.setText(""+user.getMobile_code());}
                    // Edit mode sends no password, so the password inputs, their labels and the
                    // link back to login are hidden.
                    edittext_password.setVisibility(View.GONE);
                    edittext_re_password.setVisibility(View.GONE);
                    btn_have_account.setVisibility(View.GONE);
                    text_pass.setVisibility(View.GONE);
                    text_re_pass.setVisibility(View.GONE);
                }


            }
            }

        /**
         * Generate Firebase Token Id
         */
        FirebaseApp.initializeApp(getActivity());
        // Runs asynchronously. The listener is tied to the activity, so the Tasks API drops it
        // when the activity stops, and newToken stays empty until it fires.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        newToken = instanceIdResult.getToken();
                        Log.e("newToken", newToken);
                    }
                });
    }

    /**
     * Agreement flag read by createRegisterWebService. It starts false, so registration is refused
     * until the user ticks the box.
     */
    boolean CheckPrivacy = false;
    /**
     * Uses the checkmark's visibility as the source of truth and keeps CheckPrivacy in step with
     * it. For example, a first tap shows the checkmark and sets true; a second tap hides it and
     * sets false.
     */
    private void TogglePrivacy() {
        if(img_check_privacy.getVisibility()==View.VISIBLE){
            img_check_privacy.setVisibility(View.GONE);
            CheckPrivacy = false;
        }else{
            img_check_privacy.setVisibility(View.VISIBLE);
            CheckPrivacy = true;

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids with no case here are ignored.
        switch (v.getId()) {
            case R.id.btn_have_account:
                // The host is cast to LoginRegisterActivity, so the login link only works when
                // this fragment is hosted there.
                LoginFragment loginFragment = new LoginFragment();
                ((LoginRegisterActivity) getActivity()).openFragment(loginFragment);
                break;
            case R.id.btn_register:
                // The mode is read from the button label: edit mode set it to R.string.edit, so a
                // match sends the profile update and any other label registers.
                if(TextUtils.equals(btn_register.getText().toString().trim(), getResources().getString(R.string.edit))){
                    createProfileWebService();

                }else {
                    createRegisterWebService();

                }
                break;

            case R.id.img_privacy:
                TogglePrivacy();
                break;

            case R.id.text_privacy:
                GoToPrivacy();
                break;

        }
    }

    private void GoToPrivacy() {
        // Hands the privacy policy address to whatever app handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://app.example/privacy"));
        startActivity(i);
    }




    /**
     * EditProfile  web service
     */

    private void createProfileWebService() {
        String username = edittext_username.getText().toString().trim();
        String email = edittext_email.getText().toString().trim();
        String phone = edittext_phone.getText().toString().trim();
        String start = edittext_start.getText().toString().trim();
        // Checks stop at the first failure, mark that field with an error and focus it, so each
        // tap reports one problem. The order is name, email, phone, code, then email format.
        if (TextUtils.isEmpty(username)) {
            edittext_username.setError(getString(R.string.required_field));
            edittext_username.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            edittext_email.setError(getString(R.string.required_field));
            edittext_email.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            edittext_phone.setError(getString(R.string.required_field));
            edittext_phone.requestFocus();
        } else if (TextUtils.isEmpty(start)) {
            edittext_start.setError(getString(R.string.required_field));
            edittext_start.requestFocus();
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            edittext_email.setError(getString(R.string.error_invalid_email));
            edittext_email.requestFocus();
        } else {

            // The loader stays up until onResponse or onFailure hides it.
            mkLoader.setVisibility(View.VISIBLE);
            // If the token has not arrived, another fetch starts. It only updates the field when
            // it later fires, so the request below carries the value newToken holds at this point.
            if(TextUtils.isEmpty(newToken)){
                /**
                 * Generate Firebase Token Id
                 */
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                            @Override
                            public void onSuccess(InstanceIdResult instanceIdResult) {
                                newToken = instanceIdResult.getToken();
                                Log.e("newToken", newToken);
                            }
                        });
            }
            // Sends the profile as a User with platform android and no password; the callbacks run
            // after this call has returned.
            RetrofitWebService.getService(getActivity()).editProfile(new User(username, email,start,phone, newToken,"android")).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Returns early if the fragment was detached while the request was in flight,
                    // because the activity, resources and dialogs below need it.
                    if (getActivity() == null) return;
                    Log.e("editprofile",response.toString());
                    // Only a code equal to RootManager.RESPONSE_CODE_OK has its body read; any
                    // other code shows the HTTP message in a dialog that cannot be cancelled.
                    if (response.code() == RootManager.RESPONSE_CODE_OK) {
                        // The message is read through ReadMessageArray before the status word is
                        // checked. It is shown for error and fail; any other status word shows no
                        // dialog.
                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                             User user = response.body().getUser();
                             String userJson = new Gson().toJson(user);
                             // Stores the returned user as JSON under userJson, the same key the
                             // register path uses, replacing the saved profile.
                             AppPreferences.saveString(getActivity(), "userJson", userJson);
                            if(!userJson.isEmpty()){
                                Intent mIntent = new Intent();
                                mIntent.putExtra("result", "update");
                                // Returns result code 201 with the extra result=update to the
                                // activity that started this one, then closes this activity.
                                getActivity().setResult(201, mIntent);
                                getActivity().finish();
                            }
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                        }
                    } else {
                        // The InstallCallback is empty, so closing this dialog triggers nothing
                        // further.
                        AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.error), ""+response.message(), new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {

                            }
                        });
                    }
                    // The loader is hidden after every branch, including after finish was
                    // requested on success.
                    mkLoader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Network or parse failures land here, and the throwable's text is shown as
                    // the message.
                    if (getActivity() == null) return;
                    mkLoader.setVisibility(View.GONE);
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());
                }
            });
        }
    }
    /**
     * create Register web service
     */
    private void createRegisterWebService() {
        String username = edittext_username.getText().toString().trim();
        String email = edittext_email.getText().toString().trim();
        String phone = edittext_phone.getText().toString().trim();
        String start = edittext_start.getText().toString().trim();
        String password = edittext_password.getText().toString().trim();
        String re_password = edittext_re_password.getText().toString().trim();

        // Same order as the edit path, followed by password, confirmation, equality and privacy
        // agreement; the first failure ends the chain.
        if (TextUtils.isEmpty(username)) {
            edittext_username.setError(getString(R.string.required_field));
            edittext_username.requestFocus();
        } else if (TextUtils.isEmpty(email)) {
            edittext_email.setError(getString(R.string.required_field));
            edittext_email.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            edittext_phone.setError(getString(R.string.required_field));
            edittext_phone.requestFocus();
        } else if (TextUtils.isEmpty(start)) {
            edittext_start.setError(getString(R.string.required_field));
            edittext_start.requestFocus();
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            edittext_email.setError(getString(R.string.error_invalid_email));
            edittext_email.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            edittext_password.setError(getString(R.string.required_field));
            edittext_password.requestFocus();
        } else if (TextUtils.isEmpty(re_password)) {
            edittext_re_password.setError(getString(R.string.required_field));
            edittext_re_password.requestFocus();
        } else if (!TextUtils.equals(password, re_password)) {
            // A mismatch shows a dialog rather than a field error. Both values were trimmed, so
            // surrounding spaces do not count.
            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.Passwordsnotmatch));
        } else if(!CheckPrivacy){
            text_privacy.requestFocus();
            // An empty error string marks the privacy text without a visible message; the dialog
            // carries the explanation.
            text_privacy.setError("");
            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.agreePrivacyPolicy));

        }else {

            mkLoader.setVisibility(View.VISIBLE);
            // The registration request also carries the password, plus the token as it stands now;
            // no token fetch is retried on this path.
            RetrofitWebService.getService(getActivity()).createRegistration(new User(username, email,start,phone, newToken,"android", password)).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (getActivity() == null) return;
                    if (response.code() == RootManager.RESPONSE_CODE_OK) {
                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                             User user = response.body().getUser();
                             String userJson = new Gson().toJson(user);
                             AppPreferences.saveString(getActivity(), "userJson", userJson);
                            if(!userJson.isEmpty()){
                                // Success opens MainActivity and finishes the host, so going back
                                // does not return to the form.
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                        }
                    } else {
                        AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.error), ""+response.message(), new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {

                            }
                        });
                    }
                    mkLoader.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    mkLoader.setVisibility(View.GONE);
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());
                }
            });
        }
    }


}
