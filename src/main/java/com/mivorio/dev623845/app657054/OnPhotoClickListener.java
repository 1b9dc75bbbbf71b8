/*
 * Callback that receives the position of the photo whose detail should open.
 */
package com.mivorio.dev623845.app657054;

public interface OnPhotoClickListener {
    void openPhotoDetail(int position);
}
