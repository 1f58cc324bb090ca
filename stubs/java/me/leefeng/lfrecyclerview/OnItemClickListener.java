/*
 * Stand-in for the leefeng LFRecyclerView library, which no registry serves: item click callbacks.
 */
package me.leefeng.lfrecyclerview;

public interface OnItemClickListener {
    void onClick(int position);

    void onLongClick(int position);
}
