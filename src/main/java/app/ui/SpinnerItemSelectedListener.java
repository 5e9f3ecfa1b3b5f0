/*
 * Stores the text of the chosen spinner item in a shared Ref, where SettingsSaveClickListener
 * reads the relation when saving. When nothing is selected, the last stored value stays in place.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import kotlin.jvm.internal.Ref;

public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final Ref.ObjectRef selectedRelation;

    public SpinnerItemSelectedListener(Ref.ObjectRef relationRef) {
        this.selectedRelation = relationRef;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The item's toString is stored, so the relation is whatever text the adapter item gives.
        this.selectedRelation.element = adapterView.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
