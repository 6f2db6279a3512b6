/*
 * Subclass of MaterialItemView that inflates the item_meterial_upload layout into itself and then
 * fills in the parent's view fields and click handlers. The constructor registers this view with
 * its own OnViewChangedNotifier and fetches the RequestData_ instance. The first onFinishInflate
 * call, from build or from the framework, inflates the layout and fires the notifier. The notifier
 * then calls onViewChanged, which looks up each child by id and routes clicks to the parent's
 * handler methods. Until that first call the view fields stay null.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.utils.RequestData_;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaterialItemView_
    extends MaterialItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so calling it again (build followed by the framework)
     * never adds the layout a second time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MaterialItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor does not inflate anything, so build calls onFinishInflate to give
     * code-created instances their children and bound fields before they are returned.
     */
    public static MaterialItemView build(Context context) {
        MaterialItemView_ instance = new MaterialItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_meterial_upload, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current static one so the registration below attaches to
        // it, then restores the previous notifier so other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        requestData = RequestData_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Each lookup is cast to the type the parent field expects, so the layout ids must match those
     * types. An id absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        materialTitle = ((TextView) hasViews.internalFindViewById(R.id.materialTitle));
        materialSize = ((TextView) hasViews.internalFindViewById(R.id.materialSize));
        loadLay = ((LoadLayout) hasViews.internalFindViewById(R.id.loadLay));
        materialState = ((TextView) hasViews.internalFindViewById(R.id.materialState));
        delUploadLay = ((RelativeLayout) hasViews.internalFindViewById(R.id.delUploadLay));
        materialPic = ((ImageView) hasViews.internalFindViewById(R.id.materialPic));
        View view_materialLay = hasViews.internalFindViewById(R.id.materialLay);
        // The whole row reacts to both a tap and a long press.
        if (view_materialLay!= null) {
            view_materialLay.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MaterialItemView_.this.clickmaterialLay();
                }

            });
        }
        if (view_materialLay!= null) {
            view_materialLay.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    MaterialItemView_.this.longClickmaterialLay();
                    return true;
                }

            });
        }
        // The state label gets its own tap handler. Its long press runs the same handler as the
        // row's long press.
        if (materialState!= null) {
            materialState.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MaterialItemView_.this.clickMaterialState();
                }

            });
            materialState.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    MaterialItemView_.this.longClickmaterialLay();
                    return true;
                }

            });
        }
    }

}
