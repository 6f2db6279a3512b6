/*
 * Row view that shows one Person for the material upload screen and lets the user pick that
 * person. bind fills the name, the selected styling and the write flag. A tap on the row hands the
 * stored person to the hosting MaterialUploadActivity. The @ViewById fields are filled only after
 * the MaterialPerson_ subclass has inflated the material_person layout, so bind must run after
 * that.
 */
package com.zennotec.cloudconferencelibrary.CloudConference.material.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennotec.cloudconferencelibrary.CloudConference.conference.model.Person;
import com.zennotec.cloudconferencelibrary.CloudConference.material.activity.MaterialUploadActivity;
import com.zennotec.cloudconferencelibrary.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName="material_person")
public class MaterialPerson extends RelativeLayout {
    @ViewById
    protected TextView materialPersonName;
    @ViewById
    protected RelativeLayout materialPersonSelected;
    @ViewById
    protected ImageView materialFlag;
    /**
     * Stored by bind and passed on by clickMaterialPerson, so it is null until bind has run.
     */
    private Person person;


    /**
     * When selected, the name is black and the marker is VISIBLE; otherwise the name is gray and
     * the marker is INVISIBLE, which keeps its space. When cannotWrite is true the flag is GONE
     * and frees its space.
     */
    public void bind(Person person, boolean selected, boolean cannotWrite) {
        this.person = person;
        materialPersonName.setText(person.getName());
        if(selected){
            materialPersonName.setTextColor(getContext().getResources().getColor(R.color.black));
            materialPersonSelected.setVisibility(View.VISIBLE);
        } else {
            materialPersonName.setTextColor(getContext().getResources().getColor(R.color.item_out_time_gray));
            materialPersonSelected.setVisibility(View.INVISIBLE);
        }
        if(cannotWrite){
            materialFlag.setVisibility(View.GONE);
        } else {
            materialFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The marker's visibility doubles as the selected state, so tapping an already selected row
     * does nothing.
     */
    @Click(resName = "materialPerson")
    public void clickMaterialPerson() {
        if(materialPersonSelected.getVisibility() == View.VISIBLE){
            return ;
        }
        // The tap is forwarded only when the view sits directly in a MaterialUploadActivity
        // context; in any other context it is ignored.
        if(getContext() instanceof MaterialUploadActivity){
            ((MaterialUploadActivity)getContext()).clickMaterialPerson(person);
        }
    }


    public MaterialPerson(Context context) {
            super(context);
        }

        public MaterialPerson(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MaterialPerson(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public MaterialPerson(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
}
