/*
 * Binds a layout that consists of a single EditText, exposing that one view both as the root and
 * as editText. bind performs no child lookup; it only checks for null and casts. The inflate
 * overloads delegate to it.
 */
package com.evsaza.jlab.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.jlab.app.R;

public final class NumberPickerMaterialBinding implements ViewBinding {

    @NonNull
    public final EditText rootView;

    @NonNull
    public final EditText editText;

    public NumberPickerMaterialBinding(@NonNull EditText rootView, @NonNull EditText editText) {
        this.rootView = rootView;
        this.editText = editText;
    }

    @Override
    @NonNull
    public EditText getRoot() {
        return rootView;
    }

    @NonNull
    public static NumberPickerMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NumberPickerMaterialBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true calls addView on the parent, so it needs a non-null parent; the
        // parent otherwise only lends layout params.
        View root = inflater.inflate(R.layout.number_picker_material, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NumberPickerMaterialBinding bind(@NonNull View rootView) {
        // Because nothing is looked up, there is no missing-id path; a null view is the only
        // rejection, reported with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view is the edit text itself.
        EditText view = (EditText) rootView;
        // Both fields receive the same EditText, so rootView and editText are interchangeable. A
        // root of any other type throws ClassCastException at the cast above.
        return new NumberPickerMaterialBinding((EditText) rootView, view);
    }
}
