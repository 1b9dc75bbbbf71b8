/*
 * Builds one pager page from its arguments: the asset photo loaded through Glide, its title, and
 * its HTML caption parsed through CaptionStore. All page data lives in the arguments bundle, so a
 * page the pager recreates gets it back. Only the CaptionStore reference is passed directly, and
 * it is looked up again when absent. setCaptionsVisible writes the new state into the arguments
 * before it touches the view, so pages not yet made follow it too.
 */
package com.mivorio.dev623845.app657054;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the detail pager: the photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Bundle keys for the page data; values stored under them survive the fragment being
     * recreated.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private CaptionStore captionStore;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsVisible, CaptionStore captionStore) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // A plain field is not kept when the fragment is recreated; onCreateView handles the null
        // case.
        fragment.captionStore = captionStore;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + args.getString(ARG_PATH)).into(photo);
        // A long press on the photo then opens the hosting activity's context menu for it.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        // A page restored by the pager is made without newInstance.
        if (captionStore == null) {
            captionStore = CaptionStore.getInstance(getActivity());
        }
        captionView = (TextView) view.findViewById(R.id.caption);
        // The same HTML string returns the Spanned already parsed for an earlier page.
        captionView.setText(captionStore.getCaption(args.getString(ARG_CAPTION)));
        // Reads the state from the arguments, which setCaptionsVisible may have changed before
        // this view existed.
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. A page whose view is not made
     * yet shows the new state once it is.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Saved first, so a page made or remade later shows the new state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Returns early when there is no view yet or it already matches the request, so no fade
        // plays for nothing.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            // The fade only animates the view; visibility is set right after, either way.
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
