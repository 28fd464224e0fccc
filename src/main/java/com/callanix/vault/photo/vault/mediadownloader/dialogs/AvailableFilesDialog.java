/*
 * Shows a full-screen, sliding list of the downloadable items of one file type, and plays a rocket
 * animation when one of them is queued. newInstance puts the layout in the arguments but stores
 * the activity and file type in static fields. Those fields are shared by every instance and must
 * be set by newInstance before onCreateDialog runs. onCreateDialog builds the dialog, wires the
 * close button and fills a RecyclerView with an AdapterResultHolder that holds a Handler. Any
 * message on that Handler schedules the rocket one second later, and the animation listener hides
 * it again when the animation ends.
 */
package com.callanix.vault.photo.vault.mediadownloader.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callanix.vault.photo.R;
import com.callanix.vault.photo.vault.mediadownloader.adapters.AdapterResultHolder;
import com.callanix.vault.photo.vault.mediadownloader.models.FileType;

public class AvailableFilesDialog extends DialogFragment implements Animation.AnimationListener {
    public final String TAG = AvailableFilesDialog.class.getCanonicalName();
    public static Activity mActivity;
    public Dialog dialog;
    public static FileType mFiletype;
    public Animation animMoveToTop;
    public ImageView icon_rocket;

    /**
     * style is a layout resource id; onCreateDialog passes it to setContentView, not to a theme.
     */
    public static AvailableFilesDialog newInstance(int style, Activity activity, FileType filetype) {
        AvailableFilesDialog frag = new AvailableFilesDialog();
        Bundle args = new Bundle();
        args.putInt("layout", style);
        mFiletype = filetype;
        mActivity = activity;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments nothing is built and dialog, still unset, is returned.
        if (getArguments() != null) {
            animMoveToTop = AnimationUtils.loadAnimation(getContext(), R.anim.move_up);
            // This fragment listens to the animation so that onAnimationEnd can hide the rocket.
            animMoveToTop.setAnimationListener(this);
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme);
                // This second setLayout replaces the WRAP_CONTENT height set above, so the window
                // fills the screen.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            icon_rocket = dialog.findViewById(R.id.icon_rocket);

            // Shows the rocket animation one second after a download has been queued
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Created while a message is being handled, so it posts to the same looper as
                    // the outer handler, which was made in onCreateDialog.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    icon_rocket.setVisibility(View.VISIBLE);
                                    icon_rocket.startAnimation(animMoveToTop);
                                }
                            },
                            1000);
                    return false;
                }
            });

            dialog.findViewById(R.id.img_close).setOnClickListener( v -> dialog.dismiss());
            RecyclerView recyclerView = dialog.findViewById(R.id.result_recycler_view);

            // The adapter gets getActivity(), not the static mActivity, and later casts it to
            // ActivityBase.
            RecyclerView.Adapter adapter = new AdapterResultHolder(mFiletype, getActivity(),handler);

            recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE after each run resets the rocket, so the next message can show it again.
        icon_rocket.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
