/*
 * Binds rows of four strings to lyt_item views and reports taps by position. The row list is held
 * by reference, so whoever owns it adds rows and calls notify.
 */
package com.veldarel.quiz.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.veldarel.quiz.R;
import com.veldarel.quiz.helper.AppController;

import java.util.List;

/**
 * Rows of lyt_item, each given as {image url, title, message, date}; an empty image url hides the image.
 * A tap hands the row's position to the listener, when there is one.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Each entry must have at least four strings, with the first one not null, because
     * onBindViewHolder reads indexes 0 to 3 and calls isEmpty on the first.
     */
    private final List<String[]> rows;
    private final OnItemClickListener listener;

    public ItemAdapter(List<String[]> rows, OnItemClickListener listener) {
        this.rows = rows;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView imgitem;
        TextView txttitle, txtmessage, txtdate;

        public ViewHolder(View view) {
            super(view);
            imgitem = view.findViewById(R.id.imgitem);
            txttitle = view.findViewById(R.id.txttitle);
            txtmessage = view.findViewById(R.id.txtmessage);
            txtdate = view.findViewById(R.id.txtdate);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lyt_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String[] row = rows.get(position);
        // Visibility and image url are both set on every bind, so a recycled view never keeps the
        // previous row's picture or hidden state.
        holder.imgitem.setVisibility(row[0].isEmpty() ? View.GONE : View.VISIBLE);
        // Images load through the application's shared ImageLoader and its cache.
        holder.imgitem.setImageUrl(row[0].isEmpty() ? null : row[0], AppController.getInstance().getImageLoader());
        holder.txttitle.setText(row[1]);
        holder.txtmessage.setText(row[2]);
        holder.txtdate.setText(row[3]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read at tap time rather than bind time, so it stays right
                    // after inserts; RecyclerView gives NO_POSITION (-1) if the row is being
                    // removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
