/*
 * Tests chat groups: membership, entry fees and messages. Rooms are reached through tapRoom, which
 * builds the groups screen, waits for its two rows and taps one. The row helper reads the third
 * field of a listed room's entry in rows. confirm presses OK on the latest dialog and idles the
 * main looper, so the work that click starts runs before the next check.
 */
package com.veldarel.quiz.activity;

import static com.veldarel.quiz.server.AppRun.open;
import static com.veldarel.quiz.server.AppRun.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.veldarel.quiz.AppTestBase;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.FcmIntentService;
import com.veldarel.quiz.helper.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChatTest extends AppTestBase {
    /** The chat groups screen once it lists both rooms; a tap on row i. */
    static ChatGroupActivity tapRoom(int i) throws Exception {
        ChatGroupActivity groups = Robolectric.buildActivity(ChatGroupActivity.class).setup().get();
        RecyclerView list = groups.findViewById(R.id.recycleview);
        // Waiting for the second child means both rooms are laid out before either one is tapped.
        until(() -> list.getChildAt(1));
        list.getChildAt(i).performClick();
        return groups;
    }

    static String row(ChatGroupActivity groups, int i) {
        return groups.rows.get(i)[2];
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joiningPaysEntrySubscribesAndOpensRoom() throws Exception {
        signIn("Ann", "ann@example.com", "");
        tapRoom(1); // Champions: 50 coins, and Ann has none
        confirm();
        toast("You need 50 coins to join");
        // Clears the session id so a second user who has enough coins can sign in.
        new UserSessionManager(RuntimeEnvironment.getApplication()).setData("id", "");
        signIn("Asha Rao", "asha@example.com", "");
        ChatGroupActivity groups = tapRoom(1);
        confirm();
        // Joining starts FcmIntentService with the room id as its topic; running the service by
        // hand subscribes the device to that topic.
        Intent service = until(() -> shadowOf(groups).getNextStartedService());
        assertEquals("2", service.getStringExtra(FcmIntentService.TOPIC));
        Robolectric.buildIntentService(FcmIntentService.class, service).create().handleIntent();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("/topics/2"));
        // After that, ChatRoomActivity opens, carrying "2" in its member extra.
        Intent room = until(() -> next(groups));
        assertEquals(ChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("member"));
        ChatGroupActivity again = tapRoom(0);
        assertTrue(row(again, 0), row(again, 0).contains("Members : 2"));
        assertEquals("Champions", again.rows.get(0)[1]); // now among her rooms
        // The 50-coin fee leaves 200 of the 250 coins.
        QuizTest.coins("200");
    }

    @Test
    public void roomPagesOlderMessagesAndSends() throws Exception {
        signIn("Ben Cole", "ben@example.com", "");
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                new Intent().putExtra("chat_room_id", "1").putExtra("name", "Quiz Lovers")).setup().get();
        // The room holds 14 messages, and the first load brings the latest 10, Message 5 to
        // Message 14.
        until(() -> room.messages.size() == 10);
        assertEquals("Message 5", room.messages.get(0).getMessage());
        assertEquals("Message 14", room.messages.get(9).getMessage());
        // Scrolling to the top loads the 4 older messages in front.
        room.recycleview.scrollToPosition(0);
        until(() -> room.messages.size() == 14);
        assertEquals("Message 1", room.messages.get(0).getMessage());
        ((EditText) room.findViewById(R.id.edtmessage)).setText("  ");
        // A blank message is not sent, so the next send brings the count to 15 rather than 16.
        room.findViewById(R.id.btnsend).performClick();
        ((EditText) room.findViewById(R.id.edtmessage)).setText("Hello all");
        room.findViewById(R.id.btnsend).performClick();
        until(() -> room.messages.size() == 15);
        assertEquals("Hello all", room.messages.get(14).getMessage());
        // The new message goes out as the signed-in user, whose id is 2.
        assertEquals("2", room.messages.get(14).getUser().getId());
    }

    @Test
    public void leavingFromGroupInfoDropsMembership() throws Exception {
        signIn("Ben Cole", "ben@example.com", "");
        ChatGroupActivity groups = tapRoom(0);
        ChatRoomActivity room = (ChatRoomActivity) open(next(groups));
        room.OnInfoClick(null);
        GroupInfoActivity info = (GroupInfoActivity) open(next(room));
        assertEquals("Quiz Lovers", text(info, R.id.t_title));
        assertEquals("Total Members : 2", text(info, R.id.txtmember));
        // Once confirmed, leaving from the info screen closes it, and the room list then offers
        // that room to join, with one member left.
        info.FabDeleteClick(null);
        confirm();
        until(() -> info.isFinishing());
        ChatGroupActivity after = tapRoom(1);
        assertEquals("Quiz Lovers", after.rows.get(0)[1]);
        assertTrue(row(after, 0), row(after, 0).contains("Members : 1\nTap to join"));
    }
}
