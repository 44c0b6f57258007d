/*
 * Feeds a RecyclerView of photos picked from local file paths, showing at most nine cells: one per
 * path, plus a trailing add cell while fewer than nine photos are held. The caller's path list is
 * kept by reference, so changes the caller makes to it show up once the adapter is notified. Taps
 * on a photo's delete control and on the add cell are passed out through the two listener
 * interfaces.
 */
package com.selvoto.homeresident.fragment_dynamic;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvoto.homeresident.R;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.utils.AndroidLifecycleUtils;

/**
 * 照片设置适配器
 */

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private Context mContext;

    /**
     * The empty list is replaced by the caller's list in the constructor.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * View types for the add cell and for photo cells, and the cap on the number of cells shown.
     */
    final static int TYPE_ADD = 1;
    final static int TYPE_PHOTO = 2;
    final static int MAX=9;

    private PhotoAddListener mPhotoAddListener;
    private PhotoDeleteListener mPhotoDeleteListener;

    public PhotoAdapter(Context mContext, ArrayList<String> photoPaths) {

        this.photoPaths = photoPaths;
        this.mContext = mContext;
        inflater=LayoutInflater.from(mContext);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=null;
        // Only the two types that getItemViewType returns occur here; any other type would leave
        // view null.
        switch (viewType){
            case TYPE_ADD:
                view=inflater.inflate(R.layout.dynamic_photo_add,parent,false);
                break;
            case TYPE_PHOTO:
                view=inflater.inflate(R.layout.dynamic_photo_item,parent,false);
                break;
        }
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        //加载照片
        if(getItemViewType(position)==TYPE_PHOTO){
            // Each path is read as a local file. Glide loads it with a thumbnail at a tenth of the
            // full size, and only when the lifecycle check allows loading for the holder's
            // context.
            Uri uri= Uri.fromFile(new File(photoPaths.get(position)));
            if(AndroidLifecycleUtils.canLoadImage(holder.ivPhoto.getContext()))
                Glide.with(mContext).load(uri)
                        .thumbnail(0.1f)
                        .into(holder.ivPhoto);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            //删除照片
            holder.vSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this cell was bound at, so the cell must be rebound
                    // after the list changes for the index to stay right.
                    mPhotoDeleteListener.deletePhoto(position);
                }
            });
        }else if(getItemViewType(position)==TYPE_ADD){
            holder.ivCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPhotoAddListener!=null){
                        // The add listener receives the tapped camera view itself.
                        mPhotoAddListener.addPhoto(holder.ivCamera);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts one cell per photo plus the add cell, capped at MAX. For example, 3 photos give 4
        // cells and 9 photos give 9, so the add cell drops out once nine are held.
        int count=photoPaths.size()+1;
        if(count>MAX){
            return MAX;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits right after the last photo, so with 3 photos position 3 is the add
        // cell. Positions past the cap are never requested, so with nine photos every cell is a
        // photo.
        if (position==photoPaths.size()&&position!=MAX) return TYPE_ADD;
        return TYPE_PHOTO;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private ImageView ivCamera;
        private View vSelected;

        /**
         * Both layouts use the same holder, which looks up all three ids. An id missing from the
         * inflated layout leaves that field null, so photo cells use ivPhoto and vSelected and the
         * add cell uses ivCamera.
         */
        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto= itemView.findViewById(R.id.iv_photo);
            ivCamera= itemView.findViewById(R.id.iv_camera);
            vSelected=itemView.findViewById(R.id.v_selected);
        }
    }

    public void setPhotoAddListener(PhotoAddListener photoAddListener){
        this.mPhotoAddListener =photoAddListener;
    }

    public void setPhotoDeleteListener(PhotoDeleteListener photoDeleteListener) {
        this.mPhotoDeleteListener = photoDeleteListener;
    }

    public interface PhotoAddListener{
        void addPhoto(ImageView imageView);
    }

    public interface PhotoDeleteListener{
        void deletePhoto(int position);
    }
}
