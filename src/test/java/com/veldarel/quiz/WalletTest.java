/*
 * Tests withdrawals: the payment screen turns points into a cash amount, checks the fields of each
 * payment choice, and sends a request that empties the points and shows up in the wallet history.
 * A test user signs in first. The payment helper then waits for the static PAYMENT_DIVIDER to read
 * 100 before building the screen, since displayed amounts are derived from it. Some tests also set
 * static Constant flags directly to switch withdrawals off.
 */
package com.veldarel.quiz;

import static com.veldarel.quiz.server.AppRun.settle;
import static com.veldarel.quiz.server.AppRun.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.textfield.TextInputLayout;
import com.veldarel.quiz.activity.MainActivity;
import com.veldarel.quiz.activity.MonthlyLeaderboard;
import com.veldarel.quiz.activity.PaymentActivity;
import com.veldarel.quiz.activity.ProfileActivity;
import com.veldarel.quiz.activity.WalletActivity;
import com.veldarel.quiz.helper.Constant;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

public class WalletTest extends AppTestBase {
    static PaymentActivity payment(String name, String email) throws Exception {
        signIn(name, email, "");
        // The divider is static and is set asynchronously after sign-in; waiting keeps the amounts
        // below on a divisor of 100.
        until(() -> Constant.PAYMENT_DIVIDER == 100);
        return Robolectric.buildActivity(PaymentActivity.class).setup().get();
    }

    static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        // Field errors live on the TextInputLayout wrapper, not on the EditText inside it.
        return ((TextInputLayout) activity.findViewById(id)).getError();
    }

    @Test
    public void paymentRequestTakesPointsAndShowsInWallet() throws Exception {
        PaymentActivity payment = payment("Kofi Mensah", "kofi@example.com");
        // 750 points over the divider 100 show as 7.0, so the half unit is dropped.
        assertEquals("750", text(payment, R.id.txtcoin));
        assertEquals(Constant.currency + " 7.0", text(payment, R.id.txtamt));
        // Picks the first payment choice and gives it an account number.
        payment.findViewById(R.id.payTm).performClick();
        fill(payment, R.id.edtAct, "9876543210");
        // Submitting opens a confirmation dialog. Its positive button sends the request, and
        // idling the main looper lets the response arrive.
        payment.OnSubmitClick(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        toast("Your payment request has been sent");
        // This screen shows the emptied points as 00, while a fresh home screen below shows 0.
        assertEquals("00", text(payment, R.id.txtcoin));
        fill(payment, R.id.edtAct, "9876543210"); // the same request again
        payment.OnSubmitClick(null);
        assertEquals("\t\tNot enough points..!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txttitle)).getText().toString());
        settle(500);
        // A freshly built home screen and wallet confirm the server state: zero coins, and one
        // request of 7.0 listed first.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> text(home, R.id.txtcoin).equals("0"));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("Coins : 0    Amount : " + Constant.currency + " 0.0", text(wallet, R.id.txtheader));
        RecyclerView requests = wallet.findViewById(R.id.recycleview);
        TextView title = until(() -> requests.getChildAt(0)).findViewById(R.id.txttitle);
        assertEquals("PayTm : " + Constant.currency + " 7.0", title.getText().toString());
    }

    @Test
    public void eachPaymentChoiceChecksItsFields() throws Exception {
        PaymentActivity payment = payment("Kofi Mensah", "kofi@example.com");
        // Submitting with no payment choice only shows a toast.
        payment.OnSubmitClick(null);
        toast("please select payment method!");
        payment.findViewById(R.id.phnPe).performClick();
        // The second choice relabels the account field with its own hint, and leaving that field
        // empty sets an error.
        assertEquals(payment.getString(R.string.upi), ((TextInputLayout) payment.findViewById(R.id.txtInAct)).getHint().toString());
        payment.OnSubmitClick(null);
        assertNotNull(error(payment, R.id.txtInAct));
        // The bank choice needs an account, an IFSC and a holder name. Each submit flags the first
        // missing field and clears the error of a field now filled.
        payment.findViewById(R.id.bank).performClick();
        fill(payment, R.id.edtAct, "12345");
        payment.OnSubmitClick(null);
        assertNotNull(error(payment, R.id.txtInIfsc));
        fill(payment, R.id.edtIfsc, "IFSC0001");
        payment.OnSubmitClick(null);
        assertNotNull(error(payment, R.id.txtInName));
        assertNull(error(payment, R.id.txtInIfsc));
        // Choices are exclusive: picking bank unchecks the box chosen before.
        assertEquals(false, ((CheckBox) payment.findViewById(R.id.phnPe)).isChecked());
    }

    @Test
    public void tooFewPointsOrPaymentsOffStopTheRequest() throws Exception {
        PaymentActivity poor = payment("Asha Rao", "asha@example.com"); // 250 points: 2 of the 5 needed
        poor.OnSubmitClick(null);
        assertEquals("\t\tNot enough points..!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txttitle)).getText().toString());
        // Clears the session id so the next user can sign in.
        new UserSessionManager(poor).setData("id", "");
        PaymentActivity rich = payment("Kofi Mensah", "kofi@example.com");
        // Lets pending work settle before the static flags are set. A status of 0 must then block
        // the request and show CONFIG_MESSAGE in the dialog.
        settle(500);
        Constant.PAYMENT_STATUS = "0";
        Constant.CONFIG_MESSAGE = "Withdrawals are paused for now.";
        rich.findViewById(R.id.payTm).performClick();
        fill(rich, R.id.edtAct, "9876543210");
        rich.OnSubmitClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Withdrawals are paused for now.", ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void monthlyLeaderboardRanksThisMonth() throws Exception {
        MonthlyLeaderboard monthly = Robolectric.buildActivity(MonthlyLeaderboard.class).setup().get();
        RecyclerView list = monthly.findViewById(R.id.recycleview);
        // The monthly board lists 9 players, with the seeded leader in the first row.
        until(() -> list.getAdapter().getItemCount() == 9);
        TextView first = until(() -> list.getChildAt(0)).findViewById(R.id.txtname);
        assertEquals("Ben Cole", first.getText().toString());
    }

    @Test
    public void profileSavesNameAndPhoto() throws Exception {
        MainActivity home = signIn("Ann", "ann@example.com", "");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        fill(profile, R.id.edtname, " ");
        // A name of only a space counts as empty and is refused.
        profile.findViewById(R.id.btnsave).performClick();
        assertNotNull(((EditText) profile.findViewById(R.id.edtname)).getError());
        fill(profile, R.id.edtname, "Ann Lee");
        profile.findViewById(R.id.btnsave).performClick();
        toast("Profile updated");
        // Calling onResume by hand makes the home screen reload its header with the new name.
        home.onResume(); // back on the home screen
        TextView header = home.findViewById(R.id.header_name);
        until(() -> header.getText().toString().equals("Ann Lee"));

        profile.findViewById(R.id.btnphoto).performClick();
        Intent pick = next(profile);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://media/photo/1");
        byte[] bytes = {1, 2, 3, 4, 5};
        // The picked photo is served from a registered content URI holding five known bytes, and
        // receiveResult delivers it as the picker's answer.
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(bytes));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        toast("Profile photo updated");
        String url = new UserSessionManager(profile).getData("image");
        // Reads the private URL field of the home screen's static profile image view by
        // reflection, to check that it shows the stored image URL.
        Field shown = NetworkImageView.class.getDeclaredField("mUrl");
        shown.setAccessible(true);
        assertEquals(url, shown.get(MainActivity.profileimage));
        // Downloading that URL must return the same five bytes, so the upload kept the file
        // intact.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
