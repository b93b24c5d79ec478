/*
 * Lets a user turn stored quiz points into a cash withdrawal request. The screen shows the
 * session's point balance and its cash value, and three checkboxes act as one choice. The chosen
 * method is kept in actype and decides which input fields appear and which checks submit runs. A
 * valid submit opens either a confirmation dialog or a configured message popup, depending on a
 * status flag. Confirming posts the request with Volley; on success the local balance is zeroed
 * and a second zero-point "Claim" entry is posted. The session supplies the user id and the point
 * count.
 */
package com.veldarel.quiz.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.StaticUtils;
import com.veldarel.quiz.helper.UserSessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose submit handler, dialogs and network callbacks all read and write the same fields,
 * so the view references and actype must stay in step with what the user last selected.
 */
public class PaymentActivity extends AppCompatActivity {
    EditText edtIfsc, edtName, edtAct;
    /**
     * Used like a radio group: each click handler checks its own box and unchecks the other two,
     * so at most one is checked after any tap.
     */
    CheckBox payTm, phnPe, bank;
    TextView tvNote, txtamt, txtcoin;
    Toolbar toolbar;
    LinearLayout lytEdit;
    TextInputLayout txtInAct, txtInIfsc, txtInName;
    /**
     * Cash value of the point balance; set once in onCreate and reset to 0 after a successful
     * request. It gates withdrawal and is sent as the requested amount.
     */
    double amount;
    /**
     * Selected payout method: empty until a checkbox is tapped, then "PayTm", "PhonePe" or "Bank".
     * Submit checks and the confirmation text branch on it, and it is sent as the request type.
     */
    String actype;
    UserSessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        session = new UserSessionManager(this);

        toolbar = findViewById(R.id.toolbar);
        txtamt = findViewById(R.id.txtamt);
        txtcoin = findViewById(R.id.txtcoin);
        payTm = findViewById(R.id.payTm);
        phnPe = findViewById(R.id.phnPe);
        bank = findViewById(R.id.bank);
        tvNote = findViewById(R.id.tvNote);
        lytEdit = findViewById(R.id.lytEdit);
        txtInAct = findViewById(R.id.txtInAct);
        txtInIfsc = findViewById(R.id.txtInIfsc);
        txtInName = findViewById(R.id.txtInName);
        edtAct = findViewById(R.id.edtAct);
        edtIfsc = findViewById(R.id.edtIfsc);
        edtName = findViewById(R.id.edtName);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StaticUtils.GetPaymentConfig();

        txtcoin.setText(session.getData("points"));
        // Points are stored as a string in the session, parsed here and divided by the configured
        // divider. For example, 500 points with a divider of 100 gives 5. A non-numeric stored
        // value makes Integer.parseInt throw and onCreate fail.
        amount = Integer.parseInt(session.getData("points")) / Constant.PAYMENT_DIVIDER;
        txtamt.setText(Constant.currency + " " + amount);

        // An empty string means no method has been chosen; the first check in OnSubmitClick relies
        // on this.
        actype = "";

        tvNote.setText("Note : You must have at least " + Constant.PAYMENT_DIVIDER + " points to get 1" + Constant.currency + "\n And you can withdraw your amount when you have atLeast " + Constant.AMT_WITHDRAWAL + Constant.currency + " !!");

        payTm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the detail form, makes PayTm the only checked box and clears any typed
                // details so values from another method are not carried over. It then leaves only
                // the single account field visible.
                lytEdit.setVisibility(View.VISIBLE);
                payTm.setChecked(true);
                phnPe.setChecked(false);
                bank.setChecked(false);

                edtIfsc.setText("");
                edtName.setText("");
                edtAct.setText("");

                txtInAct.setHint(getString(R.string.paytm_num));
                txtInIfsc.setVisibility(View.GONE);
                txtInName.setVisibility(View.GONE);
                actype = "PayTm";
            }
        });

        phnPe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as PayTm: single account field with a UPI hint, other fields hidden
                // and all inputs cleared.
                lytEdit.setVisibility(View.VISIBLE);
                payTm.setChecked(false);
                phnPe.setChecked(true);
                bank.setChecked(false);

                edtIfsc.setText("");
                edtName.setText("");
                edtAct.setText("");

                txtInAct.setHint(getString(R.string.upi));
                txtInIfsc.setVisibility(View.GONE);
                txtInName.setVisibility(View.GONE);
                actype = "PhonePe";
            }
        });

        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows all three inputs with bank hints. Unlike the other two handlers, it does
                // not clear text already typed.
                lytEdit.setVisibility(View.VISIBLE);
                txtInIfsc.setVisibility(View.VISIBLE);
                txtInName.setVisibility(View.VISIBLE);
                payTm.setChecked(false);
                phnPe.setChecked(false);
                bank.setChecked(true);

                txtInAct.setHint(getString(R.string.act_num));
                txtInIfsc.setHint(getString(R.string.ifce));
                txtInName.setHint(getString(R.string.act_holder_name));
                actype = "Bank";
            }
        });

    }

    /**
     * Popup shown instead of the confirmation dialog when PAYMENT_STATUS is not "1"; it only
     * displays CONFIG_MESSAGE and sends nothing.
     */
    public void PaymentAlert() {
        final AlertDialog.Builder alertD = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.payment_popup, null);
        alertD.setView(view);

        TextView tvMsg = view.findViewById(R.id.tvMsg);
        TextView tvOk = view.findViewById(R.id.tvOk);

        tvMsg.setText(Constant.CONFIG_MESSAGE);
        final AlertDialog alertDialog = alertD.create();
        // A transparent window background lets the custom layout's own background show as the
        // dialog shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The OK view is wired after show(); it closes this dialog instance, which is captured as
        // final.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Returns true only when an active network exists and reports connected; a null active network
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Takes a View so it can serve as a layout onClick handler. Checks run in a fixed order:
     * balance, method chosen, account field, then bank-only fields or the network check, and the
     * first failure stops the flow.
     */
    public void OnSubmitClick(View view) {
        // Guards against building dialogs for an activity that is already finishing, whose window
        // can no longer show them.
        if (!isFinishing()) {
            // For example, an amount of 5 against a withdrawal minimum of 10 skips all field
            // checks and goes to the not-enough-points dialog in the else branch.
            if (amount >= Constant.AMT_WITHDRAWAL) {
                if (actype.length() == 0) {
                    Toast.makeText(this, "please select payment method!", Toast.LENGTH_SHORT).show();
                } else if (edtAct.getText().toString().equals("")) {
                    txtInAct.setError("Please enter Account Detail..");
                } else if (actype.equals("Bank")) {
                    if (edtAct.getText().toString().isEmpty()) {
                        txtInAct.setError("Please enter Account Detail..");
                    } else if (edtIfsc.getText().toString().isEmpty()) {
                        // As each later bank field is reached, errors on earlier fields that have
                        // passed are cleared so only the current problem is flagged.
                        txtInIfsc.setError("Please enter IFSC code..");
                        txtInAct.setError(null);
                    } else if (edtName.getText().toString().isEmpty()) {
                        txtInName.setError("Please enter account holder name...");
                        txtInIfsc.setError(null);
                        txtInAct.setError(null);
                    } else {
                        // A status of "1" leads to the confirmation dialog and eventually the
                        // request; any other value only shows the configured message.
                        if (Constant.PAYMENT_STATUS.equals("1"))
                            RequestConfirmDialog();
                        else
                            PaymentAlert();
                    }
                } else {
                    // The network is checked only on this non-bank path, before a PayTm or PhonePe
                    // request can proceed.
                    if (!isNetworkAvailable()) {
                        Snackbar.make(findViewById(android.R.id.content), "No Network connection..!!", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(Color.YELLOW)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry relaunches this activity with its own starting
                                        // intent; CLEAR_TOP brings that activity to the top of the
                                        // back stack.
                                        Intent i = getIntent();
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                })
                                .show();
                    } else {
                        // Clears the error left on the account field by an earlier empty submit.
                        txtInAct.setError(null);
                        if (Constant.PAYMENT_STATUS.equals("1"))
                            RequestConfirmDialog();
                        else
                            PaymentAlert();
                    }
                }
            } else {
                try {
                    // Inputs are cleared even though nothing is sent, so the form starts empty
                    // once the balance is enough.
                    edtAct.setText("");
                    edtName.setText("");
                    edtIfsc.setText("");
                    View dialogView = getLayoutInflater().inflate(R.layout.lyt_dialog, null);

                    TextView tvTitle = dialogView.findViewById(R.id.txttitle);
                    TextView txttext = dialogView.findViewById(R.id.text);
                    txttext.setText("You must have at least " + Constant.PAYMENT_DIVIDER + " points to get 1 " + Constant.currency + "\n And you can withdraw your amount when you have atLeast " + Constant.AMT_WITHDRAWAL + Constant.currency + " !!");
                    tvTitle.setText("\t\tNot enough points..!!");
                    Button btnclaim = dialogView.findViewById(R.id.btnclaim);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    btnclaim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows the user's entered details for a last check. Only the positive button leads to
     * send_Payment, and Cancel sends nothing.
     */
    public void RequestConfirmDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogTitle = inflater.inflate(R.layout.lyt_customtitle, null);
            // Detaches the inflated title from any parent, because setCustomTitle needs a view
            // that has no parent.
            if (dialogTitle.getParent() != null) {
                ((ViewGroup) dialogTitle.getParent()).removeView(dialogTitle);
            }
            TextView title = dialogTitle.findViewById(R.id.txttitle);
            title.setText("Confirm your details !");
            alertDialog.setCustomTitle(dialogTitle);

            // Bank requests list the account, IFSC and holder name; other methods show only the
            // single account detail.
            if (actype.equals("Bank")) {
                alertDialog.setMessage("Payment type : " + actype + "\nA/c detail : " + edtAct.getText().toString() + "\nIFSC Code : " + edtIfsc.getText().toString() + "\nHolder Name : " + edtName.getText().toString());
            } else {
                alertDialog.setMessage("Payment type : " + actype + "\n\n" + "A/c detail : " + edtAct.getText().toString());
            }

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

            alertDialog.setPositiveButton("Send Request", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The dialog is dismissed before the request is queued; the response arrives
                    // later through the Volley callbacks.
                    dialogInterface.dismiss();
                    send_Payment();
                }
            });

            alertDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the withdrawal request. A success response resets local state and triggers
     * addZeroEntry, a server-side rejection shows the server's message, and a transport failure
     * shows a toast while leaving the balance untouched.
     */
    private void send_Payment() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server reports success as the string "false" under "error"; a missing
                    // key throws JSONException, which is caught below.
                    if (jsonObject.getString("error").equals("false")) {
                        // The local balance and the shown values are zeroed to match the withdrawn
                        // points, so a second submit fails the minimum-amount check.
                        session.setData("points", "00");
                        amount = 0;
                        edtAct.setText("");
                        edtIfsc.setText("");
                        edtName.setText("");
                        txtcoin.setText("00");
                        txtamt.setText(Constant.currency + " 00");
                        addZeroEntry();
                        Toast.makeText(PaymentActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    } else {
                        // The dialog is built the same way as the confirmation dialog, with the
                        // app name as its title and the server's message as its body.
                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(PaymentActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogTitle = inflater.inflate(R.layout.lyt_customtitle, null);
                        if (dialogTitle.getParent() != null) {
                            ((ViewGroup) dialogTitle.getParent()).removeView(dialogTitle);
                        }
                        TextView title = dialogTitle.findViewById(R.id.txttitle);
                        title.setText(getResources().getString(R.string.app_name));
                        alertDialog.setCustomTitle(dialogTitle);
                        alertDialog.setMessage(jsonObject.getString("message"));

                        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });

                        alertDialog.create().show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network or HTTP failures; nothing local has changed at this point, so
                // the user can submit again.
                Toast.makeText(PaymentActivity.this, "Request not sent, please try again", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the field and session
                // values are read at send time, not when the dialog was confirmed.
                Map<String, String> map = new HashMap<String, String>();
                map.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                map.put(Constant.PAYMENT_REQ, Constant.GETDATAKEY);
                map.put(Constant.USERID, session.getData("id"));
                map.put(Constant.PAYMENT_ADDR, edtAct.getText().toString());
                map.put(Constant.REQUEST_TYPE, actype);
                map.put(Constant.ifsc, edtIfsc.getText().toString());
                map.put(Constant.act_holder_name, edtName.getText().toString());
                // The double is sent in Java's text form; for example, an amount of 5 becomes
                // "5.0".
                map.put(Constant.REQUEST_AMT, String.valueOf(amount));
                // Sends the raw session point string, which still holds the pre-withdrawal balance
                // because it is reset only in the success callback.
                map.put(Constant.POINTS_USED, session.getData("points"));
                map.put(Constant.REMARK, "");
                map.put(Constant.STATUS, Constant.APIIDValue);
                return map;
            }
        };

        // Clears the whole shared Volley cache before queueing, not only entries for this URL.
        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts a zero-point "Claim" entry for the user after a successful withdrawal. The response is
     * parsed, but nothing on screen changes whatever the outcome, and failures are not reported to
     * the user.
     */
    private void addZeroEntry() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Base_Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("error").equals("false")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put(Constant.ACCESS_KEY, Constant.ACCESS_KEY_Value);
                map.put(Constant.ADDPOINT, Constant.GETDATAKEY);
                map.put(Constant.USERID, session.getData("id"));
                map.put(Constant.POINTS, "0");
                map.put(Constant.TYPE, "Claim");
                return map;
            }
        };

        AppController.getInstance().getRequestQueue().getCache().clear();
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
