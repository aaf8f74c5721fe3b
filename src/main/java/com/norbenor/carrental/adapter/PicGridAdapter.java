/*
 * Drives a picture grid with one cell per chosen picture path, plus an add cell at the end while
 * the grid is editable and below maxPicCount. Paths come in through addPaths, capped at
 * maxPicCount, and are replaced with setPicPath. Tapping the add cell, a picture or its delete
 * button calls the matching listener, and a delete then also removes the path. The editable flag,
 * set from a claim check state by addPaths(paths, state) and setPaths, decides both the add cell
 * and the delete buttons.
 */
package com.norbenor.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norbenor.carrental.R;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格：已选图片（可删除）加一个"添加"格，最多 maxPicCount 张
 */
public class PicGridAdapter extends BaseAdapter {

    /**
     * Told when the add cell is tapped; the adapter adds nothing itself, and the caller supplies
     * paths with addPaths or setPaths.
     */
    public interface AddPicListener {
        void onAddPic();
    }

    /**
     * Told the position of a picture whose delete button was tapped.
     */
    public interface RemovePicListener {
        void onRemovePic(int position);
    }

    public interface EditPicListener {
        void onEditPic(int position);
    }

    private Context context;
    /**
     * Picture paths in grid order; getPicList returns this same list object.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Default cap of 4 pictures for the one-argument constructor.
     */
    private int maxPicCount = 4;
    /**
     * True by default, so a grid filled only through addPaths(paths) stays editable.
     */
    private boolean editable = true;
    private AddPicListener addPicListener;
    private RemovePicListener removePicListener;
    private EditPicListener editPicListener;

    public PicGridAdapter(Context context) {
        this.context = context;
    }

    /** conditionState: the car-condition report the grid is for (1 pickup, 2 return); both show the same grid. */
    public PicGridAdapter(Context context, int maxPicCount, int conditionState) {
        this.context = context;
        this.maxPicCount = maxPicCount;
    }

    /** Taps on a picture (to take it again). */
    public void setEditPicListener(EditPicListener editPicListener) {
        this.editPicListener = editPicListener;
    }

    /** Replaces the picture at index. */
    public void setPicPath(String path, int index) {
        // Out-of-range indexes are ignored, so this call can only replace a picture, never add
        // one.
        if (index >= 0 && index < picList.size()) {
            picList.set(index, path);
            notifyDataSetChanged();
        }
    }

    public void setAddPicListener(AddPicListener addPicListener) {
        this.addPicListener = addPicListener;
    }

    public void setRemovePicListener(RemovePicListener removePicListener) {
        this.removePicListener = removePicListener;
    }

    /** Replaces the pictures; state as in addPaths(paths, state). */
    public void setPaths(List<String> paths, int state) {
        // Clears first, so the cap applies to the new paths alone.
        picList.clear();
        addPaths(paths, state);
    }

    public void addPaths(List<String> paths) {
        // Paths past the cap are skipped; e.g. with 3 pictures and cap 4, adding 3 paths keeps
        // only the first of them.
        for (String path : paths) {
            if (picList.size() < maxPicCount) {
                picList.add(path);
            }
        }
        notifyDataSetChanged();
    }

    public int getPicCount() {
        return picList.size();
    }

    public List<String> getPicList() {
        return picList;
    }

    private boolean isAddCell(int position) {
        // The add cell sits just after the last picture, at index picList.size(), a position that
        // exists only when getCount includes it.
        return position == picList.size();
    }

    @Override
    public int getCount() {
        // E.g. 2 pictures, cap 4 and editable give 3 cells; 4 pictures, or a read-only grid, give
        // only the pictures.
        return editable && picList.size() < maxPicCount ? picList.size() + 1 : picList.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no path, so its item is null.
        return isAddCell(position) ? null : picList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pic_grid_adapterview, parent, false);
        }
        ImageView picView = (ImageView) convertView.findViewById(R.id.pic_grid_img);
        View addView = convertView.findViewById(R.id.pic_grid_add);
        View deleteView = convertView.findViewById(R.id.pic_grid_delete);
        // Each branch sets every view's visibility, because a recycled cell may have been a
        // picture cell or the add cell before.
        if (isAddCell(position)) {
            picView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addPicListener != null) {
                        addPicListener.onAddPic();
                    }
                }
            });
        } else {
            addView.setVisibility(View.GONE);
            picView.setVisibility(View.VISIBLE);
            // Paths are loaded into the cell by the xUtils image loader.
            x.image().bind(picView, picList.get(position));
            // With no edit listener the click handler is cleared, so a recycled cell does not keep
            // an older handler.
            picView.setOnClickListener(editPicListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editPicListener.onEditPic(position);
                }
            });
            deleteView.setVisibility(editable ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the listener is told while the picture is still in the list
                    if (removePicListener != null) {
                        removePicListener.onRemovePic(position);
                    }
                    // Removal runs after the listener, so the listener can still read the path at
                    // that position; later pictures shift one place left.
                    picList.remove(position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Adds pictures of a parking-fee claim in the given check state: 1 (under review) and 2 (approved)
     * show them read-only, with no add cell and no delete buttons; 0 (new) and 3 (rejected) can be changed.
     */
    public void addPaths(List<String> paths, int state) {
        // The flag is set before the paths are added and stays until the next call that passes a
        // state, addPaths(paths) calls included.
        this.editable = state != 1 && state != 2;
        addPaths(paths);
    }
}
