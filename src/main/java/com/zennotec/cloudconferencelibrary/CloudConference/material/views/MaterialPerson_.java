/*
 * Subclass of MaterialPerson that inflates the material_person layout into itself and then fills
 * in the parent's @ViewById fields and row click handler. Each constructor registers this view
 * with its own OnViewChangedNotifier. The first onFinishInflate call, from a build method or from
 * the framework, inflates the layout and fires that notifier, which in turn calls onViewChanged.
 * The build overloads mirror the four constructors and return instances that are already inflated,
 * so bind can be called on them right away.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaterialPerson_
    extends MaterialPerson
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls never inflate material_person twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MaterialPerson_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public MaterialPerson_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public MaterialPerson_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MaterialPerson_(Context context) {
        super(context);
        init_();
    }

    /**
     * Code-created instances get no framework inflation callback, so build calls onFinishInflate
     * itself before returning.
     */
    public static MaterialPerson build(Context context) {
        MaterialPerson_ instance = new MaterialPerson_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.material_person, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier the current static one for the registration only, then
        // restores the previous one so views being built elsewhere keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Same as build(Context), but passes XML attributes through to the matching constructor.
     */
    public static MaterialPerson build(Context context, AttributeSet attrs) {
        MaterialPerson_ instance = new MaterialPerson_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MaterialPerson build(Context context, AttributeSet attrs, int defStyleAttr) {
        MaterialPerson_ instance = new MaterialPerson_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    public static MaterialPerson build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        MaterialPerson_ instance = new MaterialPerson_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Called once inflation has run. The casts must agree with the layout's view types, and an id
     * absent from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        materialPersonName = ((TextView) hasViews.internalFindViewById(R.id.materialPersonName));
        materialPersonSelected = ((RelativeLayout) hasViews.internalFindViewById(R.id.materialPersonSelected));
        materialFlag = ((ImageView) hasViews.internalFindViewById(R.id.materialFlag));
        View view_materialPerson = hasViews.internalFindViewById(R.id.materialPerson);
        // A tap anywhere on the row runs clickMaterialPerson, which skips rows that are already
        // selected.
        if (view_materialPerson!= null) {
            view_materialPerson.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MaterialPerson_.this.clickMaterialPerson();
                }

            });
        }
    }

}
