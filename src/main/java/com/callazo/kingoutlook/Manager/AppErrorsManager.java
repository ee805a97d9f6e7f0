/*
 * Builds and shows the app's dialogs from static methods, one new dialog per call. The first group
 * uses the standard AlertDialog with a title, a message and stock buttons, and it widens the
 * message line spacing after showing. The second group inflates a custom layout into a dialog with
 * a transparent window, applies the font and wires each clickable view. Most of these views
 * dismiss the dialog and hand the caller a fixed string or the entered values through an
 * InstallCallback-style interface. Every custom dialog follows the same order: inflate, create,
 * set the background and view, look up the views, apply the font, attach listeners, fill in text,
 * then show it only if the activity is not finishing.
 */
package com.callazo.kingoutlook.Manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Callback.InstallFourValueCallback;
import com.callazo.kingoutlook.Callback.InstallTwoValueCallback;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Adapters.SpinerLeagueAdapter;

import java.util.List;

/**
 * Has no fields, so calls share no state. Each dialog lives only through the listeners that
 * capture it.
 */
public class AppErrorsManager {

    /**
     * Takes a plain Context, which has no isFinishing(), so only null is checked. The OK button
     * dismisses the dialog and reports nothing back to the caller.
     */
    public static void showErrorDialog(Context mContext, String message) {
        if (mContext != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.error))
                    .setMessage(message)
                    .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            // The message view exists only after show(), so it is looked up afterwards. The null
            // check covers a dialog without a message view.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            if (textView != null)
                textView.setLineSpacing(0, 1.5f);
        }
    }

    /**
     * Error dialog for an Activity. It is skipped when the activity is null or already finishing,
     * so no window is attached to an activity that is closing. The OK click is handed to the
     * caller's listener.
     */
    public static void showErrorDialog(Activity mContext, String message, DialogInterface.OnClickListener onClickListener) {
        if (mContext != null && !mContext.isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, onClickListener).show();
            // Line spacing uses 0 extra pixels and a 1.5 multiplier, so a 20 px line becomes 30 px
            // tall.
            TextView textView = alertDialog.findViewById(android.R.id.message);
            if (textView != null)
                textView.setLineSpacing(0, 1.5f);
        }
    }

    /**
     * Confirm/cancel dialog with a title from the caller. Each button goes to its own listener, so
     * the caller tells the two answers apart by which listener runs.
     */
    public static void showSuccessDialog(Activity mContext, String title, String message, DialogInterface.OnClickListener onClickListener_positive
            , DialogInterface.OnClickListener onClickListener_negative) {
        if (mContext != null && !mContext.isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(mContext.getString(R.string.confirm), onClickListener_positive)
                    .setNegativeButton(mContext.getString(R.string.cancel), onClickListener_negative).show();
            TextView textView = alertDialog.findViewById(android.R.id.message);
            if (textView != null)
                textView.setLineSpacing(0, 1.5f);
        }
    }

    /**
     * Shows a title and a long description with a single close button. That button's click goes to
     * the caller's listener.
     */
    public static void showDescriptionDialog(Activity mContext, String title, String message, DialogInterface.OnClickListener onClickListener) {
        if (mContext != null && !mContext.isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(mContext.getString(R.string.close), onClickListener).show();
            TextView textView = alertDialog.findViewById(android.R.id.message);
            if (textView != null)
                textView.setLineSpacing(0, 1.5f);
        }
    }

    /**
     * Same pattern as the error dialog, but with the info title. The caller's listener receives
     * the OK click.
     */
    public static void showSuccessDialog(Activity mContext, String message, DialogInterface.OnClickListener onClickListener) {
        if (mContext != null && !mContext.isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.info))
                    .setMessage(message)
                    .setPositiveButton(mContext.getString(R.string.ok), onClickListener).show();
            TextView textView = alertDialog.findViewById(android.R.id.message);
            if (textView != null)
                textView.setLineSpacing(0, 1.5f);
        }
    }

    /**
     * Fire-and-forget custom error dialog. The close view only dismisses it, and it stays
     * cancelable by back press or by tapping outside.
     */
    public static void showCustomErrorDialog(Activity context, String title, String body) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_custom_error_layout, null);

        // create() is used instead of show() so the window background and content view can be set
        // before the dialog appears. The transparent background lets the layout's own shape show
        // instead of the default dialog frame.
        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_title = view.findViewById(R.id.text_title_error_dialog);
        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        TextView close_dialog = view.findViewById(R.id.close_dialog);
        FontManager.applyFont(context, view);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });

        // An empty title leaves the layout's own title text in place. The body is always replaced.
        if (!title.isEmpty())
            text_title.setText(title);
        text_body.setText(body);
        // Showing is skipped for a finishing activity. A BadTokenException from a window token
        // that is no longer valid is caught and ignored, so in that case the dialog simply does
        // not appear.
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Same layout as the error dialog, but it cannot be cancelled. The only way out is the close
     * view, which is also the only path that reaches the callback.
     */
    public static void showCustomErrorDialogNotCancel(Activity context, String title, String body, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_custom_error_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_title = view.findViewById(R.id.text_title_error_dialog);
        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        TextView close_dialog = view.findViewById(R.id.close_dialog);
        FontManager.applyFont(context, view);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                // Passes "Close" with a capital C, while the callback overload of
                // showCustomErrorDialog passes "close". A caller comparing strings must match the
                // casing of the dialog it opened.
                installCallback.onStatusDone("Close");
            }
        });

        if (!title.isEmpty())
            text_title.setText(title);
        text_body.setText(body);
        if (!context.isFinishing() && context != null) {
            try {
                // Non-cancelable, so the back key cannot close the dialog without the callback
                // firing.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Same flow as showCustomErrorDialogNotCancel, but with the not-subscription layout. It
     * reports "Close" when the close view is tapped.
     */
    public static void showNotSubscriptionDialog(Activity context, String title, String body, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_not_subscription_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_title = view.findViewById(R.id.text_title_error_dialog);
        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        TextView close_dialog = view.findViewById(R.id.close_dialog);
        FontManager.applyFont(context, view);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("Close");
            }
        });

        if (!title.isEmpty())
            text_title.setText(title);
        text_body.setText(body);
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Non-cancelable notification dialog that is pinned to the top of the screen instead of
     * centred. Closing it reports "Close".
     */
    public static void showCustomErrorDialogTop(Activity context, String title, String body, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_notfication_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_title = view.findViewById(R.id.text_title_error_dialog);
        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        TextView close_dialog = view.findViewById(R.id.close_dialog);
        FontManager.applyFont(context, view);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("Close");
            }
        });

        if (!title.isEmpty())
            text_title.setText(title);
        text_body.setText(body);
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.setCancelable(false);
                // The window attributes are changed before show() so the dialog first appears at
                // the top edge. The x and y offsets of 0 are measured from that gravity.
                WindowManager.LayoutParams wmlp = alertDialogBuilder.getWindow().getAttributes();
                wmlp.gravity = Gravity.TOP;
                wmlp.x = 0;   //x position
                wmlp.y = 0;   //y position
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Cancelable error dialog with a callback. The close view reports lowercase "close", but
     * closing by back press or an outside tap calls no callback, because no cancel or dismiss
     * listener is set.
     */
    public static void showCustomErrorDialog(Activity context, String title, String body, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_custom_error_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_title = view.findViewById(R.id.text_title_error_dialog);
        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        TextView close_dialog = view.findViewById(R.id.close_dialog);
        FontManager.applyFont(context, view);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();

                installCallback.onStatusDone("close");
            }
        });

        if (!title.isEmpty())
            text_title.setText(title);
        text_body.setText(body);
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Settings menu dialog. Its actions come back as strings: "true" or "false" from the switch,
     * "close", and "lang". The change-password row opens another screen without touching the
     * callback.
     */
    public static void showSettingDialog(Activity context, boolean sw, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_list_setting_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        LinearLayout chanfe_password = view.findViewById(R.id.layout_chanfe_password);
        LinearLayout layout_contact_us = view.findViewById(R.id.layout_contact_us);
        LinearLayout layout_language = view.findViewById(R.id.layout_language);

        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        Switch switch1 = view.findViewById(R.id.switch1);
        // The initial state is set before the listener is attached, so restoring sw does not fire
        // a callback or close the dialog.
        switch1.setChecked(sw);
        // Any toggle closes the dialog and reports the new state as text. For example, switching
        // off sends "false".
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone(b + "");
            }
        });

        FontManager.applyFont(context, view);
        layout_contact_us.setOnClickListener(v -> {

        });
        // Leaves the dialog open and starts LoginRegisterActivity with the "action" extra set to
        // "change_password". The callback is not called.
        chanfe_password.setOnClickListener(v -> {
            Intent intent = new Intent(context, LoginRegisterActivity.class);
            intent.putExtra("action", "change_password");
            context.startActivity(intent);
        });
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });
        // Closes the dialog and reports "lang" so the caller can open its own language choice.
        layout_language.setOnClickListener(v -> {
            alertDialogBuilder.dismiss();
            installCallback.onStatusDone("lang");
        });
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Non-cancelable email-verification dialog. It reports "close", "sendCode", "activitebyemail"
     * or the entered code. The caller can tell a code from the fixed action strings only by its
     * value.
     */
    public static void showVerifiedEmailDialog(Activity context, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_verified_email_layout, null);
        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);

        final Button enter_code = view.findViewById(R.id.btn_enter_code);
        final Button send_code = view.findViewById(R.id.btn_send_code);
        final EditText edittext_code = view.findViewById(R.id.edittext_code);
        final Button btn_send = view.findViewById(R.id.btn_send);
        final Button btn_activitebyemail = view.findViewById(R.id.btn_activitebyemail);
        final LinearLayout layout_form = view.findViewById(R.id.layout_form);


        final ImageView close_dialog = view.findViewById(R.id.close_dialog);

        FontManager.applyFont(context, view);

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });
        // Does not dismiss the dialog, so the user can ask for a code and then type it in the same
        // dialog. Each tap reports "sendCode" again.
        send_code.setOnClickListener(v -> {
            installCallback.onStatusDone("sendCode");
        });
        // Closes the dialog and reports "activitebyemail", handing the rest of the verification to
        // the caller.
        btn_activitebyemail.setOnClickListener(v -> {
            alertDialogBuilder.dismiss();
            installCallback.onStatusDone("activitebyemail");
        });
        // The code is trimmed before both the check and the report. "  1234 " is sent as "1234",
        // while a blank entry shows the required-field error and keeps the dialog open.
        btn_send.setOnClickListener(v -> {
            if (TextUtils.isEmpty(edittext_code.getText().toString().trim())) {
                edittext_code.requestFocus();
                edittext_code.setError(context.getResources().getString(R.string.required_field));
            } else {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone(edittext_code.getText().toString().trim());
            }
        });
        // Hides the enter-code button and reveals the input form, which the layout provides.
        enter_code.setOnClickListener(v -> {
            enter_code.setVisibility(View.GONE);
            layout_form.setVisibility(View.VISIBLE);
        });
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Yes/no question dialog. It reports "yes", "no" or "close", and each of these also dismisses
     * it.
     */
    public static void showCustomtwoActionDialog(Activity context, String message, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_custom_twoaction_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        TextView text_yes = view.findViewById(R.id.text_yes);
        TextView text_no = view.findViewById(R.id.text_no);

        FontManager.applyFont(context, view);

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });
        text_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("yes");
            }
        });
        text_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("no");
            }
        });


        text_body.setText(message);
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Single-action info dialog. It reports "yes" or "close" and is made non-cancelable once
     * shown.
     */
    public static void showCustomtInfoDialog(Activity context, String message, final InstallCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_custom_info_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        TextView text_body = view.findViewById(R.id.text_body_error_dialog);

        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        TextView text_yes = view.findViewById(R.id.text_yes);

        FontManager.applyFont(context, view);

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });
        text_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("yes");
            }
        });


        text_body.setText(message);
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
                alertDialogBuilder.setCancelable(false);
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }


    /**
     * Lets the user predict a score for each club with up and down arrows. The chosen pair is
     * passed to the callback as two ints.
     */
    public static void showExpectationsDialog(Activity context, Matches matches, final InstallTwoValueCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_expectations_layout, null);


        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);

        TextView text_result_club_2 = view.findViewById(R.id.text_result_club_2);
        TextView text_result_club_1 = view.findViewById(R.id.text_result_club_1);

        ImageView img_club1_top = view.findViewById(R.id.img_club1_top);
        ImageView img_club1_down = view.findViewById(R.id.img_club1_down);

        ImageView img_club2_top = view.findViewById(R.id.img_club2_top);
        ImageView img_club2_down = view.findViewById(R.id.img_club2_down);


        ImageView img_logo_1 = view.findViewById(R.id.img_logo_1);
        ImageView img_logo_2 = view.findViewById(R.id.img_logo_2);

        Button btn_add = view.findViewById(R.id.btn_add_expect);

        // Glide loads each club logo asynchronously into its image view. This requires both
        // getClub1() and getClub2() to return a club.
        Glide.with(context)
                .load(matches.getClub1().getLogo())
                .into(img_logo_1);

        Glide.with(context)
                .load(matches.getClub2().getLogo())
                .into(img_logo_2);

        // The displayed text is the only record of the score: each tap parses it, changes it and
        // writes it back. Up is capped at 20, so "19" becomes "20" and further taps do nothing.
        img_club1_top.setOnClickListener(v -> {
            int score = Integer.parseInt(text_result_club_1.getText().toString());
            if (score < 20) {
                score++;
                text_result_club_1.setText(score + "");
            }
        });
        // Down stops at 0, so scores never go negative. A tap on "0" leaves the text unchanged.
        img_club1_down.setOnClickListener(v -> {
            int score = Integer.parseInt(text_result_club_1.getText().toString());
            if (score > 0) {
                score--;
                text_result_club_1.setText(score + "");
            }
        });

        // Same capped increment for the second club's score, using its own text view.
        img_club2_top.setOnClickListener(v -> {
            int score = Integer.parseInt(text_result_club_2.getText().toString());
            if (score < 20) {
                score++;
                text_result_club_2.setText(score + "");
            }
        });
        // Same floor of 0 for the second club's score.
        img_club2_down.setOnClickListener(v -> {
            int score = Integer.parseInt(text_result_club_2.getText().toString());
            if (score > 0) {
                score--;
                text_result_club_2.setText(score + "");
            }
        });

        // Both scores are read from their text views at the moment of the tap. The dialog is
        // dismissed first, then the callback gets (club 1, club 2) in that order.
        btn_add.setOnClickListener(v -> {
            int score_1 = Integer.parseInt(text_result_club_1.getText().toString());
            int score_2 = Integer.parseInt(text_result_club_2.getText().toString());
            alertDialogBuilder.dismiss();
            installCallback.onStatusDone(score_1, score_2);

        });

        ImageView img_close = view.findViewById(R.id.img_close);
        FontManager.applyFont(context, view);
        // This close only dismisses the dialog, so a cancelled prediction reaches the caller as no
        // callback at all.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Form for creating a league with a name, description, prize and a parent chosen from
     * leaguesListTop. Valid input goes to onStatusDone, and closing goes to
     * onStatusError("close").
     */
    public static void showStoreLeagueDialog(Activity context, List<Leagues> leaguesListTop, final InstallFourValueCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_store_league_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        EditText edittext_name = view.findViewById(R.id.edittext_name);
        EditText edittext_description = view.findViewById(R.id.edittext_description);
        EditText edittext_prize = view.findViewById(R.id.edittext_prize);
        Button btn_add = view.findViewById(R.id.btn_add);
        // A one-element array lets the anonymous listener change a value the lambda captures. -1
        // means no parent has been picked, and the add button refuses to submit while it holds.
        int[] parent_id = {-1};
        Spinner spinner = view.findViewById(R.id.spinner);
        // The adapter is built from leaguesListTop itself, so spinner positions and list indices
        // match.
        SpinerLeagueAdapter spinerLeagueAdapter = new SpinerLeagueAdapter(context, R.layout.item_row__horizontal_league, R.id.title, leaguesListTop);
        spinner.setAdapter(spinerLeagueAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected position indexes straight into leaguesListTop, and the league's id
                // is stored as the parent.
                parent_id[0] = leaguesListTop.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        FontManager.applyFont(context, view);
        // Fields are checked in a fixed order: name, description, prize, parent. Only the first
        // failure is flagged and focused. For example, with an empty name and an empty prize, only
        // the name shows an error.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edittext_name.getText().toString().trim();
                String description = edittext_description.getText().toString().trim();
                String prize = edittext_prize.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    edittext_name.setError(context.getString(R.string.required_field));
                    edittext_name.requestFocus();
                } else if (TextUtils.isEmpty(description)) {
                    edittext_description.setError(context.getString(R.string.required_field));
                    edittext_description.requestFocus();
                } else if (TextUtils.isEmpty(prize)) {
                    edittext_prize.setError(context.getString(R.string.required_field));
                    edittext_prize.requestFocus();
                } else if (parent_id[0] == -1) {
                    spinner.requestFocus();
                } else {
                    // Here the callback runs before dismiss, the reverse of most other dialogs in
                    // this class.
                    installCallback.onStatusDone(name, description, prize, parent_id[0]);
                    alertDialogBuilder.dismiss();
                }
            }
        });
        // A cancelled form is reported through onStatusError rather than onStatusDone, so the
        // caller can tell it apart from a submission.
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusError("close");
            }
        });
        if (!context.isFinishing() && context != null) {
            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Reuses the store-league layout, pre-filled from an existing league, with the button
     * relabelled for editing. When leagues is null, nothing is built or shown.
     */
    public static void showUpdateLeagueDialog(Activity context, List<Leagues> leaguesListTop, Leagues leagues, final InstallFourValueCallback installCallback) {
        LayoutInflater li = context.getLayoutInflater();
        View view = li.inflate(R.layout.dialog_store_league_layout, null);

        final androidx.appcompat.app.AlertDialog alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(view);


        ImageView close_dialog = view.findViewById(R.id.close_dialog);
        EditText edittext_name = view.findViewById(R.id.edittext_name);
        EditText edittext_description = view.findViewById(R.id.edittext_description);
        EditText edittext_prize = view.findViewById(R.id.edittext_prize);
        Button btn_add = view.findViewById(R.id.btn_add);

        if (leagues != null) {
            // Adding an empty string turns each value into text, so a numeric prize appears as its
            // decimal string.
            edittext_name.setText(leagues.getName() + "");
            edittext_description.setText(leagues.getDescription() + "");
            edittext_prize.setText(leagues.getPrize() + "");
            // Starts with the league's current parent id, so saving without touching the spinner
            // keeps the same parent.
            int[] parent_id = {-1};
            parent_id[0] = leagues.getParent().getId();

            btn_add.setText(context.getResources().getString(R.string.edit));

            Spinner spinner = view.findViewById(R.id.spinner);
            SpinerLeagueAdapter spinerLeagueAdapter = new SpinerLeagueAdapter(context, R.layout.item_row__horizontal_league, R.id.title, leaguesListTop);

            // The listener is attached before the adapter and the selection are set, so selections
            // made by the loop below also update parent_id.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    parent_id[0] = leaguesListTop.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinner.setAdapter(spinerLeagueAdapter);
            // Selects the list entry whose id matches the current parent. The loop has no break,
            // so the last match wins when ids repeat. For example, with ids [3, 7, 9] and parent
            // 7, position 1 is selected.
            if (leaguesListTop.size() > 0) {
                for (int i = 0; i < leaguesListTop.size(); i++) {
                    if (leaguesListTop.get(i).getId() == leagues.getParent().getId()) {
                        spinner.setSelection(i);
                        parent_id[0] = leaguesListTop.get(i).getId();
                    }
                }
            }
            FontManager.applyFont(context, view);
            // Same validation order and result as the store dialog: the first empty field is
            // flagged, otherwise all four values are passed on and the dialog is closed.
            btn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = edittext_name.getText().toString().trim();
                    String description = edittext_description.getText().toString().trim();
                    String prize = edittext_prize.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        edittext_name.setError(context.getString(R.string.required_field));
                        edittext_name.requestFocus();
                    } else if (TextUtils.isEmpty(description)) {
                        edittext_description.setError(context.getString(R.string.required_field));
                        edittext_description.requestFocus();
                    } else if (TextUtils.isEmpty(prize)) {
                        edittext_prize.setError(context.getString(R.string.required_field));
                        edittext_prize.requestFocus();
                    } else if (parent_id[0] == -1) {
                        spinner.requestFocus();
                    } else {
                        installCallback.onStatusDone(name, description, prize, parent_id[0]);
                        alertDialogBuilder.dismiss();
                    }
                }
            });
            // The close view reports onStatusError("close"), matching the store dialog.
            close_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogBuilder.dismiss();
                    installCallback.onStatusError("close");
                }
            });
            // Showing is inside the leagues != null branch, so a call without a league shows
            // nothing and calls no callback.
            if (!context.isFinishing() && context != null) {
                try {
                    alertDialogBuilder.show();
                } catch (WindowManager.BadTokenException e) {
                }
            }
        }
    }
}
