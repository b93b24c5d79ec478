/*
 * Binds a list of Message objects to chat bubbles, comparing each message's user id with the
 * current user's id to pick side, background colour and whether the sender's name is shown. The
 * loading flag is static, so every instance of this adapter shares it.
 */
package com.veldarel.quiz.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldarel.quiz.R;
import com.veldarel.quiz.model.Message;

import java.util.ArrayList;

/**
 * A chat room's messages, oldest at the top; the user's own stand at the right on the accent colour.
 * The static loading flag is set while an older page is being fetched and cleared by setLoaded(false).
 */
public class ChatRoomThreadAdapter extends RecyclerView.Adapter<ChatRoomThreadAdapter.ViewHolder> {
    /**
     * Static, so it outlives any one adapter and is read through isLoading() by whoever pages
     * older messages.
     */
    private static boolean loading;
    /**
     * Held by reference; the owner changes it and must notify this adapter.
     */
    private final ArrayList<Message> messages;
    private final String userId;

    public ChatRoomThreadAdapter(ArrayList<Message> messages, String userId) {
        this.messages = messages;
        this.userId = userId;
    }

    public static void setLoaded(boolean isLoading) {
        loading = isLoading;
    }

    public static boolean isLoading() {
        return loading;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtmessage, txttime;

        public ViewHolder(View view) {
            super(view);
            txtmessage = view.findViewById(R.id.txtmessage);
            txttime = view.findViewById(R.id.txttime);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Message message = messages.get(position);
        // Each message must carry a user whose id is not null, since equals is called on it.
        boolean own = message.getUser().getId().equals(userId);
        ((LinearLayout) holder.itemView).setGravity(own ? Gravity.END : Gravity.START);
        holder.txtmessage.setBackgroundResource(own ? R.color.colorAccent : R.color.bubble);
        holder.txtmessage.setText(message.getMessage());
        // Other people's messages show as "name, time"; the user's own show the time alone.
        holder.txttime.setText((own ? "" : message.getUser().getName() + ", ") + message.getCreatedAt());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
