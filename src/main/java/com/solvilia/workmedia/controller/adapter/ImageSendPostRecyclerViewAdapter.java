/*
 * Shows a list of picked bitmaps, one thumbnail per row, each with a close button. The adapter
 * reads the caller's list directly, so the caller owns removal. A close tap reports the row
 * position to OnSendPostListener.ClearImage, and the listener must change the list and notify the
 * adapter itself.
 */
package com.solvilia.workmedia.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;

import java.util.List;
import java.util.Objects;

public class ImageSendPostRecyclerViewAdapter extends RecyclerView.Adapter<ImageSendPostRecyclerViewAdapter.MyViewHolder> {

    private List<Bitmap> mData;
    private Context mContext;
    private OnSendPostListener onSendPostListener;

    /**
     * The list reference is stored, not copied, so the caller's later changes appear on the next
     * bind once a notify call is made.
     */
    public ImageSendPostRecyclerViewAdapter(Context mContext, List<Bitmap> mData, OnSendPostListener onSendPostListener) {
        this.mContext = mContext;
        this.mData = mData;
        this.onSendPostListener = onSendPostListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        view = mInflater.inflate(R.layout.flexbox_images_send_post, parent, false);
        return new MyViewHolder(view, onSendPostListener);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Any failure while setting the bitmap, such as a position past the end of the list, is
        // only logged, and the image view keeps whatever it last showed; String.valueOf turns a
        // null message into the text "null".
        try {
            holder.selectedImage.setImageBitmap(mData.get(position));

        } catch (Exception e) {
            Log.d("TAG", String.valueOf(e.getMessage()));

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is never reused
        // for a different position; onCreateViewHolder ignores the type.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (mData != null)
            return mData.size();
        return 0;
    }

    public interface OnSendPostListener{
        void ClearImage(int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectedImage;
        OnSendPostListener onSendPostListener;

        private MyViewHolder(View itemView, final OnSendPostListener onSendPostListener) {
            super(itemView);
            ImageButton btnClose = itemView.findViewById(R.id.close_image);
            selectedImage = itemView.findViewById(R.id.selected_image_send_post);

            this.onSendPostListener = onSendPostListener;

            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or laid out again, so the listener may receive -1.
                    onSendPostListener.ClearImage(getAdapterPosition());
                }
            });
        }
    }
}
